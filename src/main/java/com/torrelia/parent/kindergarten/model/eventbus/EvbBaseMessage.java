/*
 * Base for most event messages here, giving each an integer id.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbBaseMessage {
	/**
	 * 为了分别这当前的消息来自哪个位置，在接受到消息后做出不同的处理
	 */
	public int id ;
}
