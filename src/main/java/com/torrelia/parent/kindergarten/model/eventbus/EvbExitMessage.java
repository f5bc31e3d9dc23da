/*
 * Event whose action copies EXIT_APP_ACTION's value when each instance is created.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbExitMessage extends EvbBaseMessage{
    public static String EXIT_APP_ACTION="EXIT_APP_ACTION";
    public String action=EXIT_APP_ACTION;
}
