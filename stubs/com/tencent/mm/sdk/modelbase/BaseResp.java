// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** Kind of the request answered (2 = send message, 5 = pay). */
    public abstract int getType();
}
