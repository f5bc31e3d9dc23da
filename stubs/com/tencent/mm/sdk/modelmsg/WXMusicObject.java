// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// music link content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public final class WXMusicObject implements IMediaObject {

    public String musicUrl;

    public WXMusicObject() {
    }
}
