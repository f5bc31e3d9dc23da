/*
 * Holds an upimage string and an ip; the only constructor takes no arguments.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class UploadUrlEntity {

	public String upimage;
	
	public String ip;
	
	public UploadUrlEntity(){
		
	}
}
