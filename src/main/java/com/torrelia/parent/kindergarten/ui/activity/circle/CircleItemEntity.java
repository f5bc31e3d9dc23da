/*
 * Serializable data for one item in a circle post being published, such as its text, image, video
 * or note; viewType and type both start at 2.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import java.io.Serializable;

/**
 * 朋友圈 item 发布的数据
 */

public class CircleItemEntity implements Serializable{
        public int viewType= 2;
        public int type=2;
        public String image;
        public String video;
        public String text;
        public long itemId;
        public String note;
        public boolean isFocus;
        public boolean isAtEdit;
}
