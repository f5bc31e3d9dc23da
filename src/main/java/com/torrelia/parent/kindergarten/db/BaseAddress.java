/*
 * Shared base holding a code, its parent's code and a name.
 */
package com.torrelia.parent.kindergarten.db;

/**
 * 基础数据，所有需要继承此类的数据
 */

public class BaseAddress {
    public String code;//编码
    public String pcode;//上一级的编码
    public String name;
}
