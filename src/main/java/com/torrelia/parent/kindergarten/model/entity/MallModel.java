/*
 * A selectable product model whose OnClickListener receives the clicked MallModel, so one listener
 * can serve many models.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 商品的型号的Entity
 */

public class MallModel{
	public boolean isChecked = false;
	public String id;
	public String name;
	public String price;
	public String num_limit;
	public OnClickListener listener;

	public interface OnClickListener{
		void onClick(MallModel mallModel);
	}
}
