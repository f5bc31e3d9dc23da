/*
 * Lists video monitors fetched from playVideoApp.action, loading again on each onResume. The
 * response is parsed into VideoMonitorEntity, and its info list is handed to the adapter. Tapping
 * any row only opens a mobile-connection warning dialog; nothing else happens on tap in this
 * class.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VideoMonitorEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VideoMonitorAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 视频监控
 *
 */
public class VideoMonitorActivity extends BaseTitleActivity {
    ListView lvVideo;
    VideoMonitorAdapter adapter;
    /**
     * Empty list the adapter starts with; doJson replaces the reference with the parsed info list.
     */
    ArrayList<VideoMonitorEntity.VideoMonitorEntityInfo> list = new ArrayList<VideoMonitorEntity.VideoMonitorEntityInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConetntView(R.layout.video_monitor_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on resume means the list is requested again each time the screen comes back to
        // the front.
        loadData();
    }

    private void loadData() {
        loadDateFromNet("playVideoApp.action",
                new ParamsListener() {

                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {

                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {

                    }

                }, new WebService.CallBack() {

                    @Override
                    public void success(JsonObject result) {
                        VideoMonitorActivity.this.doJson(result);
                    }

                    @Override
                    public void onDb(JsonObject result, WebService webService) {

                    }

                    @Override
                    public void failure(String result) {
                        VideoMonitorActivity.this.base.toast(result);
                    }
                });
    }

    /**
     * Turns the JSON object into text by string concatenation and parses that text into the
     * entity.
     */
    private void doJson(JsonObject result) {
        if (StringUtils.isEmpty("" + result))
            return;

        VideoMonitorEntity v = GUtils
                .fromJson("" + result, VideoMonitorEntity.class);

        this.list = v.info;
        // A response without info leaves the adapter showing its previous rows.
        if (this.list != null) {
            this.adapter.initData(list);
        }
    }

    private void initView() {
        this.setTitleText(getString(R.string.video_monitor));
        lvVideo = (ListView) findViewById(R.id.lv_videomonitor);
        this.setTitleShow(true, false);
        adapter = new VideoMonitorAdapter(this, list, R.layout.video_monitor_item);
        lvVideo.setAdapter(adapter);
        this.registerListener();
    }

    private void registerListener() {
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is not used, so every row shows the same warning.
                showMobileConnWarning();
            }

        });

    }

    private void showMobileConnWarning() {
        // A plain Dialog with the MyDialogStyle theme shows the warning layout; any buttons or
        // dismissal come from that layout and style.
        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.ismobile_connected_warning_dialog);
        dialog.show();
    }


}
