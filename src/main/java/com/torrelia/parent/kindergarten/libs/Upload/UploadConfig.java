/*
 * Serializable description of one upload job, built by chaining setters that each return this.
 * UploadManager fills in the url and any missing ids, then passes the object through an Intent.
 * UploadTaskManager splits it into one database row per file and later merges those rows back into
 * one config.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class UploadConfig implements Serializable {
    /**
     * Candidate values for dir(); the string value, not the constant name, is what gets stored and
     * sent as the dir extra.
     */
    public static final String school="school";//学校图像
    public static final String studenticon="studenticon";//学生图像
    public static final String blog="blog";//日志
    public static final String notice="notice";//通知
    public static final String activitise="activity";//活动
    public static final String journal="journal";//日志
    public static final String marker="market";//校园风采
    public static final String user="user";//用户头像
    public static final String growth="growth";//成长册
    public static final String weekplan="weekplan";//周计划
    public static final String circle="circle";//公告
    public static final String news="news";//新闻
    public static final String recipe="recipe";//食谱
    public static final String adbertise="advertise";//校园风采
    public static final String newgrowth_teacher="newgrowth_teacher";//教师端新成长册
    public static final String newgrowth_parent="newgrowth_parent";//家长端新成长册

    /**
     * Defaults to growth, so a config built without dir() still has a folder; a config rebuilt
     * from the database always gets the stored value instead.
     */
    private String dir_ = growth;//文件夹
    /**
     * Owned list: the fileList, file, pathList and path setters each clear it first, so the last
     * call wins rather than appending.
     */
    private ArrayList<File> fileList = new ArrayList<>();//文件
    private String url;
    private String school_id;//学校id
    private String user_id;//用户id
    private String userrole_id;//用户ROLEid
    private String start;//开始上传时间
    private CompleteMessage message;//上传完成发送的信息

    /**
     * Copies the caller's entries into the owned list, so later edits to the argument do not reach
     * this config.
     */
    public UploadConfig fileList(ArrayList<File> fileList) {

        this.fileList.clear();
        this.fileList.addAll(fileList);
        return this;
    }

    public UploadConfig file(File file) {
        fileList.clear();
        fileList.add(file);
        return this;
    }

    public UploadConfig completeMessage(CompleteMessage message) {
        this.message = message;
        return this;
    }

    public UploadConfig pathList(ArrayList<String> pathList) {

        fileList.clear();
        for(int i=0;i<pathList.size();i++){
            File f=new File(pathList.get(i));
            fileList.add(f);
        }
        return this;
    }

    public UploadConfig path(String path) {
        fileList.clear();
        fileList.add(new File(path));
        return this;
    }
    private NetTaskParams task;

    public UploadConfig dir(String dir) {
        this.dir_ = dir;
        return this;
    }

    public UploadConfig userid(String userid) {
        this.user_id = userid;
        return this;
    }

    public UploadConfig url(String url) {
        this.url = url;
        return this;
    }
    public UploadConfig task(NetTaskParams task) {
        this.task = task;
        return this;
    }

    public String getUserrole_id() {
        return userrole_id;
    }

    public void setUserrole_id(String userrole_id) {
        this.userrole_id = userrole_id;
    }
    public NetTaskParams getTask() {
        return task;
    }
    /**
     * Returns the live internal list rather than a copy, so edits made through it change this
     * config.
     */
    public ArrayList<File> getFileList() {
        return fileList;
    }

    public String getDir() {
        return dir_;
    }

    public String getUrl() {
        return url;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getStart() {
        return start;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public CompleteMessage getCompleteMessage() {
        return message;
    }

    public void setCompleteMessage(CompleteMessage message) {
        this.message = message;
    }

    /**
     * Covers dir, url, school_id and user_id only, and equals relies on this text, so userrole_id,
     * task and message never affect equality.
     */
    @Override
    public String toString() {
        return "UploadConfig{" +
                ", dir='" + dir_ + '\'' +
                ", url='" + url + '\'' +
                ", school_id='" + school_id + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        return this.toString().equals(((UploadConfig) o).toString()) && isSameFileList(fileList, ((UploadConfig) o).fileList);
    }

    /**
     * Order-sensitive comparison by absolute path: [a,b] against [a,b] is true and [a,b] against
     * [b,a] is false. Two empty lists are equal, while a null list or a size mismatch returns
     * false at once.
     */
    public boolean isSameFileList(ArrayList<File> fileList1, ArrayList<File> fileList2) {
        if (fileList1 == null || fileList2 == null || fileList1.size() != fileList2.size())
            return false;
        int sameCount = 0;
        for (int i = 0; i < fileList1.size(); i++) {
            if (fileList1.get(i).getAbsolutePath().equals(fileList2.get(i).getAbsolutePath()))
                sameCount++;
        }
        return sameCount == fileList1.size();
    }
}
