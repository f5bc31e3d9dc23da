package com.torrelia.parent.kindergarten.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.model.entity.ImageGalleryConfig;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.SaveGrowthEntity;
import com.torrelia.parent.kindergarten.model.entity.VideoConfig;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseImageGalleryActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseVideoActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.ChatEntity;
import com.torrelia.parent.kindergarten.ui.activity.message.ChattingActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyDesignActivity;

import java.util.ArrayList;

public class IntentUtils {
	/**
	 * Opens the gallery on imagelist at position index; index is passed as given, with no check
	 * against the list size.
	 */
	public static void startImageGridActivity(Activity activity,ArrayList<String> imagelist,int index,boolean isShowtip){
		Intent intent=new Intent(activity,BaseImageGalleryActivity.class);		
		intent.putExtra("IMAGELIST", imagelist);
		intent.putExtra("IS_SHOW_TIP", isShowtip);
		intent.putExtra("INDEX", index);
		activity.startActivity(intent);
	}
	
	/**
	 * Same as the first overload, plus the two save flags and the md5 and date lists from entity;
	 * with a null entity those four keys are simply absent from the intent.
	 */
	public static void startImageGridActivity(Activity activity,ArrayList<String> imagelist,int index,boolean isShowtip,SaveGrowthEntity entity){
		Intent intent=new Intent(activity,BaseImageGalleryActivity.class);
		intent.putExtra("IMAGELIST", imagelist);
		intent.putExtra("IS_SHOW_TIP", isShowtip);
		intent.putExtra("INDEX", index);
		if(entity!=null){			
			intent.putExtra("SAVEGROWTH", entity.isSaveGrowth);
			intent.putExtra("SAVENATIVE", entity.isSaveNatice);
			intent.putExtra("MD5LIST", entity.md5List);
			intent.putExtra("DATALIST", entity.dates);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Passes config under the key Config alongside the usual list, tip and index extras.
	 */
	public static void startImageGridActivity(Activity activity,ImageGalleryConfig config,ArrayList<String> imagelist,int index,boolean isShowtip){
		Intent intent=new Intent(activity,BaseImageGalleryActivity.class);		
		intent.putExtra("IMAGELIST", imagelist);
		intent.putExtra("IS_SHOW_TIP", isShowtip);
		intent.putExtra("INDEX", index);
		intent.putExtra("Config", config);		
		activity.startActivity(intent);
	}
	
	
	/**
	 * Wraps the one image in a single-element list so the gallery gets the same IMAGELIST shape,
	 * opened at index 0 with the tip off.
	 */
	public static void startImageGridActivity(Activity activity,String image){
		ArrayList<String> imagelist=new ArrayList<String>();
		imagelist.add(image);		
		Intent intent=new Intent(activity,BaseImageGalleryActivity.class);
		intent.putExtra("IMAGELIST", imagelist);
		intent.putExtra("IS_SHOW_TIP", false);
		intent.putExtra("INDEX", 0);
		activity.startActivity(intent);
	}
	
	/**
	 * Single-image form of the SaveGrowthEntity overload; entity fields become extras only when
	 * entity is non-null.
	 */
	public static void startImageGridActivity(Activity activity,String image,SaveGrowthEntity entity){
		ArrayList<String> imagelist=new ArrayList<String>();
		imagelist.add(image);		
		Intent intent=new Intent(activity,BaseImageGalleryActivity.class);
		intent.putExtra("IMAGELIST", imagelist);
		intent.putExtra("IS_SHOW_TIP", false);
		intent.putExtra("INDEX", 0);
		if(entity!=null){			
			intent.putExtra("SAVEGROWTH", entity.isSaveGrowth);
			intent.putExtra("SAVENATIVE", entity.isSaveNatice);
			intent.putExtra("MD5LIST", entity.md5List);
			intent.putExtra("DATALIST", entity.dates);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Starts nothing for a null or empty path; otherwise the path is sent unchanged as url.
	 */
	public static void startVideoActivity(Activity activity,String path){
		if(!TextUtils.isEmpty(path)){
			Intent intent=new Intent(activity,BaseVideoActivity.class);			
			intent.putExtra("url", path);
			activity.startActivity(intent);
		}		
	}
	
	/**
	 * Same as startVideoActivity but also sets islandscreen to true; the path is not rewritten.
	 */
	public static void startVideoActivityWithRtmp(Activity activity,String path){
		if(!TextUtils.isEmpty(path)){
			Intent intent=new Intent(activity,BaseVideoActivity.class);
			intent.putExtra("islandscreen", true);
			intent.putExtra("url", path);
			activity.startActivity(intent);
		}		
	}
	
	public static void startVideoActivity(Activity activity,String path,VideoConfig config){
		if(!TextUtils.isEmpty(path)){
			String playUrl = path;
			if(!path.startsWith("http") && !path.startsWith("file")){
				playUrl = "file:///" + path;
			}
			Intent intent=new Intent(activity,BaseVideoActivity.class);			
			intent.putExtra("url", playUrl);
			intent.putExtra("Config", config);		
			activity.startActivityForResult(intent, 100);
		}		
	}
	
	
	
	public static void startWebActivity(Activity activity,String title,String url,boolean isShowBottomBtn){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", true);
			intent.putExtra("isShowBottomBtn", isShowBottomBtn);
			// The title extra is left out when title is null or empty.
			if(!TextUtils.isEmpty(title)){
				intent.putExtra("title", title);
			}
			activity.startActivity(intent);
		}		
	}
	
	/**
	 * Same as the four-argument form but without the isShowBottomBtn extra.
	 */
	public static void startWebActivity(Activity activity,String title,String url){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", true);
			if(!TextUtils.isEmpty(title)){
				intent.putExtra("title", title);
			}
			activity.startActivity(intent);
		}		
	}
	
	/**
	 * Opens the normalized url with the title bar off; payMessage is attached only when non-null.
	 */
	public static void startWebActivity(Activity activity,String url,PayMessage payMessage){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", false);
			if(payMessage!=null){
				intent.putExtra("payMessage", payMessage);
			}	
			activity.startActivity(intent);
		}		
	}
	
	
	/**
	 * Plainest web launcher: normalized url, title bar off, no other extras.
	 */
	public static void startWebActivity(Activity activity,String url){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", false);
			activity.startActivity(intent);
		}		
	}
	
