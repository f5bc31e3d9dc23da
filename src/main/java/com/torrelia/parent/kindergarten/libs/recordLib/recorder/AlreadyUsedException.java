/*
 * A checked exception that declares no fields or constructors, so it only has the implicit
 * no-argument one.
 */
package com.torrelia.parent.kindergarten.libs.recordLib.recorder;

public class AlreadyUsedException extends Exception {

}
