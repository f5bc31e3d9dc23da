/*
 * Named list of strings; list starts empty rather than null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

public class WheelListEntitiy {
	public String name;
	public List<String> list=new ArrayList<String>();

}
