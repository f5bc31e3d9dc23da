/*
 * Sends content to the WeChat client through its open SDK. Each share method first checks that the
 * client is installed; if it is not, it shows a short toast and returns. Otherwise it wraps the
 * content in a media object inside a WXMediaMessage and attaches a PNG thumbnail when a bitmap is
 * given. It then passes the message to sendMessage, which adds a transaction id and the scene and
 * calls sendReq on the API object created in the constructor. Once the check passes, every bitmap
 * given to a share method is recycled before the method returns, so callers must not draw or reuse
 * it afterwards.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WxShareReq {
    /**
     * SDK entry point. It is created and registered once per instance, and check() and sendMessage
     * both depend on it.
     */
    private IWXAPI mIWXAPI;
    private Context mContext;
    /**
     * Edge length in pixels of the square thumbnails for music, video and web shares.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Registering the app id right after creation lets every later sendReq on this object go out
     * under that id.
     */
    public WxShareReq(Context context, String appid) {
        super();
        mContext = context;
        mIWXAPI = WXAPIFactory.createWXAPI(context, appid, true);
        mIWXAPI.registerApp(appid);
    }

    /**
     * Builds the id by appending the type label to the current milliseconds, so "text" at 12345 ms
     * gives "12345text". Two requests of the same type in the same millisecond get the same id.
     */
    private String buildTransaction(final String type) {

        return System.currentTimeMillis() + type;
    }

    /**
     * Encodes the bitmap as PNG bytes in memory. When needRecycle is set, the source is recycled
     * only after compress has written it, so the returned bytes stay valid.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 分享文本
     *
     * @param text        文本内容
     * @param description 描述
     * @param scene       描述发送场景，如聊天界面、朋友圈、收藏、指定联系人等
     */
    public void shareText(final String text, final String description, final int scene) {
        // Every share path begins with this check and sends nothing when it fails.
        if (!check()) {

            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;

        sendMessage(msg, "text", scene);
    }

    /**
     * 分享图片
     *
     * @param bitmap 分享的图片
     * @param scene  描述发送场景，如聊天界面、朋友圈、收藏、指定联系人等
     */
    public void shareImage(final Bitmap bitmap, final int scene) {
        if (!check()) {

            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Scales to a fixed 750 by 1000 whatever the source's aspect ratio, with filtering on.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 750, 1000, true);
        // Recycling is safe only at this point, after imgObj and the thumbnail have both been
        // built from the bitmap.
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        sendMessage(msg, "img", scene);
    }

    /**
     * 分享音乐
     *
     * @param bitmap      标题缩率图
     * @param title       标题
     * @param description 描述
     * @param musicurl    音乐路径
     * @param scene       描述发送场景，如聊天界面、朋友圈、收藏、指定联系人等
     */
    public void shareMusic(final Bitmap bitmap, final String title, final String description, final String musicurl, final int scene) {
        if (!check()) {

            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicurl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;

        // createScaledBitmap can hand back the source itself when it already has the target size.
        // The guard on the next line then leaves it alive, and bmpToByteArray recycles it once it
        // has been encoded.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumb != bitmap) bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        sendMessage(msg, "music", scene);
    }

    /**
     * 分享视频
     *
     * @param bitmap      标题缩率图
     * @param title       标题
     * @param description 描述
     * @param videourl    视频路径
     * @param scene       描述发送场景，如聊天界面、朋友圈、收藏、指定联系人等
     */
    public void shareVideo(final Bitmap bitmap, final String title, final String description, final String videourl, final int scene) {
        if (!check()) {

            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videourl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = title;
        msg.description = description;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumb != bitmap) bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        sendMessage(msg, "video", scene);
    }

    /**
     * 分享到网页
     *
     * @param bitmap      标题缩率图
     * @param title       标题
     * @param description 描述
     * @param weburl      网页路径
     * @param scene       描述发送场景，如聊天界面、朋友圈、收藏、指定联系人等
     */
    public void shareWeb(final Bitmap bitmap, final String title, final String description, final String weburl, final int scene) {
        if (!check()) {

            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = weburl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumb != bitmap) bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        sendMessage(msg, "webpage", scene);
    }

    /**
     * 调用微信
     *
     * @param msg         发送消息体
     * @param transaction 唯一标示
     * @param scene       分享朋友圈还是群还是。
     */
    private void sendMessage(final WXMediaMessage msg, final String transaction, final int scene) {
        // Only the caller's type label, passed through buildTransaction, and the scene differ
        // between share kinds. The scene value goes to the SDK unchanged.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(transaction);
        req.message = msg;
        req.scene = scene;
        mIWXAPI.sendReq(req);
    }

    /**
     * Returns false when there is no API object, and otherwise the client's installed state as the
     * SDK reports it.
     */
    private boolean check() {
        if (mIWXAPI == null) {

            return false;
        } else {
            return mIWXAPI.isWXAppInstalled();
        }
    }
}
