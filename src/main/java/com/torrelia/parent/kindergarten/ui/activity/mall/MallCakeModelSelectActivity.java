/*
 * Lets a user pick a cake's spec, serving size, delivery slot, candle and birthday-card text, then
 * either start direct payment or hand the selection back for the cart. onCreate reads the goods,
 * purchase flag and cake flag from the Intent. initView then binds views and listeners, and
 * setUiData fills them from the goods. The wheel pickers and edit dialogs write their choices
 * straight into TextViews and the candle fields. On confirm, checkData validates, getCurrentModel
 * copies the views into a CakeModel, and buildPayConfig wraps it in one PayOrder for
 * MallPayActivity.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.MallModel;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WheelEntity;
import com.torrelia.parent.kindergarten.model.entity.WheelListEntitiy;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.EditTextDialog;
import com.torrelia.parent.kindergarten.ui.view.AddAndSubView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.MallModelSelectGridView;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Title: MallCakeModelSelectActivity.java
 * @Description: TODO(蛋糕选择界面)
 */
public class MallCakeModelSelectActivity extends BaseTitleActivity {
    private FrescoImageView mall_cake_apply_img;
    private TextView mall_cake_apply_name;
    private TextView mall_cake_apply_content;
    private MallModelSelectGridView mall_cake_apply_modelselect;
    private TextView mall_cake_apply_sendtime;
    private TextView mall_cake_apply_lazhu;
    private MallModelSelectGridView mall_cake_apply_modelselect_personnum;
    private AddAndSubView mall_cake_apply_buynum;
    private TextView mall_actives_apply_ok;
    /**
     * The three popup fields hold the latest pickers from showTimePop, showSelectlazhuNumPop and
     * showAddBirthdayPop, so onBack can close whichever one is still open.
     */
    private PopupWindow sendtimePopWindow;
    private PopupWindow lazhuPopWindow;
    private CakeModel cakeModel;
    private TextView mall_cake_apply_birthday;
    private PopupWindow birthdayPopWindow;
    /**
     * When true, confirm opens MallPayActivity; when false, the selection goes to refresh for the
     * cart and the screen closes. It stays false when the "isbuy" extra is absent.
     */
    private boolean isBuy = false;
    private GoodsEntity goods;
    /**
     * "1" switches to the claim flow: only the first model is offered and the quantity is locked
     * to one. getStringExtra can replace the "0" default with null, which every check here handles
     * like any non-"1" value because they all call "1".equals(iscake).
     */
    private String iscake = "0";
    /**
     * Both stay null until the candle pickers set them; candyNum is written only by the number
     * dialog for digital candles.
     */
    private String candyNum;
    private String candyType;
    private TextView tv_count_reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            /**
             * 商品类型，蛋糕为1
             */
            iscake = intent.getStringExtra("iscake");
        }
        registerActivityInfo("MallCakeModelSelectActivity");
        goods = (GoodsEntity) getIntent().getSerializableExtra("goods");
        isBuy = getIntent().getBooleanExtra("isbuy", false);
        initConetntView(R.layout.activity_mall_cake_model_select);// 标题View
        setTitleShow(true, false);

        setTitleText("请选择型号");
        // iscake must be read before initView, which branches on it, and setUiData needs the views
        // that initView finds, so these calls keep this order.
        initView();
        setUiData();
    }

    @Override
    public boolean onBack() {
        // Closes at most one open picker per back press, checking send time, then birthday card,
        // then candle, and consumes the press; only when none is showing does back reach the base
        // class.
        if (sendtimePopWindow != null && sendtimePopWindow.isShowing()) {
            sendtimePopWindow.dismiss();
        } else if (birthdayPopWindow != null && birthdayPopWindow.isShowing()) {
            birthdayPopWindow.dismiss();
        } else if (lazhuPopWindow != null && lazhuPopWindow.isShowing()) {
            lazhuPopWindow.dismiss();
        } else {
            return super.onBack();
        }
        return true;
    }
    /**
     * 当商品为领取蛋糕时候的集合
     */
    private List<MallModel> buildGatherCakeMallModel(ArrayList<GoodsEntity.Model> modellist) {
        List<MallModel> result = new ArrayList<>();
        if (modellist != null && modellist.size() > 0) {
            // The loop bound of 1 takes only the first model and marks it checked, so the claim
            // flow offers a single spec; a null or empty list yields an empty result.
            for (int i = 0; i < 1; i++) {
                GoodsEntity.Model mode = modellist.get(i);
                MallModel model = new MallModel();
                model.isChecked = false;
                model.name = mode.name;
                model.id = mode.id;
                model.price = mode.price;
                if (i == 0) {
                    model.isChecked = true;
                } else {
                    model.isChecked = false;
                }
                result.add(model);
            }
        }
        return result;
    }

    /**
     * @Title: setUiData
     * @Description: TODO(填充界面)
     */
    private void setUiData() {
        if (goods != null) {
            mall_cake_apply_img.setImageUri(goods.imagelist.get(0));
            mall_cake_apply_name.setText(goods.name);
            mall_cake_apply_content.setText("￥" + goods.price);
            // 根据商品类型赋值
            if ("1".equals(iscake)) {
                mall_cake_apply_modelselect.setTextList(buildGatherCakeMallModel(goods.modellist));
            } else {
                mall_cake_apply_modelselect.setTextList(buildMallModel(goods.modellist));
            }
            mall_cake_apply_modelselect_personnum.setTextList(buildPeopleModel(goods.peoplesum));
            // The header first shows goods.price, then is overwritten with the checked spec's
            // price when the grid reports one with a non-empty price; the builders mark entry 0 as
            // checked before handing the list over.
            if (mall_cake_apply_modelselect.getCheckModel() != null && !TextUtils.isEmpty(mall_cake_apply_modelselect.getCheckModel().price)) {
                mall_cake_apply_content.setText("￥" + mall_cake_apply_modelselect.getCheckModel().price);
            }
        }
    }

    /**
     * 创建适配的数据结构
     */
    private List<MallModel> buildPeopleModel(ArrayList<String> numList) {
        // Wraps each serving-size string as a MallModel with only the name set and checks index 0,
        // so a list of three sizes yields three models with only the first checked; null gives an
        // empty list.
        List<MallModel> result = new ArrayList<>();
        if (numList != null) {
            for (int i = 0; i < numList.size(); i++) {
                String mode = numList.get(i);
                MallModel model = new MallModel();
                model.isChecked = false;
                model.name = mode;
                if (i == 0) {
                    model.isChecked = true;
                } else {
                    model.isChecked = false;
                }
                result.add(model);
            }
        }
        return result;
    }

    /**
     * 创建适配的数据结构
     */
    private List<MallModel> buildMallModel(ArrayList<GoodsEntity.Model> modellist) {
        // Copies name, id and price of every model and checks only index 0, so the grid starts
        // with the first spec selected; null gives an empty list.
        List<MallModel> result = new ArrayList<>();
        if (modellist != null) {
            for (int i = 0; i < modellist.size(); i++) {
                GoodsEntity.Model mode = modellist.get(i);
                MallModel model = new MallModel();
                model.isChecked = false;
                model.name = mode.name;
                model.id = mode.id;
                model.price = mode.price;
                if (i == 0) {
                    model.isChecked = true;
                } else {
                    model.isChecked = false;
                }
                result.add(model);
            }
        }
        return result;
    }

    /**
     * @Title: checkData
     * @Description: TODO(校验数据)
     */
    private boolean checkData() {
        // Tests, in order, the spec, the delivery-time text and the serving size, toasting only
        // the first missing item and returning false. Birthday text, candle and quantity are not
        // checked, so they may be empty at confirm.
        boolean valid = false;
        String alert = "";
        if (mall_cake_apply_modelselect.getCheckModel() == null) {
            alert = "请选择规格";
            base.toast(alert);
        } else if (TextUtils.isEmpty(mall_cake_apply_sendtime.getText().toString())) {
            alert = "请选择配送时间";
            base.toast(alert);
        } else if (mall_cake_apply_modelselect_personnum.getCheckModel() == null) {
            alert = "请选择食用人数";
            base.toast(alert);
        } else {
            valid = true;
        }
        return valid;
    }

    private void initView() {
        tv_count_reminder = (TextView) findViewById(R.id.tv_count_reminder);
        // This instance is replaced by getCurrentModel before any order or cart use.
        cakeModel = new CakeModel();
        mall_cake_apply_img = (FrescoImageView) findViewById(R.id.mall_cake_apply_img);
        mall_cake_apply_name = (TextView) findViewById(R.id.mall_cake_apply_name);
        mall_cake_apply_content = (TextView) findViewById(R.id.mall_cake_apply_content);
        mall_cake_apply_modelselect = (MallModelSelectGridView) findViewById(R.id.mall_cake_apply_modelselect);
        mall_cake_apply_sendtime = (TextView) findViewById(R.id.mall_cake_apply_sendtime);
        mall_cake_apply_birthday = (TextView) findViewById(R.id.mall_cake_apply_birthday);
        mall_cake_apply_lazhu = (TextView) findViewById(R.id.mall_cake_apply_lazhu);
        mall_cake_apply_modelselect_personnum = (MallModelSelectGridView) findViewById(R.id.mall_cake_apply_modelselect_personnum);
        mall_cake_apply_buynum = (AddAndSubView) findViewById(R.id.mall_cake_apply_buynum);
        mall_actives_apply_ok = (TextView) findViewById(R.id.mall_actives_apply_ok);
        // 购买个数
        mall_cake_apply_buynum.setMinNum(1);

        // Selecting a spec only updates the price header; the chosen model is read back later
        // through getCheckModel.
        mall_cake_apply_modelselect.setOnItemClickListener(new MallModelSelectGridView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, MallModel model) {
                if (model != null) {
                    mall_cake_apply_content.setText("￥" + model.price);
                }
            }
        });
        // Styles the birthday field from its own text: non-empty gets the selected shape and red
        // text, empty returns to the unselected shape and grey. Both the wheel path and the custom
        // dialog path restyle it just by calling setText.
        mall_cake_apply_birthday.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mall_cake_apply_birthday.setBackgroundResource(R.drawable.mall_shape_select);
                    mall_cake_apply_birthday.setTextColor(0xffff0000);
                } else {
                    mall_cake_apply_birthday.setBackgroundResource(R.drawable.mall_shape_noselect);
                    mall_cake_apply_birthday.setTextColor(0xff666666);
                }
            }
        });
        // 监听
        mall_actives_apply_ok.setOnClickListener(clickListener);
        // One shared listener dispatches by view id, so each new clickable view needs its own
        // branch in clickListener.
        mall_cake_apply_sendtime.setOnClickListener(clickListener);
        mall_cake_apply_lazhu.setOnClickListener(clickListener);
        mall_cake_apply_birthday.setOnClickListener(clickListener);

        // 动态改变button样式
        ViewUtils.setEdgeWithView(getLocalContext(), mall_actives_apply_ok, Utils.dp2px(getLocalContext(), 0), 0, "#b93d04", "#ff5000",
                true);
        /**
         * 商品类型，蛋糕为1
         */
        if ("1".equals(iscake)) {
            // Claim mode fixes the quantity at one by setting both min and max to 1 and disabling
            // the stepper, then relabels the button and the count caption.
            mall_actives_apply_ok.setText("立即领取");
            mall_cake_apply_buynum.setMinNum(1);
            mall_cake_apply_buynum.setMaxNum(1);
            mall_cake_apply_buynum.setEnabled(false);
            tv_count_reminder.setText("领取数量");
        } else {
            tv_count_reminder.setText("购买数量");
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When checkData fails, confirm does nothing beyond its toast.
            if (v.getId() == R.id.mall_actives_apply_ok) {
                if (checkData()) {
                    if (isBuy) {
                        // Direct purchase sends a PayConfig holding the one-order list from
                        // buildPayConfig, with isDerectPay true and iscake passed through; this
                        // screen stays open underneath MallPayActivity.
                        Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                        PayConfig config = new PayConfig();
                        config.orderList = buildPayConfig();
                        intent.putExtra("config", config);
                        intent.putExtra("isDerectPay", true);
                        intent.putExtra("iscake", iscake);
                        startActivity(intent);
                    } else {
                        // Cart path: the current selection goes to refresh under the key
                        // addShoppingCar, and then finish closes this screen.
                        cakeModel = getCurrentModel();
                        refresh("addShoppingCar", cakeModel);
                        finish();
                    }
                }
            } else if (v.getId() == R.id.mall_cake_apply_sendtime) {
                showTimePop();
            } else if (v.getId() == R.id.mall_cake_apply_lazhu) {
                showSelectlazhuNumPop();
            } else if (v.getId() == R.id.mall_cake_apply_birthday) {
                showAddBirthdayPop();
            }
        }
    };

    /**
     * 真正去生成订单的操作
     */
    private ArrayList<PayOrder> buildPayConfig() {
        // Always returns a list with exactly one order for this goods item, and goodstype is fixed
        // to 4 for every order built here. newprice is parsed from the checked spec's price
        // string, so "88.5" gives 88.5f. toredeem is parsed only when the goods carry a non-empty
        // value; otherwise it keeps its PayOrder default.
        cakeModel = getCurrentModel();
        ArrayList<PayOrder> orderList = new ArrayList<>();
        PayOrder order = new PayOrder();
        order.id = goods.id;
        order.modelName = cakeModel.modelname;
        order.content = goods.desc;
        order.goodstype = "4";// 蛋糕预定的类型
        order.models = cakeModel.modelid;
        order.buyNum = mall_cake_apply_buynum.getNum();
        order.image = goods.miniature;
        order.name = goods.name;
        order.maxredeem = goods.maxredeem;
        order.newprice = Float.parseFloat(mall_cake_apply_modelselect.getCheckModel().price);
        if (!TextUtils.isEmpty(goods.toredeem)) {
            order.toredeem = Integer.parseInt(goods.toredeem);
        }
        order.cakeModel = cakeModel;
        orderList.add(order);
        return orderList;
    }

    private CakeModel getCurrentModel() {
        CakeModel result = new CakeModel();
        // Builds a new CakeModel from the current screen on each call and relies on both grids
        // reporting a checked model, which checkData has verified on the confirm path. The
        // quantity is stored as text, so 2 becomes "2", and the birthday and send-time strings are
        // copied exactly as displayed.
        result.modelid = mall_cake_apply_modelselect.getCheckModel().id;
        result.birthday = mall_cake_apply_birthday.getText().toString();
        result.buynum = "" + mall_cake_apply_buynum.getNum();
        result.candletype = candyType;
        result.candlenum = candyNum;
        result.peoplesum = mall_cake_apply_modelselect_personnum.getCheckModel().name;
        result.sendtime = mall_cake_apply_sendtime.getText().toString();
        result.modelname = mall_cake_apply_modelselect.getCheckModel().name;
        result.price = mall_cake_apply_modelselect.getCheckModel().price;
        return result;
    }

    /**
     * Pads hours to two digits: 9 becomes "09", while 13 stays "13".
     */
    private String getZeroNum(int num) {
        return num > 9 ? (num + "") : ("0" + num);
    }

    private void showSelectlazhuNumPop() {
        List<List<String>> list = new ArrayList<>();
        List<String> date = new ArrayList<>();
        date.add("数字蜡烛");
        date.add("普通蜡烛");

        list.add(date);
        // The single-column wheel offers two candle types. The digital type opens the number
        // dialog, which sets candyType and candyNum together on OK. The plain type sets candyType
        // and the label directly. Either way, the follow-up runs 300 ms after the wheel reports,
        // through a Handler post.
        lazhuPopWindow = ViewUtils.ShowWheelViewPop(getLocalContext(), "选择蜡烛类型", list, new ViewUtils.WhellCallBack() {
            @Override
            public void onSelected(List<WheelEntity> result) {
                final String src = result.get(0).src;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (src.equals("数字蜡烛")) {
                            showSelectNumPop(src);
                        } else {
                            candyType = src;
                            mall_cake_apply_lazhu.setText(src);
                            mall_cake_apply_lazhu.setBackgroundResource(R.drawable.mall_shape_select);
                            mall_cake_apply_lazhu.setTextColor(0xffff0000);
                        }
                    }
                }, 300);
            }
        });
    }

    private void showAddBirthdayPop() {
        List<List<String>> list = new ArrayList<>();
        List<String> date = new ArrayList<>();
        date.add("生日快乐");
        date.add("Happy Birthday");
        date.add("自定义");
        list.add(date);

        // The choice only sets the birthday text, and the custom entry opens an EditTextDialog
        // whose OK result is written the same way. The styling follows from the TextWatcher added
        // in initView.
        birthdayPopWindow = ViewUtils.ShowWheelViewPop(getLocalContext(), "生日牌内容", list, new ViewUtils.WhellCallBack() {
            @Override
            public void onSelected(List<WheelEntity> result) {
                final String src = result.get(0).src;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (src.equals("自定义")) {
                            EditTextDialog editTextDialog = new EditTextDialog(getLocalContext());
                            editTextDialog.setTitle("请输入生日卡牌寄语\n（限8个汉字或16个英文字符）");
                            editTextDialog.setOnClickOkListener(new EditTextDialog.OnClickOkListener() {
                                @Override
                                public void onResult(String result) {
                                    mall_cake_apply_birthday.setText(result);
                                }
                            });
                            ViewUtils.setTextViewMaxLength(editTextDialog.getEdit(), 24);
                            editTextDialog.show();

                        } else {
                            mall_cake_apply_birthday.setText(src);
                        }
                    }
                }, 300);
            }
        });
    }

    // 获取当前时间起60天内的可选择日期
    private List<WheelListEntitiy> getDateList() {
        List<WheelListEntitiy> dateList = new ArrayList<>();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 当天三点之前,将当天加入可选日期
        if (calendar.get(Calendar.HOUR_OF_DAY) < 15) {
            for (int i = 0; i < 60; i++) {
                WheelListEntitiy entitiy = new WheelListEntitiy();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String t = dateFormat.format(calendar.getTime());
                entitiy.name = t;
                // The formatter's calendar holds the instant it just formatted, so getTimeList
                // receives this loop day with the present time of day.
                entitiy.list = getTimeList(dateFormat.getCalendar().getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                dateList.add(entitiy);
            }
        } else {
            // 当天三点之后,明天起加入可选日期
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            for (int i = 0; i < 60; i++) {
                WheelListEntitiy entitiy = new WheelListEntitiy();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String t = dateFormat.format(calendar.getTime());
                entitiy.name = t;
                entitiy.list = getTimeList(dateFormat.getCalendar().getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                dateList.add(entitiy);
            }
        }
        return dateList;
    }

    // 获取每个日期可选小时列表
    private List<String> getTimeList(Date date) {
        List<String> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The hour list is shortened only when the date matches today's day of year. From 05:00 to
        // 14:59 it starts six hours ahead, so at 09:40 the loop runs 15 to 21, giving 15:00 to
        // 21:00. Before 05:00, from 15:00 on, and on other days it is 11:00 to 21:00, eleven
        // entries.
        if (calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            if (calendar.get(Calendar.HOUR_OF_DAY) < 5) {
                for (int i = 11; i < 22; i++) {
                    String t = getZeroNum(i) + ":00";
                    dateList.add(t);
                }
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 5 && calendar.get(Calendar.HOUR_OF_DAY) < 15) {
                for (int i = calendar.get(Calendar.HOUR_OF_DAY) + 6; i < 22; i++) {
                    String t = getZeroNum(i) + ":00";
                    dateList.add(t);
                }
            } else {
                for (int i = 11; i < 22; i++) {
                    String t = getZeroNum(i) + ":00";
                    dateList.add(t);
                }
            }

        } else {
            for (int i = 11; i < 22; i++) {
                String t = getZeroNum(i) + ":00";
                dateList.add(t);
            }
        }
        return dateList;
    }

    private void showTimePop() {
        // Uses the linked two-column picker fed by getDateList. The callback joins the date label
        // and the hour label with one space, giving a string such as a yyyy-MM-dd date followed by
        // 15:00. That text is what checkData tests and what getCurrentModel copies as sendtime.
        sendtimePopWindow = ViewUtils.showWheelViewPopWithAssociation(getLocalContext(), "请选择配送时间", getDateList(),
                new ViewUtils.WhellCallBack() {
                    @Override
                    public void onSelected(List<WheelEntity> result) {
                        String srcresult = result.get(0).src + (" " + result.get(1).src);
                        mall_cake_apply_sendtime.setTextColor(0xffff0000);
                        mall_cake_apply_sendtime.setText(srcresult);
                        mall_cake_apply_sendtime.setBackgroundResource(R.drawable.mall_shape_select);
                    }
                });
    }

    private void showSelectNumPop(final String typename) {
        EditTextDialog editTextDialog = new EditTextDialog(getLocalContext());
        editTextDialog.setTitle("请输入蜡烛数字（限两位阿拉伯数字）");
        editTextDialog.setOnClickOkListener(new EditTextDialog.OnClickOkListener() {
            @Override
            public void onResult(String result) {
                candyType = typename;
                candyNum = result;
                mall_cake_apply_lazhu.setText(typename + "  数字：" + candyNum);
                mall_cake_apply_lazhu.setBackgroundResource(R.drawable.mall_shape_select);
                mall_cake_apply_lazhu.setTextColor(0xffff0000);
            }
        });
        // Input is numeric and limited to two characters. On OK, the type and the number are
        // stored together, and the label shows the type followed by the number, so typing 5 shows
        // the type and then 数字：5.
        editTextDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
        ViewUtils.setTextViewMaxLength(editTextDialog.getEdit(), 2);
        editTextDialog.show();
    }

}
