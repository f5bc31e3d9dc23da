/*
 * Event keyed by a tag string with optional data; the one-argument constructor leaves data null.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbRefreshUiMessage  extends EvbBaseMessage  {

	public String tag="0";
	public Object data;
	public EvbRefreshUiMessage(String tag){
		this.tag=tag;
	}
	public EvbRefreshUiMessage(String tag,Object data){
		this.tag=tag;
		this.data=data;
	}


}
