/*
 * Serializable pair of a schedule content id and its text.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class ScheduleContentEntity implements Serializable {

	public String id;

	public String content;
}
