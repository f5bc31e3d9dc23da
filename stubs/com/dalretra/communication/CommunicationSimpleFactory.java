/*
 * Stand-in for the device SDK's CommunicationSimpleFactory (com.dalretra.communication), which is
 * not part of the first commit. Every message type gets the accepting Communication stand-in.
 */
package com.dalretra.communication;

public class CommunicationSimpleFactory {

	public Communication createCommunication(int type) {
		return new Communication(type);
	}
}
