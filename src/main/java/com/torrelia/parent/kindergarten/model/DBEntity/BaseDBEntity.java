package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.Model;

import java.io.Serializable;

/**
 数据表的基类
 PAGEName BaseDBEntity
 PAGEPATH model/DBEntity
 */
public class BaseDBEntity extends Model implements Serializable{

}
