/*
 * Builds a WeChat payment request from server-issued fields and hands it to a WeChat API for
 * sending. The constructor creates and registers its own API object and allocates one request that
 * every later payment call reuses.
 */
package com.torrelia.parent.kindergarten.pay.wpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WeiXinPayService {

	public Map<String, String> resultunifiedorder;
	public PayReq req;
	public IWXAPI msgApi;
	public Context context;

	public WeiXinPayService(Context context) {
		this.context = context;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		req = new PayReq();
	}

	/**
	 * The request goes out through the API passed in, which need not be the msgApi field created
	 * in the constructor.
	 */
	public void startPay(IWXAPI msgApi, String appid, String noncestr,
			String packages, String partnerid, String prepayid,
			String timestamp, String sign) {

		genPayReq(appid, noncestr, packages, partnerid, prepayid, timestamp,
				sign);
		msgApi.sendReq(req);

	}

	/**
	 * fill the payment request
	 */
	private void genPayReq(String appid, String noncestr, String packages,
			String partnerid, String prepayid, String timestamp, String sign) {
		
		// Each call overwrites all seven fields of the shared req, so no value from an earlier
		// payment survives.
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packages;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;

	}

}
