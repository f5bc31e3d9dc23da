/*
 * Callback with one method per role, dean, teacher and patriarch, and each method receives a
 * RoleType.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.model.type.RoleType;

public interface RoleTypeCallBack {
	public void onDean(RoleType dean);
	public void onTeacher(RoleType teacher);
	public void onPatriarch(RoleType parient);
}