	/**
	 * Opens a web ad page that can be shared: iswebad and share are set true, and the title and
	 * share fields are passed even when null or empty, unlike the title check in the other web
	 * launchers.
	 */
	public static void startWebShareActivity(Activity activity,String url,String adtitle,String shareurl,String sharetitle,String sharedescript,String shareimage){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", true);
			intent.putExtra("iswebad", true);
			intent.putExtra("title", adtitle);
			intent.putExtra("shareurl", shareurl);
			intent.putExtra("sharetitle", sharetitle);
			intent.putExtra("sharedescript", sharedescript);
			intent.putExtra("shareimage", shareimage);
			intent.putExtra("share", true);
			activity.startActivity(intent);
		}				
	}
	
	/**
	 * Same extras as startWebShareActivity plus paysuccessurl and payerrorurl.
	 */
	public static void startWebShareAndPayActivity(Activity activity,String url,String adtitle,String shareurl,String sharetitle,String sharedescript,String shareimage,String paysuccessurl,String payerrorurl){
		if(!TextUtils.isEmpty(url)){
			url=url.trim();
			Intent intent=new Intent(activity,BaseWebActivity.class);
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			intent.putExtra("url", url);
			intent.putExtra("isShowTitle", true);
			intent.putExtra("iswebad", true);
			intent.putExtra("title", adtitle);
			intent.putExtra("shareurl", shareurl);
			intent.putExtra("sharetitle", sharetitle);
			intent.putExtra("sharedescript", sharedescript);
			intent.putExtra("shareimage", shareimage);
			intent.putExtra("paysuccessurl", paysuccessurl);
			intent.putExtra("payerrorurl", payerrorurl);
			intent.putExtra("share", true);
			activity.startActivity(intent);
		}				
	}
	
	/**
	 * Only PRODUCTID is set here; no type extra goes with it.
	 */
	public static void startGoodsDetailsActivity(Activity activity,String messageid){
		Intent intent=new Intent();
		intent.setClass(activity, MallGoodsDetailsActivity.class);
		intent.putExtra("PRODUCTID", messageid);
		activity.startActivity(intent);
	}
	
	public static void startGoodsDetailsActivity(Activity activity,String messageid,int type){
		Intent intent=new Intent();
		intent.setClass(activity, MallGoodsDetailsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("PRODUCTID", messageid);
		activity.startActivity(intent);
	}
	
	/**
	 * Maps goodstype to a detail type: 4 gives 1, 5 or 7 give 5, and 6 or any other value keeps
	 * the default 4. goodstype must be non-null, since equals is called on it directly.
	 */
	public static void startGoodsDetailsActivity(Activity activity,String messageid,String goodstype){
		int type=4;
		if(goodstype.equals("4")){
			type=1;
		}else if(goodstype.equals("5") || goodstype.equals("7")){
			type=5;
		}else if(goodstype.equals("6")){
			type=4;
		}
		startGoodsDetailsActivity(activity, messageid,type);
	}
	
	/**
	 * Typed launch that also passes activityCanApply under ACTIVITYSTATUS.
	 */
	public static void startGoodsDetailsActivity(Activity activity,String messageid,int type,boolean activityCanApply){
		Intent intent=new Intent();
		intent.setClass(activity, MallGoodsDetailsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("ACTIVITYSTATUS", activityCanApply);		
		intent.putExtra("PRODUCTID", messageid);
		activity.startActivity(intent);
	}
	
	/**
	 * Same as the ACTIVITYSTATUS overload with the iscake string added.
	 */
	public static void startGoodsDetailsActivityForCake(Activity activity,String messageid,int type,boolean activityCanApply,String iscake){
		Intent intent=new Intent();
		intent.setClass(activity, MallGoodsDetailsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("iscake", iscake);
		intent.putExtra("ACTIVITYSTATUS", activityCanApply);		
		intent.putExtra("PRODUCTID", messageid);
		activity.startActivity(intent);
	}
		
	
	public static void startGrowthActivity(Activity activity){
		Intent intent=new Intent();
		intent.setClass(activity, MyDesignActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Opens the circle post detail with iscollection fixed to the string 0.
	 */
	public static void startPostDetailsActivity(Activity activity,String messageid){
		Intent intent=new Intent(activity, CircleDetailActivity.class);
		intent.putExtra("circleid", messageid);
		intent.putExtra("iscollection", "0");
		activity.startActivity(intent);
	}
	
	/**
	 * Maps goodstype to a detail type: empty, 0 or 1 give 2, and 2 gives 3; any other non-empty
	 * value starts nothing.
	 */
	public static void startActivityDetailsActivity(Activity activity,String messageid,String goodstype){
		if(!TextUtils.isEmpty(goodstype)){
			if(goodstype.equals("0")){
				startGoodsDetailsActivity(activity,messageid,2);
			}else if(goodstype.equals("1")){
				startGoodsDetailsActivity(activity,messageid,2);
			}else if(goodstype.equals("2")){
				startGoodsDetailsActivity(activity,messageid,3);
			}
		}else{
			startGoodsDetailsActivity(activity,messageid,2);
		}	
	}
	
	
	/**
	 * Turns the boolean into chat code 1 for a group and 0 otherwise, then delegates to the string
	 * form.
	 */
	public static void startChattingActivity(Activity activity,boolean isGroupChat,String umid,String studentid,String title){
		if (isGroupChat){
			startChattingActivity(activity,"1", umid,studentid,title);
		}else{
			startChattingActivity(activity,"0", umid,studentid,title);
		}
	}
	
	/**
	 * Fills a ChatEntity and hands it to the chat screen under CHATDATA.
	 */
	public static void startChattingActivity(Activity activity,String chatType,String umid,String studentid,String title){
		ChatEntity chatEntity=new ChatEntity();
		// Without umid there is no chat target, so a toast is shown and nothing starts.
		if(TextUtils.isEmpty(umid)){
			ToastUtils.makeText(activity, "缺少配置信息");
			return;
		}
		Intent intent = new Intent();
		chatEntity.chatuserid = umid;
		if (!TextUtils.isEmpty(studentid)) {
			chatEntity.studentid = studentid;
		}
		if (!TextUtils.isEmpty(title)) {
			chatEntity.targetname = title;
		}
		// Shifts the incoming code up by one: 0 gives 1, 1 gives 2, 2 gives 3, and an empty code
		// gives 1. Any other non-empty code leaves chatType at the value ChatEntity starts with.
		if(!TextUtils.isEmpty(chatType)){
			if(chatType.equals("0")){
				chatEntity.chatType = "1";
			}else if(chatType.equals("1")){
				chatEntity.chatType = "2";
			}else if(chatType.equals("2")){
				chatEntity.chatType = "3";
			}
		}else{
			chatEntity.chatType = "1";
		}
		// title goes to targetname only when non-empty but to title whenever non-null, so an empty
		// title reaches title and not targetname.
		if(title!=null){
			chatEntity.title = title;
		}
		intent.putExtra("CHATDATA", chatEntity);
		intent.setClass(activity, ChattingActivity.class);
		activity.startActivity(intent);
	}
	
	
	/**
	 * Routes an ad or content item by type: 0 opens a shareable web page, 1 goods details, 2 a
	 * circle post, 3 activity details. Nothing happens when type or url is empty.
	 */
	public static void jumpToDetails(Activity activity,String type,String url,String goodstype,String adtitle,String shareurl,String sharetilte,String sharedescript,String shareimage,String modeName){
		if(!TextUtils.isEmpty(type)){
			if(!TextUtils.isEmpty(url)){
				if(type.equals("0")){
					IntentUtils.startWebShareActivity(activity,url,adtitle,shareurl,sharetilte, sharedescript,shareimage);
				}else if(type.equals("1")){
					// Same goodstype mapping as the String overload of startGoodsDetailsActivity,
					// except that an empty or unknown goodstype opens nothing here instead of
					// falling back to 4.
					if(!TextUtils.isEmpty(goodstype)){
						if(goodstype.equals("4")){
							IntentUtils.startGoodsDetailsActivity(activity, url, 1);
						}else if(goodstype.equals("5") || goodstype.equals("7")){
							IntentUtils.startGoodsDetailsActivity(activity, url,5);
						}else if(goodstype.equals("6")){
							IntentUtils.startGoodsDetailsActivity(activity, url,4);
						}
					}				
				}else if(type.equals("2")){
					IntentUtils.startPostDetailsActivity(activity, url);
				}else if(type.equals("3")){
					IntentUtils.startActivityDetailsActivity(activity, url,goodstype);
				}
				// The ad statistic is recorded whenever type and url are non-empty, even if no
				// branch matched and nothing opened, and only when the activity is a BaseActivity.
				if(activity!=null && activity instanceof BaseActivity){
					BaseActivity baseActivity=((BaseActivity)activity);
					baseActivity.statisticsAd(modeName);
				}				
			}
		}	
	}
	
	
	/**
	 * Shorter router: type 0 attaches payMessage, type 1 opens goods details with no type extra,
	 * and type 3 passes a null goodstype, so activity details open with type 2. No ad statistic is
	 * recorded.
	 */
	public static void jumpToDetails(Activity activity,String type,String url,PayMessage payMessage){
		if(!TextUtils.isEmpty(type)){
			if(!TextUtils.isEmpty(url)){
				if(type.equals("0")){//h5链接	
					IntentUtils.startWebActivity(activity, url,payMessage);
				}else if(type.equals("1")){
					IntentUtils.startGoodsDetailsActivity(activity, url);	
				}else if(type.equals("2")){
					IntentUtils.startPostDetailsActivity(activity, url);
				}else if(type.equals("3")){
					IntentUtils.startActivityDetailsActivity(activity, url, null);
				}
			}
		}	
	}
}
