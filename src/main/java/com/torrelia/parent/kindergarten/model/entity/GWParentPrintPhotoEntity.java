package com.torrelia.parent.kindergarten.model.entity;

/**
 * Description:  [订制影集]
 */
public class GWParentPrintPhotoEntity {
    /**
     * Unlike GWParentPrintPhotoEntityNew, this does not implement Serializable. Prices and counts
     * are all strings.
     */
    public String name;//幼儿姓名
    public String url;//头像
    public String time;//影集时间
    public String isbuy;//是否开通影集； 1为成功； 0为失败；此字段必须有
    public String productid;//产品编号
    public String title;//标签
    public String price;//费用
    public String payprice;
    public String desc;//描述
    public String pagenum;//全部页
    public String tips;//温馨提示
    public String image;//影集
    public String type;//商品类型 9 为时光树；14 为电子相册
}
