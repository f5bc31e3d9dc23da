// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// the content of a WXMediaMessage (text, image, web page, music, video).
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
