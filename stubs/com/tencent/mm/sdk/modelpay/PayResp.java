// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// WeChat Pay's answer; extData carries back what the app attached to the order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class PayResp extends BaseResp {

    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
