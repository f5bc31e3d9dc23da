/*
 * ActiveAndroid row storing one search-history entry, with its content, a time value kept as a
 * string, and the account, user, role and business ids it belongs to.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VGTSearchHistoryEntity")
public class VGTSearchHistoryEntity extends BaseDBEntity {

    @Column(name = "content")
    public String content;

    @Column(name = "account")
    public String account;

    @Column(name = "longtime")
    public String longtime;

    @Column(name = "uid")
    public String uid;

    @Column(name = "userroleid")
    public String userroleid;

    @Column(name = "bussinessid")
    public String bussinessid;

    @Column(name = "rolecode")
    public String rolecode;

}
