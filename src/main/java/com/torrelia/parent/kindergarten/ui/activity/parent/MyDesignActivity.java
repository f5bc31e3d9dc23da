/*
 * Shows the user's photo albums as one list that joins local album drafts from the database with
 * finished albums fetched from the server, and lets the user start a new album from server
 * templates. onResume clears the shared date list, loads this user role's undeleted drafts into
 * it, then loadCompleteDate appends the server albums, refreshes the adapter and attaches it
 * together with a one-time header and footer. initView fetches the templates once, and the header
 * button passes them to the template selection screen. EventBus messages either update the
 * progress views of the row the adapter last bound as current, or reload the whole list while the
 * screen is in front.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.PhotoModleEntity;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsListEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbMakePhotoPayResultMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePhotoWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MakePhotoSelectActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.PhotoDingDanAcitivity;
import com.torrelia.parent.kindergarten.ui.activity.core.PhotoWebActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.Tadapter;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyDesignActivity extends BaseTitleActivity implements View.OnClickListener {
    private ListView make_photo_listview;
    private ImageView make_photo_create_mode;
    private MyDesignAdapter adapter;
    /**
     * Backing list for the adapter: local drafts first, then finished server albums appended by
     * loadCompleteDate. It is cleared on each resume so the rows are rebuilt rather than
     * duplicated.
     */
    private ArrayList<PhotoModleEntity> date = new ArrayList<PhotoModleEntity>();
    /**
     * Filled only by loadAlbumMainTemplate and passed whole to the template selection screen. It
     * is never cleared, and initView loads it once per activity creation.
     */
    private ArrayList<PhotoModleEntity> templates = new ArrayList<>();
    private RelativeLayout growth_rela;
    private LinearLayout growth_lin;
    /**
     * Top-level productid from the template response, copied into every template entity.
     */
    private String productid;
    private View Header;
    /**
     * True from onResume until onPause or onStop. Event types 2 and 3 reload the list only while
     * it is true.
     */
    public boolean isCurrentpage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.my_design_layout);
        setTitleShow(true, true);
        setTitleText("成长纪念册");
        setRightText("服务介绍", 14.0F);
        base.toast("请确保在wifi环境下操作！");
        // initView wires the list and starts the template request. The list rows are filled later
        // by onResume, which runs after onCreate.
        initView();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Opens the service introduction page in a web view, using the URL that
        // getGrowthDetailsUrl builds from the server address and the current user.
        Intent intent = new Intent(getLocalContext(), PhotoWebActivity.class);
        intent.putExtra("url", getGrowthDetailsUrl());
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentpage = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrentpage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear first so that drafts and server albums are not appended a second time when the
        // screen resumes again.
        date.clear();
        isCurrentpage = true;
        List<PhotoModleEntity> dbdate = new Select().from(PhotoModleEntity.class).where("isDelete=0 and userroleid=?", pre.getUser().getUserroleid()).execute();
        if (dbdate != null && dbdate.size() > 0) {
            date.addAll(dbdate);
        }
        // Server albums are appended after the drafts, so finished albums appear below the local
        // ones.
        loadCompleteDate();
    }

    public void addFooterView() {
        // Adds the header and footer only when the list has neither, so repeated loadCompleteDate
        // calls do not stack them. make_photo_create_mode is assigned only here, so the create
        // button exists only after the first successful album load. loadCompleteDate calls this
        // before setAdapter, because older Android versions reject headers that are added after
        // the adapter is set.
        if (make_photo_listview.getFooterViewsCount() == 0 && make_photo_listview.getHeaderViewsCount() == 0) {
            ImageView footer = new ImageView(this);
            footer.setImageResource(R.drawable.make_photo_tip_icon);
            Header = View.inflate(this, R.layout.mydesign_header_view, null);
            make_photo_create_mode = (ImageView) Header.findViewById(R.id.make_photo_create_mode);
            footer.setImageResource(R.drawable.make_photo_tip_icon);
            footer.setLongClickable(false);
            footer.setClickable(false);
            make_photo_create_mode.setOnClickListener(this);
            make_photo_listview.addHeaderView(Header);
            make_photo_listview.addFooterView(footer);
        }
    }

    private void initView() {
        growth_rela = (RelativeLayout) findViewById(R.id.growth_rela);
        growth_lin = (LinearLayout) findViewById(R.id.growth_lin);
        make_photo_listview = (ListView) findViewById(R.id.make_photo_listview);
        // The adapter shares the date list, and rows are redrawn through initRefresh.
        adapter = new MyDesignAdapter(this, R.layout.make_photo_complete_item, date);
        make_photo_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer positions yield null here, because addHeaderView and
                // addFooterView without data register null items. The null check skips them.
                PhotoModleEntity entity = (PhotoModleEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    // Items cannot be opened while the upload service runs or while the album has
                    // status 1 or 2. Both cases show the same wait message.
                    if (!MyApplication.uploadServiceRuning) {
                        if (entity.status != 2 && entity.status != 1) {
                            Intent intent = new Intent();
                            // The chosen album becomes the application's current model. In the
                            // database, isActivity is cleared for all of this user role's albums
                            // and then set to 1 on rows with this timeid, so only those rows stay
                            // flagged.
                            MyApplication.getInstance().setCurrentModel(entity);
                            ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=0 where userroleid=?;", new String[]{pre.getUser().getUserroleid()});
                            ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=? where timeid=? and userroleid=?;", new String[]{"1",String.valueOf(entity.timeid),pre.getUser().getUserroleid()});
                            startActivity(intent);
                        } else {
                            base.toast("电子相册生成中，大概要2分钟，请先到其它页面逛逛吧！");
                        }
                    } else {
                        base.toast("电子相册生成中，大概要2分钟，请先到其它页面逛逛吧！");
                    }
                }
            }
        });

        make_photo_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final PhotoModleEntity entity = (PhotoModleEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    // Only entries with isComplete 0, which are the local drafts, offer deletion.
                    // Server albums have isComplete 1 and ignore the long press. Returning true
                    // consumes the long press in every case, so no item click follows it.
                    if (entity.isComplete == 0) {
                        base.ShowAlertDialog("是否删除？", new Base.OnDialogClick() {
                            @Override
                            public void ok(AlertDialog builder) {
                                // Removes the album from the database, the in-memory list and the
                                // view, then broadcasts action.upload.params with islive set to
                                // false.
                                entity.delete();
                                date.remove(entity);
                                adapter.initRefresh(date);
                                Intent in = new Intent("action.upload.params");
                                in.putExtra("islive", false);
                                sendBroadcast(in);
                            }

                            @Override
                            public void cancel(AlertDialog builder) {
                            }
                        });
                    }
                }
                return true;
            }
        });
        loadAlbumMainTemplate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.make_photo_create_mode) {
            // The selection screen is blocked while an upload runs. If the template request has
            // not returned yet, the list passed is empty.
            if (!MyApplication.uploadServiceRuning) {
                Intent intent = new Intent(this, MakePhotoSelectActivity.class);
                intent.putExtra("model", templates);
                startActivity(intent);
            } else {
                base.toast("正在上传你的相册，请稍后再试！");
            }
        } else if (v.getId() == R.id.make_photo_dingdan) {
        }
    }

    public void loadCompleteDate() {
        // Fetches finished albums with isShowDialog turned off and appends them to date. It does
        // not clear date, so callers clear it first. The header, footer and adapter are attached
        // only in success, and a failure leaves the list unchanged.
        loadDateFromNet("getUserAlbumApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                List<PhotoModleEntity> completedate = new ArrayList<PhotoModleEntity>();

                JsonArray info = GUtils.getAsJsonArray(result, "info");
                if (info != null) {
                    for (int i = 0; i < info.size(); i++) {
                        // Each server item becomes an entity with isComplete 1 that is not saved
                        // here, so its row opens the web view and cannot be deleted.
                        PhotoModleEntity en = new PhotoModleEntity();
                        JsonObject json = info.get(i).getAsJsonObject();
                        String name = GUtils.getString(json, "name", "");
                        // The local variable date holds the album's date string only inside this
                        // loop. After the loop, date refers to the field again.
                        String date = GUtils.getString(json, "date", "");
                        String image = GUtils.getString(json, "image", "");
                        String url = GUtils.getString(json, "url", "");
                        String ordercode = GUtils.getString(json, "ordercode", "");
                        en.photoname = name;
                        en.time = date;
                        en.image = image;
                        en.url = url;
                        en.ordercode = ordercode;
                        en.isComplete = 1;
                        completedate.add(en);
                    }
                }
                if (completedate.size() > 0) {
                    date.addAll(completedate);
                }
                // setAdapter runs again on every load, after addFooterView, so the header is
                // already in place when the adapter is set.
                adapter.initRefresh(date);
                addFooterView();
                make_photo_listview.setAdapter(adapter);
            }

            @Override
            public void failure(String result) {
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }
        });
    }

    private String getGrowthDetailsUrl() {
        // Builds a GET URL on the configured server address with account, imei, output=json,
        // businessid and roletype. The values are appended exactly as returned.
        StringBuffer url = new StringBuffer();
        String header = pre.getServerIP();
        url.append(header + "/getAlbumIntroduceApp.action?");
        url.append("account=" + pre.getUser().getUserid());
        url.append("&");
        url.append("imei=" + pre.getPhoneImei());
        url.append("&");
        url.append("output=json");
        url.append("&");
        url.append("businessid=" + pre.getUser().getBusinessid());
        url.append("&");
        url.append("roletype=" + pre.getRoleType());
        return url.toString();
    }

    //获取模版
    public void loadAlbumMainTemplate() {
        // Unlike loadCompleteDate, this request leaves isShowDialog unchanged. It appends one
        // entity per info item to templates, and on failure shows a toast and adds nothing.
        loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void success(JsonObject result) {
                // price and productid are top-level fields shared by every template in the
                // response.
                String price = GUtils.getString(result, "price", "");
                JsonArray info = GUtils.getAsJsonArray(result, "info");
                productid = GUtils.getString(result, "productid", "");
                if (info != null) {
                    for (int i = 0; i < info.size(); i++) {
                        JsonObject json = info.get(i).getAsJsonObject();
                        PhotoModleEntity entity = new PhotoModleEntity();
                        String name = GUtils.getString(json, "name", "");
                        String image = GUtils.getString(json, "image", "");
                        String maxpage = GUtils.getString(json, "maxpage", "");
                        String messageid = GUtils.getString(json, "messageid", "");
                        entity.messageid = messageid;
                        entity.productid = productid;
                        entity.name = name;
                        entity.image = image;
                        entity.isPayComplete = 0;
                        // The time is today's date. addZero pads only the day, so day 7 becomes 07
                        // while the month is used unpadded as CalendarUtil returns it.
                        entity.time = CalendarUtil.getYear() + "-" + CalendarUtil.getMonth() + "-" + addZero(CalendarUtil.getDayOfMonth());
                        // An empty string keeps the entity's default value. A non-numeric value
                        // makes parseFloat or parseInt throw NumberFormatException inside this
                        // callback.
                        if (!TextUtils.isEmpty(price)) {
                            entity.price = Float.parseFloat(price);
                        }
                        if (!TextUtils.isEmpty(maxpage)) {
                            entity.maxpage = Integer.parseInt(maxpage);
                        }
                        templates.add(entity);
                    }
                }
            }

            @Override
            public void failure(String result) {
                base.toast("暂无任何模版！");
            }
        });
    }

    @Override
    public Intent ontainIntent() {
        return super.ontainIntent();
    }

    /**
     * Pads 1 to 9 with a leading zero (5 gives "05"). Zero, negative numbers and values from 10 up
     * come back as plain digits (0 gives "0", 12 gives "12").
     */
    public String addZero(int num) {
        String result;
        if (num > 0 && num < 10) {
            result = "0" + num;
        } else {
            result = num + "";
        }
        return result;
    }

    /**
     * Binds one album row. Finished albums and local drafts get different labels, click handlers
     * and progress views. Handlers are set or cleared on every bind, because a reused convertView
     * may have held a different kind of album.
     */
    public class MyDesignAdapter extends Tadapter<PhotoModleEntity> {
        public MyDesignAdapter(BaseActivity activity, int layoutRes, List<PhotoModleEntity> date) {
            super(activity, layoutRes, date);
        }

        @Override
        public View handleView(ViewGroup parent, View convertView, final PhotoModleEntity t, int position, final BaseActivity activity) {
            FrescoImageView make_photo_img = (FrescoImageView) convertView.findViewById(R.id.make_photo_img);
            TextView make_photo_name = (TextView) convertView.findViewById(R.id.make_photo_name);
            TextView make_photo_time = (TextView) convertView.findViewById(R.id.make_photo_time);
            TextView make_photo_iscomplete = (TextView) convertView.findViewById(R.id.make_photo_iscomplete);
            TextView photo_status = (TextView) convertView.findViewById(R.id.photo_status);
            LinearLayout lin_10 = (LinearLayout) convertView.findViewById(R.id.lin_10);
            CircularProgressView progress = (CircularProgressView) convertView.findViewById(R.id.progress);
            RelativeLayout make_photo_dingdan = (RelativeLayout) convertView.findViewById(R.id.make_photo_dingdan);
            make_photo_img.setImageUri(t.image);
            make_photo_name.setText(t.photoname);
            make_photo_time.setText("创建于" + t.time);
            // A finished album opens its url in a web view titled with the album name. An empty
            // url makes the tap do nothing.
            if (t.isComplete == 1) {
                lin_10.setBackgroundColor(0xff2bcd64);
                make_photo_iscomplete.setText("已完成");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(t.url)) {
                            Intent intent = new Intent(activity, BasePhotoWebActivity.class);
                            intent.putExtra("title", t.photoname);
                            intent.putExtra("image", t.image);
                            intent.putExtra("url", t.url);
                            activity.startActivity(intent);
                        }
                    }
                });
                // The order button is shown only when the album has an order code, and opens the
                // order screen with that code.
                if (!TextUtils.isEmpty(t.ordercode)) {
                    make_photo_dingdan.setVisibility(View.VISIBLE);
                    make_photo_dingdan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (t.isComplete == 1) {
                                BabyGoodsListEntity entity = new BabyGoodsListEntity();
                                entity.setOrdercode(t.ordercode);
                                Intent intent = new Intent(MyDesignActivity.this, PhotoDingDanAcitivity.class);
                                intent.putExtra("BABYMYGOODSACTIVITY", entity);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    make_photo_dingdan.setVisibility(View.GONE);
                }
            } else {
                // Clearing the listener alone leaves the view clickable, so setClickable(false) is
                // also needed. Without it, taps on draft rows would not reach the list's item
                // click listener.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                if (!TextUtils.isEmpty(t.ordercode)) {
                    make_photo_dingdan.setVisibility(View.VISIBLE);
                    make_photo_dingdan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BabyGoodsListEntity entity = new BabyGoodsListEntity();
                            entity.setOrdercode(t.ordercode);
                            Intent intent = new Intent(MyDesignActivity.this, PhotoDingDanAcitivity.class);
                            intent.putExtra("BABYMYGOODSACTIVITY", entity);
                            startActivity(intent);
                        }
                    });
                } else {
                    make_photo_dingdan.setVisibility(View.GONE);
                }
                // Every branch below hides the order button, so a draft row always ends with it
                // hidden, whatever its order code.
                if (t.status == 2) {
                    make_photo_dingdan.setVisibility(View.GONE);
                    lin_10.setBackgroundColor(0xfffe5a72);
                    make_photo_iscomplete.setText("请稍后");
                } else if (t.status == 1) {
                    make_photo_dingdan.setVisibility(View.GONE);
                    lin_10.setBackgroundColor(0xfffe5a72);
                    make_photo_iscomplete.setText("上传图片");
                } else {
                    make_photo_dingdan.setVisibility(View.GONE);
                    lin_10.setBackgroundColor(0xfffe5a72);
                    make_photo_iscomplete.setText("未完成");
                }
                // Only the row flagged isCurrent with status 1 or 2 shows the progress ring and
                // text. That row's views are stored in currentText and mProgress for updateView to
                // change later.
                if (t.status == 2 || t.status == 1) {
                    if (t.isCurrent == 1) {
                        progress.setVisibility(View.VISIBLE);
                        photo_status.setVisibility(View.VISIBLE);
                        currentText = photo_status;
                        mProgress = progress;
                    } else {
                        progress.setVisibility(View.GONE);
                        photo_status.setVisibility(View.GONE);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Views of the row last bound as current. Only the adapter sets them, and updateView does
     * nothing while either is null.
     */
    public TextView currentText;
    public CircularProgressView mProgress;
    public WebView mWebView;
    /**
     * Read by MyClient.onProgressChanged.
     */
    public ProgressBar progressBar;

    /**
     * Mirrors page load progress into progressBar. At 100 it hides the bar and the loading dialog.
     */
    public class MyClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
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

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbMakePhotoPayResult(EvbMakePhotoPayResultMessage message) {
        if (message != null) {
            switch (message.type) {
                case 1://修改状态
                    float all = message.all;
                    float crrent = message.crrent;
                    // Progress is applied only when the total is positive and the current count is
                    // in (0, all], so the percentage stays within 1 to 100 and never divides by
                    // zero. The status comes from the application's current model.
                    if (all > 0 && crrent > 0 && crrent <= all) {
                        updateView(currentText, MyApplication.getInstance().getCurrentModel().status, all, crrent);
                    }
                    break;
                case 2:
                    if (isCurrentpage) {
                        date.clear();
                        isCurrentpage = true;
                        List<PhotoModleEntity> dbdate = new Select().from(PhotoModleEntity.class).where("isDelete=0 and userroleid=?", pre.getUser().getUserroleid()).execute();
                        if (dbdate != null && dbdate.size() > 0) {
                            // Unlike onResume, a non-empty result replaces the list object that
                            // date refers to instead of refilling the old one. loadCompleteDate
                            // then appends to, and refreshes with, whichever list date refers to.
                            date = (ArrayList<PhotoModleEntity>) dbdate;
                        }
                        loadCompleteDate();
                    }
                    break;
                case 3:
                    if (isCurrentpage) {
                        date.clear();
                        isCurrentpage = true;
                        List<PhotoModleEntity> dbdate = new Select().from(PhotoModleEntity.class).where("isDelete=0 and userroleid=?", pre.getUser().getUserroleid()).execute();
                        if (dbdate != null && dbdate.size() > 0) {
                            date = (ArrayList<PhotoModleEntity>) dbdate;
                        }
                        loadCompleteDate();
                    }
                    break;
            }
        }
    }

    /**
     * With status 1, both views are shown along with the percentage, formatted by "#0" without
     * decimals: current 1 of all 3 gives 33.33, shown as "33%". Status 2 shows only the ring, and
     * any other status hides both views.
     */
    private void updateView(TextView text, int status, float all, float current) {
        if (text != null && mProgress != null) {
            if (status == 2) {
                text.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
            } else if (status == 1) {
                text.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                DecimalFormat format = new DecimalFormat("#0");
                text.setText(format.format(current / all * 100) + "%");
            } else {
                text.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps one entity per name. A later entry replaces an earlier one with the same name but
     * keeps the position where that name first appeared, so [A1, B, A2] gives [A2, B]. Null or
     * empty input gives an empty list, and a null name counts as a single key.
     */
    public ArrayList<PhotoModleEntity> distinctByName(ArrayList<PhotoModleEntity> date) {
        ArrayList<PhotoModleEntity> result = new ArrayList();
        LinkedHashMap<String, PhotoModleEntity> map = new LinkedHashMap<String, PhotoModleEntity>();
        if (date != null && date.size() > 0) {
            for (int i = 0; i < date.size(); i++) {
                PhotoModleEntity entity = date.get(i);
                map.put(entity.name, entity);
            }
            result.addAll(map.values());
            return result;
        }
        return result;
    }

}
