/*
 * Creates a WeChat API object from the receiving context whenever a broadcast arrives, passing no
 * app id and keeping no reference to it.
 */
package com.torrelia.parent.kindergarten.pay.wpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		WXAPIFactory.createWXAPI(context, null);

	}
}
