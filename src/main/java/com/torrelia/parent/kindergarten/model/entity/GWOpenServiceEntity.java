package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * Description:  [开通服务对象]
 */
public class GWOpenServiceEntity implements Serializable {
    /**
     * GWParentMainEntity.getPayServiceEntity fills these four fields by copying its own values.
     */
    public String isablebuy; //是否开通时光树 1：开通 0：未开通
    public String url; //开通时光树链接
    public String price; //开通时光树单价
    public String productid; //开通时光树product编号
}
