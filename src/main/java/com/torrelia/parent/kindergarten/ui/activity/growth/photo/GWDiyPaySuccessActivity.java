/*
 * Confirmation screen shown after payment. It reads from the intent whether the order is an album
 * and which payment way was used. The album flag picks the delivery message, and the order button
 * is shown unless the payment way is "1". Both buttons close the listed earlier screens through
 * clearActivity and then finish this one; the order button also opens the order list first.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.utils.XSelector;

public class GWDiyPaySuccessActivity extends BaseActivity {
    private boolean isalbum = true;
    private  String payway;
    private TextView gw_child_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key is "isablum"; when it is absent, the album message is shown.
        isalbum =  getIntent().getBooleanExtra("isablum", true);
        payway = getIntent().getStringExtra("payway");
        setContentView(R.layout.activity_gwdiy_pay_success);

        TextView gw_diy_back = (TextView) findViewById(R.id.gw_diy_back);
        TextView gw_child_content = (TextView) findViewById(R.id.gw_child_content);
        TextView gw_diy_order_back = (TextView) findViewById(R.id.gw_diy_order_back);
        if(isalbum){
            gw_child_content.setText("我们会在照片冲洗好后\n送至快递");
        }else{
            gw_child_content.setText("我们会在照片冲洗好后\n送至幼儿园");
        }
        XSelector.effectSolidView(gw_diy_order_back, 25, 0xFFFE9402, 0xFF9C5B02);
        XSelector.effectSolidView(gw_diy_back, 25, 0xFFFE9402, 0xFF9C5B02);
        // Calling equals on the literal means a null payway does not throw, and in that case the
        // button is shown.
        if("1".equals(payway)){
            gw_diy_order_back.setVisibility(View.GONE);
        }else{
            gw_diy_order_back.setVisibility(View.VISIBLE);
        }

        gw_diy_order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the preview, payment, photo-picking and existing order screens before
                // opening a fresh order list.
                clearActivity("GWDiyPreviewActivity");
                clearActivity("MallPayActivity");
                clearActivity("GwSelectPhotoActivity");
                clearActivity("MyOrderActivity");
                clearActivity("MyOrderDetailsActivity");
                jumpToOrder();
                finish();

            }
        });
        gw_diy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearActivity("GWDiyPreviewActivity");
                // Unlike the order button, this one also closes GWParentPrintPhotoActivity.
                clearActivity("GWParentPrintPhotoActivity");
                clearActivity("MallPayActivity");
                clearActivity("GwSelectPhotoActivity");
                clearActivity("MyOrderActivity");
                clearActivity("MyOrderDetailsActivity");
                finish();
            }
        });
    }



    /**
     * Opens MyOrderActivity with operatetype "1", type 1 and the album-order title.
     */
    private void jumpToOrder() {
        Intent it = new Intent(GWDiyPaySuccessActivity.this,MyOrderActivity.class);
        it.putExtra("operatetype","1");
        it.putExtra("title","相册订单");
        it.putExtra("type",1);
        startActivity(it);
    }

}
