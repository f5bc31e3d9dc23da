/*
 * ActiveAndroid row holding a per-account notification flag for a user role and business id, with
 * the flag stored as a string.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NotificationSettingEntity")
public class NotificationSettingEntity extends BaseDBEntity {

    @Column(name = "account")
    public String account;
    @Column(name = "uid")
    public String uid;
    @Column(name = "userroleid")
    public String userroleid;
    @Column(name = "bussinessid")
    public String bussinessid;
    @Column(name = "isnotity")
    public String isnotity;


}
