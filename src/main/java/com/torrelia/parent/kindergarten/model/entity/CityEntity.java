package com.torrelia.parent.kindergarten.model.entity;

public class CityEntity {
    //城市名称
    public String name;
    //城市/区编号
    public String code;
    //城市/区父级编号
    public String pcode;
}
