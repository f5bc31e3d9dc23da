/*
 * Holds one logged network call: interface name, elapsed seconds, request, result and merge id.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

/**
 * 日志窗口实体类
 *
 */
 public class LogWindowEntity {
        public String interfacename="";  //接口名
        public String time="";  //耗时
        public String request; //请求参数
        public String result; //返回参数
        public long id;
    }
