// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Identifies the request; echoed back in the response. */
    public String transaction;

    /** Kind of request (2 = send message, 5 = pay). */
    public abstract int getType();
}
