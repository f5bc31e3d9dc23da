package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GWParentPrintPhotoEntityNew implements Serializable {
    /**
     * Success is the string "1", which matches GField.SUCCESS.
     */
    public String status; //	成功为1，其他情况为失败,要处理各种异常状态
    public InfoBean info;
    /**
     * None of the four lists has a default, so each is null when not set.
     */
    public ArrayList<FreeTemple> freetemplatelist;
    public ArrayList<Temple> templatelist;
    public ArrayList<DiyAlbum> diyalbumlist;
    public ArrayList<DiyClassroom> diyclassroomlist;
    public String describe; //影集
    public String time; //	影集时间
    public String imagesum; //	电子相册照片数
    public String ordernum; //	拥有的电子相册的订单数量

    public static class InfoBean implements Serializable {
        public String productid; //	时光树产品编号
        public String title; //	电子相册套餐名称
        /**
         * price and payprice are separate strings; parse each before comparing or charging.
         */
        public String price; //	电子相册产品单价
        public String payprice;
        public String desc;//	（原tips）电子相册说明文字
        public String pagenum; //	（原pagage）电子相册页数
        public String tips; //	（原desc）电子相册套餐说明
        public String image; //	电子相册图片,废弃原因：订制影集界面已记忆树图片现改为编辑模块默认首页，且现在有替换模板设定
        public String url; //	该服务隐私保护链接
        public String name; //	幼儿姓名
        public String templateid; //	时光树模板编号
        public String ismake; //当时光树等于1的时候，才出时光树，如果是0只出电子相册
        public String isable; //判断ordertype(时光树isable=0，电子相册isable＝###),订制影集可选不可选
        public String isbuy; //订制影集界面判断项 如果是true 表示系统支持电子相册服务 false表示不支持电子相册服务 直接显示，已开通影集，无需开通
        public String clicktips;// 点击图片显示的文字 图片相册这里显示一个编辑修改入口，符号。 时光树还是显示电子相册上传必须达到两卷，电子相册不温馨提示
        public String isablebuy; //（原buyeditor）是否可二次编辑（大于等于两卷照片就可以二次编辑，进行买了之后就不能编辑了）是否二次编辑可选，电子相册为false，不可选
        public String previewurl; //	电子相册预览URL（原editorurl）是否可二次编辑（大于等于两卷照片就可以二次编辑，进行买了之后就不能编辑了）
        public String type; //商品类型 9 为时光树；14 为电子相册
    }

    public static class FreeTemple implements Serializable {
        public String title; //模板名称
        public String price; //模板对应时光树价格
        public String pagenum; //页数
        public String payprice; //模板对应时光树价格
        public String productid; //模板时光树产品编号
        public String image; //模板图片
        public String name; //模板幼儿姓名
        public String templateid; //模板id
        public String url; //模板隐私条款连接
        public String maximage; // 大图
        public String ordertype; //连接类型 14 为电子相册 其他则为时光树 点击连接时候 传递给后进行请求时候的type字段 模板选择：时光树：720     电子相册：734
    }

    public static class Temple implements Serializable {
        public String title; //模板名称
        public String price; //模板对应时光树价格
        public String payprice; //模板对应时光树价格
        public String productid; //模板时光树产品编号
        public String image; //模板图片
        public String name; //模板幼儿姓名
        public String templateid; //模板id
        public String url; //模板隐私条款连接
        public String maximage; // 大图
        public String pagenum; //页数
        public String ordertype; //连接类型 14 为电子相册 其他则为时光树 点击连接时候 传递给后进行请求时候的type字段 模板选择：时光树：720     电子相册：734
        /**
         * Both flags start false, so a Temple counts as neither classroom- nor album-based until
         * one is set.
         */
        public boolean isDiyClassroom = false; //进行自定义设置  老师上传的
        public boolean isDiyAlbum = false;
        /**
         * isupload and isbuy start as "0", so unset values read as not uploaded and not bought
         * instead of null.
         */
        public String isupload = "0";    //是否上传过编辑 0 为没有上传，原图花   1位上传网络端
        public String isbuy = "0";
    }

    public static class DiyClassroom implements Serializable {
        public String name; //幼儿姓名
        public String title; //模板名称
        public String maximage; // 大图
        public String image; //模板图片
        public String url; //模板隐私条款连接
        /**
         * Unlike Temple, these have no defaults, so isbuy and isupload are null until set.
         */
        public String isbuy;    //是否买过编辑 0 为没买过 ， 1 为网络端 这个是否购买值是默认值
        public String isupload; //是否上传过编辑 0 为没有上传，原图花   1位上传网络端
    }

    public static class DiyAlbum implements Serializable {
        public String title; //模板名称
        public String price; //模板对应时光树价格
        public String payprice; //模板对应时光树价格
        public String productid; //模板时光树产品编号
        public String image; //模板图片
        public String name; //模板幼儿姓名
        public String url; //模板隐私条款连接
        public String maximage; // 大图
    }
}
