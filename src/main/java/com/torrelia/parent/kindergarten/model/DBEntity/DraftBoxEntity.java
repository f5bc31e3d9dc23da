/*
 * Models a draft as one ActiveAndroid row with account, role code, user role id, business id, type
 * and time. It also has five detail fields, each typed as an inner class with its own table: happy
 * time, circle, new circle, notification and daily diet. Nothing here ties type to which detail
 * field is filled. Drafts are ordered by comparing their time strings, with the entity itself
 * acting as the Comparator.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CategoryItemEntity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 草稿箱实体类
 PAGEName DraftBoxEntity
 PAGEPATH model/DBEntity
 */

@Table(name = "draftbox")
public class DraftBoxEntity extends BaseDBEntity implements Serializable, Comparator<DraftBoxEntity> {

    @Column(name = "bussinessid")
    public String bussinessid; // 业务id
    /**
     * The detail classes below are non-static inner classes. Each instance needs an enclosing
     * draft and is created as draft.new HappyTimeDraftBoxEntity(). Serializing one also serializes
     * that enclosing draft, because the outer class is Serializable.
     */
    @Column(name = "HappyTimeDraftBoxEntity")
    public HappyTimeDraftBoxEntity happyTimeEntity;
    @Column(name = "CircleDraftBoxEntity")
    public CircleDraftBoxEntity circleEntity;
    
    /**
     * Its column is distinct from CircleDraftBoxEntity's, so a row can hold both an old-style and
     * a new-style circle detail.
     */
    @Column(name = "CircleDraftBoxEntityNew")
    public CircleDraftBoxEntityNew circleEntityNew;
    /**
     * Only a string marker; compare ignores it and orders on time.
     */
    @Column(name = "longtime")
    public String longtime;// 用于判断到底那个草稿箱的标记
    @Column(name = "type")
    public int type; // 类型
    @Column(name = "account")
    public String account;
    /**
     * compare sorts on this string's characters, so its format alone decides draft order.
     */
    @Column(name = "time")
    public String time;
    @Column(name = "rolecode")
    public String rolecode;
    @Column(name = "NotificationDraftBoxEntity")
    public NotificationDraftBoxEntity notificationEntity;
    @Column(name = "DailyDietDraftBoxEntity")
    public DailyDietDraftBoxEntity dailyDietEntity;
    @Column(name = "userroleid")
    public String userroleid;

    /**
     * 幸福时刻草稿箱实体
     */
    @Table(name = "HappyTimeDraftBox")
    public class HappyTimeDraftBoxEntity extends BaseDBEntity implements Serializable {

        @Column(name = "title")
        public String title;
        @Column(name = "typeStr")
        public String typeStr;
        @Column(name = "content")
        public String content;
        @Column(name = "restype")
        public int restype;
        @Column(name = "time")
        public String time;
        @Column(name = "pubtype")
        public String pubtype;
        @Column(name = "classid")
        public String classid;
        @Column(name = "recieve")
        public String recieve;
        @Column(name = "allsize")
        public int allsize;
        @Column(name = "image")
        public String image;
        @Column(name = "reslist")
        public List<ResourceEntity> resList;
        /**
         * Here imagePaths holds UploadRes objects, while the circle and notification classes use
         * List<String> under the same column name.
         */
        @Column(name = "imagePaths")
        public ArrayList<UploadRes> imagePaths;
        @Column(name = "showcontent")
        public String showcontent;

        /**
         * Though written with no parameters, as an inner-class constructor it still implicitly
         * receives the enclosing draft.
         */
        public HappyTimeDraftBoxEntity() {
        }

    }

