/*
 * ActiveAndroid row for one pending upload file. Each file of an UploadConfig gets its own row,
 * which repeats that config's dir, url, school, user and role ids. The row's task column holds the
 * config's NetTaskParams as JSON. UploadTaskManager writes these rows, skipping paths already
 * stored, and merges them back into configs.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.parent.kindergarten.model.DBEntity.BaseDBEntity;

import java.io.Serializable;

@Table(name="UploadTaskEntity")
public class UploadTaskEntity extends BaseDBEntity implements Serializable {
    @Column(name = "path")
    public String path;//存储文件的路径
    @Column(name = "dir")
    public String dir;//存储文件的文件夹
    @Column(name = "url")
    public String url;//上传地址
    @Column(name = "school_id")
    public String school_id;//用户所属学校
    @Column(name = "user_id")
    public String user_id;//用户id
    @Column(name = "task")
    public String task;//记录上传的任务
    @Column(name = "userrole_id")
    public String userrole_id;//用户ROLEid
    @Override
    public String toString() {
        return "UploadTaskEntity{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", dir='" + dir + '\'' +
                ", school_id='" + school_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", task='"+task+ '\'' +
                '}';
    }
}
