/*
 * Shows one food item's detail page and, in the goods-selection mode, lets the user set how much
 * of it goes into a basket list that is handed back to the caller. On create it reads the item,
 * the basket list and flags from the Intent, builds the views, starts discount countdowns, then
 * requests the full details from the server and repaints with them. The basket list selectGoods is
 * the shared state: the quantity field watcher, the plus, minus and add buttons and the basket
 * dialog all edit entries in it, matched by groupPos/childPos and then by messageid, and each edit
 * ends with updateBottomView recomputing the deduplicated count and total. The isTextWatcher flag
 * is cleared around every programmatic setText so that only typed input runs the watcher logic.
 * Settling opens the order screen, and back returns the list as the activity result.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.GoodsDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTAddFoodsDialogAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTGoodsRecommendAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.VGTAddFoodsDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Inherits the screen helpers used below, such as loadDateFromNet, base.toast, pre, switRoleType,
 * jumpToService, vgtMainEntity and REQ_WRITE_ORDER.
 */
public class VGTFoodDetailsActivity extends VGTBaseActivity {
    /**
     * Value of the initParam extra that enables the basket controls: with it, initEvent attaches
     * the stepper, add, basket and settle listeners, and both back paths return the edited list.
     */
    private static final String PARAM_SELECT_GOODS = "selectgoods";
    /**
     * initParam value for which initView hides the whole bottom bar; initView compares it as a
     * literal rather than through this constant.
     */
    private static final String PARAM_PURCHASE = "purchase";
    private ImagePagerView ipvTop;
    private PointIndicateView pivTop;
    private TextView tvGoodsName;
    private TextView tvSubtitle;
    private TextView tvSaleCount;
    private TextView tvPerPriceUnit;
    private TextView tvSalePrice;
    private TextView tvHeat, tvOldPrice;
    private TextView tvProtein;
    private TextView tvFat;
    private TextView tvCarbohydrate;
    private TextView tvOther;
    private GridView recomendGv;
    private WebView wvContent;
    private LinearLayout llAddContainer, llPrice, llOldPrice;
    private LinearLayout llSettle;
    private LinearLayout llGoodsContainer;
    private ImageView ivKefu;
    private ImageView ivBack, ivSub,ivAdd;
    private TextView tvNotReadNum;
    private TextView tvSelectCount;
    private EditText tvSelectNum;
    private TextView tvContainerNum;
    private TextView tvTotalPrice;
    private TextView tvEst;
    private TextView tvPriceSymbol;
    private LinearLayout llKefu;
    /**
     * Server detail for the item, set by doJson; it stays null until the detail request succeeds,
     * and updateView does nothing while it is null.
     */
    private GoodsDetailEntity goodsDetailEntity;
    private VGTGoodsRecommendAdapter recommendAdapter;
    /**
     * Starts as an empty list from initData and is replaced by the server's recommend list in
     * updateView.
     */
    private ArrayList<GoodsDetailEntity.GoodsRecommend> recommendDatas;
    /**
     * Id sent to goodsDetails.action; taken from the goodsid extra, or from goods.messageid when
     * the screen is opened in selection mode with a goods object.
     */
    private String messageid = "";
    /**
     * Indicator dot size and gap in pixels, converted from 10 dp and 5 dp in initData and passed
     * to pivTop once the images arrive.
     */
    private int pointWidth, pointPadding;
    /**
     * Basket dialog from the last showContainerDialog call; its listeners read the edited list
     * back through dialog.getDatas, so the field must keep pointing at the shown dialog.
     */
    private VGTAddFoodsDialog dialog;
    private MyRatingBar rbRecommend;
    private LinearLayout llRecommend;
    private LinearLayout llBottom;
    private LinearLayout llSelectNum;
    /**
     * Mode string from the Intent; purchase, selectgoods or anything else decides which bottom
     * controls are visible and wired.
     */
    private String initParam;
    /**
     * The item shown here as passed by the caller; its basketnum, isSelected and stock drive the
     * quantity controls, and the object itself is written into its selectGoods slot on every
     * change.
     */
    private CategoryEntity.CategoryGoods goods;
    /**
     * Caller's basket list, never null after initData; entries may repeat the same messageid at
     * different positions, which is why counts, totals and orders go through filterRepeatData.
     */
    private ArrayList<CategoryEntity.CategoryGoods> selectGoods;
    private FrescoImageView ivIsHui;
    /**
     * When false, the stock-limit and out-of-stock toasts are suppressed; the limits themselves
     * still apply.
     */
    private boolean isShowToast;
    /**
     * Chooses how a zero amount is stored by the minus button and clearSelect: an empty string
     * when true, "0" or "0.0" when false.
     */
    private boolean isEditDirect;

    /**
     * Comma-joined ids and amounts sent by optionBasket; filled only by genIdAndNums and otherwise
     * the empty strings set here.
     */
    private String goodsids = "";
    private String numbers = "";
    /**
     * Guard read by the quantity TextWatcher. It defaults to false and becomes true in initView
     * only when goods is present, and every programmatic setText is wrapped in false/true so the
     * watcher does not re-enter its own edits.
     */
    private boolean isTextWatcher;
    private Timer timer;
    /**
     * Every CountDownTimer created by countDowntime, kept so cancelTimers can stop them all in
     * onDestroy.
     */
    private ArrayList<CountDownTimer> timerList = new ArrayList<>();

