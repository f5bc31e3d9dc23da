/*
 * Event carrying a class entity and an action string. REFRESH_CLASS_ACTION is only the field's
 * initial value, since the constructor always overwrites action, even with null.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

import com.torrelia.parent.kindergarten.model.entity.ContactEntity;

public class EvbAttendanceMessage extends EvbBaseMessage {

	public static final String REFRESH_CLASS_ACTION = "attendance";
	public String action = REFRESH_CLASS_ACTION;
	public ContactEntity.ClassEntity currentClass;

	public EvbAttendanceMessage(ContactEntity.ClassEntity currentClass, String action) {
		this.currentClass = currentClass;
		this.action = action;
	}

}
