// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// image content of a shared message (the bitmap is kept as PNG bytes).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class WXImageObject implements IMediaObject {

    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
