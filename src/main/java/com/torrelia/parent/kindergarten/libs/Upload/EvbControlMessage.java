/*
 * Command object that UploadManager posts on the EventBus. taskTag holds one of the five constants
 * below, and deleteList is set only for DELETE, where it carries the paths to remove.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import java.util.List;

public class EvbControlMessage {
    public static final int PAUSE = 1;
    public static final int START = 2;
    public static final int DELETE = 3;
    public static final int CANCEL = 4;
    public static final int GETSTATUS = 5;
    public List<String> deleteList;//要删除的列表
    public int taskTag;//任务 1、暂停 2、开始 3、删除指定文件  4、取消 5、获取状态
    @Override
    public String toString() {
        return "EvbControlMessage{" +
                "deleteList=" + deleteList +
                ", taskTag=" + taskTag +
                '}';
    }
}
