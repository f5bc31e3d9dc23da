/*
 * Callback interface with a single method that takes a user role id.
 */
package com.torrelia.parent.kindergarten.model.entity;

public interface UnbindCard {

	void unBindCard(String userroleid);

}
