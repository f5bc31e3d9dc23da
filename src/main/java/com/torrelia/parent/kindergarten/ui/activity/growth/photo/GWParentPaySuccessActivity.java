/*
 * Confirmation screen with two styled buttons that leave the photo-print flow; opening it also
 * calls NativeFileManager.clearMakePhotoPath. Each button passes a list of flow screen names to
 * clearActivity and then finishes. One button also refreshes GWParentPrintPhotoActivity and opens
 * MyOrderActivity; the other clears GWParentPrintPhotoActivity as well and opens nothing new.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.XSelector;

public class GWParentPaySuccessActivity extends BaseTitleActivity{

    private TextView pay_success_orderdetails;
    private TextView pay_success_cloudphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_gwparent_pay_success);
        setTitleShow(true, false);
        setTitleText("提交成功");
        initView();
    }

    private void initView(){
        pay_success_orderdetails = (TextView) findViewById(R.id.pay_success_orderdetails);
        pay_success_cloudphoto = (TextView) findViewById(R.id.pay_success_cloudphoto);

        // Both buttons get a solid rounded background (radius 23) with a darker pressed colour.
        XSelector.effectSolidView(pay_success_orderdetails, 23, 0xFFFF9402, 0xFFC07003);
        XSelector.effectSolidView(pay_success_cloudphoto, 23, 0xFFFF5000, 0xFFAC3702);

        pay_success_orderdetails.setOnClickListener(clickListener);
        pay_success_cloudphoto.setOnClickListener(clickListener);

        NativeFileManager.clearMakePhotoPath();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pay_success_orderdetails) {
                // GWParentPrintPhotoActivity is left out of this list because it is refreshed
                // below. MyOrderActivity is cleared first so that only the newly started one
                // remains.
                clearActivity("GWParentPreviewPhotoActivity");
                clearActivity("GWParentPrintPhotoCheckActivity");
                clearActivity("GWParentPrintPhotoSelectActivity");
                clearActivity("GwSelectPhotoActivity");
                clearActivity("GWSelectPhotoImageViewerActivity");
                clearActivity("GWSortPhotoActivity");
                clearActivity("MyOrderActivity");

                refresh("GWParentPrintPhotoActivity");
                Intent intent = new Intent(getLocalContext(), MyOrderActivity.class);
                intent.putExtra("operatetype","1");
                intent.putExtra("type",1);
                startActivity(intent);
                finish();

            } else if (v.getId() == R.id.pay_success_cloudphoto) {
                // Unlike the order branch, GWParentPrintPhotoActivity is cleared here and
                // MyOrderActivity is left alone.
                clearActivity("GWParentPreviewPhotoActivity");
                clearActivity("GWParentPrintPhotoActivity");
                clearActivity("GWParentPrintPhotoCheckActivity");
                clearActivity("GWParentPrintPhotoSelectActivity");
                clearActivity("GwSelectPhotoActivity");
                clearActivity("GWSelectPhotoImageViewerActivity");
                clearActivity("GWSortPhotoActivity");
                finish();

            }
        }
    };
}
