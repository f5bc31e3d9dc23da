/*
 * ActiveAndroid row for one queued file upload, tied to a parent record by id and timeid and to a
 * message and account. New rows start with isRuning and reuploadTimes at 0.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "UploadEntity")
public class UploadEntity extends BaseDBEntity implements Serializable {

    @Column(name = "path")
    public String path;
    @Column(name = "isRuning")
    public int isRuning = 0;
    @Column(name = "reuploadTimes")
    public int reuploadTimes = 0;
    @Column(name = "parentid")
    public int parentid;
    @Column(name = "parenttimeid")
    public long parenttimeid;
    @Column(name = "childid")
    public int childid;
    @Column(name = "messageid")
    public String messageid;
    
    @Column(name = "account")
    public String account;
    
    /**
     * Explicit no-argument constructor, which ActiveAndroid uses to create instances when it reads
     * rows.
     */
    public UploadEntity() {

    }

}
