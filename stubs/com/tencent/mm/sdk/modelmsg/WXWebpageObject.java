// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// web page link content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }
}
