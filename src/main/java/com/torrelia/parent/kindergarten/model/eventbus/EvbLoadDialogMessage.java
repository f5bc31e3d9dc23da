/*
 * Event for a loading indicator: loadtype picks LOADINGDIALOG or LOADINGTOPPOP, defaulting to the
 * top pop, plus status, tag, text and a cancel flag.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbLoadDialogMessage extends EvbBaseMessage {
	public static final int LOADINGDIALOG = 1;
	public static final int LOADINGTOPPOP = 2;
	public int loadtype = LOADINGTOPPOP;
	public String loadstatus;
	public boolean isCanel=true;
	public String tag;
	public String text;
}
