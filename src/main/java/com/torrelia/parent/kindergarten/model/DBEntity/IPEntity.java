/*
 * Stores a server address as ip and port strings, with flags for selection and line servers. The
 * ip column is unique, so the table holds at most one row per non-null ip value.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 数据库中IP表实体类
 PAGEName IPEntity
 PAGEPATH model/DBEntity
 */
@Table(name = "IPEntity")
public class IPEntity extends BaseDBEntity implements Serializable {

    /**
     * IP
     */
    @Column(name = "ip", unique = true)
    public String ip;

    /**
     * 端口
     */
    @Column(name = "port")
    public String port;

    /**
     * 是否被选中
     */
    @Column(name = "isChecked")
    public boolean isChecked = false;

    /**
     * 是否是直播服务器
     */
    @Column(name = "isLineIP")
    public boolean isLineIP = false;

    /**
     * Prints ip, port and isChecked, but not isLineIP.
     */
    @Override
    public String toString() {
        return "IPEntity{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
