/*
 * A named group with an id and two string lists, child and child_id, that start empty.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {
	public String id;
	public String name;
	public List<String> child = new ArrayList<>();
	public List<String> child_id = new ArrayList<>();
}
