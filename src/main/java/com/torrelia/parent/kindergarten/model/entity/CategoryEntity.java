/*
 * Models one goods category with its goods list and lets a goods item copy its state onto another
 * item. CategoryGoods is an inner class, so creating one needs an enclosing CategoryEntity. The
 * two copy methods differ only in whether childPos and groupPos are copied along with the rest.
 * Fields that neither method copies keep the destination's values.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryEntity implements Serializable{
    public String categoryid;
    public String name;
    public String messageid;
    public int categorycount;
    public boolean isSelected;
    public ArrayList<CategoryGoods> goodslist;

    public class CategoryGoods implements Serializable{
        public String name;//商品名称
        //商品价格
        public String price;
        //商品库存
        public String stock;
        //商品数量
        public String number;
        //商品单位
        public String unit;
        //商品ID
        public String messageid;
        public String subtitled;
        public String categoryid;
        public String basketnum;//购物车中的数量
        public String isfloat;//是否定时商品
        public String oldprice;//原价
        public String image;
        public String icon;
        public String remaintime;
        public String th;
        /**
         * Index of this item among its group's children; only copyToDest copies it.
         */
        public int childPos;//对应二级child当前子项位置
        public int groupPos;//对应分类组当前子项位置
        public boolean isFocus;//是否定向商店下的那一款
        public boolean isSelected;
        //当前如果对应子项是以前代点的商品，参与购物车就可以删除如果不是以代点的不参与购物车重算逻辑
        public boolean isResponseNewAdd;
        public boolean isFirstCountDown;//本次数据重建后是否还未开始倒计时
        /**
         * 对比转化赋值
         *
         * @param destGoods 目标商品
         */
        public void copyToDest(CategoryGoods destGoods) {
            // A null destination is a no-op. oldprice, icon, remaintime, th, isResponseNewAdd and
            // isFirstCountDown are not copied, so the destination keeps its own values for them.
            if(destGoods != null){
                destGoods.image = this.image;
                destGoods.number = this.number;
                destGoods.basketnum = this.basketnum;
                destGoods.categoryid = this.categoryid;
                destGoods.price = this.price;
                destGoods.stock = this.stock;
                destGoods.name = this.name;
                destGoods.messageid = this.messageid;
                destGoods.unit = this.unit;
                destGoods. isfloat= this. isfloat;
                destGoods. subtitled= this. subtitled;
                destGoods. isSelected= this. isSelected;
                destGoods. childPos= this. childPos;
                destGoods. groupPos= this. groupPos;
                destGoods. isFocus= this. isFocus;
            }
        }
        /**
         * Same as copyToDest but leaves the destination's childPos and groupPos untouched; for
         * example, an item at group 2, child 5 stays there after taking fresh data from another
         * item.
         */
        public void copyToDestNotPos(CategoryGoods destGoods) {
            if(destGoods != null){
                destGoods.image = this.image;
                destGoods.number = this.number;
                destGoods.basketnum = this.basketnum;
                destGoods.categoryid = this.categoryid;
                destGoods.price = this.price;
                destGoods.stock = this.stock;
                destGoods.name = this.name;
                destGoods.messageid = this.messageid;
                destGoods.unit = this.unit;
                destGoods. isfloat= this. isfloat;
                destGoods. subtitled= this. subtitled;
                destGoods. isSelected= this. isSelected;
                destGoods. isFocus= this. isFocus;
            }
        }
    }
}
