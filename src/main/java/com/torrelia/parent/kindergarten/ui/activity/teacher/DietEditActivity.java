/*
 * Hosts a five-page editor for one day's menu: breakfast, a snack, lunch, a second snack and
 * dinner. Intent extras choose edit or create mode and seed dietEditEntity, and in edit mode also
 * dataBeanHashMap, which is keyed by meal period "1" to "5". Each page's DietEditFragment reports
 * its meal back through an EvbEditDietMessage that refills the map and the expert flag. On
 * confirm, the map is checked and copied into dietEditEntity.data. Local images are uploaded
 * through uploadManager, and publishDiet then posts the date and the entity as JSON. The
 * isComplete flag is shared by confirm, upload and both network calls, so confirm is refused while
 * one of them is pending.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.model.entity.DietEditEntity;
import com.torrelia.parent.kindergarten.model.entity.DietEditProEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbEditDietMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.AbstractViewPagerActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.fragment.DietEditFragment;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 食谱编辑Activity
 */
public class DietEditActivity extends AbstractViewPagerActivity {
    /**
     * Value of the "initParam" extra that selects edit mode; any other value, null included, means
     * create mode. It is also handed to every page fragment.
     */
    public final static String EDIT_DIET = "edit_diet";
    /**
     * Date text shown in create mode; after a pick it holds the picked date followed by its
     * weekday name.
     */
    private String showdate;
    /**
     * Date sent to the server as the "date" parameter by both network calls; while it is empty,
     * confirm only shows a toast.
     */
    private String selectdate;
    private TextView tvTime;
    private TextView tvProAdd;
    private LinearLayout llIsPro;
    /**
     * Monday-first names indexed by CalendarUtil.getWeekDay() minus one, so only results 1 to 7
     * are used as indexes.
     */
    private String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};
    /**
     * Parallel to titles: the tab at position i shows titleResIds[i] beside titles[i].
     */
    private int[] titleResIds = {R.drawable.diet_breakfast_ion, R.drawable.diet_breakfast_add_icon, R.drawable.diet_lunch_icon, R.drawable.diet_lunch_add_icon, R.drawable.diet_dinner_ion};
    /**
     * The page at position i gets type i + 1, which lines up with the period codes checked on
     * confirm: "1" breakfast, "2" snack, "3" lunch, "4" snack, "5" dinner.
     */
    private String[] titles = {"早餐", "加餐", "午餐", "加餐", "晚餐"};
    public DietEditEntity dietEditEntity;
    private DietEditProEntity dietEditProEntity;
    /**
     * Expert-template flag, "1" or "0"; blank values are normalised to "0" wherever it is read in.
     */
    public String professor = "0";
    /**
     * One entry per meal period. A later entry for the same period replaces the earlier one, and
     * this map, not dietEditEntity.data, is what confirm reads.
     */
    public HashMap<String, DietEditEntity.DataBean> dataBeanHashMap = new HashMap<>();
    private String initparam = "";
    /**
     * When false, changeProfessorStatus hides both expert-template views whatever professor holds.
     */
    public boolean isOpen;
    /**
     * True while idle; cleared for the length of an upload or a request.
     */
    private boolean isComplete = true;
    private boolean iscanchangedate = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //获取传递的值
        Intent intent = getIntent();
        // Without an intent, every field keeps its default and neither mode branch runs.
        if (intent != null) {
            showdate = intent.getStringExtra("showdate");
            selectdate = intent.getStringExtra("selectdate");
            dietEditEntity = (DietEditEntity) intent.getSerializableExtra("editdata");
            initparam = intent.getStringExtra("initParam");
            isOpen = intent.getBooleanExtra("isopen", false);
            iscanchangedate = intent.getBooleanExtra("iscanchangedate", true);

            if (EDIT_DIET.equals(initparam)) {
                //编辑食谱
                if (dietEditEntity == null) {
                    // Starts with an empty data list so that confirm can clear and add to it
                    // without null checks.
                    dietEditEntity = new DietEditEntity();
                    dietEditEntity.data = new ArrayList<>();
                    dietEditEntity.professor = professor;
                } else {
                    // Edit mode inherits the stored expert flag.
                    professor=dietEditEntity.professor;
                    if (TextUtils.isEmpty(professor)) professor = "0";

                    if (dietEditEntity.data != null) {
                        for (int i = 0; i < dietEditEntity.data.size(); i++) {
                            DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                            // Beans without a period are left out of the map, so confirm will not
                            // republish them unless a page sends them again.
                            if (dataBean != null && !TextUtils.isEmpty(dataBean.period)) {
                                dataBeanHashMap.put(dataBean.period, dataBean);
                            }
                        }
                    } else {
                        dietEditEntity.data = new ArrayList<>();
                    }
                }
                // Only edit mode stores this snapshot in preferences, under "edit_diet_pre" /
                // "edit_diet_key".
                SharedPreferencesUtils.saveObject(this, "edit_diet_pre", "edit_diet_key", dietEditEntity);
            } else {
                //创建食谱
                if (dietEditEntity == null) {
                    dietEditEntity = new DietEditEntity();
                    dietEditEntity.data = new ArrayList<>();
                    dietEditEntity.professor = professor;
                }
            }
        }
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initEvent();

        //预加载ViewPager
        mViewPager.setOffscreenPageLimit(getFragments().size());
    }

    private void initData() {
        if (dataBeanHashMap == null) {
            dataBeanHashMap = new HashMap<>();
        }
    }

    private void initView() {
        //顶部布局
        View top_view = LayoutInflater.from(this).inflate(R.layout.diet_edit_top_layout, null);
        tvTime = (TextView) top_view.findViewById(R.id.tv_time);
        llTop.addView(top_view);

        //底部布局
        View bottom_view = LayoutInflater.from(this).inflate(R.layout.diet_edit_bottom_layout, null);
        tvProAdd = (TextView) bottom_view.findViewById(R.id.tv_pro_add);
        llIsPro = (LinearLayout) bottom_view.findViewById(R.id.ll_is_pro);
        tvProAdd.setOnClickListener(clickListener);
        llBottom.addView(bottom_view);

        //重新设置指示器高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
        // Taller than a text-only strip, to fit the icon-plus-title tab layout.
        layoutParams.height = Utils.dp2px(this, 65);
        mIndicator.setLayoutParams(layoutParams);

        //选择的日期
        if (EDIT_DIET.equals(initparam)) {
            // Edit mode shows selectdate with dashes turned into dots and, when getWeekDay gives 1
            // to 7, the weekday name. Any other result shows only the date.
            int weeddayindex = CalendarUtil.getWeekDay(selectdate);
            if (weeddayindex >= 1 && weeddayindex <= WEEK.length) {
                tvTime.setText(selectdate.replaceAll("-", ".") + " " + WEEK[weeddayindex - 1]);
            } else {
                tvTime.setText(selectdate.replaceAll("-", "."));
            }
        } else {
            // Create mode shows showdate as it was passed in, with the dashes turned into dots.
            tvTime.setText(showdate.replaceAll("-", "."));
        }

        hideTitle(false);
        setTitleShow(true, true);
        //中间标题文本
        setTitleText("每日饮食");
        //右边按钮文本
        setRightText("确定");
        // Sets the first visibility of the expert-template controls from isOpen and the inherited
        // professor flag.
        changeProfessorStatus();
    }


    private void initEvent() {
        tvTime.setOnClickListener(clickListener);
        // Upload progress is drawn by the base class helpers; these callbacks also move isComplete
        // in step with the upload.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {
                // Tells listeners, through refresh, that an upload has begun.
                refresh("upload_start");
                updateStart();
                isComplete = false;
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {
                updateProgress(allprogress);
            }

            @Override
            public void onComplete() {
                updateComplete();
                // Publishing starts only after every file has gone up; isComplete stays false,
                // because publishDiet keeps it cleared until the server answers.
                publishDiet();
            }

            @Override
            public void onFailure(String result) {
                showUploadErrorMessage(result);
                // Only failure frees the confirm button here; success hands that job to
                // publishDiet.
                isComplete = true;
            }
        });
    }


    @Override
    protected void rightButtonOnClickListener(TextView rightTextButton) {
        super.rightButtonOnClickListener(rightTextButton);
        hideInputBoard();
        // A second press while an upload or a request is running only shows a "processing" toast.
        if (isComplete) {
            //本地创建 并且验证此日期内的食谱内容是否有效
            if (TextUtils.isEmpty(selectdate)) {
                base.toast("您还没有选择日期");
            } else {
                //验证食谱信息
                if (dataBeanHashMap != null && dataBeanHashMap.size() > 0) {
                    // The list is rebuilt from the map on every confirm and is cleared first, so
                    // repeated presses do not duplicate meals.
                    dietEditEntity.data.clear();
                    // HashMap iteration order is not period order, so meals may be serialised in
                    // any order.
                    for (Map.Entry<String, DietEditEntity.DataBean> stringEntry : dataBeanHashMap.entrySet()) {
                        if (stringEntry != null) {
                            DietEditEntity.DataBean dataBean = stringEntry.getValue();
                            if (dataBean != null) {
                                // A meal with neither name nor proname is handled in two ways. If
                                // it has images, a toast names the meal and confirm stops, with
                                // data only partly rebuilt. If it has no images, it is skipped
                                // without a message.
                                if (TextUtils.isEmpty(dataBean.proname) && TextUtils.isEmpty(dataBean.name)) {
                                    if (dataBean.image != null && dataBean.image.size() > 0) {
                                        if ("1".equals(dataBean.period)) {
                                            base.toast("您还没有写\"早餐\"的文字内容哦");
                                        } else if ("2".equals(dataBean.period)) {
                                            base.toast("您还没有写\"加餐\"的文字内容哦");
                                        } else if ("3".equals(dataBean.period)) {
                                            base.toast("您还没有写\"午餐\"的文字内容哦");
                                        } else if ("4".equals(dataBean.period)) {
                                            base.toast("您还没有写\"加餐\"的文字内容哦");
                                        } else if ("5".equals(dataBean.period)) {
                                            base.toast("您还没有写\"晚餐\"的文字内容哦");
                                        }
                                        return;
                                    }
                                } else {
                                    dietEditEntity.data.add(dataBean);
                                }
                            }
                        }
                    }

                    // Reached when every map entry was skipped as empty.
                    if (dietEditEntity.data.size() <= 0) {
                        base.toast("您的食谱内容为空哦");
                        return;
                    }

                    // Only images marked isnetwork "0" that have a path count as files to upload;
                    // when there are none, publishing goes straight ahead.
                    ArrayList<File> tempfilelist = getFileList();
                    if (tempfilelist != null && tempfilelist.size() > 0) {
                        //开始上传
                        uploadManager.start(new UploadConfig().fileList(getFileList()).dir("recipe"));
                    } else {
                        //发布食谱
                        publishDiet();
                    }
                } else {
                    base.toast("您的食谱内容为空哦");
                }
            }
        } else {
            base.toast("正在处理中,请稍后...");
        }
    }

    /**
     * 获取待上传的本地图片文件集合
     */
    private ArrayList<File> getFileList() {
        // For example, one meal with one network image and one local image, plus a second meal
        // with one local image, gives two files.
        ArrayList<File> filelist = new ArrayList<>();
        if (dietEditEntity != null && dietEditEntity.data != null) {
            for (int i = 0; i < dietEditEntity.data.size(); i++) {
                DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                if (dataBean != null && dataBean.image != null) {
                    for (int j = 0; j < dataBean.image.size(); j++) {
                        DietEditEntity.ImageBean imageBean = dataBean.image.get(j);
                        // Images already on the network, or without a path, are not uploaded
                        // again.
                        if (imageBean != null && "0".equals(imageBean.isnetwork) && !TextUtils.isEmpty(imageBean.path)) {
                            filelist.add(new File(imageBean.path));
                        }
                    }
                }
            }
        }
        return filelist;
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    @Override
    public List<Fragment> getFragments() {
        // Builds five new fragments on each call; each one learns its meal from "type" (1 to 5)
        // and its mode from "initParam".
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            DietEditFragment dietEditFragment = DietEditFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("type", (i + 1));
            bundle.putString("initParam", initparam);
            dietEditFragment.setArguments(bundle);
            fragments.add(dietEditFragment);
        }
        return fragments;
    }

    @Override
    public void setTabStyle() {
        // Adjust mode spreads the five tabs across the width rather than scrolling them.
        initCustomLayoutMagicIndicator(true);
    }

    private void initCustomLayoutMagicIndicator(boolean isAjustMode) {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // Replaces the base class's indicator reference with this view, which is the one initView
        // later resizes.
        mIndicator = magicIndicator;
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(isAjustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mTitles comes from the base class; titleResIds is read at the same index, so it
                // must have at least as many entries.
                return mTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.diet_title_indicator_layout, null);
                ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                titleImg.setImageResource(titleResIds[index]);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//设置文本字体大小
                titleText.setTextColor(Color.BLACK);
                titleText.setText(mTitles[index]);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab's text takes the theme colour, and the others go back
                        // to black in onDeselected.
                        titleText.setTextColor(getResources().getColor(R.color.attendance_theme_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager to it, and ViewPagerHelper keeps the
                        // indicator in step with swipes.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the tab content, inset 10dp from each side.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(UIUtil.dip2px(context, 10));
                indicator.setColors(getResources().getColor(R.color.attendance_theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void publishDiet() {
        // Cleared before the request; both success and failure set it back.
        isComplete = false;
        loadDateFromNet("addRecipeNewApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("date", selectdate);
                if (dietEditEntity != null) {
                    // The whole entity is sent, with the expert flag and the rebuilt meal list,
                    // serialised by GUtils.
                    params.put("json", GUtils.toJson(dietEditEntity));
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");

                // Status "1" means published; the server's describe text is shown in both cases.
                if ("1".equals(status)) {
                    //刷新当前食谱信息
                    base.toast(describe);
                    // The week type worked out from selectdate goes as a string with the "recipe"
                    // refresh, and the viewer screen then opens.
                    int weekType = CalendarUtil.getWeekType(selectdate);
                    refresh("recipe", "" + weekType);
                    jumpToDietHome();
                } else {
                    //发布失败
                    base.toast(describe);
                }
                isComplete = true;
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isComplete = true;
            }
        });
    }

    private void loadProDiet() {
        // Cleared while the expert template loads.
        isComplete = false;
        loadDateFromNet("professorRecipeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("date", selectdate);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");

                if ("1".equals(status)) {
                    //json转换
                    dietEditProEntity = GUtils.fromJson(jsonObject.toString(), DietEditProEntity.class);
                    if (dietEditProEntity != null) {
                        //刷新当前食谱信息
                        if (dietEditProEntity.info != null && dietEditProEntity.info.size() > 0) {
                            // A non-empty info list marks the day as expert-based. The template is
                            // stored under "edit_pro_diet_key", handed to the pages through
                            // refresh("pro"), and the add button is swapped for the adopted
                            // marker.
                            dietEditEntity.professor = "1";
                            professor = dietEditEntity.professor;
                            SharedPreferencesUtils.saveObject(DietEditActivity.this, "edit_diet_pre", "edit_pro_diet_key", dietEditProEntity);
                            refresh("pro", dietEditProEntity);
                            changeProfessorStatus();
                        } else {
                            // A parsed reply with no info is reported as an empty template, and
                            // the flag is left unchanged.
                            base.toast("对不起,专家食谱内容为空");
                        }
                    } else {
                        base.toast("对不起,专家食谱内容为空");
                    }
                } else {
                    base.toast(describe);
                }
                isComplete = true;
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isComplete = true;
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_time:
                    // The date can change only in create mode, and only when the caller allowed
                    // it.
                    if (iscanchangedate && !EDIT_DIET.equals(initparam)) {
                        onYearMonthDayPicker();
                    }
                    break;
                case R.id.tv_pro_add:
                    // This button is visible only when isOpen is true and professor is not "1".
                    loadProDiet();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread because it updates views through changeProfessorStatus.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbDietEditMessage(EvbEditDietMessage evbEditDietMessage) {
        if (evbEditDietMessage != null) {
            if (evbEditDietMessage.dataBean != null) {
                // The message's type is the period key, so a page's newer meal replaces its older
                // one; a null bean leaves the existing entry in place.
                dataBeanHashMap.put(evbEditDietMessage.type, evbEditDietMessage.dataBean);
            }
            // The expert flag is taken from every message, even one without a bean, and a blank
            // value becomes "0".
            professor = evbEditDietMessage.professor;
            if (TextUtils.isEmpty(professor)) professor = "0";
            dietEditEntity.professor = professor;
            changeProfessorStatus();
        }
    }

    private void changeProfessorStatus() {
        // The expert controls are shown only when isOpen is true: the adopted marker when
        // professor is "1", the add button otherwise.
        if (isOpen) {
            //是否是专家模板
            if ("1".equals(professor)) {
                //已经被采用
                tvProAdd.setVisibility(View.GONE);
                llIsPro.setVisibility(View.VISIBLE);
            } else {
                //没被采用
                tvProAdd.setVisibility(View.VISIBLE);
                llIsPro.setVisibility(View.GONE);
            }
        } else {
            tvProAdd.setVisibility(View.GONE);
            llIsPro.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBack() {
        // The dialog is shown and true is returned; the screen closes only through the dialog's
        // right button.
        return showConfirmBackDialog("继续编辑", "您添加的内容未发布,确定要返回么?");
    }

    private boolean showConfirmBackDialog(final String titleText, String contentText) {
        final PromptDialog promptDialog = new PromptDialog(this);
        final String message = contentText;
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(message);
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color));
                promptDialog.setRightButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color));
                promptDialog.setLeftButton(titleText, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        // Dismissing is skipped when the activity is already finishing.
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_back), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        // finish runs whether or not the dialog was dismissed.
                        finish();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
        return true;
    }

    /**
     * 跳转至食谱信息查看
     */
    private void jumpToDietHome() {
        Intent intent = new Intent(this, ReadRecipeActivity.class);
        startActivity(intent);
    }

    /**
     * 日期选择器
     */
    public void onYearMonthDayPicker() {
        Calendar calendar = Calendar.getInstance();
        int starty = calendar.get(Calendar.YEAR);
        int startm = calendar.get(Calendar.MONTH) + 1;
        int startd = calendar.get(Calendar.DAY_OF_MONTH);
        //今天星期几
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday == 0) weekday = 7;

        // The range ends on next week's Sunday: on Wednesday the 10th, weekday 3 gives 10 + 4 + 7
        // = 21. Calendar is lenient here, so a Friday the 28th in a 30-day month gives 37, which
        // rolls over to the 7th of the next month.
        calendar.set(Calendar.DATE, startd + (7 - weekday) + 7);
        //结束日期为下周日
        int endy = calendar.get(Calendar.YEAR);
        int endm = calendar.get(Calendar.MONTH) + 1;
        int endd = calendar.get(Calendar.DAY_OF_MONTH);
        //默认选择的年月日
        int selecty = starty;
        int selectm = startm;
        int selectd = startd;
        // The wheels start on the saved date when there is one, otherwise on today.
        if (!TextUtils.isEmpty(selectdate)) {
            Date date = CalendarUtil.strToDate(selectdate);
            calendar.setTime(date);
            selecty = calendar.get(Calendar.YEAR);
            selectm = calendar.get(Calendar.MONTH) + 1;
            selectd = calendar.get(Calendar.DAY_OF_MONTH);
        }

        final DatePicker picker = new DatePicker(this);
        picker.setTopPadding(10);
        //范围设置
        picker.setRangeStart(starty, startm, startd);//开始时间：今天
        picker.setRangeEnd(endy, endm, endd);
        picker.setSelectedItem(selecty, selectm, selectd);//默认选择的日期
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The date string is made from the picker's own year, month and day strings, so
                // its format follows the picker.
                String time = year + "-" + month + "-" + day;
                selectdate = time;
                int weeddayindex = CalendarUtil.getWeekDay(time);
                if (weeddayindex >= 1 && weeddayindex <= WEEK.length) {
                    tvTime.setText(time + " " + WEEK[weeddayindex - 1]);
                    // Unlike initView, this path keeps the dashes, and showdate gains the weekday
                    // name.
                    showdate = time + " " + WEEK[weeddayindex - 1];
                } else {
                    tvTime.setText(time);
                    showdate = time;
                }
                // Pages are told of the new date through refresh("select_date").
                refresh("select_date", selectdate);
            }
        });
        // While a wheel turns, the picker title previews the date being formed and its weekday;
        // selectdate changes only when a date is picked.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The turned wheel supplies its own value, and the other two come from the
                // picker's current selection.
                String time = year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
                int weeddayindex = CalendarUtil.getWeekDay(time);
                if (weeddayindex >= 1 && weeddayindex <= WEEK.length) {
                    picker.setTitleText(time + " " + WEEK[weeddayindex - 1]);
                } else {
                    picker.setTitleText(time);
                }
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                String time = picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay();
                int weeddayindex = CalendarUtil.getWeekDay(time);
                if (weeddayindex >= 1 && weeddayindex <= WEEK.length) {
                    picker.setTitleText(time + " " + WEEK[weeddayindex - 1]);
                } else {
                    picker.setTitleText(time);
                }
            }

            @Override
            public void onDayWheeled(int index, String day) {
                String time = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day;
                int weeddayindex = CalendarUtil.getWeekDay(time);
                if (weeddayindex >= 1 && weeddayindex <= WEEK.length) {
                    picker.setTitleText(time + " " + WEEK[weeddayindex - 1]);
                } else {
                    picker.setTitleText(time);
                }
            }
        });
        picker.show();
    }
}
