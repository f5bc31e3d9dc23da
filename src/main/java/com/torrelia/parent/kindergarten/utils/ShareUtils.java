/*
 * Helpers for sharing to WeChat: fixed and school-based title strings, text trimming, bitmap
 * loading with optional downsampling, and thumbnail preparation. Each of the three senders checks
 * that WeChat is installed and builds a WXMediaMessage around a webpage, text or image object. It
 * then stores the scene flag in shared preferences, sets MyApplication's share flags and sends the
 * request through the application's API object. The image helpers flatten transparency onto white
 * and lower JPEG quality until the data fits a size limit.
 */
package com.torrelia.parent.kindergarten.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.List;

public class ShareUtils {  
	/**
	 * Strings longer than 27 characters become their first 25 plus "...", so 30 characters give
	 * 28. Strings of 26 or 27 characters pass unchanged, and null or empty gives "".
	 */
	public static String getContent(String content){
		String homePageCotent = "";
		if(!TextUtils.isEmpty(content)){
			if(content.length()>27){
				homePageCotent = content.substring(0, 25)+"...";
			}else{
				homePageCotent = content;
			}
		}
		return homePageCotent;
	}
	
	public static String getContent(){
		return "内容来源于幼信通";
	}
	
	public static String getCakeShareDesc(){
		return "拼一份蛋糕给Ta,暖暖的爱意和祝福";
	}
	
