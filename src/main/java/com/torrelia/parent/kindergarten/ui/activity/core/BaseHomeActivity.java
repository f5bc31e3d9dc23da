package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.TManager;
import com.torrelia.parent.kindergarten.model.entity.Activity;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.ContactTeacherEntity;
import com.torrelia.parent.kindergarten.model.entity.LabelEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginConfig;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.ParentHomeEntity;
import com.torrelia.parent.kindergarten.model.entity.TeacherHomeEntity;
import com.torrelia.parent.kindergarten.model.entity.UpdateEntity;
import com.torrelia.parent.kindergarten.model.entity.UpgradeEntity;
import com.torrelia.parent.kindergarten.model.entity.UploadUrlEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.YXuanTConfig;
import com.torrelia.parent.kindergarten.model.entity.YxtChart;
import com.torrelia.parent.kindergarten.model.eventbus.EvbIMMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbInstallMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbProgressMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.dialog.UpgradeDialog;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.utils.BadgeUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.InstallUtils;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首页 基类Activity
 */
public class BaseHomeActivity extends BaseRefreshTitleActivity {
    public static final int FIRSTFUNCTION = 1;
    public static final int RESUMEFUNCTION = 2;
    public static final int HEADERFUNCTION = 3;
    private boolean isDestroyed = false;
    private boolean isHaveShowUpgrade = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_home_data_changed".equals(intent.getAction())) {
                if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {

                    loadDate(RoleType.PATRIARCH, HEADERFUNCTION);
                } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
                    loadDate(RoleType.TEACHER, HEADERFUNCTION);
                } else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
                    loadDate(RoleType.DEAN, HEADERFUNCTION);
                }
            }
        }
    };
    public TeacherHomeEntity mTeacherHomeEntity;
    public ParentHomeEntity mParentHomeEntity ;
    public int noReadmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUploadUrl();
        registerReceiver(receiver);
        firstNaticeTask();
        loginImageApp();

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvbIMMessage(EvbIMMessage message) {
        if (message != null && message.type == 2) {
            loadMessage();
        }
    }

    private void firstNaticeTask() {
        clearRedNotification();
    }

    private void clearRedNotification() {
        final PreferenceUtil pre = PreferenceUtil.getInstance(getLocalContext());
        pre.setBadgeCount(0);
        BadgeUtil.setBadgeCount(getLocalContext(), pre.getBadgeCount());
    }


    public void loadNaticeResource() {
        final TManager manager = new TManager(getLocalContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.obtainVideoResource(true);
                manager.obtainImageResource(true, null);
            }
        }).start();

    }

    private void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_home_data_changed");
        registerReceiver(receiver, intentFilter);
    }

    private void analysisJsonWithParent(final JsonObject info) {
        JsonObject result = GUtils.getAsJsonObject(info, "info");
        mParentHomeEntity = new ParentHomeEntity();

        mParentHomeEntity.setSurveystatus(GUtils.getString(result, "surveystatus", "0"));

        mParentHomeEntity.setVideo(GUtils.getString(result, "video", "0"));
        mParentHomeEntity.setIspop(GUtils.getString(result, "ispop", "0"));
        mParentHomeEntity.setSchoolnews(GUtils.getString(result, "schoolnews", ""));
        mParentHomeEntity.setSchoolNewsid(GUtils.getString(result, "schoolnewsid", ""));
        mParentHomeEntity.setSchoolnewsurl(GUtils.getString(result, "schoolnewsurl", ""));
        mParentHomeEntity.setNtype(GUtils.getString(result, "ntype", ""));
        mParentHomeEntity.setNoticetitle(GUtils.getString(result, "noticetitle", ""));
        mParentHomeEntity.setNoticecontent(GUtils.getString(result, "noticecontent", ""));
        mParentHomeEntity.setNoticeUrl(GUtils.getString(result, "noticeurl", ""));
        mParentHomeEntity.setWorkrest(GUtils.getString(result, "workrest", ""));
        mParentHomeEntity.setWorkicon(GUtils.getString(result, "workicon", ""));
        mParentHomeEntity.setHomeschool(GUtils.getString(result, "homeschool", ""));
        mParentHomeEntity.setFeatureurl(GUtils.getString(result, "featureurl", ""));

        mParentHomeEntity.isfresh = GUtils.getString(result, "isfresh");
        //食谱
        mParentHomeEntity.isrecipe = GUtils.getString(result, "isrecipe", "");
        mParentHomeEntity.recipeurl = GUtils.getString(result, "recipeurl", "");
        mParentHomeEntity.studentbirthday = GUtils.getString(result, "studentbirthday", "");
        mParentHomeEntity.cake = GUtils.getString(result, "cake", "");

        //是否开通专业膳食
        mParentHomeEntity.isopenexpert = GUtils.getString(result, "isopenexpert", "0");
        //生日会是否显示
        mParentHomeEntity.iscakeshow = GUtils.getString(result, "iscakeshow", "0");
        mParentHomeEntity.sumday = GUtils.getString(result, "sumday", "0");
        mParentHomeEntity.isfamilyclub = GUtils.getString(result, "isfamilyclub", "1");

        //缓存孩子的生日等首页配置
        pre.setCakeIconStatus(mParentHomeEntity.cake);
        pre.setStudentBirthday(mParentHomeEntity.studentbirthday);
        pre.setIsOpenProDiet(mParentHomeEntity.isopenexpert);
        pre.setIsCakegathShow(mParentHomeEntity.iscakeshow);
        pre.setSumday(mParentHomeEntity.sumday);


        //缓存 生日会tab 弹窗是否显示
        String iscakegatherpop = pre.getIsCakegatherPop(pre.getUser().getUserid());
        if (TextUtils.isEmpty(iscakegatherpop)) {
            pre.setIsCakegatherPop(pre.getUser().getUserid(), "1");
        }
        //缓存 专业膳食 tab 弹窗是否显示
        String isdietpop = pre.getIsDietPop(pre.getUser().getUserid());
        if (TextUtils.isEmpty(isdietpop)) {
            pre.setIsDietPop(pre.getUser().getUserid(), "1");
        }


        if (pre != null) {
            pre.setFeature_url(mParentHomeEntity.getFeatureurl());
            pre.setIsfresh(mParentHomeEntity.isfresh);
        }

        /*******************************老师信息**********************************/
        JsonObject teacherJson = GUtils.getAsJsonObject(result, "teacher");
        if (teacherJson != null) {
            ContactTeacherEntity teachershow = new ContactTeacherEntity(null, null);
            JsonArray teacherlist = GUtils.getAsJsonArray(teacherJson, "teacherlist");

            teachershow.icon = GUtils.getString(teacherJson, "teachericon");
            teachershow.name = GUtils.getString(teacherJson, "teachername");
            teachershow.tel = GUtils.getString(teacherJson, "teachertel");
            teachershow.teacherposition = (GUtils.getString(teacherJson, "teacherposition"));
            teachershow.studentid = GUtils.getString(teacherJson, "studentid");
            teachershow.grouptype = GUtils.getString(teacherJson, "grouptype", "");
            teachershow.groupid = GUtils.getString(teacherJson, "groupid", "");
            mParentHomeEntity.setShowTeacher(teachershow);

            if (teacherlist != null) {
                for (int i = 0; i < teacherlist.size(); i++) {
                    JsonObject json = teacherlist.get(i).getAsJsonObject();
                    ContactTeacherEntity teacher = new ContactTeacherEntity(null, null);
                    teacher.id = GUtils.getString(json, "id");
                    teacher.icon = GUtils.getString(json, "teachericon");
                    teacher.name = GUtils.getString(json, "teachername");
                    teacher.tel = GUtils.getString(json, "teachertel");
                    teacher.grouptype = GUtils.getString(json, "grouptype", "");
                    teacher.groupid = GUtils.getString(json, "groupid", "");
                    teacher.teacherposition = (GUtils.getString(json, "teacherposition"));
                    teacher.studentid = GUtils.getString(json, "studentid");
                    mParentHomeEntity.getTeacherList().add(teacher);
                }
            }
        }
        /*******************************接送信息**********************************/
        JsonObject shuttle = GUtils.getAsJsonObject(result, "shuttle");
        if (shuttle != null) {
            mParentHomeEntity.getShuttle().studentname = GUtils.getString(shuttle, "studentname", "");
            mParentHomeEntity.getShuttle().shuttlestatus = GUtils.getString(shuttle, "shuttlestatus", "");
            mParentHomeEntity.getShuttle().schooltype = GUtils.getString(shuttle, "schooltype", "");
            mParentHomeEntity.getShuttle().url = GUtils.getString(shuttle, "url", "");
            mParentHomeEntity.getShuttle().time = GUtils.getString(shuttle, "time", "");
        }

        /*******************************校园活动**********************************/
        JsonObject school = GUtils.getAsJsonObject(result, "school");
        if (school != null) {
            mParentHomeEntity.school.active = GUtils.getString(school, "active", "");
            mParentHomeEntity.school.todayactive = GUtils.getString(school, "todayactive", "");
            mParentHomeEntity.school.content = GUtils.getString(school, "content", "");
            mParentHomeEntity.school.pending = (ArrayList<String>) (GUtils.getStringList(school, "pending"));
        }

        /*******************************微博**********************************/
        JsonObject blog = GUtils.getAsJsonObject(result, "blog");
        if (blog != null) {
            mParentHomeEntity.getBlog().teachericon = GUtils.getString(blog, "blogteachericon", "");
            mParentHomeEntity.getBlog().blogstatus = GUtils.getString(blog, "blogstatus", "");
            mParentHomeEntity.getBlog().teachername = GUtils.getString(blog, "blogteachername", "");
            mParentHomeEntity.getBlog().blogcontent = GUtils.getString(blog, "blogcontents", "");
            mParentHomeEntity.getBlog().blogurl = GUtils.getString(blog, "blogurl", "");
        }
        /*******************************表现评价**********************************/
        JsonObject perfamance = GUtils.getAsJsonObject(result, "perfamance");
        if (perfamance != null) {
            mParentHomeEntity.getPerfamance().level = GUtils.getString(perfamance, "level", "");
            mParentHomeEntity.getPerfamance().perfamancestatus = GUtils.getString(perfamance, "perfamancestatus", "");
            mParentHomeEntity.getPerfamance().time = GUtils.getString(perfamance, "time", "");
            mParentHomeEntity.getPerfamance().content = GUtils.getString(perfamance, "content", "");
        }
        /*******************************幼宣通**********************************/
        JsonObject fresh = GUtils.getAsJsonObject(result, "fresh");
        if (fresh != null) {
            mParentHomeEntity.getFresh().interfaces = GUtils.getString(fresh, "interface", "");
            mParentHomeEntity.getFresh().uploadimage = GUtils.getString(fresh, "uploadimage", "");
            mParentHomeEntity.getFresh().ip = GUtils.getString(fresh, "ip", "");
            mParentHomeEntity.getFresh().isfresh = GUtils.getString(fresh, "isfresh", "0");
            mParentHomeEntity.getFresh().status = GUtils.getString(fresh, "status", "0");
            mParentHomeEntity.getFresh().date = GUtils.getString(fresh, "date", "");
            mParentHomeEntity.getFresh().isopen = GUtils.getString(fresh, "isopen", "0");
            mParentHomeEntity.getFresh().ispop = GUtils.getString(fresh, "ispop", "0");
            mParentHomeEntity.getFresh().text = GUtils.getString(fresh, "text", "");
            mParentHomeEntity.getFresh().tips = GUtils.getString(fresh, "tips", "");

            pre.setIsfresh(mParentHomeEntity.isfresh);

            //缓存幼宣通 弹窗是否显示
            String isfreshpop = pre.getIsFreshPop(pre.getUser().getUserid());
            if (TextUtils.isEmpty(isfreshpop)) {
                pre.setIsFreshPop(pre.getUser().getUserid(), "1");
            }

            //缓存幼宣通的ip与目录
            if (!TextUtils.isEmpty(mParentHomeEntity.getFresh().interfaces)) {
                YXuanTConfig config = new YXuanTConfig(mParentHomeEntity.getFresh().interfaces, mParentHomeEntity.getFresh().uploadimage);
                pre.setYxuant_Ip(config);
            }
        }


        /*******************************是否修改跳转校园特色**********************************/
        mParentHomeEntity.isschoolfeature = GUtils.getString(result, "isschoolfeature");
        /*******************************消息数量**********************************/
        JsonObject msg = GUtils.getAsJsonObject(result, "msg");
        if (msg != null) {
            mParentHomeEntity.getMsg().blogmsg = GUtils.getString(msg, "blogmsg", "");
            mParentHomeEntity.getMsg().notifymsg = GUtils.getString(msg, "notifymsg", "0");
            mParentHomeEntity.getMsg().noticemsg = GUtils.getString(msg, "noticemsg", "");
            mParentHomeEntity.getMsg().shuttlemsg = GUtils.getString(msg, "shuttlemsg", "");
            mParentHomeEntity.getMsg().newfeature = GUtils.getString(msg, "newfeature", "");
        }

        /*******************************标签**********************************/
        JsonArray labellist = GUtils.getAsJsonArray(result, "labellist");
        if (labellist != null) {
            ArrayList<LabelEntity> labelEntities = GUtils.gson().fromJson(labellist, new TypeToken<ArrayList<LabelEntity>>() {
            }.getType());
            SharedPreferencesUtils.saveObject(BaseHomeActivity.this, "labellist", pre.getUser().getUserid(), labelEntities);

            mParentHomeEntity.labellist = labelEntities;
        }
        /*******************************预设评语**********************************/
        JsonArray commentList = GUtils.getAsJsonArray(result, "comments");
        if (commentList != null) {
            ArrayList<String> comments = GUtils.gson().fromJson(commentList, new TypeToken<ArrayList<String>>() {
            }.getType());
            SharedPreferencesUtils.saveObject(BaseHomeActivity.this, "comments", pre.getUser().getUserid(), comments);

            mParentHomeEntity.comment = comments;
        }


        /*******************************广告图片**********************************/
        JsonArray adimage = GUtils.getAsJsonArray(result, "adimage");

        if (adimage != null) {
            if (adimage.size() > 0) {
                for (int i = 0; i < adimage.size(); i++) {
                    JsonObject json = adimage.get(i).getAsJsonObject();
                    String image = GUtils.getString(json, "image", "");
                    String url = GUtils.getString(json, "url", "");

                    String type = GUtils.getString(json, "type", "");

                    String goodstype = GUtils.getString(json, "goodstype", "");
                    String adtitle = GUtils.getString(json, "adtitle", "");  //标题

                    String shareurl = GUtils.getString(json, "shareurl", "");
                    String sharetitle = GUtils.getString(json, "sharetitle", "");
                    String sharedescript = GUtils.getString(json, "sharedescript", "");
                    String shareimage = GUtils.getString(json, "shareimage", "");

                    AdEntity entity = new AdEntity();
                    entity.img = image;
                    entity.url = url;
                    entity.type = type;
                    entity.goodstype = goodstype;
                    entity.adtitle = adtitle;
                    entity.shareurl = shareurl;
                    entity.sharetitle = sharetitle;
                    entity.sharedescript = sharedescript;
                    entity.shareimage = shareimage;

                    mParentHomeEntity.getAdimage().add(entity);
                }
            }
        }
        /*******************************活动......**********************************/
        JsonArray activeimage = GUtils.getAsJsonArray(result, "activeimage");
        if (activeimage != null) {
            if (activeimage.size() > 0) {
                mParentHomeEntity.getActivityList().clear();
                for (int i = 0; i < activeimage.size(); i++) {
                    JsonObject json = activeimage.get(i).getAsJsonObject();
                    String content = GUtils.getString(json, "content", "");
                    String icon = GUtils.getString(json, "icon", "");
                    String index = GUtils.getString(json, "index", "");
                    String time = GUtils.getString(json, "time", "");
                    String title = GUtils.getString(json, "title", "");
                    String url = GUtils.getString(json, "url", "");
                    String type = GUtils.getString(json, "type", "0");
                    String goodstype = GUtils.getString(json, "goodstype", "");
                    Activity activity = new Activity();
                    activity.content = content;
                    activity.icon = icon;
                    activity.index = index;
                    activity.time = time;
                    activity.title = title;
                    activity.url = url;
                    activity.type = type;
                    activity.goodstype = goodstype;
                    mParentHomeEntity.getActivityList().add(activity);
                }
            }
        }

        /*******************************版本升级**********************************/
        JsonObject upgraded = GUtils.getAsJsonObject(result, "upgraded");
        if (upgraded != null) {
            String content = GUtils.getString(upgraded, "content", "");
            String title = GUtils.getString(upgraded, "title", "");
            String isupgraded = GUtils.getString(upgraded, "isupgraded", "0");
            String url = GUtils.getString(upgraded, "url", "");
            String version = GUtils.getString(upgraded, "version", "");

            if (!TextUtils.isEmpty(isupgraded)) {
                if (!isupgraded.equals("0")) {
                    if (!TextUtils.isEmpty(url)) {
                        if (!isDestroyed) {
                            UpgradeEntity entity = new UpgradeEntity();
                            entity.content = content;
                            entity.title = title;
                            entity.isupgraded = isupgraded;
                            entity.url = url;
                            entity.version = version;
                            showUploadDialog(entity);
                        }
                    }
                }
            }
        }

        onParentResult(mParentHomeEntity);

        loadMessage();

    }

    private void loadDate(final RoleType roleType, final boolean isPullRefresh, final boolean isShowDialog, final boolean isCache) {
        loadDateFromNet("loginIndexUserApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("isfirst", pre.getFirstLaunch() ? "1" : "0");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView = getRefresh();
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isPullRefresh;
                intercalate.isShowDialog = isShowDialog;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                pre.setFirstLaunch(false);
                switch (roleType) {
                    case DEAN:
                        analysisJsonWithParent(result);
                        break;
                    case TEACHER:
                        analysisJsonWithParent(result);
                        break;
                    case PATRIARCH:
                        analysisJsonWithParent(result);
                        break;
                }

                loadClassData(true);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                switch (roleType) {
                    case DEAN:
                        analysisJsonWithParent(result);
                        break;
                    case TEACHER:
                        analysisJsonWithParent(result);
                        break;
                    case PATRIARCH:
                        analysisJsonWithParent(result);
                        break;
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    protected void loadDate(RoleType roleType, int function) {
        switch (function) {
            case FIRSTFUNCTION:
                loadDate(roleType, false, true, true);
                break;
            case RESUMEFUNCTION:
                loadDate(roleType, false, false, false);
                break;
            case HEADERFUNCTION:
                loadDate(roleType, true, false, false);
                break;
        }
    }

    protected void onParentResult(ParentHomeEntity mParentHomeEntity) {

    }

    protected void onTeacherResult(TeacherHomeEntity mTeacherHomeEntity) {

    }

    protected void onDeanResult() {

    }

    private void loadUploadUrl() {

        loadDateFromNet("upImageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String upimage = GUtils.getString(result, "upimage", "");
                String ip = GUtils.getString(result, "ip", "");

                UploadUrlEntity entity = new UploadUrlEntity();
                entity.upimage = upimage;
                entity.ip = ip;

                if (pre != null) {
                    pre.setUploadUrl(entity);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {

            }
        });
    }


    /**
     * 初始化RatingBar
     */
    public void initRatingBar(MyRatingBar bar, String fen) {
        bar.setYDrawable(R.drawable.start_jacinth_icon);
        bar.setNDrawable(R.drawable.taoxin_white_2);
        bar.setPending(Utils.dp2px(getLocalContext(), 1));
        bar.setIsIndicator(true);
        if (!TextUtils.isEmpty(fen))
            bar.setCrrentRating(Integer.parseInt(fen));
    }


    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }


        SharedPreferencesUtil.init(getApplication(), "contact");
        SharedPreferencesUtil.saveObject("contact_entity", null);
    }

    public List<String> getStringList(List<AdEntity> list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                result.add(list.get(i).img);
            }
        }

        return result;
    }

    public void showUploadDialog(final UpgradeEntity upgradeEntity) {
        if (isHaveShowUpgrade || isFinishing() || upgradeEntity == null) {
            return;
        }

        isHaveShowUpgrade = true;

        if (upgradeEntity.isupgraded.equals("1")) {
            UpgradeDialog dialog = new UpgradeDialog(getLocalContext());
            dialog.setVersion(upgradeEntity.version);
            dialog.setUpgradeEntity(upgradeEntity);
            dialog.show();
        } else {
            entity = base.MyAlerDialogtip(upgradeEntity.content, upgradeEntity.url, upgradeEntity.isupgraded);
        }
    }

    public UpdateEntity entity;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbPpdateProgress(EvbProgressMessage message) {
        if (message != null) {
            if (message.type == 0) {
                if (message.progress == 99L) {
                    message.progress = 100L;
                }
                if (entity != null) {
                    if (entity.progressbar_num != null) {
                        entity.progressbar_num.setText(message.progress + "%");
                    }
                    if (entity.progressbar_updown != null) {
                        entity.progressbar_updown.setProgress((int) message.progress);
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbInstallApk(EvbInstallMessage message) {
        if (message != null && message.apkName != null && message.updateDir != null) {
            final File f = new File(message.updateDir, message.apkName);

            if (entity != null && entity.okButton != null) {
                entity.okButton.setClickable(true);
                entity.okButton.setText("安装");
                entity.okButton.setTextColor(0xFF00C1EE);
                entity.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstallUtils.install(getLocalContext(), f);

                        if (entity.builder != null) {
                            entity.builder.dismiss();
                        }

                    }
                });
            }
        }
    }

    /**
     * 跳转到新闻详情
     */
    public void jumpToNewsDetails(String url, String messageid) {

        Intent intent = new Intent(BaseHomeActivity.this, WebViewShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.school_news));
        intent.putExtra("messageid", messageid);
        startActivity(intent);

    }

    /**
     * 跳转到通知详情
     */
    public void jumpToNotificationDetails(String url, String ntype) {

        Intent intent = new Intent(BaseHomeActivity.this, BaseWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("share", true);
        if ("1".equals(ntype)) {
            intent.putExtra("title", "校园新闻");
        } else {
            intent.putExtra("title", "学校通知");
        }
        startActivity(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelNetTask();
    }

    /**
     * 获取登录广告图并预加载到磁盘缓存
     */
    public void loginImageApp() {
        loadDateFromNet("loginImageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                JsonObject info = GUtils.getAsJsonObject(result, "info");

                LoginConfig config = new LoginConfig();
                config.adEntity = new AdEntity();
                config.adEntity.img = GUtils.getString(info, "image", "");
                config.adEntity.type = GUtils.getString(info, "type", "");
                config.adEntity.messageid = GUtils.getString(info, "messageid", "");

                config.adEntity.goodstype = GUtils.getString(info, "goodstype", "");
                config.adEntity.adtitle = GUtils.getString(info, "adtitle", "");
                config.adEntity.shareurl = GUtils.getString(info, "shareurl", "");
                config.adEntity.sharetitle = GUtils.getString(info, "sharetitle", "");
                config.adEntity.sharedescript = GUtils.getString(info, "sharedescript", "");
                config.adEntity.shareimage = GUtils.getString(info, "shareimage", "");

                prefetchToDiskCache(config.adEntity.img);
                pre.setAdentity(config.adEntity);

                String isfamilyclub = GUtils.getString(info, "isfamilyclub");
                refresh("is_mall_enable", isfamilyclub);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
            }
        });

    }

    public void prefetchToDiskCache(String uri) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();

        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, new Object());
    }


    public void onNoReadMessageNum(int num) {

    }

    public void doJson(JsonObject result) {

        final ArrayList<YxtChart> results = new ArrayList<YxtChart>();
        String exceptionalsum = GUtils.getString(result, "exceptionalsum", "0");
        String remindsum = GUtils.getString(result, "remindsum", "0");
        String commentsum = GUtils.getString(result, "commentsum", "0");
        final int commentNum = Integer.parseInt(commentsum);
        final int tipNum = Integer.parseInt(remindsum);
        final int shangNum = Integer.parseInt(exceptionalsum);

        //聊天信息
        JsonArray info = GUtils.getAsJsonArray(result, "info");
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                YxtChart entity = new YxtChart();
                JsonObject json = info.get(i).getAsJsonObject();
                String name = GUtils.getString(json, "name", "");
                String url = GUtils.getString(json, "url", "");
                String type = GUtils.getString(json, "type", "");
                String grouptype = GUtils.getString(json, "grouptype", "");
                String groupid = GUtils.getString(json, "groupid", "");
                String studentid = GUtils.getString(json, "studentid", "");

                if (type.equals("1") || type.equals("0")) {
                    entity.name = name;
                    entity.url = url;
                    entity.type = type;
                    entity.umid = groupid;
                    entity.grouptype = grouptype;
                    entity.studentid = studentid;
                    results.add(entity);
                }
            }
        }

        if (pre.getUser().getUserid().equals("13800000001") || pre.getUser().getUserid().equals("13800000002")) {
            MessageManager.getInstance().loadConversation(null, null, new MessageManager.NoReadMessageCallBack() {
                @Override
                public void onFilter(int num, ArrayList<YxtChart> entities) {
                    onNoReadMessageNum(commentNum + num + tipNum + shangNum);
                }
            });
        } else {
            MessageManager.getInstance().loadConversation(results, null, new MessageManager.NoReadMessageCallBack() {
                @Override
                public void onFilter(int num, ArrayList<YxtChart> entities) {
                    onNoReadMessageNum(commentNum + num + tipNum + shangNum);

                }
            });
        }
    }

    public void loadMessage() {
        loadDateFromNet("chatListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
                intercalate.isCache = false;
                intercalate.justCache = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                doJson(result);
            }

            @Override
            public void failure(String result) {

            }
        });
    }
}
