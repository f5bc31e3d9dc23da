/*
 * Pays for one reward goods item. onCreate reads the goods entity and the message and rewarded
 * user role ids from the Intent, shows the goods image and, when it is tapped, opens PayDialog to
 * choose a payment channel. pay builds a PayMessage from the goods and the ids and hands it to
 * PayManager. onPaySuccess then clears the "pay" group, requests a "blogdetails" refresh and
 * closes.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.RewordGoodsEntity;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

/**
 * 打赏-支付
 */
public class ExceptionalPayActivity extends BaseActivity{

    private FrescoImageView image;
    private TextView pay;
    private PayManager payManager;

    private RewordGoodsEntity data;

    public String userroleid;//被打赏的id
    public String messageid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageid = getIntent().getStringExtra("messageid");
        userroleid = getIntent().getStringExtra("userroleid");
        data = (RewordGoodsEntity)getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_exceptional_pay);
        image = (FrescoImageView)findViewById(R.id.image);
        pay = (TextView)findViewById(R.id.pay);
        payManager = new PayManager(this);
        // Posted so that it runs after layout, when pay.getHeight() is measured; half the height
        // is passed, so a view 40 pixels tall gives 20.
        pay.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setEdgeWithView(getLocalContext(),pay,pay.getHeight()/2,0.0F,"#844e04","#ff9400",true);
            }
        });
        image.setImageUri(data.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PayDialog dialog = new PayDialog(getLocalContext());
                dialog.setCallBack(new PayDialog.PayCallBack() {
                    @Override
                    public void onClick(boolean isZhifubao) {
                        // The dialog's boolean picks the channel: true becomes TYPE_ZHIFUBAO and
                        // false becomes TYPE_WEIXIN inside pay.
                        pay(isZhifubao,data);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        registerActivityInfo("pay");
    }

    @Override
    public void onPaySuccess(int paytype, String extDat) {
        base.toast("支付成功");
        clearActivity("pay");
        refresh("blogdetails");
        finish();
    }

    public void pay(boolean isTaoBao,RewordGoodsEntity data){
        PayMessage message = new PayMessage();
        message.num = "1";
        message.name_ = data.name;
        message.body_ = data.name;
        message.leaves  = "";
        // The goods id fills both messageid and objectid, while the screen's messageid goes to
        // blogid and the rewarded role id to reuserroleid.
        message.messageid = data.id;
        message.models = "";
        message.payuse = "4";
        message.reuserroleid = userroleid;
        message.receivingid = null;
        message.blogid = messageid;
        message.objectid = data.id;
        message.models = "打赏型号";
        message.leaves = "打赏";
        if (isTaoBao){
            message.payType = PayManager.TYPE_ZHIFUBAO;
        }else {
            message.payType = PayManager.TYPE_WEIXIN;
        }
        // price is parsed only when non-empty, so "9.9" becomes 9.9f; otherwise the PayMessage
        // keeps its default price.
        if (!TextUtils.isEmpty(data.price)) {
            message.price = Float.parseFloat(data.price);
        }
        payManager.pay(message);
    }
}
