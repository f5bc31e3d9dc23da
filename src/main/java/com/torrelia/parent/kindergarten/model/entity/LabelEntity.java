/*
 * A plain id and name pair for a label, with no behavior.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 标签Entity
 */

public class LabelEntity implements Serializable {
	public String id;
	public String name;
}
