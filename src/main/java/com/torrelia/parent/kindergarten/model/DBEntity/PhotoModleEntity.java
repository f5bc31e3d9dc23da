/*
 * ActiveAndroid row describing one photo template product for an account, with its message, price,
 * page limits and progress flags for completion, upload, payment and deletion. The int and boolean
 * flags default to 0 or false, so a new row starts unselected and not uploaded. Only the row whose
 * isActivity column is 1 is treated as the active template, and initDb looks it up.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name = "PhotoModleEntity")
public class PhotoModleEntity extends BaseDBEntity implements Serializable {
    @Column(name = "messageid")
    public String messageid;
    @Column(name = "productid")
    public String productid;
    @Column(name = "url")
    public String url;
    @Column(name = "image")
    public String image;
    @Column(name = "name")
    public String name;
    @Column(name = "maxPhotoNum")
    public int maxPhotoNum;
    @Column(name = "timeid")
    public long timeid;
    @Column(name = "parenttimeid")
    public long parenttimeid;
    @Column(name = "maxpage")
    public int maxpage;
    @Column(name = "time")
    public String time;
    @Column(name = "status")
    public int status;
    @Column(name = "price")
    public float price;
    @Column(name = "yinyan")
    public String yinyan;
    @Column(name = "isSelected")
    public boolean isSelected = false;
    @Column(name = "isComplete")
    public int isComplete = 0;
    /**
     * Upload progress index, starting at 0 for a new row.
     */
    @Column(name = "uploadindex")
    public int uploadindex = 0;
    @Column(name = "isuploadComplete")
    public boolean isuploadComplete = false;
    @Column(name = "isPayComplete")
    public int isPayComplete = 0;
    @Column(name = "isDelete")
    public int isDelete = 0;
    @Column(name = "isCurrent")
    public int isCurrent = 0;
    static PhotoModleEntity single = null;
    // 0 未选中
    // 1 选中
    @Column(name = "isActivity")
    public int isActivity = 0;

    @Column(name = "photoname")
    public String photoname;

    @Column(name = "userroleid")
    public String userroleid;
    @Column(name = "ordercode")
    public String ordercode;

    /**
     * Delegates to initDb, so each call runs a fresh query and the static single field is not
     * touched.
     */
    public static PhotoModleEntity getInstanceFromDb() {
        return initDb();
    }

    /**
     * 初始化'选中'的画刊模版
     */
    public static PhotoModleEntity initDb() {
        // Returns the first row with isActivity equal to 1, or null when none matches; if several
        // rows are marked, only one of them comes back.
        return new Select().from(PhotoModleEntity.class).where("isActivity=" + 1).executeSingle();
    }

}
