/*
 * Process-wide application object that sets up third-party libraries and holds state shared by the
 * rest of the app. Android calls attachBaseContext first, which installs MultiDex, and then
 * onCreate. onCreate records the singleton returned by getInstance and, only in the main process,
 * creates the properties and preference helpers and initializes chat, ActiveAndroid, Fresco,
 * Universal Image Loader, the WeChat API and the emoji list. Many public static fields serve as
 * global flags and lists that other classes read and write with no synchronization. Accessors such
 * as getServerIP go through the preference helper, so they rely on onCreate having finished in the
 * main process.
 */
package com.torrelia.parent.kindergarten.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.DayPhoto;
import com.torrelia.parent.kindergarten.libs.pvmanager.DayPhotoVideo;
import com.torrelia.parent.kindergarten.libs.pvmanager.DayVideo;
import com.torrelia.parent.kindergarten.model.DBEntity.MakePhotoEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.PhotoModleEntity;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.model.eventbus.EvbExitMessage;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    /**
     * Filled lazily by getImageLoader with the ImageLoader singleton; it stays null until that
     * method is first called.
     */
    public ImageLoader imageLoader;
    /**
     * Set at the start of onCreate in every process, before the main-process check, so getInstance
     * is non-null even in secondary processes.
     */
    private static MyApplication mInstance = null;
    /**
     * Assigned only in the main process. Elsewhere it stays null, and accessors that dereference
     * it, such as getServerIP, throw NullPointerException.
     */
    protected PreferenceUtil pre = null;
    public static BabyGoodsDetailsEntity entity = new BabyGoodsDetailsEntity();
    public static Address address;
    public static boolean isUpload = false;
    public static String messageid = "";
    public static boolean isIntegralPay = false;

    public PhotoModleEntity currentModel;

    public PropertiesUtil pro;
    /**
     * 是否显示查看广告详情
     */
    public static boolean isShowAding = false;
    public static boolean isFirstload = true;

    public static int pictrue_max_num = 8;
    public static ArrayList<MakePhotoEntity> uploadDadte = new ArrayList<>();
    public static List<DayPhoto> dayPhotoList = new ArrayList<>();
    public static List<DayPhotoVideo> dayVideoPhotoData = new ArrayList<>();
    public static List<DayVideo> dayVideoList = new ArrayList<>();

    public static List<List<EmojiEnitity>> emojilist;

    /**
     * Four photo state values, 1 to 4, which must stay distinct.
     */
    public static final int PHTOTOUPLOADING = 1;
    public static final int PHTOTOMAKEING = 2;
    public static final int PHOTOCOMPLETE = 3;
    public static final int UNPHOTOCOMPLETE = 4;
    public static int photoindex = 0;
    /**
     * Plain static flags with no volatile or locking, so a write from one thread, such as a
     * threadPool task, is not guaranteed to be seen by another.
     */
    public static boolean uploadServiceRuning = false;
    public static boolean paramsServiceRuning = false;
    public static boolean downapkServiceRuning = false;
    public static boolean isdownapk = false;
    public static boolean isScanRes = false;
    public static IWXAPI msgApi;
    public static long taskid = 0;
    public static boolean isshare = false;
    public static boolean isWXShareResponse = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The process name is looked up first so that setup can be skipped in any process other
        // than the app's main one.
        String processName = getProcessName(this);
        mInstance = this;
        // 只在主进程中初始化
        if (processName == null || !processName.equals("com.torrelia.parent.kindergarten")) {
            // Returning here means library setup runs once per app launch, not once per process.
            // If getProcessName cannot find this pid, the main process also skips all setup.
            return;
        }
        taskid = 0;
        pro = PropertiesUtil.getInstance(this);
        // pre must be set before setServerIP or any accessor is used.
        pre = PreferenceUtil.getInstance(this);
        //环信聊天初始化
        initHuanXin();

        // Must run before any database-backed model is read, such as PhotoModleEntity in
        // getCurrentModel.
        ActiveAndroid.initialize(this);

        initFresco();

        initImageLoader(this);
        // Replaces these two static lists with empty ones. dayVideoPhotoData and uploadDadte keep
        // the lists they were given at class load.
        dayPhotoList = new ArrayList<>();
        dayVideoList = new ArrayList<>();

        // 将该app注册到微信
        if (msgApi == null) {
            // Because of the null check, the API object is created at most once per process.
            msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            /**家长版本*/
            msgApi.registerApp(Constants.APP_ID_PATRIARCH);
        }

        if (emojilist == null) {
            emojilist = new ArrayList<List<EmojiEnitity>>();
        }
        // A null list is first replaced with an empty one, and an empty list is then filled by
        // EmojiUtils.addToRes. The emoji set therefore loads once, and a list that already has
        // entries is left as it is.
        if (emojilist.size() == 0) {
            emojilist = EmojiUtils.addToRes();
        }
        // These flags are reset on every main-process start.
        isShowAding = true;
        isFirstload = true;
        isUpload = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can already be loaded when setup
        // code needs them.
        MultiDex.install(this);
    }

    public void initUMeng() {
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(true);
    }

    public void exitActivity() {
        // Posts to the default EventBus, so only subscribers registered at that moment receive the
        // message.
        EventBus.getDefault().post(new EvbExitMessage());
    }

    public String getServerIP() {
        return pre.getServerIP();
    }

    public void setServerIP(String serverIP) {
        // A null or empty serverIP is ignored, and so is a call made while pre is still null. The
        // pay URL is rebuilt from the value just stored, so it tracks the current server; see
        // Constants.notify_url.
        if (pre != null && !TextUtils.isEmpty(serverIP)) {
            pre.setServerIP(serverIP);
            pre.setPay_url(pre.getServerIP() + Constants.notify_url);
        }
    }

    public String getSICode() {
        return pre.getSICode();
    }

    public String getUserId_2() {
        return pre.getUser().getUserid();
    }

    public String getPhoneImei() {
        return pre.getPhoneImei();
    }

    public String getBusinessid() {

        return pre.getUser().getBusinessid();
    }


    /**
     * 单例模式，使Application无需通过context便可调用自身成员
     */
    public static MyApplication getInstance() {
        // Returns null if called before onCreate has run.
        return mInstance;
    }

    public void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,
                R.layout.jp_notification_item_info_row, R.drawable.ic_launcher,
                R.id.id_jp_notification_title,
                R.id.id_jp_notification_list_item_txt_content);

        // 指定最顶层状态栏小图标
        builder.statusBarDrawable = R.drawable.ic_launcher;
        // 指定下拉状态栏时显示的通知图标
        builder.layoutIconDrawable = R.drawable.ic_launcher;

    }

    public void initJPushTag(String tvTagClass, String uid) {
        // Calls initJPush on every call and resumes push if it is stopped. It then sets uid as the
        // alias and a set holding the single tag; a null tvTagClass is added to the set as is.
        this.initJPush();
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        Set<String> set = new HashSet<>();
        set.add(tvTagClass);
        JPushInterface.setAliasAndTags(this, uid, set);
    }

    public static void initImageLoader(Context context) {
        // Static so it can be called with any context. It must run before
        // ImageLoader.getInstance() is used to display images. It sets 3 loader threads, a memory
        // cache of 3 * 1024 * 1024 = 3,145,728 bytes and thread priority NORM_PRIORITY - 2 = 5 - 2
        // = 3. LIFO order loads the most recently queued image first, and the disk cache has no
        // size limit and uses MD5-hashed file names.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .memoryCacheSize(3 * 1024 * 1024)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiskCache(cacheDir))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public ImageLoader getImageLoader() {
        // Caches the singleton on first use; it works only after initImageLoader has configured
        // it.
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
        return imageLoader;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Releases what ActiveAndroid.initialize set up in onCreate.
        ActiveAndroid.dispose();
    }

    public PhotoModleEntity getCurrentModel() {
        // Loads from the database on the first call, or after setCurrentModel(null). Later calls
        // return the cached object.
        if (currentModel == null)
            currentModel = PhotoModleEntity.getInstanceFromDb();
        return currentModel;
    }

    public void setCurrentModel(PhotoModleEntity currentModel) {
        this.currentModel = currentModel;
    }

    /**
     * A static pool of five threads, created when the class loads and never shut down in this
     * class. Tasks beyond five wait in its queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);//限定线程数为5个，

    private String getProcessName(Context cxt) {
        // Scans the running processes for the one whose pid matches this process and returns its
        // name. It returns null when the list is null or no entry matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == pid && info.processName != null) {
                    processName = info.processName;
                    return processName;
                }
            }
        }
        return processName;
    }

    /**
     * 初始化环信环信聊天工具
     */
    private void initHuanXin() {

        // Chat setup goes through the MessageManager singleton, with this application as its
        // context.
        MessageManager.getInstance().init(this);

    }

    /**
     * 初始化Fresco
     */
    private void initFresco() {
        // ARGB_8888 stores 4 bytes per pixel, and downsampling lets large images decode at a
        // smaller size. Fresco.initialize must run before any Fresco view is inflated.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(true).setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

}
