/*
 * Shows the progress of a running photo upload and lets the parent pause, resume or cancel the
 * whole batch, or delete single pending images. Progress text comes from the callback registered
 * on uploadManager in onCreate. The pause/run state and the per-image list arrive as event-bus
 * messages handled on the main thread. The isAllStop flag ties together the title's right button,
 * the adapter's delete mode and the hint message, and both the button handler and the status event
 * update all three. The screen closes itself once every listed item reports completion, or after
 * the parent confirms cancelling.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.parent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.model.eventbus.EvbGWUploadStatusMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbUploadStatusMessage;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWParentUploadAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ButtomMessageDialog;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class GWParentUpLoadTaskActivity extends BaseTitleActivity {
    private TextView gw_parent_uplaod_status_tv, gw_parent_uplaod_message, gw_parent_uplaod_jindu_tv, gw_parent_uplaod_cancel_tv, gw_parent_uplaod_num_tv;
    private LinearLayout gw_parent_uplaod_status_pop_lin;
    private NoScrollGridView gw_parent_uplaod_gridview;
    private GWParentUploadAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built, then replaced by each incoming status
     * list.
     */
    private List<EvbGWUploadStatusMessage> data = new ArrayList<EvbGWUploadStatusMessage>();
    /**
     * Set true in onResume and never reset afterwards in this class, so status lists that arrive
     * before the first onResume are stored but not pushed to the adapter.
     */
    private boolean isOnResume = false;
    /**
     * True while the batch is treated as paused, and decides which branch the right button takes.
     */
    private boolean isAllStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_gwup_load_task);
        setTitleShow(true, true);
        setTitleText("上传任务");
        setRightText("全部暂停");
        initView();
        isOnResume = false;
        // These callbacks only rewrite the header text views; the grid itself is refreshed
        // separately through the event bus.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {
                gw_parent_uplaod_status_tv.setText("上传进度");
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {

                gw_parent_uplaod_status_tv.setText("上传进度");
                gw_parent_uplaod_jindu_tv.setText(allprogress + "%");
                // index is zero-based, so index 2 of 5 tasks shows "3/共5张", and an allprogress of
                // 40 shows "40%".
                gw_parent_uplaod_num_tv.setText((index + 1) + "/共" + tasknum + "张");

            }

            @Override
            public void onComplete() {
                gw_parent_uplaod_status_tv.setText("上传完成");
            }

            @Override
            public void onFailure(String error) {
                gw_parent_uplaod_status_tv.setText("上传出错:" + error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        // Asks the manager for its current state each time the screen returns, so the status views
        // can catch up.
        uploadManager.getStatus();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Toggle: a paused batch is restarted and delete mode is hidden, while a running batch is
        // paused and delete mode is shown. In both branches the label flips and getStatus is
        // called, so the manager reports its new state back.
        if (isAllStop) {
            isAllStop = false;
            setRightText("全部暂停");
            startAllTask();
            if (adapter != null) {
                adapter.dismissDelete();
            }
            uploadManager.getStatus();
            gw_parent_uplaod_message.setVisibility(View.GONE);
        } else {
            isAllStop = true;
            setRightText("全部开始");
            stopAllTask();
            if (adapter != null) {
                adapter.showDelete();
            }
            uploadManager.getStatus();
            gw_parent_uplaod_message.setVisibility(View.VISIBLE);
        }
    }

    public void stopAllTask() {
        if (uploadManager != null) {
            uploadManager.pauseTask();
        }
    }

    public void startAllTask() {
        if (uploadManager != null) {
            uploadManager.startTask();
        }
    }

    /**
     * Wraps one path in a single-element list because the manager's delete takes a list; null or
     * empty paths are ignored.
     */
    public void deleteTask(String path) {
        if (!TextUtils.isEmpty(path)) {
            List<String> deleteList = new ArrayList<String>();
            deleteList.add(path);
            if (uploadManager != null) {
                uploadManager.deleteRes(deleteList);
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbUploadStatusMessage(EvbUploadStatusMessage message) {
        if (message != null) {
            // Status 2 switches to the paused layout, status 1 to the running layout, and status 3
            // hides the status strip and marks the batch stopped; any other value changes nothing.
            if (message.status == 2) {
                isAllStop = true;
                setRightText("全部开始");
                if (adapter != null) {
                    adapter.showDelete();
                }
                gw_parent_uplaod_message.setVisibility(View.VISIBLE);
                gw_parent_uplaod_cancel_tv.setText("暂停中...");
            } else if (message.status == 1) {
                setRightText("全部暂停");
                isAllStop = false;
                if (adapter != null) {
                    adapter.dismissDelete();
                }
                gw_parent_uplaod_message.setVisibility(View.GONE);
                gw_parent_uplaod_cancel_tv.setText("上传中...");
            } else if (message.status == 3) {
                gw_parent_uplaod_status_pop_lin.setVisibility(View.GONE);
                isAllStop = true;
            }
        }
    }


    /**
     * Receives the full per-image status list from the manager.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbGWUploadStatus(List<EvbGWUploadStatusMessage> list) {
        // Empties the previous list object before the field is pointed at the new one.
        data.clear();
        data = list;
        // A null or empty list counts as complete, so the screen toasts and closes.
        if (isComplete(data)) {
            base.toast("上传完成");
            finish();
        } else {
            reFresh();
        }
    }

    /**
     * Returns false at the first item whose isCompete is false, and otherwise true, including for
     * null or empty input.
     */
    public boolean isComplete(List<EvbGWUploadStatusMessage> list) {
        boolean result = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                EvbGWUploadStatusMessage entity = list.get(i);
                if (entity.isCompete == false) {
                    return false;
                }
            }
        }
        return result;
    }


    /**
     * Pushes data into the adapter only while isOnResume is set.
     */
    public void reFresh() {
        if (isOnResume) {
            adapter.initData(data);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the cancel text view is wired to this listener, and tapping it asks for
            // confirmation first.
            if (v.getId() == R.id.gw_parent_uplaod_cancel_tv) {
                final MaterialDialog mMaterialDialog = new MaterialDialog(getLocalContext());
                mMaterialDialog.content("您确定要取消该上传任务吗？");
                mMaterialDialog.btnText("取消", "确定");
                mMaterialDialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                    @Override
                    public void onBtnLeftClick() {
                        mMaterialDialog.dismiss();
                    }
                });
                mMaterialDialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                    // On confirmation it cancels the manager, empties the shown list, refreshes
                    // the grid and closes the screen.
                    @Override
                    public void onBtnRightClick() {
                        base.toast("取消完成");
                        uploadManager.cancel();
                        mMaterialDialog.dismiss();
                        data.clear();
                        reFresh();
                        finish();
                    }
                });
                mMaterialDialog.show();
            }
        }
    };


    private void initView() {
        gw_parent_uplaod_status_tv = (TextView) findViewById(R.id.gw_parent_uplaod_status_tv);
        gw_parent_uplaod_jindu_tv = (TextView) findViewById(R.id.gw_parent_uplaod_jindu_tv);
        gw_parent_uplaod_cancel_tv = (TextView) findViewById(R.id.gw_parent_uplaod_cancel_tv);
        gw_parent_uplaod_num_tv = (TextView) findViewById(R.id.gw_parent_uplaod_num_tv);
        gw_parent_uplaod_message = (TextView) findViewById(R.id.gw_parent_uplaod_message);
        gw_parent_uplaod_status_pop_lin = (LinearLayout) findViewById(R.id.gw_parent_uplaod_status_pop_lin);
        gw_parent_uplaod_gridview = (NoScrollGridView) findViewById(R.id.gw_parent_uplaod_gridview);
        gw_parent_uplaod_cancel_tv.setOnClickListener(clickListener);

        // The adapter starts with the same list object that data holds at this point.
        adapter = new GWParentUploadAdapter(getLocalContext(), data, R.layout.gw_parent_upload_griditem);
        adapter.setOnItemDeleteListener(new GWParentUploadAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(final String path, int postion) {
                // A delete request with an empty path or a negative position only shows a toast.
                if (!TextUtils.isEmpty(path) && postion >= 0) {
                    final ButtomMessageDialog dialog = new ButtomMessageDialog(getLocalContext());
                    dialog.show();
                    dialog.setMessage("是否删除该图片？");
                    dialog.setButtonText("删除", "返回");
                    dialog.getButtom_message_button_1().setTextColor(0xFFFE5A72);
                    // Button one deletes the image through the upload manager; button two just
                    // closes the dialog.
                    dialog.setViewOneCallBack(new ButtomMessageDialog.ViewOneCallBack() {
                        @Override
                        public void onClick(View v) {
                            deleteTask(path);
                            dialog.dismiss();
                        }
                    });
                    dialog.setViewTwoCallBack(new ButtomMessageDialog.ViewTwoCallBack() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    base.toast("资源不存在，无法删除！");
                }
            }
        });
        gw_parent_uplaod_gridview.setAdapter(adapter);
    }


}
