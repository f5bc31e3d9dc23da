/*
 * Stand-in for the Alipay SDK payment (com.alipay.sdk PayTask), which is not available here.
 * No payment is ever made: pay() always answers unpaid through CallBack.failure, never success.
 */
package com.torrelia.parent.kindergarten.pay.tpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝支付。Results come back on the main thread, after pay() has returned, as the SDK's did.
 */
public class PayService {

	/** 支付宝结果码：用户中途取消 / 支付失败 */
	public static final String RESULT_CANCELED = "6001";

	private final PayEntity payEntity;
	private final Activity activity;
	private final CallBack callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PayService(PayEntity payEntity, Activity activity, CallBack callBack) {
		this.payEntity = payEntity;
		this.activity = activity;
		this.callBack = callBack;
	}

	/**
	 * 发起支付。Without the Alipay SDK the order stays unpaid, so the answer is always failure.
	 */
	public void pay() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null && activity != null && !activity.isFinishing()) {
					callBack.failure("支付未完成(" + RESULT_CANCELED + ")");
				}
			}
		});
	}

	public PayEntity getPayEntity() {
		return payEntity;
	}

	public interface CallBack {
		/** 支付成功 */
		void success(String message);

		/** 支付结果确认中 */
		void paying(String message);

		/** 支付失败或取消 */
		void failure(String message);

		/** 检查结果提示 */
		void check(String message);
	}
}
