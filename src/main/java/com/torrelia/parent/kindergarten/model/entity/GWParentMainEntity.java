package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 父母分享
 */
public class GWParentMainEntity implements Serializable {
    //productid price  服务ID 服务费用
    public String isfeature; //是否时光树服务开通，如不为空为开通: 1 为开通并在有效期，0为开通不在有效期，时光树一次开通整个大厅的时光树服务会全部显示出来;为空，服务模块右上角不显示
    public String age; //年龄，如1岁9个月
    public String studentname; //孩子姓名
    public String icon; //孩子头像
    public String schoolsum; //幼儿园个数
    public String parentsum; //家长个数
    public String memorialsum; //记忆个数
    public String familysum; //亲友个数
    public List<String> parenticons; //前8个家长的头像
    public String describe; //成功失败描述
    public String status; //状态 成功失败
    public String birthday; //孩子生日

    public String isablebuy; //(仅仅是时光树在使用，其他模块不用) 是否可以以服务的方式购买时光树服务（先开通树再上传多照片时光树可以开通一个月） 1：可以 0：不可以
    public String productid; //(仅仅是时光树在使用，其他模块不用) 服务ID,isablebuy=1才显示,0不显示
    public String priceall; //(仅仅是时光树在使用，其他模块不用) 所有幼儿园幼儿的时光树服务全部的总价(注：isablebuy=1才执行这个方案)
    public String backgroundurl; //(仅仅是时光树在使用，其他模块不用) 时光树背景图
    public String url; //	(仅仅是时光树在使用，其他模块不用) 单个服务价格跳转链接
    public String price; //	(仅仅是时光树在使用，其他模块不用) 单个服务价格
    public String isable; //	(仅仅是12个月大才显示时光树，用于首页服务模块是否显示时光树的模块的依据)    是否有时光树服务 1-一个月照片 2-12个月照片 0-无照片(客户端先判断服务开通，再根据时光树是否开通来显示，时光树任意一个幼儿有服务开通就显示在首页tab位置)
    public String isschoolfeature; //(判断随身看功能权限)	 是否时光树服务开通，您家宝宝所在的幼儿园是否开通了随身看服务 0：没有 1：有
    public List<ReWardGoods> rewardgoodslist;     //打赏物品列表信息 是福利用户展示及赠送

    /**
     * Copies only url, productid, price and isablebuy into a new object each call. Changes to the
     * result do not affect this entity.
     */
    public GWOpenServiceEntity getPayServiceEntity() {
        GWOpenServiceEntity entity = new GWOpenServiceEntity();
        entity.url = this.url;
        entity.productid = this.productid;
        entity.price = this.price;
        entity.isablebuy = this.isablebuy;
        return entity;
    }

    /**
     * GWBaseImageViewerEntity uses this same type for its reward goods list.
     */
    public static class ReWardGoods implements Serializable {
        public String id;           //赠送物品id号
        public String name;         //物品赠送名字
        public String price;        //物品赠送价格
        public String type;         //类型 0：时光树 1：电子相册
        public String timestamp;        //定义图片更新时间 更新了图片  这个变量要变 强制刷新图片
        public String image;        //定义图片
        public String messageid;    //如果是电子相册， 拥有该相册的messageid
        public String originalprice;//原价
        public String miniature;
    }
}
