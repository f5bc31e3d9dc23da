/*
 * Plays one video whose URL, title, optional VideoConfig and landscape flag arrive as Intent
 * extras, using a GiraffePlayer created in onCreate. Completion closes the activity, errors only
 * show a toast, and the pause, resume, destroy and back callbacks are handed to the player. When a
 * VideoConfig is supplied, the player's right button becomes a delete action. That action confirms
 * with a PromptDialog, sends a request through loadDateFromNet, and on success returns RESULT_OK
 * and finishes.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VideoConfig;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.L;

import java.util.LinkedHashMap;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class BaseVideoActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable VideoConfig; when the extra is absent, config stays
     * null and no delete button is shown.
     */
    public static final String Config = "Config";

    GiraffePlayer player;
    RelativeLayout progress;
    private String title;
    private String url;
    public VideoConfig config;
    public boolean islandscreen = false;

    /**
     * Bound to the main looper so posted work runs on the UI thread after the current callback,
     * such as onCreate, returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        config = (VideoConfig) getIntent().getSerializableExtra(Config);
        islandscreen = getIntent().getBooleanExtra("islandscreen", false);

        L.i("-播放地址->" + url);

        setContentView(R.layout.base_video_activity);

        progress = (RelativeLayout) findViewById(R.id.progress);

        // The player is built only after setContentView, with this activity as its host, so the
        // layout already exists when it is constructed.
        player = new GiraffePlayer(this);

        if (islandscreen) {
            //设置横屏
            setLandScreen();
            // Live mode is switched on only on the landscape path; normal playback never calls
            // live.
            player.live(true);
            //再设置全屏
            handler.post(new Runnable() {
                @Override
                public void run() {
                    player.toggleFullScreen();
                }
            });
        }

        if (config != null) {
            this.player.setRightButtonImageRes(R.drawable.base_delete_white_icon);
            this.player.setRightButtonClickListener(new GiraffePlayer.RightButtonClickListener() {
                @Override
                public void onClickListener(View view) {
                    // Reads both ids from config at click time; config is non-null here because
                    // the button is only installed inside this check.
                    deletePicTask(config.messageid, config.videoid);
                }
            });
        }

        // Finishing on completion means playback never loops or replays; the user returns to the
        // previous screen.
        player.onComplete(new Runnable() {

            @Override
            public void run() {
                BaseVideoActivity.this.finish();
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {

            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    default:
                        return;
                }
            }
        }).onError(new GiraffePlayer.OnErrorListener() {

            @Override
            public void onError(int what, int extra) {
                // Errors only toast, so the activity stays open on the failed player until the
                // user leaves.
                Toast.makeText(getApplicationContext(), "video play error", Toast.LENGTH_SHORT).show();
            }
        });
        // With a null or empty URL nothing is played, but the title below is still applied.
        if (!TextUtils.isEmpty(url)) {
            player.setScaleType("wrapContent");
            player.play(url);
        }
        if (!TextUtils.isEmpty(title)) {
            player.setTitle(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; only when it reports it did not handle it (or no
        // player exists) does the activity close.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 删除图片/视频任务
     */
    public void deletePicTask(final String messageid, final String id) {
        // Cancel just dismisses. Confirm dismisses, then posts type "3" with messageid and the
        // given id sent under the key "imageid". Success toasts, sets RESULT_OK so the caller can
        // tell a deletion happened, and finishes; failure toasts the error text and keeps the
        // video open.
        final PromptDialog dialog = new PromptDialog(getLocalContext());
        dialog.show();
        dialog.setTitle("删除视频");
        dialog.setMessageText("您确定要删除该视频？");
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.setLeftOnClickListener(new PromptDialog.LeftOnClickListener() {
            @Override
            public void leftClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightOnClickListener(new PromptDialog.RightOnClickListener() {
            @Override
            public boolean rightClick(View v) {
                dialog.dismiss();
                loadDateFromNet("albumUpdateReleaseInvitationApp.action", new ParamsListener() {
                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        params.put("type", "3");
                        params.put("messageid", messageid);
                        params.put("imageid", id);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        // Asks the web layer to show a blocking progress dialog with this message
                        // while the request runs.
                        intercalate.isDialogType = true;
                        intercalate.DialogMessage = "正在删除...";
                    }
                }, new WebService.CallBack() {
                    @Override
                    public void success(JsonObject result) {
                        base.toast("删除完成");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onDb(JsonObject dbJson, WebService webService) {

                    }

                    @Override
                    public void failure(String error) {
                        base.toast(error);
                    }
                });
                return false;
            }
        });
    }

}