	/**
	 * Returns null unless the activity is a BaseActivity; the school name comes from its
	 * getMyInfo(). The title helpers below follow the same pattern.
	 */
	public static String getBlogTitle(Activity context){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname()+"的欢乐时光";
			}
		}
		return title;
	}
	
	public static String getWeekTitle(Activity context){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname()+"的本周计划";
			}
		}
		return title;
	}
	
	public static String getRecipeTitle(Activity context){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname()+"今天吃这些哦";
			}
		}
		return title;
	}
	// 本周食谱的详细页面 指定日期的食谱
	public static String getRecipeTitle(Activity context,String strdate){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname() +strdate+ "的当日食谱";
			}
		}
		return title;
	}
	public static String getSchoolSurveyTitle(Activity context){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname();
			}
		}
		return title;
	}
	
	public static String getSchoolNotificationTitle(Activity context){
		String title = null;
		if(context!=null){
			if(context instanceof BaseActivity){
				title = ((BaseActivity) context).getMyInfo().getSchoolname()+"的通知";
			}
		}
		return title;
	}
	
	/**
	 * Scans the whole installed package list and reports whether the WeChat package name is among
	 * it. Unlike the senders, it does not ask the WeChat API.
	 */
	public static boolean isHaveWeixin(Context context){
		boolean issuccess = false;
		String packName = "com.tencent.mm";
		List<PackageInfo> packInfos=context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for(int i=0;i<packInfos.size();i++){
			PackageInfo pinfo = packInfos.get(i);
			String packageName = pinfo.packageName;
			if(packageName.equals(packName.trim())){
				issuccess= true;
			}
		}
		return issuccess;
	}
	
	public static void shareToWeixin(final Context context,final String title,final String description,final String url,final Bitmap bitmap,final int flag){
		if(!MyApplication.getInstance().msgApi.isWXAppInstalled()){
			ToastUtils.makeText(context, "您还未安装微信客户端");
		}else{
			// 初始化一个WXWebpageObject对象
			WXWebpageObject msgurl = new WXWebpageObject();
			msgurl.webpageUrl = url;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(msgurl);
			msg.description = description;
			msg.title = title;
			// A given bitmap is flattened onto white and scaled to 120 by 120. With no bitmap,
			// only scene 1 gets the launcher icon as a thumbnail, and other scenes send none.
			if (bitmap != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(changeColor(bitmap),
						120, 120,true);
				msg.setThumbImage(thumbBmp);
			}else if(flag == 1){
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher_jpg); 
				msg.setThumbImage(thumb);
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = Utils.buildTransaction("img");
			req.message = msg;
			req.scene = flag;// 发送到朋友圈的标识值是1
			// Stores the scene under share_type. The two flags below mark a share as started with
			// no response recorded yet.
			SharedPreferencesUtils.putString(context, "share_type_pre", "share_type", flag+"");//微信类型
			MyApplication.isshare = true;
			MyApplication.isWXShareResponse = false;
			MyApplication.getInstance().msgApi.sendReq(req);
		}
	}
	
	public static Bitmap getBitmapFromUrl(String imageUrl) { 
		Bitmap bmp = null; 
		try{
			// Any string starting with "http" is fetched over the network, which covers https too;
			// any other string is read as a file path. Any error, including a failed download,
			// yields null.
			if(!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"))){
				URL url = new URL(imageUrl);
				bmp = BitmapFactory.decodeStream(url.openStream()); 
			}else{
				bmp = BitmapFactory.decodeFile(imageUrl);
			}
		}catch (Throwable e) {
		}
		return bmp;
	}

	public static Bitmap getBitmapFromUrl(String imageUrl,int reqwidth,int reqHeight) { 
		Bitmap bmp = null; 
		try{
			// Decodes in two passes. setOptions turns on inJustDecodeBounds, so the first decode
			// only fills outWidth and outHeight; then the sample size is computed and full
			// decoding is switched back on.
			BitmapFactory.Options options = new BitmapFactory.Options();
			setOptions(options);
			if(!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"))){
				URL url = new URL(imageUrl);
				BitmapFactory.decodeStream(url.openStream(), null, options);
				options.inSampleSize = calculateInSampleSizeByWidthHeight(options, reqwidth,reqHeight);
				options.inJustDecodeBounds = false;
				// The URL is opened again because the bounds pass consumed the first stream, so
				// the image is downloaded twice.
				bmp = BitmapFactory.decodeStream(url.openStream(), null, options);
			}else{
				BitmapFactory.decodeFile(imageUrl, options);
				options.inSampleSize = calculateInSampleSizeByWidthHeight(options, reqwidth, reqHeight);
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(imageUrl, options);
			}
		}catch (Throwable e) {
		}
		return bmp;
	}

	private static void setOptions(BitmapFactory.Options options) {
		options.inPurgeable = true;
		// RGB_565 uses two bytes per pixel and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;
		options.inJustDecodeBounds = true;
	}

	private static int calculateInSampleSizeByWidthHeight(BitmapFactory.Options options,
			           int reqWidth, int reqHeight) {
		// Raw height and width of image
		int sampleSize = 1;
		final int width = options.outWidth;
		final int height = options.outHeight;
		// A zero size, from a failed bounds pass or a zero request, keeps the sample size at 1 and
		// avoids dividing by zero.
		if(width==0 || height==0 || reqWidth==0 || reqHeight==0)
			return sampleSize;
		// Calculate ratios of height and width to requested height and
		// width
		int inSampleSizeByWidth = Math.round((float) width /  (float) reqWidth);
		int inSampleSizeByHeight = Math.round((float) height /(float) reqHeight);
		sampleSize = Math.max(inSampleSizeByWidth,inSampleSizeByHeight); // 保证目标区域最小完全显示。
		if(sampleSize<1) sampleSize=1;
		return sampleSize;
	}
	
	public static void shareTextToWeixin(final Context context,String text,int flag){
		if(!MyApplication.getInstance().msgApi.isWXAppInstalled()){
			ToastUtils.makeText(context, "您还未安装微信客户端");
		}else{
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
 
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 发送文本类型的消息时，title字段不起作用
			msg.description = text;
 
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = Utils.buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = flag;// 发送到朋友圈的标识值是1
			SharedPreferencesUtils.putString(context, "share_type_pre", "share_type", flag+"");//微信类型
			MyApplication.isshare = true;
			MyApplication.isWXShareResponse = false;
			MyApplication.getInstance().msgApi.sendReq(req);
		}
	}
	
	/**
	 * Sends the bitmap as an image message stretched to 750 by 1000 whatever its aspect ratio, or
	 * an empty image object when it is null. The message text fills both the title and the
	 * description.
	 */
	public static void shareToWeixin(final Context context,final String message,final Bitmap bitmap,final int flag){
		if(!MyApplication.getInstance().msgApi.isWXAppInstalled()){
			ToastUtils.makeText(context, "您还未安装微信客户端");
		}else{
			WXImageObject imgObj = null;
			if(Integer.parseInt(Build.VERSION.SDK)>20){
				imgObj = bitmap == null ? new WXImageObject() : new WXImageObject(Bitmap.createScaledBitmap(bitmap, 750, 1000, true));
			}else{
				imgObj = bitmap == null ? new WXImageObject() : new WXImageObject(Bitmap.createScaledBitmap(bitmap, 750, 1000, true));
			}	
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = message;
			msg.title = message;
			
			if (bitmap != null) {
				// The thumbnail is scaled to 80 by 120 and compressed toward 50 KB before being
				// turned into bytes.
				msg.thumbData = Utils.bmpToByteArray(compressImage(Bitmap.createScaledBitmap(bitmap,80, 120, true), 50), true);
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = Utils.buildTransaction("img");
			req.message = msg;
			req.scene = flag;// 发送到朋友圈的标识值是1
			SharedPreferencesUtils.putString(context, "share_type_pre", "share_type", flag+"");//微信类型
			MyApplication.isshare = true;
			MyApplication.isWXShareResponse = false;
			MyApplication.getInstance().msgApi.sendReq(req);
		}
	}
	
	private static Bitmap compressImage(Bitmap image,int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Size is counted in whole kilobytes by integer division, so 52000 bytes counts as 50 and
		// stops the loop at a 50 KB limit. Quality steps down from 100 by 10 to a lowest of 10.
		// When it would reach 0, the loop ends with the quality-10 data even if that is still too
		// large.
		while (baos.toByteArray().length / 1024 > size) { // 循环判断如果压缩后图片是否大于size
															// kb,大于继续压缩
			options -= 10;// 每次都减少10
			if (options <= 0)
				break;
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	
	/**
	 * Reads every pixel row by row and builds an opaque ARGB_8888 bitmap of the same size, in
	 * which each colour is blended onto white by its alpha.
	 */
	public static Bitmap changeColor(Bitmap bitmap){
		if(bitmap==null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] colorArray = new int[width*height];
		int color;
		int count = 0;
		for(int y=0;y<height;y++){
			for(int x=0;x<width;x++){
				color = getMixtureWhite(bitmap.getPixel(x, y));
				colorArray[count++] = color;
			}
		}
		return Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888);  
	}
	 
	private static int getMixtureWhite(int color){  
	    int alpha = Color.alpha(color);  
	    int red = Color.red(color);  
	    int green = Color.green(color);  
	    int blue = Color.blue(color);  
	      
	    return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha), getSingleMixtureWhite(blue, alpha));  
	}  
	 
	private static int getSingleMixtureWhite(int color,int alpha){  
	    // Blends each channel over white. Alpha 0 gives 255, and alpha 255 keeps the channel. A
	    // channel of 100 at alpha 128 gives 12800/255 = 50, plus 127, which is 177.
	    int newColor = (color*alpha)/255 + 255 - alpha;  
	    if(newColor>255)  
	        newColor = 255;  
	        return newColor;  
	}
}
