/*
 * Pairs a source string with an extras string that defaults to "-1".
 */
package com.torrelia.parent.kindergarten.model.entity;

public class StringExtras{
	public String src;
	public String extras="-1";
}
