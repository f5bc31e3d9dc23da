/*
 * Holds goods and a delivery address for one payment, plus its order code. getToatalPrice parses
 * each item's getTotalPrice text as a float, sums the values and formats the sum with two
 * decimals, e.g. "3.5" and "2" give "5.50".
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayObject implements Serializable {

	private List<BabyGoodsDetailsEntity> list = new ArrayList<BabyGoodsDetailsEntity>();
	private BabyAddressItem address = new BabyAddressItem();

	public List<BabyGoodsDetailsEntity> getList() {
		return list;
	}

	public void setList(List<BabyGoodsDetailsEntity> list) {
		this.list = list;
	}

	public BabyAddressItem getAddress() {
		return address;
	}

	public void setAddress(BabyAddressItem address) {
		this.address = address;
	}

	private String ordercode;

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getToatalPrice() {
		float total = 0f;
		for (int i = 0; i < list.size(); i++) {
			total += Float.parseFloat(list.get(i).getTotalPrice());
		}
		return baoliu(total);
	}

	private String baoliu(float num) {
		// Uses the default locale, so the decimal separator follows the device setting.
		DecimalFormat formater = new DecimalFormat("#0.00");
		String res = formater.format(num);
		return res;
	}
}
