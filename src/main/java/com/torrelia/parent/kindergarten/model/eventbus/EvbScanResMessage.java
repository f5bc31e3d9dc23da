/*
 * Empty class that, unlike most events here, does not extend EvbBaseMessage and so has no id.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbScanResMessage {
}
