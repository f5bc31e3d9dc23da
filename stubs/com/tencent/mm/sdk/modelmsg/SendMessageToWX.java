// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// the request that shares a WXMediaMessage to a chat or to the Moments timeline, and WeChat's answer to it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static final class Req extends BaseReq {

        /** Scene: the Moments timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }

    /** WeChat's answer to a share (errCode ERR_OK when it was sent). */
    public static final class Resp extends BaseResp {

        @Override
        public int getType() {
            return 2;
        }
    }
}
