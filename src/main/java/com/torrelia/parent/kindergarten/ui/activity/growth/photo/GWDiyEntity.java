/*
 * Serializable data holder for one item's icon, price, links, purchase and upload flags and chosen
 * photos; maximage starts at -1 until it is set.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import com.torrelia.parent.kindergarten.model.entity.BasePhotoEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GWDiyEntity implements Serializable {


    public String icon, price, url, messageid;
    public boolean isHaveBuy = false;
    public boolean isAlbum = false;
    public boolean isUpload = false;
    public int maximage = -1;
    public ArrayList<BasePhotoEntity> imageData;

}
