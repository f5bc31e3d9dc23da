/*
 * A serializable record of string cake and payment fields plus one boolean flag.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import java.io.Serializable;

public class CakeGatherPayEntity implements Serializable{

    public String cakename;
    public String cakeprice;
    public String cakenum;
    public String caketotal;
    public String payprice;
    public String remark;
    /**
     * This is the only non-string field; it stays false unless something sets it.
     */
    public boolean isfullpay = false;
}
