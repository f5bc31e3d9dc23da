/*
 * Serves as the launch screen. On first launch it shows a five-page image guide; on later launches
 * it forwards straight to LoginActivity. onCreate fills missing preference values, builds the
 * guide pages and dots, and creates a Handler whose message opens LoginActivity with a LoginConfig
 * that carries any stored ad. onResume shows the launch image and calls doNextStep, which either
 * reveals the guide or posts that message. On the guide path, a click on the last page clears the
 * first-launch flag and opens LoginActivity instead.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginConfig;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.ResScanService;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.AsyncTask;
import com.torrelia.parent.kindergarten.utils.PhoneUtil;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedHashMap;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate and used by doNextStep, so doNextStep depends on onCreate having already
     * run; it handles message 100 by opening LoginActivity and finishing.
     */
    private Handler mHandler;
    private ImageView ivLaunch;
    private FrameLayout flGuidePage;
    /**
     * Holds the "initParam" extra of the launching intent, or null when the extra is absent.
     */
    private String initParam;
    PropertiesUtil pro;
    PreferenceUtil pre;
    /**
     * Loaded from preferences in doNextStep and handed to LoginActivity inside LoginConfig; it
     * stays null on the first-launch guide path.
     */
    private AdEntity adEntity;

    /**
     * viewPager
     */
    private CustomViewPager viewPager;
    /**
     * 图片数组，保存imageView
     */
    private ImageView[] mImageViews;
    /**
     * 图片资源id
     */
    private int[] imgIdArray;
    /**
     * One dot view per guide image; its length also sets the pager's page count in MyAdapter.
     */
    private ImageView[] tips;
    /**
     * When true, reaching the last guide page removes any pending message 100, so the queued jump
     * to login is cancelled.
     */
    private boolean maxClose = false;
    /**
     * While false, the dot row built from tips is hidden, and only indecater shows the current
     * page.
     */
    private boolean is_show_tip = false;
    private PointIndicateView indecater;
    private int currentItem = -1; // 记录上次滑动的最后一个位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pro = PropertiesUtil.getInstance(this);
        pre = PreferenceUtil.getInstance(this);
        //不是任务栈的根界面时直接关闭，避免重复出现该界面
        if (!isTaskRoot()) {
            // Calling finish inside onCreate makes the system skip onStart and onResume, so
            // onResume never touches the views that this branch leaves unset.
            finish();
        } else {
            if (getIntent() != null) {
                initParam = getIntent().getStringExtra("initParam");
            }
            // Runs before any layout work, so the server address, SI code and IMEI are stored
            // before anything else reads them.
            initPreAndPro();
            imgIdArray = new int[]{R.drawable.welcome_page_1, R.drawable.welcome_page_2, R.drawable.welcome_page_3, R.drawable.welcome_page_4, R.drawable.welcome_page_5};
            setContentView(R.layout.image_page_load);
            flGuidePage = (FrameLayout) findViewById(R.id.fl_guide_page);
            ivLaunch = (ImageView) findViewById(R.id.iv_launch);
            ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
            viewPager = (CustomViewPager) findViewById(R.id.viewPager);
            indecater = (PointIndicateView) findViewById(R.id.pointList);
            // Sets up one point per guide image; the three 10 dp values are converted to pixels
            // for the screen density.
            indecater.initView(imgIdArray.length, -1, -1, Utils.dp2px(this, 10),
                    Utils.dp2px(this, 10), Utils.dp2px(this, 10));

            if (!is_show_tip) {
                group.setVisibility(View.GONE);
            }
            tips = new ImageView[imgIdArray.length];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                // These 10x10 pixel params are replaced by the wrap-content LinearLayout params
                // passed to addView below.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                tips[i] = imageView;
                // The first dot starts with the "page" drawable because page 0 is shown first;
                // setImageBackground uses the same pairing for the selected dot.
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.page);
                } else {
                    tips[i].setBackgroundResource(R.drawable.page_now);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                group.addView(imageView, layoutParams);
            }
            mImageViews = new ImageView[imgIdArray.length];
            for (int i = 0; i < mImageViews.length; i++) {
                ImageView imageView = new ImageView(this);
                mImageViews[i] = imageView;
                imageView.setBackgroundResource(imgIdArray[i]);
                // Only the last guide page is clickable. It clears the first-launch flag, so later
                // launches skip the guide, and it opens LoginActivity without a LOGINCONFIG extra.
                if (i == mImageViews.length - 1) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pre.setFirstLaunch(false);
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }

            viewPager.setAdapter(new MyAdapter());
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);// 初始
            // Restores a saved page with smooth scrolling; while currentItem is still -1 this is
            // skipped, and the pager stays on page 0.
            if (this.currentItem != -1) {
                this.viewPager.setCurrentItem(this.currentItem, true);
            }
            // The callback ignores the message contents, so any message sent here triggers the
            // login jump; returning false also lets the Handler's own handleMessage run.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    LoginConfig config = new LoginConfig();
                    if (adEntity != null) {
                        config.adEntity = adEntity;
                    }
                    intent.putExtra("LOGINCONFIG", config);
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.finish();
                    return false;
                }
            });


            //启动资源扫描服务
            startScanService();



        }
    }

    /**
     * 初始化pre配置文件，pro配置文件。如果pro或者pre设置文件存在，而值没有的，则进行配置
     */
    private void initPreAndPro() {
        // Each value is copied from the properties file or the device only when it is missing, so
        // a value already saved is kept.
        String server_ip = pre.getServerIP();
        if (TextUtils.isEmpty(server_ip)) {
            server_ip = pro.getAppServer();
            pre.setServerIP(server_ip);
        }
        if (TextUtils.isEmpty(pre.getPay_url())) {
            // Built after the server IP step, so it uses the address just stored; a server value S
            // gives S + "/saveAlipayBackNotifyAlipay.action?isapp=1".
            pre.setPay_url(pre.getServerIP() + "/saveAlipayBackNotifyAlipay.action?isapp=1");
        }
        String sicode = pre.getSICode();
        if (StringUtils.isBlank(sicode)) {
            sicode = pro.getSICode();
            pre.setSICode(sicode);
        }
        String imei  = pre.getPhoneImei();
        if (StringUtils.isBlank(imei)) {
            imei = PhoneUtil.getImei(getApplication());
            pre.setPhoneImei(imei);
        }
    }

    //网络已连接时拦截按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, Back included, while a network connection exists;
        // without a connection, keys go to the default handling.
        if (Utils.isNetworkConnected(WelcomeActivity.this))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        setImageBackground(index);
        this.indecater.setCurrentPosition(index);
        // The cancel applies only when maxClose is set and the selected index is the last one, for
        // example index 4 of 5 pages.
        if (maxClose) {
            if (index >= (tips.length - 1)) {
                mHandler.removeMessages(100);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Gives the selected dot the "page" drawable and every other dot "page_now"; for example,
     * index 2 marks tips[2] and resets 0, 1, 3 and 4.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_now);
            }
        }
    }

    /**
     * Serves the prebuilt mImageViews as pages; getCount uses tips.length, which equals that
     * array's length because both come from imgIdArray.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tips.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are left attached, so every created view stays a child of the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adding a view that already has a parent throws IllegalStateException; the exception
            // is ignored, and the same attached view is returned.
            try {
                ((ViewPager) container).addView(mImageViews[position], 0);
            } catch (Exception ignored) {
            }
            return mImageViews[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to the launch image on every resume; doNextStep then decides whether to swap in
        // the guide.
        flGuidePage.setVisibility(View.GONE);
        ivLaunch.setVisibility(View.VISIBLE);
        JPushInterface.onResume(this);
        doNextStep();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    public void startScanService() {
        Intent service = new Intent(this, ResScanService.class);
        startService(service);
    }

    /**
     * Runs initSdk off the main thread, then calls doNextStep from onPostExecute, so navigation
     * waits until the database and image loader are set up.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            initSdk();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            doNextStep();
        }

    }

    private void initSdk() {
        // ActiveAndroid is initialized first, then the image loader, whose singleton is stored in
        // MyApplication only after init has run.
        ActiveAndroid.initialize(getApplication());
        initImageLoader(getApplication());
        MyApplication.getInstance().imageLoader = ImageLoader.getInstance();
    }

    private void doNextStep() {
        // The first-launch flag decides the path: guide pages stay on screen until the last page
        // is clicked, otherwise the stored ad is read and the login jump is queued.
        if (pre.getFirstLaunch()) {
            flGuidePage.setVisibility(View.VISIBLE);
            ivLaunch.setVisibility(View.GONE);
        } else {
            adEntity = pre.getAdentity();
            // The message is queued on the main looper, so the jump runs after onResume returns
            // rather than inside it.
            mHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Configures Fresco with progressive JPEG decoding, downsampling and ARGB_8888 bitmaps, which
     * use 4 bytes per pixel.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplication())
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(getApplication(), config);
    }

    /**
     * Sets up Universal Image Loader with 3 worker threads, a memory cache of 3 * 1024 * 1024 =
     * 3,145,728 bytes and thread priority NORM_PRIORITY - 2 = 3. Images are cached without a size
     * limit under imageloader/Cache with MD5-named files, and LIFO ordering serves the newest
     * request first.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .memoryCacheSize(3 * 1024 * 1024)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }


    public void loadDateFromNet(String url, ParamsListener addParams, WebService.CallBack callBack) {
        // Starts from the shared default parameters; the listener then adds request-specific ones
        // to the same map.
        LinkedHashMap<String, String> pMap = WebService.getParams(this);
        WebServiceParams webServiceParams = new WebServiceParams();
        addParams.onAddParamsListener(pMap);
        // The listener may change webServiceParams; every request option below is copied from it
        // after this call.
        addParams.onAddIntercalateListener(webServiceParams);
        NetRequest netRequest = new NetRequest();
        netRequest.url = url;
        netRequest.map = pMap;
        netRequest.isShowDialog = webServiceParams.isShowDialog;
        netRequest.isCache = webServiceParams.isCache;
        netRequest.cacheTime = webServiceParams.cacheTime;
        netRequest.justCache = webServiceParams.justCache;
        netRequest.isPullRefresh = webServiceParams.isPullRefresh;
        // isDialogType picks a loading dialog; otherwise the top-style loading indicator is used.
        if (webServiceParams.isDialogType) {
            netRequest.loadingType = NetRequest.DIALOGTYPE;
        } else {
            netRequest.loadingType = NetRequest.TOPTYPE;
        }
        WebService webService = new WebService(this, netRequest, callBack);
        if (webServiceParams.pullToRefreshView != null)
            webService.setRefreshView(webServiceParams.pullToRefreshView);
        webService.DialogMessage = webServiceParams.DialogMessage;
        // Without isStart the WebService is configured but no request is sent.
        if (webServiceParams.isStart) {
            webService.startTask();
        }
    }
}
