/*
 * Describes one headline link on the home screen: its title, URL, start and end markers stored as
 * strings, and display defaults for color, icon and a leading string.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.R;

import java.io.Serializable;

/**
 * 首页用于显示的
 */

public class JoupEntity implements Serializable {
    public String startPositin;//开始的地方
    public  String url;//链接
    public String title;//头条标题
    public String endPosition;//结束的地方
    public int linkColor = 0x70BFEA;//连接的颜色
    public int res = R.drawable.linked_icon;// 链接的Icon
    public String headString = " ";

    @Override
    public String toString() {
        // Leaves out linkColor, res and headString.
        return "JoupEntity{" +
                "startPositin='" + startPositin + '\'' +
                ", endPosition='" + endPosition + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
