/*
 * Serializable calendar entry: type, integer cyde, begin and end strings, and a message id.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class SchoolCalendar implements Serializable{
	public String type;
	public int cyde;
	public String begin;
	public String end;
	public String messageid;
}
