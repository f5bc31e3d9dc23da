// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// receives the requests and responses WeChat hands to the app's entry activities.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
