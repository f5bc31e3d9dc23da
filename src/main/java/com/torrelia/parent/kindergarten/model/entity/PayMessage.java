package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Payment request fields. Defaults are paypackage "1", num "1", payType 1, isMoneyPay true and
 * internalType "0". The rest start null or 0.
 */
public class PayMessage implements Serializable {
	public String messageid; // 套餐
	public String leaves; // 生日卡片
	public String paypackage = "1"; // 是否自定义,0：是；1：不是（对应包饭班、课后辅导、托管）。
	public String studentid; // 学生id
	public String receivingid;// 收货地址id，接口给的id
	public String reuserroleid;// 推荐人用户id
	public String payuse; // 支付使用途径 0为优贤pay 1为第三方 ET卡，2为未支付
	public String out_trade_no; // 支付操作号，优贤pay使用
	public String num = "1"; // 商品数量
	public float price;// 支付总金额
	public String payusername; // 支付用户
	public String blogid;// 博客id
	public String blogtype;// 博客类型，新的没用了
	public String models;// 模块名称，包饭班、托管、、
	public String objectid;// 课后辅导ID
	public List<CakeModel> cakeModelList; // 蛋糕订单
	public String name_; // 包饭班、课后辅导
	public String body_; // 包饭班、课后辅导
	//可以用积分支付
	public boolean isMoneyPay = true;
	public String diyimageids;// 保存自定制图片ID
	public float serviceprice;// 服务费
	public String paramsjson;// 包饭班结束
	public int payType = 1;// 1支付宝支付 2ET卡支付
	public String useintegral;// 使用积分
	public String extData; // 额外信息 json
	//自定制图片单
	public boolean isPhoto=false;
	public String internalType="0";
}
