/*
 * Serializable pair of a message id and a video id.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class VideoConfig implements Serializable {
	public String messageid;
	public String videoid;
}
