// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// plain text content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public final class WXTextObject implements IMediaObject {

    public String text;

    public WXTextObject() {
    }
}
