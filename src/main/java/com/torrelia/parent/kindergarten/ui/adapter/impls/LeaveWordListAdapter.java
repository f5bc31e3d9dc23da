/*
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

public class LeaveWordListAdapter {
}
