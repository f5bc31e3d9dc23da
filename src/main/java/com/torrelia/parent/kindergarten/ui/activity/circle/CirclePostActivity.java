/*
 * Composes a post as a title, an optional topic category and an ordered, drag-reorderable list of
 * text and image or video rows, then either publishes it or keeps it as a local draft. onCreate
 * runs initData, initView, initEvent and restoreDraft in that order. All later work shares the
 * datas row list, the pathList of picked resources and currentPos. A picked image is uploaded
 * through uploadManager first, and it becomes rows only when the upload completes. Publishing
 * validates the title and body, flattens the rows into a text body and '@'-joined resource fields,
 * and sends them to a web service. Backing out with content offers to save everything into the
 * draft list in shared preferences, and soft keyboard and function panel callbacks switch between
 * the normal bottom bar and the keyboard bar.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.EmoticonsKeyBoard;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.EmoticonsKeyboardUtils;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.FuncLayout;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.SoftKeyboardSizeWatchLayout;
import com.torrelia.parent.kindergarten.ui.activity.circle.util.MyLinearLayoutManager;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.CirclePostCategoryDialog;
import com.torrelia.parent.kindergarten.ui.dialog.CirclePostUploadDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 圈子发帖
 */

public class CirclePostActivity extends BaseTitleActivity implements SoftKeyboardSizeWatchLayout.OnResizeListener, FuncLayout.OnFuncKeyBoardListener {
    /**
     * 可拖动的RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Holds the same CirclePostAdapter instance as adapter. The RecyclerView itself is given
     * mWrappedAdapter, so the item-change notifications in this class go through that wrapper
     * instead.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private CirclePostAdapter adapter;
    /**
     * The post body in display order, one entry per row (text, image or video). getContent,
     * getDescribes, the keyboard callbacks and the draft all read this list, and restoreDraft may
     * replace it with the list stored in a draft.
     */
    private List<CircleItemEntity> datas;
    /**
     * Picked resources in the order they were added, kept beside datas. addData appends to both,
     * removeResourceEntity drops the entry whose path matches a deleted row, and post builds the
     * ip, type, measurement, md5 and date strings from this list.
     */
    private List<ResourceEntity> pathList;
    /**
     * Latest picker selection, held while it uploads. The upload onComplete callback turns it into
     * rows; a failed upload leaves it in place until the next pick replaces it.
     */
    private List<ResourceEntity> tempList;
    private LinearLayout llAddOne;
    private LinearLayout llAddTwo;
    private LinearLayout llAddThree;
    private EmoticonsKeyBoard rlParent;
    private LinearLayout llBottomNormal;
    private RelativeLayout rlInputTitle;
    /**
     * The EditText that the emoticon keyboard writes into, handed to rlParent through setEtChat
     * whenever a row field, a note field or the title is touched.
     */
    private EditText currentEt;
    /**
     * Index into datas of the row being edited. The title touch handler sets it to -1, so the
     * range checks in the keyboard callbacks skip any row update while the title has focus.
     */
    private int currentPos;
    private EditText etTitle;
    private ImageView ivCategoryItem;
    private TextView tvCategoryItem;
    private CategoryItemEntity selectItemEntity;
    private List<CategoryItemEntity> categoryItemEntities;
    private CirclePostCategoryDialog categoryDialog;
    private CirclePostUploadDialog uploadDialog;
    /**
     * Parameter strings for the post request. onCreate sets them to empty strings, and post fills
     * them just before calling postTo.
     */
    private String ips;
    private String types;
    private String measurements;
    private String md5s;
    private String dates;
    /**
     * Id of the chosen topic label. It stays empty until a category is picked or restored from a
     * draft, and postTo sends it as labelid, so a post without a category sends an empty labelid.
     */
    private String categoryid;
    private PromptDialog promptDialog;
    /**
     * Draft passed in the intent. Together with initParam equal to "edit", it marks this screen as
     * editing an existing draft, which is matched in allDrafts by its longtime.
     */
    private DraftBoxEntity draftBox;
    private ArrayList<DraftBoxEntity> allDrafts;
    /**
     * Index in allDrafts to overwrite when saving in edit mode. It is -1 when the intent has no
     * "pos" extra, and the range check in saveToDraftBox then skips the write.
     */
    private int draftPos;
    private String initParam;

    /**
     * 当拖动时,记录viewType
     */
    private int dragViewType;
    /**
     * Whether the keyboard's bottom bar (rlParent.getRlBottombar) should show while the soft
     * keyboard is up. It is true while a body row or note is being edited and false for the title.
     */
    private boolean isShowBottomBar;
    /**
     * Passed to the picker Builder as num, so each pick returns at most one resource.
     */
    private static final int ONCE_MAX_SIZE = 1;
    /**
     * 一共最大可发送多少条记录
     */
    private static final int ALL_MAX_SIZE = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults are set first so that a missing intent still leaves categoryid, draftPos and
        // initParam defined. getStringExtra can return null, which the "edit".equals checks handle
        // because the call is made on the literal.
        super.onCreate(savedInstanceState);
        categoryid = "";
        draftPos = -1;
        initParam = "";
        Intent intent = getIntent();
        if (intent != null) {
            initParam = intent.getStringExtra("initParam");
            draftPos = getIntent().getIntExtra("pos", -1);
            draftBox = (DraftBoxEntity) getIntent().getSerializableExtra("draftentity");
        }

