/*
 * Handles broadcasts from the JPush SDK. It logs registration ids, custom messages and rich-push
 * callbacks, and raises the launcher badge count for each notification that arrives. When the user
 * taps a notification, it opens a screen chosen from the notification's JSON extra. The extra is
 * parsed into JPushType, and its type string becomes the integer nType, which is 0 when missing or
 * unparseable. The stored role code then picks one of three switch tables, for parents, teachers
 * and deans; each maps nType to an activity, passes messageid along and falls back to that role's
 * main tab screen.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.CommentedActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWTeacherTexieActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.BabyShuttleActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.ShowLeavePartriarchActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestActivity;
import com.torrelia.parent.kindergarten.utils.BadgeUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The whole extras bundle is dumped to the log before dispatch, so printBundle runs for
		// every action this receiver gets, including unhandled ones.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Branches are chosen by comparing the intent action with the JPush action constants; any
		// action not listed reaches the final else and is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The registration id is only logged here; this receiver does not store it.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
                        
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                                
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// The badge count lives in PreferenceUtil so it keeps growing across notifications:
			// the stored value is raised by one, then read back and handed to BadgeUtil, e.g. a
			// stored 3 becomes 4 and the launcher badge shows 4.
			PreferenceUtil pre = PreferenceUtil.getInstance(context);
			pre.setBadgeCount(pre.getBadgeCount()+1);
			BadgeUtil.setBadgeCount(context, pre.getBadgeCount());
			Log.d(TAG, "接收到推送下来的通知");

			// The notification id is read as an int and used only for the log line below.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// A single intent object is filled by whichever switch case runs. Every case that
			// starts an activity sets FLAG_ACTIVITY_NEW_TASK, because the start comes from a
			// receiver context rather than from an activity.
			Intent intentMain = new Intent();
		// EXTRA_EXTRA carries the JSON attached to the notification, with a type and a messageid
		// that decide the route below.
		String type = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d("TAG", "jpush type="+type);
                JPushType dataType = null;
                // An absent or empty extra leaves dataType null, so nType stays 0 and the tap
                // opens the role's main tab screen.
                if(type != null && type.length() > 0 ) 
                    dataType = GUtils.fromJson(type, JPushType.class); 
                // nType 0 and an empty messageid are the defaults kept whenever the extra cannot
                // be read.
                int nType = 0 ;
                String messageid="";
                if(dataType != null){
                    // Any failure here is swallowed. A null type throws on length(), and a
                    // non-numeric type throws in Integer.valueOf before messageid is assigned, so
                    // both leave nType 0 and messageid empty. A type of "2" gives nType 2.
                    try{
                        if(dataType.type.length()>0){
                            nType = Integer.valueOf(dataType.type);
                            messageid=dataType.getMessageid();
                        }
                    }catch(Exception e){
                        
                    }
                }
                // The role stored in preferences picks the switch table. A role code matching none
                // of the three tables starts no activity, though the tap is still logged after the
                // tables.
                String roleCode =PreferenceUtil.getInstance(context.getApplicationContext()).getRoleType();
          if (roleCode.equals(RoleType.PATRIARCH.ecode)) {//家长
               
                 // Parent table: 1, 4 and 7 open ClassRoomDetailsActivity with type extras 1, 2
                 // and 3. 2 opens a web notice, 3 the shuttle screen, 6 the leave screen, 9
                 // GWParentMainActivity and 11 the birthday screen. 5 opens nothing, and 0 or any
                 // other number opens TabMainActivity.
                 switch (nType) {
                    case 0:
                                intentMain.setClass(context, TabMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // isAd false is passed every time a main tab screen is opened from
                                // a notification, in all three roles.
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                    case 1:

                              //课间风采
                              intentMain.setClass(context, ClassRoomDetailsActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              // The type extra is what separates this route from nType 4 and 7,
                              // which open the same activity with 2 and 3.
                              intentMain.putExtra("type", 1);
                              intentMain.putExtra("messageid", messageid);
                              // isjpush true is sent on every route except the main tab screens
                              // and the teacher recipe screen.
                              intentMain.putExtra("isjpush",true);
                              context.startActivity(intentMain);

                        break;
                    case 2:
                        PreferenceUtil pre = PreferenceUtil.getInstance(context);
                        // For nType 2 messageid is used as the start of a URL, and the user's role
                        // id and role code are appended as query parameters. It must therefore
                        // already hold a query part: a messageid ending in ?id=5 becomes
                        // ...?id=5&userRoleId=<role id>&roletype=<role code>.
                        String  url = messageid+"&userRoleId="+pre.getUser().getUserroleid()+"&roletype="+roleCode;
                                intentMain.setClass(context, BaseWebActivity.class);
                                intentMain.putExtra("title", "通知详情");
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("url", url);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                                
                        break;


                    case 3:
                                intentMain.setClass(context, BabyShuttleActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;
                    case 4:
                              intentMain.setClass(context, ClassRoomDetailsActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intentMain.putExtra("type", 2);
                              intentMain.putExtra("messageid", messageid);
                              intentMain.putExtra("isjpush",true);
                              context.startActivity(intentMain);

                        break;

                    case 6:
                                intentMain.setClass(context, ShowLeavePartriarchActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                    case 7:
                                intentMain.setClass(context, ClassRoomDetailsActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("type", 3);
                                intentMain.putExtra("messageid", messageid);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                        case 9:
                            intentMain.setClass(context, GWParentMainActivity.class);
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentMain.putExtra("isjpush",true);
                            context.startActivity(intentMain);
                            
                        break;
                    // nType 5 matches a case that starts nothing, whereas an unknown number
                    // reaches default and opens the main tab screen.
                    case 5:
                        break;
                    case 11:
                                //生日详情
                                intentMain.setClass(context, CakeHomeActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                // For nType 11 messageid is passed on as the student id, not as a
                                // message id.
                                intentMain.putExtra("studentid", messageid);
                                context.startActivity(intentMain);
                        break;
                    // Unlisted numbers, such as 8 or 10 for parents, are treated the same as nType
                    // 0.
                    default:
                                intentMain.setClass(context, TabMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                }


          }else if(roleCode.equals(RoleType.TEACHER.ecode)){//老师
              // Teacher table: 1, 2 and 11 match the parent routes. 3 opens today's attendance, 4
              // the recipe screen, 6 the leave-request inbox, 7 two screens in turn, 8
              // GWTeacherTexieActivity and 10 CommentedActivity. 5 opens nothing; 9, 0 and unknown
              // numbers open TabTeaMainActivity.
              switch (nType) {
                    case 0:
                                intentMain.setClass(context, TabTeaMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                    case 1:
                        //课间风采
                              intentMain.setClass(context, ClassRoomDetailsActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intentMain.putExtra("type", 1);
                              intentMain.putExtra("messageid", messageid);
                              intentMain.putExtra("isjpush",true);
                              context.startActivity(intentMain);

                        break;
                    case 2:
                        PreferenceUtil pre = PreferenceUtil.getInstance(context);
                        String  url = messageid+"&userRoleId="+pre.getUser().getUserroleid()+"&roletype="+roleCode;
                                intentMain.setClass(context, BaseWebActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("title", "通知详情");
                                intentMain.putExtra("url", url);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);

                        break;


                    case 3:
                        //老师当天考勤
                                intentMain.setClass(context, TeaAttendanceActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                    case 4:
                        //食谱中心，今日食谱 
                              intentMain.setClass(context, ReadRecipeActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              // This route sends no extras at all.
                              context.startActivity(intentMain);
                        break;

                    case 6:
                                //请假凭条收件箱
                                intentMain.setClass(context, TeaLeaveRequestActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                    case 7:
                                intentMain.setClass(context, ClassRoomDetailsActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("type", 3);
                                intentMain.putExtra("messageid", messageid);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                                // 随后同样打开 GWTeacherTexieActivity
                                intentMain.setClass(context, GWTeacherTexieActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;
                    case 5:
                        break;
                    case 8:
                               intentMain.setClass(context, GWTeacherTexieActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);

                        break;
                    case 10:
                                intentMain.setClass(context, CommentedActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                 // shang true is an extra sent only by this route.
                                 intentMain.putExtra("shang",true);
                                 context.startActivity(intentMain);
                        break;
                    case 11:
                            //生日详情
                                intentMain.setClass(context, CakeHomeActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                intentMain.putExtra("studentid", messageid);
                                context.startActivity(intentMain);

                        break;

                    default:
                                intentMain.setClass(context, TabTeaMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                }
          }else if(roleCode.equals(RoleType.DEAN.ecode)){//园长
              // Dean table: same as the teacher table for 0, 1, 2, 3, 6, 8 and 11. For 4 and 7 it
              // follows the parent routes, opening ClassRoomDetailsActivity with type 2 or 3 and
              // only one screen. 9 and 10 fall to default and open TabTeaMainActivity.
              switch (nType) {
                    case 0:
                                intentMain.setClass(context, TabTeaMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                    case 1:

                        //课间风采
                              intentMain.setClass(context, ClassRoomDetailsActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intentMain.putExtra("type", 1);
                              intentMain.putExtra("messageid", messageid);
                              intentMain.putExtra("isjpush",true);
                              context.startActivity(intentMain);

                        break;
                    case 2:
                         PreferenceUtil pre = PreferenceUtil.getInstance(context);
                        String  url = messageid+"&userRoleId="+pre.getUser().getUserroleid()+"&roletype="+roleCode;
                                intentMain.setClass(context, BaseWebActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("title", "通知详情");
                                intentMain.putExtra("url", url);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);

                        break;


                    case 3:
                        //老师当天考勤
                                intentMain.setClass(context, TeaAttendanceActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                    case 4:
                              intentMain.setClass(context, ClassRoomDetailsActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intentMain.putExtra("type", 2);
                              intentMain.putExtra("messageid", messageid);
                              intentMain.putExtra("isjpush",true);
                              context.startActivity(intentMain);

                        break;

                    case 6:
                                //请假凭条收件箱
                                intentMain.setClass(context, TeaLeaveRequestActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;

                    case 7:
                                intentMain.setClass(context, ClassRoomDetailsActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("type", 3);
                                intentMain.putExtra("messageid", messageid);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);
                        break;
                    case 8:
                                 intentMain.setClass(context, GWTeacherTexieActivity.class); 
                              intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                context.startActivity(intentMain);

                        break;
                    case 5:
                        break;
                    case 11:
                        //生日详情
                                intentMain.setClass(context, CakeHomeActivity.class); 
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isjpush",true);
                                intentMain.putExtra("studentid", messageid);
                                context.startActivity(intentMain);

                        break;

                    default:
                                intentMain.setClass(context, TabTeaMainActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentMain.putExtra("isAd", false);
                                context.startActivity(intentMain);
                        break;

                }
          }
                        
			// Logged after dispatch whether or not the role matched a table.
			Log.d(TAG, "用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

    
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per key, each starting with a newline, so the log shows the extras as a
		// list.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id key is always read with getInt, whatever type the value holds.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				Object object = bundle.get(key);
				if (object != null) {
					// Non-null values other than Boolean and String add no line, so such keys are
					// left out of the dump; null values are printed as null.
					if (object instanceof Boolean) {
						sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
					} else if (object instanceof String) {
						sb.append("\nkey:" + key + ", value:" +bundle.getString(key));
					}
				} else {
					sb.append("\nkey:" + key + ", value:" + null);
				}

			}
		}
		return sb.toString();
	}
        /**
         * Holds the parsed notification extra. type is a numeric string that onReceive turns into
         * nType. messageid is passed on as a message id, a URL prefix or a student id, depending
         * on the route.
         */
        public class JPushType{
            
            public String messageid;
            
            /**
             * Kept as a string; onReceive converts it and treats a null, empty or non-numeric
             * value as 0.
             */
            public String type;

        public String getMessageid() {
            return messageid;
        }

        public void setMessageid(String messageid) {
            this.messageid = messageid;
        }
        
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        
            
        }
}
