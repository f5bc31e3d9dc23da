/*
 * Describes one home-screen item with a name, drawable id, tag, position and reminder settings.
 * Items sort ascending by position.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 首页item
 */

public class HomeItemEntity implements Serializable ,Comparable<HomeItemEntity>{

	//无红点
	public static final int TYPE_NONE = 0;
	//有红点
	public static final int TYPE_POINT = 1;
	//显示具体数量
	public static final int TYPE_BADGE_COUNT = 2;

    public String name;
    public int resId;
    public String itemtag;
    //位置
    public int position;
	//是否显示红点或具体数量
	public boolean isShowPoint;
	//数量，默认是无，可以是数字
	public String count;
	//提示类型，0--无，1--显示点，2--显示具体数量
	public int remindType;

	@Override
	public int compareTo(HomeItemEntity another) {
		// Boxes both positions and compares them with Integer.compareTo, so 2 against 5 gives -1.
		// another must not be null.
		Integer thisPosition = position;
		Integer anotherPosition = another.position;
		return thisPosition.compareTo(anotherPosition);
	}
}