    /**
     * Keeps the base title-bar left button behaviour; the title bar itself is hidden in onCreate.
     */
    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        super.leftButtonOnClickListener(leftButton);
    }

    /**
     * Acts only on the first DOWN event of the back key in selection mode, putting the current
     * selectGoods into the result with RESULT_OK before finishing; key repeats and other modes
     * fall through to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
                && "selectgoods".equals(initParam)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selectgoodsdata", selectGoods);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // All extras are optional: missing ones leave fields null or false, and initData later
            // replaces a null basket with an empty list.
            vgtMainEntity = (VGTMainEntity) intent.getSerializableExtra("mainentity");
            messageid = intent.getStringExtra("goodsid");
            initParam = intent.getStringExtra("initParam");
            goods = (CategoryEntity.CategoryGoods) intent.getSerializableExtra("categorygoods");
            selectGoods = (ArrayList<CategoryEntity.CategoryGoods>) intent.getSerializableExtra("selectgoodsdata");
            isShowToast = intent.getBooleanExtra("isshowtoast", false);
            isEditDirect = intent.getBooleanExtra("iseditdirect", false);
            // In selection mode the passed goods object decides which item is loaded, overriding
            // the goodsid extra.
            if (PARAM_SELECT_GOODS.equals(initParam) && goods != null) {
                messageid = goods.messageid;
            }
        }
        // Order matters here: initData must run before initView, because initView calls
        // updateBottomView and setGridViewLayoutParams, which read the selectGoods and
        // recommendDatas lists created there; initEvent needs the views that initView looks up.
        initConetntView(R.layout.vgt_goods_detail_layout);
        hideTitle(true);
        initData();
        initView();
        initEvent();
        // Discount countdowns start only after the views exist, because their onFinish callbacks
        // call updateBottomView. The shown item and every discounted basket entry each get their
        // own set of timers.
        if(goods != null && "1".equals(goods.th)){
            countDowntime(goods);
        }
        if(selectGoods != null){
            for(int i = 0; i < selectGoods.size(); i++){
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if(categoryGoods != null && "1".equals(categoryGoods.th)){
                    countDowntime(categoryGoods);
                }
            }
        }

        // The detail request runs last; its response repaints views that initView has already
        // filled from goods.
        loadData(messageid);

    }

    /**
     * Counts down remaintime, a whole number of seconds, so that getTotalPrice switches a
     * discounted item back to oldprice once it reaches zero. Three Android CountDownTimers share
     * the job: one over the full time ticking every 5 s, one over the leftover seconds below a
     * full minute, and one over the whole minutes, started when the leftover timer ends. Example:
     * remaintime "125" gives second = 5, so a 5 s timer runs first, then a 120 s timer ticking
     * once a minute, alongside a 125 s timer ticking every 5 s.
     */
    private void countDowntime(final CategoryEntity.CategoryGoods categoryGoods) {
        if(categoryGoods != null){
            final String longtime = categoryGoods.remaintime;
            if (!TextUtils.isEmpty(longtime)) {
                // Long.parseLong throws on text that is not a whole number, so remaintime must
                // hold plain seconds whenever it is non-empty.
                final long time = Long.parseLong(longtime);
                final int second = (int) (time % 60);
                // Minute phase: its ticks keep remaintime current, and its onFinish writes "0" and
                // repaints the bottom bar, which is when the total switches to oldprice.
                final CountDownTimer minuteCountDownTimer = new CountDownTimer((time - second) * 1000, 1000 * 60) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // millisUntilFinished / 1000 floors to whole seconds; this timer and the 5
                        // s one write the same field, so it holds whichever ticked last.
                        categoryGoods.remaintime = "" + millisUntilFinished / 1000;
                    }

                    @Override
                    public void onFinish() {
                        categoryGoods.remaintime = "0";
                        updateBottomView();
                    }
                };
                timerList.add(minuteCountDownTimer);
                // Leftover-second phase; its ticks do nothing, only its end matters.
                CountDownTimer secondCountDownTimer = new CountDownTimer(second * 1000, 1 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // Sets remaintime to the whole-minute part before handing over to the
                        // minute timer. When time is under a minute (45 gives 45 - 45 = 0) the
                        // minute timer has zero length, so the bar is repainted right away.
                        categoryGoods.remaintime = "" + (time - second);
                        minuteCountDownTimer.start();
                        if ((time - second) <= 0) {
                            updateBottomView();
                        }
                    }
                };
                timerList.add(secondCountDownTimer);
                // Whole-duration timer updating remaintime every 5 s; its onFinish only writes "0"
                // and does not repaint.
                CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 5 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        categoryGoods.remaintime = "" + millisUntilFinished / 1000;
                    }

                    @Override
                    public void onFinish() {
                        categoryGoods.remaintime = "0";
                    }
                };
                timerList.add(countDownTimer);
                // Only these two start now; the minute timer is started from the second timer's
                // onFinish.
                countDownTimer.start();
                secondCountDownTimer.start();
            }
        }

    }


    /**
     * Stops every countdown so no onTick or onFinish touches goods or views after the screen is
     * gone; null slots in the list are skipped.
     */
    public void cancelTimers() {
        if (timerList != null) {
            for (int i = 0; i < timerList.size(); i++) {
                CountDownTimer countDownTimer = timerList.get(i);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    /**
     * Converts the indicator sizes to pixels and creates the lists that initView and
     * updateBottomView read; a basket passed by the caller is kept, and only a null one is
     * replaced by an empty list.
     */
    private void initData() {
        pointWidth = Utils.dp2px(this, 10.0F);
        pointPadding = Utils.dp2px(this, 5.0F);
        recommendDatas = new ArrayList<>();
        if (selectGoods == null) {
            selectGoods = new ArrayList<>();
        }
    }

    private void initView() {
        ipvTop = (ImagePagerView) findViewById(R.id.ipv_top);
        pivTop = (PointIndicateView) findViewById(R.id.piv_top);
        ivIsHui = (FrescoImageView) findViewById(R.id.iv_is_hui);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvSaleCount = (TextView) findViewById(R.id.tv_sale_count);
        tvPerPriceUnit = (TextView) findViewById(R.id.tv_per_price_unit);
        tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvPriceSymbol = (TextView) findViewById(R.id.tv_price_symbol);
        tvHeat = (TextView) findViewById(R.id.tv_heat);
        tvProtein = (TextView) findViewById(R.id.tv_protein);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        tvCarbohydrate = (TextView) findViewById(R.id.tv_carbohydrate);
        tvOther = (TextView) findViewById(R.id.tv_classname);
        tvSelectNum = (EditText) findViewById(R.id.et_foods_count);
        tvContainerNum = (TextView) findViewById(R.id.tv_container_num);
        tvEst = (TextView) findViewById(R.id.tv_est);
        tvNotReadNum = (TextView) findViewById(R.id.tv_not_read_num);
        tvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        llRecommend = (LinearLayout) findViewById(R.id.ll_recommend);
        recomendGv = (GridView) findViewById(R.id.gv_recomment);
        wvContent = (WebView) findViewById(R.id.wv_content);
        llGoodsContainer = (LinearLayout) findViewById(R.id.ll_goods_container);
        llSettle = (LinearLayout) findViewById(R.id.ll_settle);
        llAddContainer = (LinearLayout) findViewById(R.id.ll_add_container);
        llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        ivKefu = (ImageView) findViewById(R.id.iv_kefu);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSub = (ImageView) findViewById(R.id.iv_sub_icon);
        ivAdd = (ImageView) findViewById(R.id.iv_add_icon);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        llOldPrice = (LinearLayout) findViewById(R.id.ll_old_price);
        tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        rbRecommend = (MyRatingBar) findViewById(R.id.rb_recomment);
        rbRecommend.setIsIndicator(true);
        rbRecommend.init(0, 5, 0, R.drawable.vgt_xin_selected, R.drawable.vgt_xin_unselected, 28, 20, null);
        // Paints the bottom bar from the passed basket before any network data arrives.
        updateBottomView();
        // With recommendDatas still empty this sizes the grid to zero width and zero columns;
        // updateView calls it again once recommendations load.
        setGridViewLayoutParams();
        // purchase hides the bottom bar and selectgoods shows it; any other value leaves the
        // layout's own visibility.
        if ("purchase".equals(initParam)) {
            llBottom.setVisibility(View.GONE);
        } else if ("selectgoods".equals(initParam)) {
            llBottom.setVisibility(View.VISIBLE);
        }
        // Hidden first and shown below only for a discounted goods, one whose th is "1".
        llOldPrice.setVisibility(View.GONE);
        if (goods != null) {
            tvGoodsName.setText(goods.name);
            tvSubtitle.setText(goods.subtitled);
            // Strikes through the old price text, keeping anti-aliasing on.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if ("1".equals(goods.th)) {
                ivIsHui.setVisibility(View.VISIBLE);
                llOldPrice.setVisibility(View.VISIBLE);
                String unit = "";
                if (!TextUtils.isEmpty(goods.unit)) {
                    unit = goods.unit;
                }
                // Example: oldprice "5" with unit "kg" shows the currency sign,
                // CommonUtils.formate("5"), then "/kg"; an empty unit leaves just the trailing
                // slash.
                tvOldPrice.setText("￥" + CommonUtils.formate(goods.oldprice) + "/" + unit);
            } else {
                ivIsHui.setVisibility(View.GONE);
                llOldPrice.setVisibility(View.GONE);
                tvOldPrice.setText("");
            }
            if (TextUtils.isEmpty(goods.subtitled)) {
                tvSubtitle.setVisibility(View.GONE);
            } else {
                tvSubtitle.setVisibility(View.VISIBLE);
            }
            // isfloat "1" lets the quantity field accept decimals; otherwise only whole numbers
            // can be typed.
            if ("1".equals(goods.isfloat)) {
                tvSelectNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                tvSelectNum.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            tvPerPriceUnit.setText(goods.unit);
            // A basketnum above zero shows the quantity stepper, otherwise the add button;
            // Float.parseFloat throws if basketnum is non-empty but not a number. Both branches
            // fill the field with the watcher off, move the cursor to the end, and then enable the
            // watcher, which is where it is first switched on.
            if (!TextUtils.isEmpty(goods.basketnum) && !(Float.parseFloat(goods.basketnum) <= 0)) {
                llSelectNum.setVisibility(View.VISIBLE);
                llAddContainer.setVisibility(View.GONE);
                isTextWatcher = false;
                tvSelectNum.setText(goods.basketnum);
                tvSelectNum.setSelection(tvSelectNum.getText().toString().length());
                isTextWatcher = true;
                tvSaleCount.setText(goods.number);
                tvSalePrice.setText(CommonUtils.formate(goods.price));
            } else {
                llSelectNum.setVisibility(View.GONE);
                llAddContainer.setVisibility(View.VISIBLE);
                isTextWatcher = false;
                tvSelectNum.setText(goods.basketnum);
                tvSelectNum.setSelection(tvSelectNum.getText().toString().length());
                isTextWatcher = true;
                tvSaleCount.setText(goods.number);
                tvSalePrice.setText(CommonUtils.formate(goods.price));
            }
        }
        // The adapter starts on the empty list; updateView later hands it the loaded
        // recommendations through initData.
        recommendAdapter = new VGTGoodsRecommendAdapter(this, recommendDatas, R.layout.vgt_goods_detail_recommend_item);
        recomendGv.setAdapter(recommendAdapter);
        // For the patriarch role both price rows are hidden; the teacher and dean callbacks leave
        // them as set above.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onTeacher(RoleType roleType) {

            }

            @Override
            public void onDean(RoleType roleType) {

            }

            @Override
            public void onPatriarch(RoleType roleType) {
                llPrice.setVisibility(View.GONE);
                llOldPrice.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lays the recommendation GridView out as one horizontal row: one column per item, each 100 dp
     * wide, in a slot 110 dp per item, with NO_STRETCH so columns keep that width. Example: 3
     * items at density 2.0 give a 660 px wide grid with 200 px columns. The horizontal spacing of
     * 10 is in raw pixels, not dp.
     */
    private void setGridViewLayoutParams() {
        int size = recommendDatas.size();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (110 * size * density);
        int itemWidth = (int) (100 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        recomendGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        recomendGv.setColumnWidth(itemWidth); // 设置列表项宽
        recomendGv.setHorizontalSpacing(10); // 设置列表项水平间距
        recomendGv.setStretchMode(GridView.NO_STRETCH);
        recomendGv.setNumColumns(size); // 设置列数量=列表集合数
    }

    private void initEvent() {
        // The basket controls are wired only in selection mode; in other modes these views stay
        // inert.
        if (PARAM_SELECT_GOODS.equals(initParam)) {
            llGoodsContainer.setOnClickListener(onClickListener);
            llSettle.setOnClickListener(onClickListener);
            llAddContainer.setOnClickListener(onClickListener);

            ivSub.setOnClickListener(onClickListener);
            ivAdd.setOnClickListener(onClickListener);
        }
        llKefu.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
        // Keeps the dot indicator in step with the swiped image page.
        ipvTop.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pivTop.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        timer = new Timer();
        // Runs the quantity rules on each change to the field, but only while isTextWatcher is
        // true and goods exists. Each run rewrites goods.basketnum and isSelected, caps the amount
        // at goods.stock, writes goods into its selectGoods slot, spreads the values to
        // same-messageid entries and repaints the bottom bar.
        tvSelectNum.addTextChangedListener(new TextWatcher() {
            // Parsed amount of the current run, reset to 0 each time; 0 or less at the end means
            // the item is deselected.
            float selectCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isTextWatcher) {
                    if (goods == null) {
                        return;
                    }
                    // Decimal items: the text is normalised before parsing, with the original kept
                    // in temp to detect whether anything changed.
                    if ("1".equals(goods.isfloat)) {
                        String temp = s.toString();
                        // 小数点后最多保留一位
                        if (s.toString().contains(".")) {
                            // Example: "2.35" has two digits after the point (4 - 1 - 1 = 2), so
                            // it is cut to "2.3".
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            }
                        }
                        // 只输入“.”时前面补0；首位为0且第二位不是点时只保留0
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                        }
                        // Examples: "." has already become "0."; "05" becomes "0" because its
                        // second character is not a point; "0.5" is left alone.
                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                s = s.subSequence(0, 1);
                            }
                        }
                        // Writes the normalised text back with the watcher off so this run does
                        // not recurse, then moves the cursor to the end.
                        if (!s.toString().equals(temp)) {
                            isTextWatcher = false;
                            tvSelectNum.setText(s);
                            isTextWatcher = true;
                            // 新字符串的长度
                            tvSelectNum.setSelection(s.length());
                        }
                        if (TextUtils.isEmpty(s)) {
                            goods.basketnum = s.toString();
                            selectCount = 0;
                            goods.isSelected = false;
                        } else {
                            selectCount = 0;
                            if (!TextUtils.isEmpty(s)) {
                                goods.basketnum = s.toString();
                                goods.isSelected = true;
                                float selectnum = Float.parseFloat(s.toString());
                                selectCount = selectnum;
                                // An empty stock counts as zero, so any positive amount is then
                                // cut back to 0.0.
                                float stock = 0f;
                                if (!TextUtils.isEmpty(goods.stock)) {
                                    stock = Float.parseFloat(goods.stock);
                                }
                                // Example: stock "3.5" and typed "5" put "3.5" in the field and
                                // basketnum; with stock 0 the field shows "0.0" and the item is
                                // deselected.
                                if (selectnum > stock) {
                                    s = "" + stock;
                                    selectCount = stock;
                                    isTextWatcher = false;
                                    tvSelectNum.setText(s);
                                    isTextWatcher = true;
                                    // 新字符串的长度
                                    tvSelectNum.setSelection(s.length());
                                    goods.basketnum = s.toString();
                                    if (stock > 0) {
                                        goods.isSelected = true;
                                        if (isShowToast) {
                                            base.toast("库存只有" + stock + "了");
                                        }
                                    } else {
                                        goods.isSelected = false;
                                        if (isShowToast) {
                                            base.toast("没有库存了");
                                        }
                                    }
                                } else if (selectnum <= 0) {
                                    goods.basketnum = s.toString();
                                    goods.isSelected = false;
                                } else {
                                    goods.isSelected = true;
                                }
                            }
                        }

                        // Deselection also resets the basket entry at the same groupPos/childPos
                        // through clearSelect.
                        if (selectCount <= 0) {
                            goods.isSelected = false;
                            clearSelect();
                        } else {
                            goods.isSelected = true;
                        }
                        // Replaces the matching list slot with goods itself, so later edits to
                        // goods reach that slot too; if no slot matches, the list is left
                        // unchanged.
                        if (selectGoods != null) {
                            for (int i = 0; i < selectGoods.size(); i++) {
                                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                    categoryGoods = goods;
                                    selectGoods.set(i, categoryGoods);
                                    break;
                                }
                            }
                        }
                        // Then copies basketnum and isSelected to every entry with the same
                        // messageid and refreshes the count and total.
                        updateByMessageid(goods);
                        updateBottomView();
                    } else {
                        // Whole-number items follow the same steps without decimal normalisation.
                        if (TextUtils.isEmpty(s)) {
                            goods.basketnum = s.toString();
                            selectCount = 0;
                            goods.isSelected = false;
                        } else {
                            selectCount = 0;
                            // One leading zero is dropped per run: "05" becomes "5", while a lone
                            // "0" becomes empty, leaving selectCount at 0 so the item is
                            // deselected.
                            if (s.toString().startsWith("0")) {
                                s = s.toString().substring(1, s.toString().length());
                                isTextWatcher = false;
                                tvSelectNum.setText(s);
                                isTextWatcher = true;
                                tvSelectNum.setSelection(s.toString().length());
                            }
                            if (!TextUtils.isEmpty(s)) {
                                goods.basketnum = s.toString();
                                goods.isSelected = true;

                                // (int) truncates, so a stock of "2.9" allows at most 2.
                                int selectnum = (int) Float.parseFloat(s.toString());
                                selectCount = selectnum;
                                int stock = 0;
                                if (!TextUtils.isEmpty(goods.stock)) {
                                    stock = (int) Float.parseFloat(goods.stock);
                                }
                                // Example: stock "2" and typed "7" set the field and basketnum to
                                // "2" and show the stock toast if enabled.
                                if (selectnum > stock) {
                                    s = "" + stock;
                                    selectCount = stock;
                                    isTextWatcher = false;
                                    tvSelectNum.setText(s);
                                    isTextWatcher = true;
                                    tvSelectNum.setSelection(s.length());
                                    goods.basketnum = s.toString();
                                    if (stock > 0) {
                                        goods.isSelected = true;
                                        if (isShowToast) {
                                            base.toast("库存只有" + stock + "了");
                                        }
                                    } else {
                                        goods.isSelected = false;
                                        if (isShowToast) {
                                            base.toast("没有库存了");
                                        }
                                    }
                                } else if (selectnum <= 0) {
                                    goods.basketnum = s.toString();
                                    goods.isSelected = false;
                                } else {
                                    goods.isSelected = true;
                                }
                            }
                        }

                        if (selectCount <= 0) {
                            goods.isSelected = false;
                            clearSelect();
                        } else {
                            goods.isSelected = true;
                        }
                        if (selectGoods != null) {
                            for (int i = 0; i < selectGoods.size(); i++) {
                                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                    categoryGoods = goods;
                                    selectGoods.set(i, categoryGoods);
                                    break;
                                }
                            }
                        }
                        updateByMessageid(goods);
                        updateBottomView();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps one entry per messageid, skipping null entries and those with an empty id. For
     * repeats, an entry with th "1" stays once stored, otherwise the later entry replaces it.
     * Example for one id: A (th "0"), B (th "1"), C (th "0") keeps B. The result order follows the
     * HashMap's iteration, not the input order.
     */
    private ArrayList<CategoryEntity.CategoryGoods> filterRepeatData(ArrayList<CategoryEntity.CategoryGoods> datas) {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (datas != null) {
            HashMap<String, CategoryEntity.CategoryGoods> tempMap = new HashMap<>();
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null && !TextUtils.isEmpty(categoryGoods.messageid)) {
                    CategoryEntity.CategoryGoods goods = tempMap.get(categoryGoods.messageid);
                    if (goods != null) {
                        if (!"1".equals(goods.th)) {
                            tempMap.put(categoryGoods.messageid, categoryGoods);
                        }
                    } else {
                        tempMap.put(categoryGoods.messageid, categoryGoods);
                    }
                }
            }
            for (Map.Entry<String, CategoryEntity.CategoryGoods> entry : tempMap.entrySet()) {
                CategoryEntity.CategoryGoods value = entry.getValue();
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Propagates a change to every basket entry sharing the item's messageid, so the same goods
     * listed at several positions stays consistent. isFocus is copied only when both carry the
     * same non-empty categoryid. Null goods, an empty messageid or a null list make it a no-op.
     */
    private void updateByMessageid(CategoryEntity.CategoryGoods goods) {
        if (goods != null && !TextUtils.isEmpty(goods.messageid) && selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null) {
                    if (goods.messageid.equals(categoryGoods.messageid)) {
                        categoryGoods.basketnum = goods.basketnum;
                        categoryGoods.isSelected = goods.isSelected;
                        if (!TextUtils.isEmpty(goods.categoryid) && goods.categoryid.equals(categoryGoods.categoryid)) {
                            categoryGoods.isFocus = goods.isFocus;
                        }
                        selectGoods.set(i, categoryGoods);
                    }
                }
            }
        }
    }

    /**
     * Counts selected entries without merging repeats, so an item listed at two positions counts
     * twice.
     */
    private int getSelectCount() {
        int result = 0;
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null && categoryGoods.isSelected) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list of the selected, non-null entries in list order; the entries are the same
     * objects held in selectGoods.
     */
    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null && categoryGoods.isSelected) {
                    result.add(categoryGoods);
                }
            }
        }
        return result;
    }

    /**
     * Puts goods into the basket: a slot at the same groupPos/childPos is reselected and reset to
     * one unit ("1.0" for decimal items, "1" otherwise), else goods itself is appended. Nothing
     * happens when selectGoods is null, and goods must not be null since its positions are read.
     */
    private void addGoods(CategoryEntity.CategoryGoods goods) {
        boolean isContain = false;
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null && categoryGoods.groupPos == goods.groupPos && categoryGoods.childPos == goods.childPos) {
                    isContain = true;
                    categoryGoods.isSelected = true;
                    if ("1".equals(categoryGoods.isfloat)) {
                        categoryGoods.basketnum = "1.0";
                    } else {
                        categoryGoods.basketnum = "1";
                    }
                    break;
                }
            }
            if (!isContain) {
                selectGoods.add(goods);
            }
        }
    }

    /**
     * Deselects the first basket entry at the goods field's groupPos/childPos and empties its
     * amount ("" with isEditDirect, "0" otherwise), returning true when such an entry was found.
     * It reads the goods field, so that field must be set.
     */
    private boolean clearSelect() {
        boolean result = false;
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                if (categoryGoods != null) {
                    if (categoryGoods.groupPos == goods.groupPos && categoryGoods.childPos == goods.childPos) {
                        categoryGoods.isSelected = false;
                        if (isEditDirect) {
                            categoryGoods.basketnum = "";
                        } else {
                            categoryGoods.basketnum = "0";
                        }
                        return true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Gives the same selection as getSelectGoods, selected non-null entries in list order; the
     * callers pass the result through filterRepeatData.
     */
    private ArrayList<CategoryEntity.CategoryGoods> filterDatas() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (selectGoods != null) {
            for (int i = 0; i < selectGoods.size(); i++) {
                CategoryEntity.CategoryGoods goods = selectGoods.get(i);
                if (goods != null && goods.isSelected) {
                    result.add(goods);
                }
            }
        }
        return result;
    }

    /**
     * Requests goodsDetails.action with the item id and the logged-in user's ids. A status of "1"
     * hands the info object to doJson, any other status toasts the server's describe text, and a
     * transport failure toasts the failure message.
     */
    private void loadData(final String messageid) {
        loadDateFromNet("goodsDetails.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    doJson(info);
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Maps the info object into goodsDetailEntity with Gson through GUtils and repaints; a missing
     * info object leaves the screen as initView filled it.
     */
    private void doJson(JsonObject result) {
        if (result != null) {
            goodsDetailEntity = GUtils.fromJson(result.toString(), GoodsDetailEntity.class);
            updateView();
        }
    }

    /**
     * Overwrites the header fields from the server entity and adds what goods does not carry:
     * sales, nutrition values, images, rating, recommendations and the description page.
     */
    private void updateView() {
        if (goodsDetailEntity != null) {
            tvGoodsName.setText(goodsDetailEntity.name);
            tvSubtitle.setText(goodsDetailEntity.subtitled);
            if (TextUtils.isEmpty(goodsDetailEntity.subtitled)) {
                tvSubtitle.setVisibility(View.GONE);
            } else {
                tvSubtitle.setVisibility(View.VISIBLE);
            }
            tvSaleCount.setText(goodsDetailEntity.sales);
            tvHeat.setText(goodsDetailEntity.heat);
            tvProtein.setText(goodsDetailEntity.protein);
            tvFat.setText(goodsDetailEntity.fat);
            tvPerPriceUnit.setText(goodsDetailEntity.unit);
            tvCarbohydrate.setText(goodsDetailEntity.carbohydrate);
            tvOther.setText(goodsDetailEntity.other);
            tvSalePrice.setText(CommonUtils.formate(goodsDetailEntity.price));

            // The indicator is built with the image count so its dots match the pager pages.
            if (goodsDetailEntity.images != null) {
                ipvTop.setRes(goodsDetailEntity.images);
                pivTop.initView(goodsDetailEntity.images.size(), -1, -1, pointPadding, pointWidth, pointWidth);
            }
            // Only a plain digit string sets the rating: "4" gives 4, while "4.5" fails
            // isDigitsOnly and leaves the rating unchanged.
            if (!TextUtils.isEmpty(goodsDetailEntity.index) && TextUtils.isDigitsOnly(goodsDetailEntity.index)) {
                int index = Integer.parseInt(goodsDetailEntity.index);
                rbRecommend.setRating(index);
                rbRecommend.initView();
            }

            if (goodsDetailEntity.recommend != null) {
                // The field now points at the server list; the grid is resized to its length
                // before the adapter gets it through initData. An empty list hides the whole
                // recommendation section.
                recommendDatas = goodsDetailEntity.recommend;
                if (recommendDatas != null) {
                    if (recommendDatas.size() > 0) {
                        setGridViewLayoutParams();
                        recommendAdapter.initData(recommendDatas);
                    } else {
                        llRecommend.setVisibility(View.GONE);
                    }
                }
            }

            if (!TextUtils.isEmpty(goodsDetailEntity.content)) {

                // content is loaded as a URL, not as HTML text.
                wvContent.loadUrl(goodsDetailEntity.content);
            }
            // For a discounted item the badge shows the server icon, with the local discount
            // drawable as the failure image.
            if(goods != null && "1".equals(goods.th)){
                ivIsHui.setFailureImage(R.drawable.vgt_hui_icon);
                ivIsHui.setImageUri(goodsDetailEntity.icon);
            }
        }
    }

    /**
     * Recomputes the bottom bar from the basket: selected entries, one per messageid, then their
     * summed price. Example: 150 distinct selected items show "99+" in the badge and "150种食材" in
     * the count text. With none selected the badge and estimate are GONE while the price and
     * symbol go INVISIBLE, keeping their space.
     */
    private void updateBottomView() {
        ArrayList<CategoryEntity.CategoryGoods> select = filterRepeatData(getSelectGoods());
        tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(select)));
        tvContainerNum.setText(select.size() + "种食材");
        if (select.size() > 0) {
            if (select.size() >= 100) {
                tvSelectCount.setText("99+");
            } else {
                tvSelectCount.setText("" + select.size());
            }
            tvSelectCount.setVisibility(View.VISIBLE);
            tvEst.setVisibility(View.VISIBLE);
            tvPriceSymbol.setVisibility(View.VISIBLE);
            tvTotalPrice.setVisibility(View.VISIBLE);
        } else {
            tvSelectCount.setText("0");
            tvSelectCount.setVisibility(View.GONE);
            tvEst.setVisibility(View.GONE);
            tvPriceSymbol.setVisibility(View.INVISIBLE);
            tvTotalPrice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the basket dialog over the whole selectGoods list, but only if at least one distinct
     * item is selected; otherwise it toasts that the basket is empty. The dialog edits its own
     * data, read back through getDatas on every amount change and on dismiss.
     */
    private void showContainerDialog() {
        ArrayList<CategoryEntity.CategoryGoods> selectDatas = filterRepeatData(filterDatas());
        if (selectDatas != null && selectDatas.size() > 0) {
            dialog = new VGTAddFoodsDialog(this, selectGoods);
            dialog.setShowToast(isShowToast);
            dialog.setEditDirect(isEditDirect);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Takes the dialog's list as the new basket, finds the first entry with this
                    // screen's messageid and mirrors its amount into goods and the stepper: an
                    // amount above zero shows the stepper, otherwise the add button. The field is
                    // set with the watcher off, so the TextWatcher rules do not run again.
                    selectGoods = dialog.getDatas();
                    if (selectGoods != null) {
                        for (int i = 0; i < selectGoods.size(); i++) {
                            CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                            if (categoryGoods != null && !TextUtils.isEmpty(goods.messageid) && goods.messageid.equals(categoryGoods.messageid)) {
                                if (!TextUtils.isEmpty(categoryGoods.basketnum) && !(Float.parseFloat(categoryGoods.basketnum) <= 0)) {
                                    llAddContainer.setVisibility(View.GONE);
                                    llSelectNum.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                } else {
                                    llAddContainer.setVisibility(View.VISIBLE);
                                    llSelectNum.setVisibility(View.GONE);
                                    categoryGoods.isSelected = false;
                                }
                                goods.isSelected = categoryGoods.isSelected;
                                goods.basketnum = categoryGoods.basketnum;
                                isTextWatcher = false;
                                tvSelectNum.setText(goods.basketnum);
                                isTextWatcher = true;
                                break;
                            }
                        }
                    }
                    updateByMessageid(goods);
                    updateBottomView();
                }
            });
            // Same sync as on dismiss, run after each amount change inside the dialog, so this
            // screen's stepper and total follow the dialog as it is edited.
            dialog.setOnNumChangeListener(new VGTAddFoodsDialog.DialogOnNumChangeListener() {
                @Override
                public void onNumChange(View view, int num, ArrayList<CategoryEntity.CategoryGoods> addFoodsDialogAdapter) {
                    selectGoods = dialog.getDatas();
                    if (selectGoods != null) {
                        for (int i = 0; i < selectGoods.size(); i++) {
                            CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                            if (categoryGoods != null && !TextUtils.isEmpty(goods.messageid) && goods.messageid.equals(categoryGoods.messageid)) {
                                if (!TextUtils.isEmpty(categoryGoods.basketnum) && !(Float.parseFloat(categoryGoods.basketnum) <= 0)) {
                                    llAddContainer.setVisibility(View.GONE);
                                    llSelectNum.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                } else {
                                    llAddContainer.setVisibility(View.VISIBLE);
                                    llSelectNum.setVisibility(View.GONE);
                                    categoryGoods.isSelected = false;
                                }
                                goods.isSelected = categoryGoods.isSelected;
                                goods.basketnum = categoryGoods.basketnum;
                                isTextWatcher = false;
                                tvSelectNum.setText(goods.basketnum);
                                isTextWatcher = true;
                                break;
                            }
                        }
                    }
                    updateByMessageid(goods);
                    updateBottomView();
                }
            });
            dialog.setDialogSelectOkOnClickListener(new VGTAddFoodsDialog.DialogSelectOkClickListener() {
                @Override
                public void onClick(View view, ArrayList<CategoryEntity.CategoryGoods> addFoodsDialogAdapter) {
                    // Confirming in the dialog sends the selected items, one per messageid, to the
                    // order screen.
                    ArrayList<CategoryEntity.CategoryGoods> select = filterRepeatData(filterDatas());
                    jumpToWriteOrder(select);
                }
            });
            dialog.setClearListener(new VGTAddFoodsDialog.DialogClearListener() {
                @Override
                public void onClear(TextView tvTotalPrice, VGTAddFoodsDialogAdapter addFoodsDialogAdapter) {
                    // Clearing sends operation type "1" to the server with the current goodsids
                    // and numbers strings.
                    optionBasket("1");
                }
            });
            dialog.setOnKefuClickListener(new VGTAddFoodsDialog.DialogOnKefuClickListener() {
                @Override
                public void onKefuClick(View view) {
                    openKefu();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            base.toast("菜篮子是空的,请加点东西吧");
        }
    }

    /**
     * Posts a basket operation to basketOperaApp.action without a progress dialog; type picks the
     * operation and goodsids/numbers carry the items. The response leaves this screen unchanged,
     * and failures are dropped silently.
     */
    private void optionBasket(final String type) {
        loadDateFromNet("basketOperaApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("goodsid", goodsids);
                params.put("number", numbers);
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    if ("0".equals(type)) {
                    }
                }
            }

            @Override
            public void failure(String result) {

            }
        });
    }

    /**
     * Builds the comma-joined id and amount strings from the basket, one entry per messageid,
     * selected or not, each value followed by a comma. Example: entries with messageids x and y
     * and amounts "2" and "1.5" give "x,y," and "2,1.5,".
     */
    private void genIdAndNums() {
        ArrayList<CategoryEntity.CategoryGoods> select = filterRepeatData(selectGoods);
        StringBuilder goodidsBuilder = new StringBuilder("");
        StringBuilder numbersBuilder = new StringBuilder("");
        if (select != null) {
            for (int i = 0; i < select.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = select.get(i);
                if (categoryGoods != null) {
                    goodidsBuilder.append(categoryGoods.messageid);
                    goodidsBuilder.append(",");
                    numbersBuilder.append(categoryGoods.basketnum);
                    numbersBuilder.append(",");
                }
            }
        }
        goodsids = goodidsBuilder.toString();
        numbers = numbersBuilder.toString();
    }

    /**
     * Sums amount times unit price over the given entries. Each number goes through Float.toString
     * into BigDecimal so the product is exact on the decimal text, e.g. "1.5" × "2.3" adds 3.45
     * rather than a float approximation; the sum becomes a float only at the end. Empty or
     * unparseable amounts and prices count as 0.
     */
    private float getTotalPrice(ArrayList<CategoryEntity.CategoryGoods> datas) {
        BigDecimal result = new BigDecimal(Float.toString(0));
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null) {
                    float count = 0;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                        try {
                            count = Float.parseFloat(categoryGoods.basketnum);
                        } catch (Exception e) {

                        }
                    }
                    float price = 0;
                    long remaintime = 0;
                    if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                        try {
                            remaintime = Long.parseLong(categoryGoods.remaintime);
                        } catch (Exception e) {

                        }
                    }
                    // A discounted item (th "1") costs price while its countdown runs and oldprice
                    // once remaintime is 0 or less, which includes an empty remaintime. Example:
                    // th "1", remaintime "0", oldprice "4" and basketnum "2" add 8.
                    if ("1".equals(categoryGoods.th)) {
                        if (remaintime <= 0) {
                            if (!TextUtils.isEmpty(categoryGoods.oldprice)) {
                                try {
                                    price = Float.parseFloat(categoryGoods.oldprice);
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(categoryGoods.price)) {
                                try {
                                    price = Float.parseFloat(categoryGoods.price);
                                } catch (Exception e) {

                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(categoryGoods.price)) {
                            try {
                                price = Float.parseFloat(categoryGoods.price);
                            } catch (Exception e) {

                            }
                        }
                    }
                    BigDecimal countBd = new BigDecimal(Float.toString(count));
                    BigDecimal priceBd = new BigDecimal(Float.toString(price));
                    result = result.add(countBd.multiply(priceBd));
                }
            }
        }
        return result.floatValue();
    }

    /**
     * Single handler for the screen's clickable views, dispatched on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Minus: lowers the amount by one, never below 0, then updates the field, the
                // stepper visibility, goods and the basket.
                case R.id.iv_sub_icon:
                    if (goods != null) {
                        if ("1".equals(goods.isfloat)) {
                            float count = 0;
                            if (!TextUtils.isEmpty(goods.basketnum)) {
                                count = Float.parseFloat(goods.basketnum);
                                if (count < 0) {
                                    count = 0;
                                }
                            }
                            // BigDecimal keeps the step exact: "2.5" becomes 1.5, and "0.5"
                            // becomes -0.5, which is clamped to 0.
                            BigDecimal b1 = new BigDecimal(Float.toString(count));
                            BigDecimal b2 = new BigDecimal(Float.toString(1f));
                            count = b1.subtract(b2).floatValue();
                            if (count < 0) {
                                count = 0;
                            }
                            // A zero amount is stored as "" with isEditDirect and as "0.0"
                            // otherwise, since "" + 0f prints a decimal.
                            if (isEditDirect) {
                                if (count <= 0) {
                                    goods.basketnum = "";
                                } else {
                                    goods.basketnum = "" + count;
                                }
                            } else {
                                goods.basketnum = "" + count;
                            }
                            isTextWatcher = false;
                            tvSelectNum.setText(goods.basketnum);
                            isTextWatcher = true;
                            // At zero the add button replaces the stepper and the basket slot is
                            // cleared; above zero goods is written into its slot by position.
                            if (count <= 0) {
                                llAddContainer.setVisibility(View.VISIBLE);
                                llSelectNum.setVisibility(View.GONE);
                                goods.isSelected = false;
                                clearSelect();
                            } else {
                                llAddContainer.setVisibility(View.GONE);
                                llSelectNum.setVisibility(View.VISIBLE);
                                goods.isSelected = true;
                                if (selectGoods != null) {
                                    for (int i = 0; i < selectGoods.size(); i++) {
                                        CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                        if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                            categoryGoods = goods;
                                            selectGoods.set(i, categoryGoods);
                                            break;
                                        }
                                    }
                                }
                            }
                            updateByMessageid(goods);
                            updateBottomView();
                        } else {
                            int count = 0;
                            if (!TextUtils.isEmpty(goods.basketnum)) {
                                // Truncating parse: a stored "2.7" is treated as 2 before the
                                // step.
                                count = (int) Float.parseFloat(goods.basketnum);
                                if (count < 0) {
                                    count = 0;
                                }
                            }
                            count--;
                            if (count < 0) {
                                count = 0;
                            }
                            if (isEditDirect) {
                                if (count <= 0) {
                                    goods.basketnum = "";
                                } else {
                                    goods.basketnum = "" + count;
                                }
                            } else {
                                goods.basketnum = "" + count;
                            }
                            isTextWatcher = false;
                            tvSelectNum.setText(goods.basketnum);
                            isTextWatcher = true;
                            if (count <= 0) {
                                llAddContainer.setVisibility(View.VISIBLE);
                                llSelectNum.setVisibility(View.GONE);
                                goods.isSelected = false;
                                clearSelect();
                            } else {
                                llAddContainer.setVisibility(View.GONE);
                                llSelectNum.setVisibility(View.VISIBLE);
                                goods.isSelected = true;
                                if (selectGoods != null) {
                                    for (int i = 0; i < selectGoods.size(); i++) {
                                        CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                        if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                            categoryGoods = goods;
                                            selectGoods.set(i, categoryGoods);
                                            break;
                                        }
                                    }
                                }
                            }
                            updateByMessageid(goods);
                            updateBottomView();
                        }

                    }
                    break;
                // Plus: raises the amount by one, capped at the item's stock. It updates an
                // existing basket slot but does not append goods; only the add button does that.
                case R.id.iv_add_icon:
                    if (goods != null) {
                        if ("1".equals(goods.isfloat)) {
                            float count = 0;
                            if (!TextUtils.isEmpty(goods.basketnum)) {
                                count = Float.parseFloat(goods.basketnum);
                                if (count < 0) {
                                    count = 0;
                                }
                            }
                            float stock = 0;
                            if (!TextUtils.isEmpty(goods.stock)) {
                                stock = Float.parseFloat(goods.stock);
                            }
                            BigDecimal b1 = new BigDecimal(Float.toString(count));
                            BigDecimal b2 = new BigDecimal(Float.toString(1f));
                            // Example: "2.5" with stock "3" gives 3.5, over the cap, so the amount
                            // becomes 3.0 and the stock toast shows if enabled; an empty stock
                            // caps everything at 0 and deselects the item.
                            count = b1.add(b2).floatValue();
                            if (count > stock) {
                                count = stock;
                                if (isShowToast) {
                                    base.toast("库存只有" + stock + "了");
                                }
                            }
                            goods.basketnum = "" + count;
                            isTextWatcher = false;
                            tvSelectNum.setText(goods.basketnum);
                            isTextWatcher = true;
                            if (count <= 0) {
                                llAddContainer.setVisibility(View.VISIBLE);
                                llSelectNum.setVisibility(View.GONE);
                                goods.isSelected = false;
                                clearSelect();
                            } else {
                                llAddContainer.setVisibility(View.GONE);
                                llSelectNum.setVisibility(View.VISIBLE);
                                goods.isSelected = true;
                                if (selectGoods != null) {
                                    for (int i = 0; i < selectGoods.size(); i++) {
                                        CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                        if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                            categoryGoods = goods;
                                            selectGoods.set(i, categoryGoods);
                                            break;
                                        }
                                    }
                                }
                            }
                            updateByMessageid(goods);
                            updateBottomView();
                        } else {
                            int count = 0;
                            if (!TextUtils.isEmpty(goods.basketnum)) {
                                count = (int) Float.parseFloat(goods.basketnum);
                                if (count < 0) {
                                    count = 0;
                                }
                            }
                            int stock = 0;
                            if (!TextUtils.isEmpty(goods.stock)) {
                                stock = (int) Float.parseFloat(goods.stock);
                            }
                            // Example: "4" with stock "4" goes to 5, is capped back to 4, and the
                            // stock toast shows if enabled.
                            count++;
                            if (count > stock) {
                                count = stock;
                                if (isShowToast) {
                                    base.toast("库存只有" + stock + "了");
                                }
                            }
                            goods.basketnum = "" + count;
                            isTextWatcher = false;
                            tvSelectNum.setText(goods.basketnum);
                            isTextWatcher = true;
                            if (count <= 0) {
                                llAddContainer.setVisibility(View.VISIBLE);
                                llSelectNum.setVisibility(View.GONE);
                                goods.isSelected = false;
                                clearSelect();
                            } else {
                                llAddContainer.setVisibility(View.GONE);
                                llSelectNum.setVisibility(View.VISIBLE);
                                goods.isSelected = true;
                                if (selectGoods != null) {
                                    for (int i = 0; i < selectGoods.size(); i++) {
                                        CategoryEntity.CategoryGoods categoryGoods = selectGoods.get(i);
                                        if (categoryGoods != null && goods.groupPos == categoryGoods.groupPos && goods.childPos == categoryGoods.childPos) {
                                            categoryGoods = goods;
                                            selectGoods.set(i, categoryGoods);
                                            break;
                                        }
                                    }
                                }
                            }
                            updateByMessageid(goods);
                            updateBottomView();
                        }

                    }
                    break;
                // Both service entries open the first service of vgtMainEntity; iv_kefu repeats
                // openKefu's check inline.
                case R.id.ll_kefu:
                    openKefu();
                    break;
                case R.id.iv_kefu:
                    if (vgtMainEntity != null && vgtMainEntity.services != null && vgtMainEntity.services.size() > 0) {
                        jumpToService(vgtMainEntity.services.get(0));
                    } else {
                        base.toast("暂无相关信息");
                    }
                    break;
                // The basket bar opens the dialog; settle sends the selected items, one per
                // messageid, straight to the order screen.
                case R.id.ll_goods_container:
                    showContainerDialog();
                    break;
                case R.id.ll_settle:
                    ArrayList<CategoryEntity.CategoryGoods> selectDatas = filterDatas();
                    selectDatas = filterRepeatData(selectDatas);
                    jumpToWriteOrder(selectDatas);
                    break;
                // First add: sets one unit, or the whole stock for a decimal item with less than
                // one unit left, then appends or reselects goods in the basket and repaints.
                case R.id.ll_add_container:
                    if (goods != null) {
                        if (!TextUtils.isEmpty(goods.stock)) {

                            if ("1".equals(goods.isfloat)) {
                                try {
                                    float stock = Float.parseFloat(goods.stock);
                                    if (stock > 0) {
                                        // Example: stock "0.4" puts "0.4" in the field and
                                        // basketnum; stock "5" puts "1.0".
                                        if (stock < 1) {
                                            isTextWatcher = false;
                                            tvSelectNum.setText(goods.stock);
                                            isTextWatcher = true;
                                            if (goods != null) {
                                                goods.basketnum = goods.stock;
                                                goods.isSelected = true;
                                            }
                                            llAddContainer.setVisibility(View.GONE);
                                            llSelectNum.setVisibility(View.VISIBLE);
                                        } else {
                                            isTextWatcher = false;
                                            tvSelectNum.setText("1.0");
                                            isTextWatcher = true;
                                            if (goods != null) {
                                                goods.basketnum = "1.0";
                                                goods.isSelected = true;
                                            }
                                            llAddContainer.setVisibility(View.GONE);
                                            llSelectNum.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        llAddContainer.setVisibility(View.VISIBLE);
                                        llSelectNum.setVisibility(View.GONE);
                                        if (isShowToast) {
                                            base.toast("没有库存了");
                                        }
                                        // The break leaves the switch here, so nothing is added to
                                        // the basket when the stock is zero or cannot be parsed.
                                        break;
                                    }
                                } catch (Exception e) {
                                    llAddContainer.setVisibility(View.VISIBLE);
                                    llSelectNum.setVisibility(View.GONE);
                                    break;
                                }

                            } else {
                                try {
                                    int stock = 0;
                                    if (!TextUtils.isEmpty(goods.stock)) {
                                        // (int) truncates: stock "0.6" counts as 0 and reports no
                                        // stock.
                                        stock = (int) Float.parseFloat(goods.stock);
                                    }
                                    if (stock > 0) {
                                        isTextWatcher = false;
                                        tvSelectNum.setText("1");
                                        isTextWatcher = true;
                                        if (goods != null) {
                                            goods.basketnum = "1";
                                            goods.isSelected = true;
                                        }
                                        llAddContainer.setVisibility(View.GONE);
                                        llSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        llAddContainer.setVisibility(View.VISIBLE);
                                        llSelectNum.setVisibility(View.GONE);
                                        if (isShowToast) {
                                            base.toast("没有库存了");
                                        }
                                        break;
                                    }
                                } catch (Exception e) {
                                    llAddContainer.setVisibility(View.VISIBLE);
                                    llSelectNum.setVisibility(View.GONE);
                                    break;
                                }

                            }
                            // Reached only after a positive stock set basketnum; addGoods first
                            // puts goods in the list, then its values are spread by messageid and
                            // the bar is repainted.
                            if (selectGoods != null) {
                                addGoods(goods);
                                updateByMessageid(goods);
                                updateBottomView();
                            }
                        } else {
                            // An empty stock string is treated as out of stock.
                            llAddContainer.setVisibility(View.VISIBLE);
                            llSelectNum.setVisibility(View.GONE);
                            if (isShowToast) {
                                base.toast("没有库存了");
                            }
                        }
                    }

                    break;
                // Back button: in selection mode returns the edited basket with RESULT_OK, like
                // the hardware back key in dispatchKeyEvent; other modes just finish.
                case R.id.iv_back:
                    if (PARAM_SELECT_GOODS.equals(initParam)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("selectgoodsdata", selectGoods);
                        setResult(Activity.RESULT_OK, resultIntent);
                    }
                    finish();
                    break;
            }
        }
    };
    @Override
    public void onRefresh(String tag, Object object) {

    }


    /**
     * Cancels the java.util.Timer; onRestart creates a new one because a cancelled Timer cannot
     * schedule again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        timer = new Timer();
    }

    /**
     * Stops the Timer and all countdowns, so no countdown callback repaints the views of a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        cancelTimers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQ_WRITE_ORDER is the request code passed in jumpToWriteOrder. A RESULT_OK from that screen reopens
        // the basket dialog.
        if (requestCode == REQ_WRITE_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                showContainerDialog();
            }
        }
    }



    /**
     * Starts the order screen with the main entity, the chosen items, a post time and tips; an
     * empty or null list toasts instead. posttime falls back to "23" and posttips to an empty
     * string when vgtMainEntity lacks them. REQ_WRITE_ORDER lets onActivityResult reopen the
     * basket when the order screen returns RESULT_OK.
     */
    private void jumpToWriteOrder(ArrayList<CategoryEntity.CategoryGoods> selectDatas) {
        if (selectDatas != null && selectDatas.size() > 0) {
            Intent intent = new Intent(VGTFoodDetailsActivity.this, VGTWriteOrderActivity.class);
            intent.putExtra("mainentity", vgtMainEntity);
            intent.putExtra("categorygoods", selectDatas);
            if(vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.posttime)){
                intent.putExtra("posttime", vgtMainEntity.posttime);
            }else{
                intent.putExtra("posttime", "23");
            }

            if(vgtMainEntity != null && !TextUtils.isEmpty(vgtMainEntity.tips)){
                intent.putExtra("posttips", vgtMainEntity.tips);
            }else{
                intent.putExtra("posttips", "");
            }
            startActivityForResult(intent, REQ_WRITE_ORDER);
        } else {
            base.toast("你还没有选择食材哟");
        }
    }

    /**
     * Opens the first service entry from vgtMainEntity; with no entity or an empty service list it
     * toasts that no information is available.
     */
    private void openKefu() {
        if (vgtMainEntity != null && vgtMainEntity.services != null && vgtMainEntity.services.size() > 0) {
            jumpToService(vgtMainEntity.services.get(0));
        } else {
            base.toast("暂无相关信息");
        }
    }
}