        isShowBottomBar = false;
        // SOFT_INPUT_ADJUST_RESIZE resizes the window instead of panning it when the soft keyboard
        // opens, and SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed on entry.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        this.getWindow().setAttributes(params);
        initConetntView(R.layout.circle_post_layout);
        setTitleShow(true, true);
        setTitleText("发帖");
        setRightText("发布");
        ips = "";
        types = "";
        measurements = "";
        md5s = "";
        dates = "";
        // The order matters. initData must run before initView, which builds the adapter over
        // datas. initEvent needs both the views and the adapter. restoreDraft runs last because it
        // fills the views and swaps the adapter's list.
        initData();
        initView();
        initEvent();
        restoreDraft();
    }

    /**
     * Works only in edit mode. It looks up the stored draft by the passed draft's longtime and,
     * for a type 4 draft with circle content, reloads the title, category, resources and rows.
     * Because datas is replaced rather than refilled, the adapter receives the new list through
     * setList before being notified.
     */
    private void restoreDraft() {
        if ("edit".equals(initParam) && draftBox != null) {
            DraftBoxEntity entity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
            if (entity != null && entity.type == 4 && entity.circleEntityNew != null) {
                etTitle.setText(entity.circleEntityNew.title);
                selectItemEntity = entity.circleEntityNew.selectEntity;
                pathList = entity.circleEntityNew.resList;
                datas = entity.circleEntityNew.datas;
                adapter.setList(datas);
                adapter.notifyDataSetChanged();
                if (selectItemEntity != null) {
                    tvCategoryItem.setText(selectItemEntity.name);
                    ivCategoryItem.setVisibility(View.GONE);
                    tvCategoryItem.setVisibility(View.VISIBLE);
                    categoryid = selectItemEntity.id;
                }
            }
        }
    }

    /**
     * The title bar's right button publishes the post; nothing is sent unless checkData passes.
     */
    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        if (checkData()) {
            post();
        }
    }

    /**
     * Each of the four lists falls back to an empty list when storage returns nothing, so later
     * code can call size and add on them directly. Categories are read from the object saved under
     * "circle_label" in the "circle_label_pre" store.
     */
    private void initData() {
        //草稿
        allDrafts = getDraft();
        if (allDrafts == null) {
            allDrafts = new ArrayList<>();
        }
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        //标签分类
        categoryItemEntities = (ArrayList<CategoryItemEntity>) SharedPreferencesUtils.readObject(this, "circle_label_pre", "circle_label");
        if (categoryItemEntities == null) {
            categoryItemEntities = new ArrayList<>();
        }
    }


    private void initView() {
        rlParent = (EmoticonsKeyBoard) findViewById(R.id.rl_parent);
        etTitle = (EditText) findViewById(R.id.et_title);
        llBottomNormal = (LinearLayout) findViewById(R.id.ll_bottom_normal);
        rlInputTitle = (RelativeLayout) findViewById(R.id.rl_input_title);
        llAddOne = (LinearLayout) findViewById(R.id.ll_add_one);
        llAddTwo = (LinearLayout) findViewById(R.id.ll_add_two);
        llAddThree = (LinearLayout) findViewById(R.id.ll_add_three);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        ivCategoryItem = (ImageView) findViewById(R.id.iv_category_item);
        tvCategoryItem = (TextView) findViewById(R.id.tv_category_item);
        uploadDialog = new CirclePostUploadDialog(this);
        //处理recycleview控件
        mLayoutManager = new MyLinearLayoutManager(this);
        // Drags start on a long press and never on plain movement. The dragged row gets the z3
        // shadow drawable, and rows shift in the default list move mode.
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        /**
         * 设置拖动的阴影
         */
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

        /**
         * 长按触发拖动
         */
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setItemMoveMode(RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);//列表功能

        recyclerView.setHasFixedSize(false);
        adapter = new CirclePostAdapter(this, datas);
        mAdapter = adapter;
        // Drag and drop works through this wrapper, so the wrapper, not adapter, is what the
        // RecyclerView receives and what the add, delete and keyboard code notifies.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);      // wrap for dragging
        mRecyclerViewDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {
                L.d("TAG6", "onItemDragStarted position=" + position);
                // The item's real viewType is saved and replaced with TYPE_OTHER for the length of the
                // drag. onItemDragFinished restores it, so dragViewType must not change before the
                // drag ends.
                dragViewType = datas.get(position).viewType;
                datas.get(position).viewType = CirclePostAdapter.TYPE_OTHER;
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {
                L.d("TAG6", "onItemDragPositionChanged fromPosition=" + fromPosition + ",toPosition=" + toPosition);
            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                L.d("TAG6", "onItemDragFinished fromPosition=" + fromPosition + ",toPosition=" + toPosition + ",result=" + result);
                datas.get(toPosition).viewType = dragViewType;
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
                L.d("TAG6", "onItemDragMoveDistanceUpdated offsetX=" + offsetX + ",offsetY=" + offsetY);
            }
        });

        GeneralItemAnimator animator = new DraggableItemAnimator();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setItemAnimator(animator);

        if (!supportsViewElevation()) {
            // Lollipop or later has native drop shadow feature. ItemShadowDecorator is not required.
            recyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z1)));
        }
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true));

        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);
        // Picks the starting bottom bar. While the soft keyboard is up, the normal bar hides and
        // the keyboard bar follows isShowBottomBar, which is still false here; otherwise the
        // normal bar shows and the keyboard bar hides.
        if (rlParent.isSoftKeyboardPop()) {
            llBottomNormal.setVisibility(View.GONE);
            if (isShowBottomBar) {
                rlParent.getRlBottombar().setVisibility(View.VISIBLE);
            } else {
                rlParent.getRlBottombar().setVisibility(View.GONE);
            }
        } else {
            llBottomNormal.setVisibility(View.VISIBLE);
            rlParent.getRlBottombar().setVisibility(View.GONE);
        }
    }


    private void initEvent() {
        llAddOne.setOnClickListener(clickListener);
        llAddTwo.setOnClickListener(clickListener);
        llAddThree.setOnClickListener(clickListener);

        // Runs for touches on the EditTexts inside rows and returns false, so the touch is not
        // consumed and the EditText still handles it itself. On ACTION_DOWN the touched row
        // becomes current and the emoticon keyboard is pointed at that EditText.
        adapter.setEditOnTouchListener(new CirclePostAdapter.EditOnTouchListener() {
            /**
             * 当Item监听触摸事件的时候,通过Index获取有效的EditText
             * @param v
             * @param event
             * @param pos
             * @return
             */
            @Override
            public boolean onTouch(View v, MotionEvent event, int pos) {
                boolean tempIsShowBottomBar = isShowBottomBar;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isShowBottomBar = true;
                        currentPos = pos;
                        if (v instanceof EditText) {
                            if (rlParent.isSoftKeyboardPop()) {
                                rlParent.getRlBottombar().setVisibility(View.VISIBLE);
                            }
                            currentEt = ((EditText) v);
                            rlParent.setEtChat(currentEt);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // tempIsShowBottomBar was read at the start of this same call, so the flag
                        // keeps its value. This branch only re-applies the bar's visibility from
                        // the flag.
                        isShowBottomBar = tempIsShowBottomBar;
                        if (isShowBottomBar) {
                            if (rlParent.isSoftKeyboardPop()) {
                                rlParent.getRlBottombar().setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlParent.getRlBottombar().setVisibility(View.GONE);
                        }
                        break;
                }

                return false;
            }
        });
        /**
         * 主要监听了EditText的先一级获取点击事件
         */
        etTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean tempIsShowBottomBar = isShowBottomBar;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the title hides the keyboard bar and sets currentPos to -1, so
                        // no row is marked as being edited while the title has focus.
                        isShowBottomBar = false;
                        currentPos = -1;
                        if (v instanceof EditText) {
                            rlParent.getRlBottombar().setVisibility(View.GONE);
                            currentEt = ((EditText) v);
                            rlParent.setEtChat(currentEt);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isShowBottomBar = tempIsShowBottomBar;
                        if (isShowBottomBar) {
                            if (rlParent.isSoftKeyboardPop()) {
                                rlParent.getRlBottombar().setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlParent.getRlBottombar().setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
        adapter.setClickListener(new CirclePostAdapter.ClickListener() {
            @Override
            public void onEditNote(View v, int position) {
                // Maps the adapter position to a child index of the RecyclerView by subtracting
                // the first visible position. With position 7 and first visible 5, child 2 is
                // read. A negative offset means the row is above the visible range, and nothing
                // happens.
                currentPos = position;
                int firstVisibleItem = 0;

                if (mLayoutManager instanceof LinearLayoutManager) {
                    firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                }
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    //一般情况下没什么用-监听流式布局采用
                    int[] firstPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
                    firstVisibleItem = ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(firstPositions)[0];
                }

                if (position - firstVisibleItem >= 0) {
                    View view = recyclerView.getChildAt(position - firstVisibleItem);
                    if (recyclerView.getChildViewHolder(view) != null) {
                        CirclePostAdapter.MyViewHolder viewHolder = (CirclePostAdapter.MyViewHolder) recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder.etNote != null) {
                            // A row that already has a note asks whether to delete it. An empty
                            // note instead swaps the operation bar for the note field, marks the
                            // row as editing and focused, points the emoticon keyboard at that
                            // field and opens the soft keyboard.
                            if (!TextUtils.isEmpty(datas.get(currentPos).note)) {
                                showConfirmDeleteNoteDialog(currentPos, getString(R.string.dialog_note), getString(R.string.dialog_message_delete_note), viewHolder.rlOperation, viewHolder.etNote);
                            } else {
                                isShowBottomBar = true;
                                if (rlParent.isSoftKeyboardPop()) {
                                    rlParent.getRlBottombar().setVisibility(View.VISIBLE);
                                }
                                viewHolder.rlOperation.setVisibility(View.GONE);
                                viewHolder.etNote.setVisibility(View.VISIBLE);
                                currentEt = viewHolder.etNote;
                                datas.get(currentPos).isAtEdit = true;
                                datas.get(currentPos).isFocus = true;
                                rlParent.setEtChat(currentEt);
                                //打开软键盘
                                EmoticonsKeyboardUtils.openSoftKeyboard(currentEt);
                            }
                        }
                    }
                }
            }

            /**
             * 删除不同类型的条目
             * @param v
             * @param position
             * @param viewType
             */
            @Override
            public void onDelete(View v, int position, int viewType) {
                Log.d("TAG6", "position=" + position);
                // Only images and text are deleted here; other view types are ignored.
                if (viewType == CirclePostAdapter.TYPE_IMAGE) {
                    showConfirmDeleteDialog(position, getString(R.string.dialog_pic), getString(R.string.dialog_message_delete_pic));
                } else if (viewType == CirclePostAdapter.TYPE_TEXT) {
                    showConfirmDeleteDialog(position, getString(R.string.dialog_text), getString(R.string.dialog_message_delete_text));
                }
            }
        });

        // Upload progress drives the dialog's bar and label. allprogress is shown as a
        // whole-number percent, so 42 displays "42%"; onStart resets both to zero and onComplete
        // sets them to 100 before closing the dialog.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {
                if (uploadDialog != null) {
                    ProgressBar pb = uploadDialog.getPbUploadProgress();
                    TextView tvProgress = uploadDialog.getTvUploadProfress();
                    if (pb != null) {
                        pb.setProgress(0);
                        tvProgress.setText("0%");
                    }
                }
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {
                if (uploadDialog != null) {
                    ProgressBar pb = uploadDialog.getPbUploadProgress();
                    TextView tvProgress = uploadDialog.getTvUploadProfress();
                    if (pb != null) {
                        pb.setProgress(allprogress);
                        tvProgress.setText(allprogress + "%");
                    }
                }
            }

            @Override
            public void onComplete() {
                if (uploadDialog != null) {
                    ProgressBar pb = uploadDialog.getPbUploadProgress();
                    TextView tvProgress = uploadDialog.getTvUploadProfress();
                    if (pb != null) {
                        pb.setProgress(100);
                        tvProgress.setText("100%");
                    }
                    uploadDialog.dismiss();
                }

                // tempList is the selection from onPictureSelectResults, and it joins the post
                // only when the upload completes. onFailure does not call addData, so a failed
                // upload adds no rows.
                addData(tempList);
            }

            @Override
            public void onFailure(String error) {
                // Only closes the dialog and shows the error text. tempList is not added, so no
                // rows appear for that pick.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                base.toast(error);
            }
        });
        rlParent.addResizeListener(this);
        rlParent.addOnFuncKeyBoardListener(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_add_one:
                    // The category dialog opens only when at least one stored category exists;
                    // otherwise a toast is shown.
                    if (categoryItemEntities != null && categoryItemEntities.size() > 0) {
                        showCategoryDialog();
                    } else {
                        base.toast("话题类别为空");
                    }
                    break;
                case R.id.ll_add_two:
                    addTextItem();
                    break;
                case R.id.ll_add_three:
                    // Opens the picker for images only, one at a time. The selection arrives in
                    // onPictureSelectResults.
                    Builder builder = new Builder().num(ONCE_MAX_SIZE).type(Type.IMAGE);
                    selectResource(builder);
                    break;
            }
        }
    };

    /**
     * 删除recycleview条目
     *
     * @param position
     */
    private void delete(int position) {

        // Removes the row and its matching resource, then notifies the wrapper. The rows after the
        // removed one shift up, so that range is rebound: with 5 rows, deleting index 2 leaves 4
        // and rebinds indices 2 and 3. Deleting the last row skips this step because no rows
        // follow it.
        CircleItemEntity circleItemEntity = datas.remove(position);

        /**
         * 把图片或者视频从list中删除
         */
        removeResourceEntity(circleItemEntity);
        mWrappedAdapter.notifyItemRemoved(position);
        if (position != datas.size()) {
            mWrappedAdapter.notifyItemRangeChanged(position, datas.size() - position);
        }

    }

    @Override
    public boolean onBack() {
        // Leaves directly only when the title is empty and there are no rows. Otherwise it opens
        // the save-to-draft prompt and returns true instead of the default back result.
        if (TextUtils.isEmpty(etTitle.getText().toString()) && (datas == null || (datas != null && datas.size() <= 0))) {
            return super.onBack();
        } else {
            showSaveToDraftBoxDialog();
            return true;
        }
    }

    private void showSaveToDraftBoxDialog() {
        // The prompt is created once and reused, and its buttons are set again before each show
        // through beforeUIShow. Both buttons finish the screen, but only the right one saves the
        // draft first.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(getString(R.string.dialog_is_save));
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_not_save), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        finish();
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_save), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        saveToDraftBox();
                        finish();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    private void showCategoryDialog() {
        // The dialog is built once with the categories and the selection current at that moment,
        // and later opens reuse it. Choosing an item updates the label view and categoryid; a null
        // choice changes only selectItemEntity.
        if (categoryDialog == null) {
            categoryDialog = new CirclePostCategoryDialog(this, categoryItemEntities, selectItemEntity);
        }
        categoryDialog.show();
        categoryDialog.setItemClickListener(new CirclePostCategoryDialog.ItemClickListener() {
            @Override
            public void itemClick(View view, int position, CategoryItemEntity selectItemEntity) {
                CirclePostActivity.this.selectItemEntity = selectItemEntity;
                if (selectItemEntity != null) {
                    tvCategoryItem.setText(selectItemEntity.name);
                    ivCategoryItem.setVisibility(View.GONE);
                    tvCategoryItem.setVisibility(View.VISIBLE);
                    categoryid = selectItemEntity.id;
                }
            }
        });
    }

    private void showUploadDialog(List<ResourceEntity> uploadList) {
        // A null list starts nothing. Otherwise the progress dialog opens and the files of the
        // picked resources upload into the "circle" directory. The dialog's cancel button stops
        // the upload through uploadManager.cancel.
        if (uploadList != null) {
            if (uploadDialog == null) {
                uploadDialog = new CirclePostUploadDialog(this);
            }
            uploadDialog.show();
            uploadDialog.setClickListener(new CirclePostUploadDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_cancel_upload) {
                        uploadManager.cancel();
                    }
                }
            });
            uploadManager.start(new UploadConfig().dir("circle").fileList((ArrayList) ResourceEntity.getFileListFormResource(uploadList)));
        }
    }

    private void showConfirmCancleDialog() {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(getString(R.string.dialog_message_cancel_upload));
                promptDialog.setMessageIcon(R.drawable.circle_post_warning_icon);
                promptDialog.setLeftButton(getString(R.string.dialog_cancel_upload), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        uploadManager.cancel();
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_cancel), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * The row is addressed through currentPos, which onEditNote set to the tapped position just
     * before opening this dialog. Confirming clears the note and both editing flags, shows the
     * operation bar again in place of the note field, and resets rlParent.
     */
    private void showConfirmDeleteNoteDialog(final int position, final String leftText, final String message, final RelativeLayout rlNote, final EditText etNote) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(message);
                promptDialog.setMessageIcon(R.drawable.circle_post_warning_icon2);
                promptDialog.setLeftButtonTextColor(getResources().getColorStateList(R.color
                        .prompt_dialog_text_color2));
                promptDialog.setRightButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color3));
                promptDialog.setLeftButton(leftText, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }

                        rlNote.setVisibility(View.VISIBLE);
                        etNote.setVisibility(View.GONE);

                        datas.get(currentPos).note = "";
                        datas.get(currentPos).isAtEdit = false;
                        datas.get(currentPos).isFocus = false;
                        rlParent.reset();
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_back), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Confirming calls delete with the position captured when the dialog was opened. The right
     * button only closes the prompt.
     */
    private void showConfirmDeleteDialog(final int position, final String leftText, final String message) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(message);
                promptDialog.setMessageIcon(R.drawable.circle_post_warning_icon2);
                promptDialog.setLeftButtonTextColor(getResources().getColorStateList(R.color
                        .prompt_dialog_text_color2));
                promptDialog.setRightButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color3));
                promptDialog.setLeftButton(leftText, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        delete(position);
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_back), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        if (!isFinishing()) {
                            promptDialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * 把图片或者视频从list中删除
     *
     * @param circleItemEntity
     */
    private void removeResourceEntity(CircleItemEntity circleItemEntity) {
        // Matches by path: a video resource is compared with the row's video field, and any other
        // resource with the row's image field. Only the first match is removed, and the method
        // returns at once, so the loop never continues over a list that has shrunk.
        if (circleItemEntity == null || pathList == null) {
            return;
        }
        for (int i = 0; i < pathList.size(); i++) {
            ResourceEntity resourceEntity = pathList.get(i);
            if (resourceEntity != null) {
                //视频和图片,path作为判断依据
                if (ResourceEntity.isVideo(resourceEntity)) {
                    if (resourceEntity.path.equals(circleItemEntity.video)) {
                        pathList.remove(resourceEntity);
                        return;
                    }
                } else {
                    if (resourceEntity.path.equals(circleItemEntity.image)) {
                        pathList.remove(resourceEntity);
                        return;
                    }
                }
            }
        }
    }

    private void addTextItem() {
        // Appends an empty text row at the end with itemId equal to its index, so with three rows
        // already present the new row gets 3. The list then scrolls to show the new row.
        CircleItemEntity itemEntity = new CircleItemEntity();
        itemEntity.itemId = datas.size();
        itemEntity.text = "";
        datas.add(itemEntity);
        mWrappedAdapter.notifyItemInserted(datas.size() - 1);
        recyclerView.scrollToPosition(datas.size() - 1);
    }

    @Override
    public void onPause() {
        // 暂停时取消拖拽
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tear-down runs in this order: release the drag manager, detach the animator and adapter
        // from the RecyclerView, then release the wrapper chain. Each field is set to null
        // afterwards.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        adapter = null;
        mLayoutManager = null;
        super.onDestroy();
    }

    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Turns picked resources into rows numbered after the current ones, so with 3 rows and 2 picks
     * the itemIds are 3 and 4. Images get viewType and type 0, with the path as image. Videos of
     * type "1" get 1, with the thumbnail as image and the path as video. A null input returns
     * null, and null resources are skipped.
     */
    private List<CircleItemEntity> getSelectEntityFromResourse(List<ResourceEntity> photoList) {
        List<CircleItemEntity> result;
        if (photoList == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {
                ResourceEntity resourceEntity = photoList.get(i);
                if (resourceEntity != null) {
                    CircleItemEntity circleItemEntity = new CircleItemEntity();
                    circleItemEntity.itemId = datas.size() + i;
                    if (!ResourceEntity.isVideo(resourceEntity)) {//图片
                        circleItemEntity.viewType = 0;
                        circleItemEntity.type = 0;
                        circleItemEntity.image = resourceEntity.path;
                    } else {//视频
                        //type=1才是视频
                        if ("1".equals(resourceEntity.type)) {
                            circleItemEntity.viewType = 1;
                            circleItemEntity.type = 1;
                            circleItemEntity.image = resourceEntity.thumbnail;
                            circleItemEntity.video = resourceEntity.path;
                        }
                    }
                    result.add(circleItemEntity);
                }
            }
        }
        return result;
    }

    /**
     * Stores the picked list and starts uploading it; the rows appear only after the upload
     * completes.
     */
    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);
        tempList = photoList;
        showUploadDialog(tempList);
    }

    private void addData(List<ResourceEntity> photoList) {
        // Appends the rows and their resources together, so removeResourceEntity can later find a
        // resource by path. It notifies the inserted range starting at the old size: with 3 rows
        // and 2 new ones, positions 3 and 4 are inserted.
        List<CircleItemEntity> tempDatas = getSelectEntityFromResourse(photoList);
        if (tempDatas != null) {
            int fromPosition = datas.size();
            pathList.addAll(photoList);
            datas.addAll(tempDatas);
            mWrappedAdapter.notifyItemRangeInserted(fromPosition, tempDatas.size());
        }
        recyclerView.scrollToPosition(datas.size() - 1);
    }

    private String getContent(boolean append) {
        // Flattens the rows into the body in display order. Text rows (type 2) add their text, or
        // nothing if it is empty; image rows (type 0) add "{img}" and a newline; other types add
        // nothing. With append true, rows ["Hi", image, "Bye"] give "Hi\n{img}\nBye\n"; with
        // append false they give "Hi{img}\nBye", which checkData uses only to test for emptiness.
        StringBuffer result = new StringBuffer("");
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CircleItemEntity circleItemEntity = datas.get(i);
                if (circleItemEntity != null) {
                    if (circleItemEntity.type == 2) {
                        String text = "";
                        if (!TextUtils.isEmpty(circleItemEntity.text)) {
                            text = circleItemEntity.text;
                        }
                        if (append) {
                            result.append(text).append("\n");//换行用\n代替
                        } else {
                            result.append(text);
                        }
                    } else if (circleItemEntity.type == 0) {//图片用{img}代替
                        result.append("{img}").append("\n");
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * 获取图片或者视频的描述,以@分隔
     *
     * @return
     */
    private String getDescribes() {
        // Only image rows (type 0) contribute. Each adds its note, or "0" when the note is empty,
        // followed by '@', so two image rows with notes "sky" and none give "sky@0@". The entries
        // therefore line up with the image rows in display order.
        StringBuffer result = new StringBuffer("");
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CircleItemEntity circleItemEntity = datas.get(i);
                if (circleItemEntity != null) {
                    if (circleItemEntity.type == 0) {
                        if (!TextUtils.isEmpty(circleItemEntity.note)) {
                            result.append(circleItemEntity.note).append("@");
                        } else {
                            result.append("0").append("@");
                        }
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Checks in order and stops at the first failure, showing a toast and returning false. The
     * trimmed title must be 6 to 30 characters, and getContent(false) must not be empty. Only text
     * and image rows produce content, so a body made only of videos or empty text rows counts as
     * empty.
     */
    private boolean checkData() {
        boolean result = true;
        String title = etTitle.getText().toString().trim();
        String content = getContent(false);
        if (TextUtils.isEmpty(title)) {
            result = false;
            base.toast("请输入帖子标题");
        } else if (title.length() < 6) {
            result = false;
            base.toast("帖子标题为6-30个字");
        } else if (title.length() > 30) {
            result = false;
            base.toast("帖子标题为6-30个字");
        } else if (TextUtils.isEmpty(content)) {
            result = false;
            base.toast("请填写帖子内容");
        }
        return result;
    }

    private void post() {
        String title = etTitle.getText().toString().trim();
        //图片用{img}代替,换行用\n代替
        String content = getContent(true);
        //图片或者视频的描述
        String describes = getDescribes();
        //转义html中的换行符
        content = content.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
        // Both strings use the same escaping: newlines become <br/> and spaces become &nbsp;, so
        // "a b\n" is sent as "a&nbsp;b<br/>".
        describes = describes.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
        //ip列表
        ips = StringUtils.getIPList(pathList.size(), pre.getUploadUrl().ip);
        //类型列表
        types = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(pathList), "@");
        //尺寸时长列表
        measurements = StringUtils.insertSymbolToStringList(ResourceEntity.getMeasurementListFormResource(pathList), "@");
        //md5列表
        md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(pathList), "@");
        //期望值
        dates = StringUtils.insertSymbolToStringList(ResourceEntity.getDataListFormResource(pathList), "@");
        // Each resource string is built from pathList and joined with '@'. The body and the
        // descriptions come from datas.
        postTo(md5s, types, dates, measurements, title, content, ips, describes);
    }

    private void postTo(final String md5s, final String types, final String taktime, final String measurements,
                        final String title, final String content, final String ip, final String describes) {
        // Sends the post to the foundIntroducedChildrenIndexApp.action service with the fixed
        // speech value "1" and labelid taken from categoryid.
        loadDateFromNet("foundIntroducedChildrenIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("speech", "1");
                params.put("title", title);//帖子名，6~30字
                params.put("content", content);//表示要发送的内容
                params.put("md5s", md5s);//md5列表，可以为空，格式:md5@md5@md5
                params.put("types", types);//文件类型，格式：0@1@2，可以为空
                params.put("taktime", taktime);//期望值，格式 key@key@key，可以为空
                params.put("measurements", measurements);//尺寸时长，格式：w-h-m@w-h-m，可以为空
                params.put("ip", ip);//资源IP地址
                params.put("labelid", categoryid);//标签id
                params.put("describes", describes);//图片或者视频的描述
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                GUtils.getString(result, "describe");
                String messageid = GUtils.getString(result, "messageid");
                // Status "1" means the post was accepted. A draft being edited is removed, the new
                // post's detail screen opens with the returned messageid, this screen finishes,
                // and a "post_success" refresh is sent.
                if (StringUtils.equals(status, "1")) {
                    //从草稿箱进入编辑并成功发送,需要移除草稿箱中原来的草稿
                    if ("edit".equals(initParam) && draftBox != null) {
                        DraftBoxUtils.remove(CirclePostActivity.this, allDrafts, draftBox.longtime);
                    }
                    Intent intent = new Intent(CirclePostActivity.this, CircleDetailActivity.class);
                    intent.putExtra("circleid", messageid);
                    startActivity(intent);
                    finish();
                    refresh("post_success");//通知刷新
                }
                base.toast("发布成功");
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

    public void saveToDraftBox() {
        // In edit mode it reuses the stored entity found by longtime; otherwise, or when none is
        // found, it starts a new entity.
        DraftBoxEntity draftBoxEntity = null;
        if ("edit".equals(initParam) && draftBox != null) {
            draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
        }
        if (draftBoxEntity == null) {
            draftBoxEntity = new DraftBoxEntity();
        }
        // Type 4 is the value that restoreDraft checks before reloading. The circle content is
        // rebuilt on every save, replacing any earlier content.
        draftBoxEntity.type = 4;
        draftBoxEntity.circleEntityNew = draftBoxEntity.new CircleDraftBoxEntityNew();
        draftBoxEntity.circleEntityNew.title = etTitle.getText().toString().trim();
        String content = getContent(true);
        // The preview text swaps each image placeholder for a newline, so "Hi\n{img}\nBye\n"
        // becomes "Hi\n\n\nBye\n".
        draftBoxEntity.circleEntityNew.showcontent = content.replaceAll("\\{img\\}", "\n");//图片占位替换为换行
        draftBoxEntity.circleEntityNew.typeStr = getString(R.string.circle_type);

        //存取数据
        draftBoxEntity.circleEntityNew.time = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        draftBoxEntity.time = draftBoxEntity.circleEntityNew.time;
        draftBoxEntity.circleEntityNew.selectEntity = selectItemEntity;
        draftBoxEntity.circleEntityNew.resList = pathList;
        draftBoxEntity.circleEntityNew.datas = datas;
        // The draft's cover is the first resource's path when that resource is an image. If the
        // first resource is a video or there are no resources, the cover is null.
        if (draftBoxEntity.circleEntityNew.resList != null && draftBoxEntity.circleEntityNew.resList.size() > 0) {
            ResourceEntity resourceEntity = draftBoxEntity.circleEntityNew.resList.get(0);
            if (resourceEntity != null && !ResourceEntity.isVideo(resourceEntity)) {
                draftBoxEntity.circleEntityNew.image = resourceEntity.path;
            } else {
                draftBoxEntity.circleEntityNew.image = null;
            }
        } else {
            draftBoxEntity.circleEntityNew.image = null;
        }

        // Edit mode overwrites the slot at draftPos only when that index is in range. A new draft
        // is appended to the end of the list.
        if ("edit".equals(initParam)) {
            if (draftPos >= 0 && draftPos < allDrafts.size()) {
                allDrafts.set(draftPos, draftBoxEntity);
            }
        } else {
            allDrafts.add(draftBoxEntity);
        }

        //登录信息
        UserIdAndPasswordInfo user = pre.getUser();
        // When the entity is in allDrafts, the list holds this same object, so these later
        // assignments are still part of what gets saved. longtime is taken from System.nanoTime
        // and becomes the draft's local key.
        draftBoxEntity.account = user.getUserid();
        draftBoxEntity.bussinessid = user.getBusinessid();
        draftBoxEntity.userroleid = user.getUserroleid();
        draftBoxEntity.rolecode = pre.getRoleType();
        //以纳秒时间作为草稿的本地标识
        draftBoxEntity.longtime = System.nanoTime() + "";
        // Drafts are stored as one list under "draft_box" in the "DraftBox" preferences, and the
        // whole list is rewritten on each save.
        SharedPreferencesUtil.init(this, "DraftBox");
        SharedPreferencesUtil.saveObject("draft_box", allDrafts);
    }

    @Override
    public void onSoftPop(int height) {
        // While the keyboard is up, the normal bar hides and the keyboard bar follows
        // isShowBottomBar. The current row, if in range, is marked as editing and focused and
        // rebound so its view shows that state.
        llBottomNormal.setVisibility(View.GONE);
        if (isShowBottomBar) {
            rlParent.getRlBottombar().setVisibility(View.VISIBLE);
        } else {
            rlParent.getRlBottombar().setVisibility(View.GONE);
        }
        if (currentPos >= 0 && currentPos < datas.size()) {
            datas.get(currentPos).isAtEdit = true;
            datas.get(currentPos).isFocus = true;
            mWrappedAdapter.notifyItemChanged(currentPos);//刷新adapter
        }
        rlParent.setClickToggleButton(false);
    }

    @Override
    public void onSoftClose() {
        // The normal bar returns only when the function view shows nothing but the soft keyboard.
        // In that case the bar flag and the current row's editing flags are cleared. rlParent is
        // reset unless the toggle button caused the close, and the toggle flag is cleared either
        // way.
        if (rlParent.getFuncView().isOnlyShowSoftKeyboard()) {
            llBottomNormal.setVisibility(View.VISIBLE);
            isShowBottomBar = false;
            rlParent.getRlBottombar().setVisibility(View.GONE);
            if (currentPos >= 0 && currentPos < datas.size()) {
                datas.get(currentPos).isAtEdit = false;
                datas.get(currentPos).isFocus = false;
                mWrappedAdapter.notifyItemChanged(currentPos);//刷新adapter
            }
        }
        if (!rlParent.isClickToggleButton()) {
            rlParent.reset();
        }

        rlParent.setClickToggleButton(false);
    }

    @Override
    public void OnFuncPop(int height) {
        // Handles the bars and the current row the same way as onSoftPop, but leaves the toggle
        // flag untouched.
        llBottomNormal.setVisibility(View.GONE);
        if (isShowBottomBar) {
            rlParent.getRlBottombar().setVisibility(View.VISIBLE);
        } else {
            rlParent.getRlBottombar().setVisibility(View.GONE);
        }
        if (currentPos >= 0 && currentPos < datas.size()) {
            datas.get(currentPos).isAtEdit = true;
            datas.get(currentPos).isFocus = true;
            mWrappedAdapter.notifyItemChanged(currentPos);//刷新adapter
        }
    }

    @Override
    public void OnFuncClose() {
        // If the soft keyboard is still up, the row stays in edit mode as in onSoftPop. Otherwise
        // the normal bar is restored, the bar flag is cleared and the current row leaves edit
        // mode.
        if (rlParent.isSoftKeyboardPop()) {
            llBottomNormal.setVisibility(View.GONE);
            if (isShowBottomBar) {
                rlParent.getRlBottombar().setVisibility(View.VISIBLE);
            } else {
                rlParent.getRlBottombar().setVisibility(View.GONE);
            }
            if (currentPos >= 0 && currentPos < datas.size()) {
                datas.get(currentPos).isAtEdit = true;
                datas.get(currentPos).isFocus = true;
                mWrappedAdapter.notifyItemChanged(currentPos);//刷新adapter
            }
        } else {
            llBottomNormal.setVisibility(View.VISIBLE);
            isShowBottomBar = false;
            rlParent.getRlBottombar().setVisibility(View.GONE);
            if (currentPos >= 0 && currentPos < datas.size()) {
                datas.get(currentPos).isAtEdit = false;
                datas.get(currentPos).isFocus = false;
                mWrappedAdapter.notifyItemChanged(currentPos);//刷新adapter
            }
        }
    }

    /**
     * 获取草稿箱中的草稿
     *
     * @return
     */
    public ArrayList<DraftBoxEntity> getDraft() {
        // Reads every stored draft. initData turns a null result into an empty list.
        return DraftBoxUtils.getDraft(this);
    }

    private ArrayList<DraftBoxEntity> filterDraft() {
        ArrayList<DraftBoxEntity> result = new ArrayList<>();
        ArrayList<DraftBoxEntity> tempEntities = getDraft();
        if (tempEntities != null) {
            for (int i = 0; i < tempEntities.size(); i++) {
                DraftBoxEntity entity = tempEntities.get(i);
                if (entity != null) {
                    //当前登录的人
                    UserIdAndPasswordInfo user = pre.getUser();
                    boolean isRight = !TextUtils.isEmpty(user.getUserid()) && !TextUtils.isEmpty(user.getBusinessid())
                            && !TextUtils.isEmpty(user.getUserroleid()) && !TextUtils.isEmpty(pre.getRoleType());
                    if (isRight && (user.getUserid().equals(entity.account) && user.getBusinessid().equals(entity.bussinessid) && user.getUserroleid().equals(entity.userroleid) && pre.getRoleType().equals(entity.rolecode))) {
                        result.add(entity);
                    }
                }
            }
        }
        return result;
    }

}
