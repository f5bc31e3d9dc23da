/*
 * Serializable holder for a chat target, read by ChattingActivity from its Intent; chatType
 * defaults to "1".
 */
package com.torrelia.parent.kindergarten.ui.activity.message;

import java.io.Serializable;

public class ChatEntity implements Serializable{
    public String chatuserid;
    public String chatType = "1";
    public String studentid;
    public String targetname;
    public String title;
    public String targeticon;
}
