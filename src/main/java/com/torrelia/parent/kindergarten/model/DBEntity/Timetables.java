/*
 * Maps one meal entry to a row of the Timetables table through ActiveAndroid annotations, with
 * four string columns for the dish text, a meal-type code, and image and thumbnail locations.
 * Values are stored as given: nothing here parses type or checks that image or miniature point
 * anywhere.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 食谱中的一餐（每日饮食的 timetables 列表项，也存在草稿箱中）
 PAGEName Timetables
 PAGEPATH model/DBEntity
 */
@Table(name = "Timetables")
public class Timetables extends BaseDBEntity implements Serializable {

    /**
     * 内容（菜名）
     */
    @Column(name = "content")
    public String content;

    /**
     * 餐次：1 早餐 2 加餐（上午） 3 午餐 4 加餐（下午） 5 晚餐
     */
    @Column(name = "type")
    public String type;

    /**
     * 图片（本地路径或网址）
     */
    @Column(name = "image")
    public String image;

    /**
     * 缩略图
     */
    @Column(name = "miniature")
    public String miniature;

    public Timetables() {
    }

    public Timetables(String content, String type, String image, String miniature) {
        this.content = content;
        this.type = type;
        this.image = image;
        this.miniature = miniature;
    }

    @Override
    public String toString() {
        // Prints only the four columns declared here; anything inherited from BaseDBEntity is left
        // out.
        return "Timetables{" +
                "content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", miniature='" + miniature + '\'' +
                '}';
    }
}
