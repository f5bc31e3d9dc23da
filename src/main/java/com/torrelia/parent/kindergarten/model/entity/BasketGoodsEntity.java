/*
 * Models a basket response: a number and a list of goods. BasketGoods is an inner class, so each
 * instance needs an enclosing BasketGoodsEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BasketGoodsEntity implements Serializable {

    public String number;
    public ArrayList<BasketGoods> list;

    public class BasketGoods implements Serializable {
        public String name;//商品名称
        public String unit;//商品单位
        public String messageid;//商品主键
        public String number;//商品数量
        public String price;//商品价格
        public String goodsid;//商品ID
        public String categoryid;//商品类别ID
    }
}
