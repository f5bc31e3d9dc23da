// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// video link content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public final class WXVideoObject implements IMediaObject {

    public String videoUrl;

    public WXVideoObject() {
    }
}
