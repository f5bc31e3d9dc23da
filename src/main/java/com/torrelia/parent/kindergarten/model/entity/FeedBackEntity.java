package com.torrelia.parent.kindergarten.model.entity;

public class FeedBackEntity {
    /**
     * Unlike most entities here, it does not implement Serializable.
     */
    public String messageid; //mid
    public String time; //时间
    public String content; //提问内容
    public String recontent; //回复内容
    public String retime; //回复时间
}
