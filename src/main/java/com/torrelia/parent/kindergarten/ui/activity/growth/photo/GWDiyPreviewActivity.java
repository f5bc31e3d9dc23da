/*
 * Shows a DIY album page from a GWDiyEntity passed under the "data" extra, loading its url in a
 * WebView with a progress bar, and drives one action button whose label and behaviour depend on
 * isAlbum, isHaveBuy and isUpload. In album mode the button either opens the photo picker with a
 * prepared PayOrder or, once selectDatas holds a selection, opens a PayDialog that hands the
 * joined image ids to pay and PayManager. For a bought album that is not yet uploaded, the picker
 * returns through onActivityResult under request 100, and uploadImageList sends the ids and then
 * moves to the success screen. For a bought and uploaded album, loadImageList fills imageData so
 * the button can open a photo grid.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BasePhotoEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePhotoGridActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.XSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GWDiyPreviewActivity extends BaseTitleActivity {

    private TextView gw_diy_uploadpic_textview;
    private WebView gw_diy_webview;
    private ProgressBar progressBar;
    private PayManager manager;
    private GWDiyEntity mGWDiyEntity;
    private ArrayList<GWSelectPhotoEntity> selectDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_gwdiy_preview);
        setTitleText("DIY相册");
        setTitleShow(true, false);

        mGWDiyEntity = (GWDiyEntity) getIntent().getSerializableExtra("data");
        initView();
        // Created after initView, so the views exist before any payment can start; pay relies on
        // this field.
        manager = new PayManager((BaseActivity) getLocalContext());

        // Same state in which initView labels the button "查看图片": the image list is fetched up
        // front so the click can open the grid.
        if (!mGWDiyEntity.isAlbum && mGWDiyEntity.isHaveBuy && mGWDiyEntity.isUpload) {
            loadImageList();
        }
    }

    /**
     * Handles only the upload button. Album mode pays for or selects photos. Otherwise an uploaded
     * album views its images and a non-uploaded one picks photos to upload.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gw_diy_uploadpic_textview) {
                if (mGWDiyEntity.isAlbum) {
                    // selectDatas is only filled in onActivityResult; a non-empty selection skips
                    // the picker and goes straight to choosing the payment method.
                    if (selectDatas != null && selectDatas.size() > 0) {
                        PayDialog payDialog = new PayDialog(getLocalContext());
                        payDialog.show();
                        payDialog.setCallBack(new PayDialog.PayCallBack() {
                            @Override
                            public void onClick(boolean isZhifubao) {
                                pay(isZhifubao, getImageList(selectDatas));
                            }
                        });
                    } else {
                        // Checked before the price is parsed into the order, so an empty price
                        // stops here with a toast instead of reaching Float.parseFloat.
                        if (TextUtils.isEmpty(mGWDiyEntity.price)) {
                            base.toast("没有商品价格");
                            return;
                        }
                        Intent intent = new Intent(getLocalContext(), GwSelectPhotoActivity.class);
                        // When maximage is -1 the extra is left out of the intent.
                        if (mGWDiyEntity.maximage != -1) {
                            intent.putExtra("maximage", mGWDiyEntity.maximage);
                        }
                        intent.putExtra("isdiy", true);
                        PayOrder order = new PayOrder();
                        order.name = "Diy相册";
                        order.content = "Diy相册";
                        order.newprice = Float.parseFloat(mGWDiyEntity.price);
                        order.image = mGWDiyEntity.icon;
                        order.buyNum = 1;
                        order.id = mGWDiyEntity.messageid;
                        order.maxredeem = "-1";
                        // The order travels to the picker together with isablum true; this screen
                        // is not started for a result.
                        intent.putExtra("order", order);
                        intent.putExtra("isablum", true);
                        startActivity(intent);
                    }

                } else {
                    if (mGWDiyEntity.isUpload) {
                        // imageData stays null until loadImageList succeeds with a non-empty
                        // "info" array, so until then each click only shows the waiting toast.
                        if (mGWDiyEntity.imageData == null) {
                            base.toast("正在加载图片数据，请稍等...");
                        } else {
                            Intent intent = new Intent(getLocalContext(), BasePhotoGridActivity.class);
                            intent.putExtra("IMAGEDATA", mGWDiyEntity.imageData);
                            startActivity(intent);
                        }
                    } else {
                        //选择图片
                        Intent intent = new Intent(getLocalContext(), GwSelectPhotoActivity.class);
                        intent.putExtra("isdiy", true);
                        intent.putExtra("isablum", false);
                        if (mGWDiyEntity.maximage != -1) {
                            intent.putExtra("maximage", mGWDiyEntity.maximage);
                        }
                        // The result comes back to onActivityResult under 100, which uploads the
                        // selection.
                        startActivityForResult(intent, 100);
                    }
                }
            }
        }
    };


    /**
     * Builds a PayMessage for one album and passes it to PayManager. It returns silently on a null
     * entity and with a toast when the price is empty or exactly "0". For example, price "12.5"
     * with isZhiFuBao true gives price 12.5f and payType 1; false gives payType 2. diyimageids is
     * the comma string from getImageList and may be null if no selection was passed.
     */
    public void pay(boolean isZhiFuBao, String diyimageids) {
        if (mGWDiyEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(mGWDiyEntity.price) || mGWDiyEntity.price.equals("0")) {
            base.toast("没有商品价格");
            return;
        }
        PayMessage message = new PayMessage();
        message.price = Float.parseFloat(mGWDiyEntity.price);
        message.payuse = "10";
        message.payType = isZhiFuBao ? 1 : 2;
        message.num = "1";
        message.diyimageids = diyimageids;
        message.name_ = "Diy相册";
        message.body_ = "Diy相册";
        message.messageid = mGWDiyEntity.messageid;
        manager.pay(message);
    }

    /**
     * Does nothing when no entity arrived. Label order: album mode shows "上传图片", an unbought item
     * hides the button, an uploaded one shows "查看图片", otherwise "上传图片". The listener is attached
     * even when the button is hidden.
     */
    private void initView() {
        if (mGWDiyEntity == null) {
            return;
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        gw_diy_webview = (WebView) findViewById(R.id.gw_diy_webview);
        gw_diy_uploadpic_textview = (TextView) findViewById(R.id.gw_diy_uploadpic_textview);

        if (mGWDiyEntity.isAlbum) {
            gw_diy_uploadpic_textview.setText("上传图片");
        } else if (!mGWDiyEntity.isHaveBuy) {
            gw_diy_uploadpic_textview.setVisibility(View.GONE);
        } else if (mGWDiyEntity.isUpload) {
            gw_diy_uploadpic_textview.setText("查看图片");
        } else {
            gw_diy_uploadpic_textview.setText("上传图片");
        }

        gw_diy_uploadpic_textview.setOnClickListener(clickListener);
        // Gives the button a solid background with a pressed colour and no corner radius.
        XSelector.effectSolidView(gw_diy_uploadpic_textview, 0, 0xFFFE9402, 0xFFAB6402);


        initWebViewSetting(gw_diy_webview);
        gw_diy_webview.setWebChromeClient(new MyClient());
        gw_diy_webview.loadUrl(mGWDiyEntity.url);
        // Returning false keeps every link navigating inside this WebView rather than passing it
        // to another app.
        gw_diy_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

    }

    /**
     * Sends no extra parameters, only a dialog message. On success each element of "info" becomes
     * a BasePhotoEntity with image as the full picture and minimage as the thumbnail; missing
     * fields become "". A missing or empty array leaves imageData untouched.
     */
    public void loadImageList() {
        loadDateFromNet("DIYImageListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.DialogMessage = "正在加载图片数据...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                JsonArray jsonArray = GUtils.getAsJsonArray(result, "info");
                if (jsonArray != null && jsonArray.size() > 0) {
                    // A fresh list replaces any earlier result, so repeated loads do not append
                    // duplicates.
                    mGWDiyEntity.imageData = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        BasePhotoEntity entity = new BasePhotoEntity();
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        String id = GUtils.getString(jsonObject, "id", "");
                        String image = GUtils.getString(jsonObject, "image", "");
                        String minimage = GUtils.getString(jsonObject, "minimage", "");
                        entity.image = image;
                        entity.thumbnail = minimage;
                        mGWDiyEntity.imageData.add(entity);
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // Failure only shows the server text; imageData keeps its previous value.
                base.toast(result);
            }
        });
    }

    /**
     * Hides the progress bar and the base loading dialog once the page reports 100 percent;
     * smaller values only move the bar.
     */
    public class MyClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        public MyClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                base.hideLoadingDialog();
            } else {
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * JavaScript is enabled for the page and the cache uses default loading; a null view is
     * ignored.
     */
    private void initWebViewSetting(WebView webView) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NORMAL);
        }
    }

    /**
     * Request 100 is the picker started from the click handler: a non-empty selection is uploaded
     * at once. Request 101 with a non-empty selection relabels the button "支付" and opens the
     * payment dialog instead. Other codes, cancelled results and null data change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    selectDatas = (ArrayList<GWSelectPhotoEntity>) data.getSerializableExtra("selectdatas");
                    if (selectDatas != null && selectDatas.size() > 0) {
                        gw_diy_uploadpic_textview.setText("上传图片");
                        uploadImageList(getImageList(selectDatas));
                    }
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    selectDatas = (ArrayList<GWSelectPhotoEntity>) data.getSerializableExtra("selectdatas");
                    if (selectDatas != null && selectDatas.size() > 0) {
                        gw_diy_uploadpic_textview.setText("支付");
                        PayDialog payDialog = new PayDialog(getLocalContext());
                        payDialog.show();
                        payDialog.setCallBack(new PayDialog.PayCallBack() {
                            @Override
                            public void onClick(boolean isZhifubao) {
                                pay(isZhifubao, getImageList(selectDatas));
                            }
                        });
                    }
                }
            }
        }

    }


    /**
     * Returns null for a null list. Otherwise it collects each entry's imageid in list order and
     * joins them through StringUtils.insertSymbolToStringList with "," as the separator.
     */
    public String getImageList(ArrayList<GWSelectPhotoEntity> selectDatas) {
        String diyimageids = null;
        if (selectDatas != null) {
            ArrayList<String> strings = new ArrayList<>();
            for (GWSelectPhotoEntity photoEntity : selectDatas) {
                strings.add(photoEntity.imageid);
            }
            diyimageids = StringUtils.insertSymbolToStringList(strings, ",");
        }
        return diyimageids;
    }

    /**
     * The id string is sent under "messageids" with the dialog-style loader. Success opens
     * GWDiyPaySuccessActivity with payway "1" and isablum false, asks GWParentPrintPhotoActivity
     * to refresh, and closes this screen. Failure only shows a toast, so the user can try again.
     */
    public void uploadImageList(final String messageids) {
        loadDateFromNet("DIYImageUploadApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageids", messageids);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isDialogType = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                Intent intent = new Intent(getLocalContext(), GWDiyPaySuccessActivity.class);
                intent.putExtra("payway", "1");
                intent.putExtra("isablum", false);
                startActivity(intent);
                refresh("GWParentPrintPhotoActivity");
                finish();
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
