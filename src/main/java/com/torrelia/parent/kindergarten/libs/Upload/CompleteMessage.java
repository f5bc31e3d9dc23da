package com.torrelia.parent.kindergarten.libs.Upload;

import java.io.Serializable;

/**
 * Serializable so it can travel inside UploadConfig, which is put into a service Intent.
 */
public class CompleteMessage implements Serializable{
    public int type; //1、删除文件 2、清空通知表 3、清空作业表 4、清空日志表  5、清空查看记录表 6、更新accounts（取消等待上传状态）7.发送系统消息
    public String extras;
}