    /**
     * 圈子草稿箱实体
     */
    @Table(name = "CircleDraftBox")
    public class CircleDraftBoxEntity extends BaseDBEntity implements Serializable {
        @Column(name = "title")
        public String title;
        @Column(name = "content")
        public String content;
        @Column(name = "time")
        public String time;
        @Column(name = "image")
        public String image;
        @Column(name = "typeStr")
        public String typeStr;
        @Column(name = "showcontent")
        public String showcontent;
        @Column(name = "imagePaths")
        public List<String> imagePaths;// 存放本地图片的路径，用于当只有一张图片的时候
        @Column(name = "imagetypes")
        public ArrayList<String> imagetypes;
        @Column(name = "md5s")
        public ArrayList<String> md5s;
        @Column(name = "reslist")
        public List<ResourceEntity> resList;
        @Column(name = "pics")
        public ArrayList<Integer> pics;
        @Column(name = "measurements")
        public ArrayList<String> measurements;
        /**
         * The Java field is taktime but the column is taketime. Code uses the field name; queries
         * by column must use the annotation name.
         */
        @Column(name = "taketime")
        public ArrayList<String> taktime;

    }

    /**
     * "CircleDraftBoxEntityNew"
     */
    @Table(name = "CircleDraftBoxEntityNew")
    public class CircleDraftBoxEntityNew extends BaseDBEntity implements Serializable {
        @Column(name = "title")
        public String title;
        /**
         * The new circle format keeps its items as one list of CircleItemEntity, where the older
         * class uses parallel lists.
         */
        @Column(name = "datas")
        public List<CircleItemEntity> datas;
        @Column(name = "time")
        public String time;
        @Column(name = "image")
        public String image;
        @Column(name = "typeStr")
        public String typeStr;
        @Column(name = "showcontent")
        public String showcontent;
        @Column(name = "reslist")
        public List<ResourceEntity> resList;
        @Column(name = "selectEntity")
        public CategoryItemEntity selectEntity;
    }

    /**
     * 系统通知草稿箱实体
     */
    @Table(name = "NotificationDraftBox")
    public class NotificationDraftBoxEntity extends BaseDBEntity implements Serializable {

        @Column(name = "title")
        public String title;
        @Column(name = "content")
        public String content;
        @Column(name = "time")
        public String time;
        @Column(name = "recieve")
        public String recieve;
        @Column(name = "sendtype")
        public String sendtype;
        @Column(name = "classid")
        public String classid;
        @Column(name = "pubtype")
        public String pubtype;
        @Column(name = "image")
        public String image;
        @Column(name = "typeStr")
        public String typeStr;
        @Column(name = "showcontent")
        public String showcontent;
        @Column(name = "imagePaths")
        public List<String> imagePaths;// 存放本地图片的路径，用于当只有一张图片的时候
        @Column(name = "reslist")
        public List<ResourceEntity> resList;

    }

    /**
     * 每日饮食草稿箱实体
     */
    @Table(name = "DailyDietDraftBox")
    public class DailyDietDraftBoxEntity extends BaseDBEntity implements Serializable {
        @Column(name = "title")
        public String title;
        @Column(name = "typeStr")
        public String typeStr;
        @Column(name = "content")
        public String content;
        @Column(name = "time")
        public String time;
        @Column(name = "image")
        public String image;
        @Column(name = "imagePaths")
        public List<String> imagePaths;
        /**
         * Resources are keyed by string, so adding a second entry with the same key replaces the
         * first.
         */
        @Column(name = "picMap")
        public HashMap<String, ResourceEntity> picMap;
        @Column(name = "date")
        public String date;
        @Column(name = "showcontent")
        public String showcontent;
        @Column(name = "timetables")
        public ArrayList<Timetables> timetables;

    }


    /**
     * Sorts by time descending with String.compareTo, character by character: "99" sorts ahead of
     * "100" because '9' is greater than '1'. A null draft, or a null or empty time on either side,
     * makes the pair equal. Any instance can be passed as the comparator, since its own fields are
     * never read.
     */
    @Override
    public int compare(DraftBoxEntity lhs, DraftBoxEntity rhs) {
        if (lhs != null && rhs != null) {
            if (!TextUtils.isEmpty(lhs.time) && !TextUtils.isEmpty(rhs.time)) {
                return rhs.time.compareTo(lhs.time);
            }
        }

        return 0;
    }

}
