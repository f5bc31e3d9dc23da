/*
 * Shows a reward screen for a message. It reads the message id, the rewarded user role id, a
 * background image address and up to three reward goods from the launching Intent, then fetches
 * the user's point balance. That balance, kept in integral, decides whether the 50- and 100-point
 * buttons may post rewardBsApp.action, which closes the screen on success. Each goods icon instead
 * goes through jumpToDetails, which opens ExceptionalPayActivity for type "4" goods and otherwise
 * hands off to IntentUtils. The background image is shown once it loads, and on a failed load the
 * default frame is shown instead.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.RewordGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExceptionalActivity extends BaseActivity {
    private SquareFrameLayout frame;//默认显示的背景图
    private FrescoImageView exceptional_bg;//背景图
    private TextView jifen_tv;
    private TextView goods_one_tv;
    private TextView goods_two_tv;
    private TextView goods_three_tv;
    private LinearLayout jifen_50_lin;
    private LinearLayout jifen_100_lin;
    private FrescoImageView goods_one_miv;
    private FrescoImageView goods_two_miv;
    private FrescoImageView goods_three_miv;
    private ImageView close_im;
    /**
     * Point balance written by loadInteger; it stays 0 until that request succeeds, so both point
     * buttons refuse to reward until then.
     */
    private int integral;
    /**
     * Reward goods from the Intent extra "data"; onCreate replaces this initial list, and the
     * result is null when the extra is absent, a case initView handles by hiding all three slots.
     */
    private ArrayList<RewordGoodsEntity> data = new ArrayList<>();
    public String userroleid;//被打赏的id
    public String messageid;
    /**
     * Background image address passed to exceptional_bg; note the Intent key is the lowercase
     * "exceptionbg".
     */
    public String exceptionBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView and initView because initView uses exceptionBg,
        // data, userroleid and messageid while wiring the views.
        messageid = getIntent().getStringExtra("messageid");
        userroleid = getIntent().getStringExtra("userroleid");
        exceptionBg = getIntent().getStringExtra("exceptionbg");
        data = (ArrayList<RewordGoodsEntity>)getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_exceptional);
        initView();
        // The balance is fetched only after the views exist, since its callback writes into
        // jifen_tv.
        loadInteger();
        // Registers this screen under the "pay" key, the same key ExceptionalPayActivity passes to
        // clearActivity after a successful payment.
        registerActivityInfo("pay");
    }

    private void initView() {
        frame = (SquareFrameLayout)findViewById(R.id.frame);
        jifen_tv = (TextView)findViewById(R.id.jifen_tv) ;
        goods_one_tv = (TextView)findViewById(R.id.goods_one_tv);
        goods_two_tv = (TextView)findViewById(R.id.goods_two_tv);
        goods_three_tv = (TextView)findViewById(R.id.goods_three_tv);
        jifen_50_lin = (LinearLayout)findViewById(R.id.jifen_50_lin);
        jifen_100_lin = (LinearLayout)findViewById(R.id.jifen_100_lin);
        goods_one_miv = (FrescoImageView)findViewById(R.id.goods_one_miv);
        goods_two_miv = (FrescoImageView)findViewById(R.id.goods_two_miv);
        goods_three_miv = (FrescoImageView)findViewById(R.id.goods_three_miv);
        exceptional_bg = (FrescoImageView)findViewById(R.id.exceptional_bg);
        // The load listener decides which background is visible: a loaded image hides the default
        // frame, and a failed load shows the frame and hides the image view.
        exceptional_bg.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener() {
            @Override
            public void onSuccess(ImageInfo imageinfo) {
                exceptional_bg.setVisibility(View.VISIBLE);
                frame.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure() {
                exceptional_bg.setVisibility(View.INVISIBLE);
                frame.setVisibility(View.VISIBLE);
            }
        });
        exceptional_bg.setImageUri(exceptionBg);
        close_im = (ImageView)findViewById(R.id.close_im);

        goods_one_miv.setBackgroundColor(Color.TRANSPARENT);
        goods_two_miv.setBackgroundColor(Color.TRANSPARENT);
        goods_three_miv.setBackgroundColor(Color.TRANSPARENT);

        jifen_50_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the last fetched balance on the device; the score itself is sent
                // to the server as the string "50".
                if (integral<50){
                    base.toast("您当前积分小于50，不可以打赏");
                }else {
                    rewardBsApp(userroleid,"50",messageid);

                }
            }
        });
        jifen_100_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (integral<100){
                    base.toast("您当前积分小于100，不可以打赏");
                }else {
                    rewardBsApp(userroleid,"100",messageid);

                }
            }
        });

        close_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Slots fill in list order, so indexes 0, 1 and 2 map to the first, second and third icon;
        // a list of two shows the first two slots and hides the third, and items past index 2 are
        // never shown. Hidden slots use INVISIBLE, so they keep their space in the layout.
        if (data!=null) {
            if (data.size() > 0) {
                goods_one_miv.setVisibility(View.VISIBLE);
                goods_one_tv.setVisibility(View.VISIBLE);
                goods_one_miv.setCircleImageUri(data.get(0).miniature);
                goods_one_miv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up from the data field at click time, so it reflects
                        // whatever list that field holds when the icon is tapped.
                        RewordGoodsEntity goodsEntity = data.get(0);
                        // The goods' own messageid is passed as the detail id, while the screen's
                        // messageid and userroleid go both into the PayMessage and to the pay
                        // screen.
                        jumpToDetails(goodsEntity.type,goodsEntity.messageid,goodsEntity.getPayMessage(userroleid,messageid),messageid,userroleid,goodsEntity);
                    }
                });
                goods_one_tv.setText(data.get(0).name);
            } else {
                goods_one_miv.setVisibility(View.INVISIBLE);
                goods_one_tv.setVisibility(View.INVISIBLE);
            }
            if (data.size() > 1) {
                goods_two_miv.setVisibility(View.VISIBLE);
                goods_two_tv.setVisibility(View.VISIBLE);
                goods_two_miv.setCircleImageUri(data.get(1).miniature);
                goods_two_miv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RewordGoodsEntity goodsEntity = data.get(1);
                        jumpToDetails(goodsEntity.type,goodsEntity.messageid,goodsEntity.getPayMessage(userroleid,messageid),messageid,userroleid,goodsEntity);
                    }
                });
                goods_two_tv.setText(data.get(1).name);
            } else {
                goods_two_miv.setVisibility(View.INVISIBLE);
                goods_two_tv.setVisibility(View.INVISIBLE);
            }
            if (data.size() > 2) {
                goods_three_miv.setVisibility(View.VISIBLE);
                goods_three_tv.setVisibility(View.VISIBLE);
                goods_three_miv.setCircleImageUri(data.get(2).miniature);
                goods_three_miv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RewordGoodsEntity goodsEntity = data.get(2);
                        jumpToDetails(goodsEntity.type,goodsEntity.messageid,goodsEntity.getPayMessage(userroleid,messageid),messageid,userroleid,goodsEntity);
                    }
                });
                goods_three_tv.setText(data.get(2).name);
            } else {
                goods_three_miv.setVisibility(View.INVISIBLE);
                goods_three_tv.setVisibility(View.INVISIBLE);
            }
        }else {
            goods_one_miv.setVisibility(View.INVISIBLE);
            goods_one_tv.setVisibility(View.INVISIBLE);
            goods_two_miv.setVisibility(View.INVISIBLE);
            goods_two_tv.setVisibility(View.INVISIBLE);
            goods_three_miv.setVisibility(View.INVISIBLE);
            goods_three_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both type and id must be non-null or the tap does nothing, even for type "4" where id is not
     * passed on. Type "4" opens ExceptionalPayActivity with the screen's message and role ids plus
     * the goods item; any other type hands type, id and payMessage to IntentUtils.jumpToDetails.
     */
    public void jumpToDetails(String type,String id, PayMessage payMessage, String dMssageid, String duserroleid, RewordGoodsEntity goodsEntity){
        if (type == null||id == null)
            return;
        if (type.equals("4")){
            Intent intent_exceptional = new Intent(getLocalContext(), ExceptionalPayActivity.class);
            intent_exceptional.putExtra("messageid",dMssageid);
            intent_exceptional.putExtra("userroleid",duserroleid);
            intent_exceptional.putExtra("data",goodsEntity);
            startActivity(intent_exceptional);
        }else {
            IntentUtils.jumpToDetails(getLocalContext(),type,id,payMessage);
        }
    }

    public void loadInteger(){
        // Requests the balance with the fixed parameters sizetype "1" and messageid "0" and with
        // no progress dialog, so the screen stays usable while it loads.
        loadDateFromNet("userIntegralApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("sizetype", "1");
                params.put("messageid", "0");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // integral comes from result.info with "0" as the fallback, so a missing field
                // gives a zero balance and the no-points text; a value of 120 shows "我的积分\n120分".
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                integral = Integer.parseInt(GUtils.getString(info,"integral","0"));
                if (integral>0){
                    jifen_tv.setText("我的积分\n"+integral+"分");
                }else {
                    jifen_tv.setText("暂无积分");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            // A failed request changes nothing, so integral keeps its earlier value, which is 0 on
            // first load.
            @Override
            public void failure(String result) {

            }
        });
    }


    /**
     * 打赏
     */
    private void rewardBsApp(final String receivingid,final String score,final String messageid){
        // Each argument must be non-empty; the first empty one shows a toast naming it and returns
        // before any request is sent.
        if (TextUtils.isEmpty(receivingid)){
            base.toast("receivingid is null");
            return;
        }
        if (TextUtils.isEmpty(score)){
            base.toast("score is null");
            return;
        }
        if (TextUtils.isEmpty(messageid)){
            base.toast("messageid is null");
            return;
        }
        loadDateFromNet("rewardBsApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("receivingid", receivingid);
                params.put("score", score);
                params.put("messageid",messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Unlike loadInteger, this request shows a progress dialog with its own message
                // while the reward is posted.
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在打赏...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // On success the screen closes and refresh is called with the "rewardBsApp" key; a
                // failure only toasts the server's text and leaves the screen open for another
                // try.
                base.toast("打赏成功");
                finish();
                refresh("rewardBsApp");
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }
}
