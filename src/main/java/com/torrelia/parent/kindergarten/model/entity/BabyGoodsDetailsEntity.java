/*
 * Carries one goods line, from a cart or an order, as mostly string fields with getters and
 * setters, plus a cart selection flag. The only logic is the subtotal: getTotalFloatPrice parses
 * price and buyNum and multiplies them, and getTotalPrice formats that float to two decimals, so
 * both depend on those two strings holding plain numbers.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 商品明细：购物车中的一件商品，或订单中的一件商品
 */
public class BabyGoodsDetailsEntity implements Serializable {

	private String id;// 购物车记录ID
	private String goodsid;// 商品ID
	private String messageid;
	private String model;// 型号ID
	private String modelname;// 型号名称
	private String images;// 缩略图
	private String text;// 商品名称（购物车）
	private String name;// 商品名称（订单）
	private String oldprice;// 原价
	private String price;// 单价，两位小数
	/**
	 * Starts at "1", so an item whose count is never set still counts once in the subtotal; it
	 * must hold whole-number digits because getTotalFloatPrice reads it with Integer.parseInt.
	 */
	private String buyNum = "1";// 购买数量
	private int toredeem;// 可抵用积分
	private String maxredeem;// 最大可抵用积分
	private String sendtime;// 送货时间（蛋糕）
	private String peoplesum;// 定制人数（蛋糕）
	private String birthdaycard;// 生日卡（蛋糕）
	private String candletype;// 蜡烛类型（蛋糕）
	private String goodstype;// 商品类别，4 为蛋糕
	private String remark;// 留言
	private String logistics;// 物流公司
	private String logisticsnum;// 物流单号
	private String logisticsstatus;// 物流状态，2 为已发货
	/**
	 * False by default, so a freshly built item starts unticked.
	 */
	private boolean selected;// 购物车中是否勾选

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public int getToredeem() {
		return toredeem;
	}

	public void setToredeem(int toredeem) {
		this.toredeem = toredeem;
	}

	public String getMaxredeem() {
		return maxredeem;
	}

	public void setMaxredeem(String maxredeem) {
		this.maxredeem = maxredeem;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getPeoplesum() {
		return peoplesum;
	}

	public void setPeoplesum(String peoplesum) {
		this.peoplesum = peoplesum;
	}

	public String getBirthdaycard() {
		return birthdaycard;
	}

	public void setBirthdaycard(String birthdaycard) {
		this.birthdaycard = birthdaycard;
	}

	public String getCandletype() {
		return candletype;
	}

	public void setCandletype(String candletype) {
		this.candletype = candletype;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogistics() {
		return logistics;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public String getLogisticsnum() {
		return logisticsnum;
	}

	public void setLogisticsnum(String logisticsnum) {
		this.logisticsnum = logisticsnum;
	}

	public String getLogisticsstatus() {
		return logisticsstatus;
	}

	public void setLogisticsstatus(String logisticsstatus) {
		this.logisticsstatus = logisticsstatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 小计：单价 × 数量。An empty price or count counts as 0.
	 */
	public float getTotalFloatPrice() {
		// Null and "" both count as empty and give 0; any other text goes to Float.parseFloat,
		// which throws NumberFormatException for something like "abc".
		float unit = TextUtils.isEmpty(price) ? 0f : Float.parseFloat(price);
		// Integer.parseInt rejects decimals, so a count of "2.0" throws instead of giving 2; an
		// empty count makes the whole subtotal 0.
		int num = TextUtils.isEmpty(buyNum) ? 0 : Integer.parseInt(buyNum);
		// Example: price "12.75" and buyNum "2" give 12.75f * 2 = 25.5f.
		return unit * num;
	}

	/**
	 * 小计，两位小数，如 "25.50"
	 */
	public String getTotalPrice() {
		// Pattern "#0.00" keeps at least one integer digit and always two decimals, so 25.5
		// becomes "25.50" and 0 becomes "0.00"; DecimalFormat rounds half-even and uses the
		// default locale's decimal separator, which may be a comma.
		return new DecimalFormat("#0.00").format(getTotalFloatPrice());
	}
}
