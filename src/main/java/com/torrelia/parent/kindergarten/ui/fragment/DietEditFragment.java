/*
 * Edits one meal of a day's diet: a row of dish chips, a free-text dish box with a "/300"
 * character count, and a grid of up to eight photos. Every change is folded into oneDataBean, the
 * meal's payload (period, proname, name, image list), which is then posted on EventBus as an
 * EvbEditDietMessage together with the meal type and the professor flag. In "edit_diet" mode, the
 * saved DietEditEntity is read from SharedPreferences and the entry whose period equals the meal
 * type fills the grid, chips and text. Photos picked during the session are kept in pathList,
 * alongside datas, which is the grid's list. onCreateViewLazy must build in a fixed order: data,
 * then views, then listeners.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.DietEditEntity;
import com.torrelia.parent.kindergarten.model.entity.DietEditProEntity;
import com.torrelia.parent.kindergarten.model.entity.PicSelectEntity;
import com.torrelia.parent.kindergarten.model.eventbus.EvbEditDietMessage;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWSelectPhotoEntity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWSelectPhotoImageViewerActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SelectResGridAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.DeleteComfirmDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑一餐
 */

public class DietEditFragment extends MyLazyFragment {
    private FlowLayoutView dietFlowLayout;
    private FrameLayout fl_pro_diet;
    private LinearLayout ll_pro_diet_title;
    private LinearLayout ll_diy_diet_title;
    private EditText et_diy_diet;
    private TextView tv_diy_diet_count;
    private EditTextWithDel etDiet;
    private Button btnAdd;
    private TextView tvNoDiet;
    /**
     * Only ever incremented, and reset to 0 whenever the chip set is rebuilt. Each value becomes a
     * chip's Integer tag and its colour index, so after deletions the tags no longer equal list
     * positions.
     */
    private int count;//标签的标记
    /**
     * Chip views in the order they were added. Kept in step with dietnames and with the children
     * of dietFlowLayout, and scanned by tag for lookups.
     */
    private ArrayList<TextView> textViews;//标签视图的集合
    /**
     * Meal period read from the "type" argument: -1 if the key is absent, 0 if there is no bundle.
     * It is compared as a string with each bean's period and carried in every posted message and
     * picker request.
     */
    public int type;
    /**
     * Saved whole-day diet, read in onCreate only in "edit_diet" mode; otherwise it stays null.
     */
    private DietEditEntity dietEditEntity;
    /**
     * Payload for this meal that every listener mutates and then posts; initData creates it with
     * period set to the meal type.
     */
    public DietEditEntity.DataBean oneDataBean;
    private GridViewWithHeaderAndFooter gvEdit;
    private SelectResGridAdapter adapter;
    /**
     * Grid items shown by the adapter. Type "0" is an image (image = path); type "1" is a video
     * (image = thumbnail, video = path).
     */
    private List<PicSelectEntity> datas;
    /**
     * Resources picked in this session only. Images preloaded from the saved diet are in datas and
     * oneDataBean.image but not here.
     */
    private List<ResourceEntity> pathList;
    private TextView tv_pic_reminder;

    /**
     * Photo limit per meal. The add cell is hidden once datas reaches it, and the picker is asked
     * for only the remaining count.
     */
    private static final int MAX_SIZE = 8;
    /**
     * Request code for the image viewer started by jumpToPreview.
     */
    private static final int REQ_PREVIEW = 0x11;
    /**
     * Seven chip backgrounds, picked by tag modulo 7.
     */
    private int[] bgResId = {R.drawable.selector_gw_mark_text1, R.drawable.selector_gw_mark_text2,
            R.drawable.selector_gw_mark_text3, R.drawable.selector_gw_mark_text4,
            R.drawable.selector_gw_mark_text5, R.drawable.selector_gw_mark_text6,
            R.drawable.selector_gw_mark_text7};

    /**
     * Upload fields rebuilt after each pick. Each is an '@'-joined list with one entry per
     * resource, in pathList order.
     */
    private String dates = "";
    private String md5s = "";
    private String types = "";
    private String width = "";
    private String height = "";
    private String videotimes = "";
    private String ips = "";

    /**
     * Dish names in chip order, joined with ',' into oneDataBean.proname after every add or
     * delete. A deletion removes the first equal name, so duplicate dishes lose their earliest
     * copy.
     */
    private ArrayList<String> dietnames = new ArrayList<>();

    /**
     * Indexed by type - 1 (the pages' type is 1 to 5) for the empty-input message. Other values use a generic text.
     */
    private String[] names = new String[]{"早餐", "早餐加餐", "午餐", "午餐加餐", "晚餐"};

    /**
     * "1" when the chips come from an expert recipe, "0" otherwise. Sent with every message, and
     * reset to "0" in showConfirmDeletePro once too many expert dishes are removed.
     */
    public String professor = "0";
    /**
     * Set in onCreate or by the "pro" refresh; read by refreshPro and, outside edit mode, by the
     * chip delete logic.
     */
    private DietEditProEntity proEntity;//专家食谱


    /**
     * Sets no arguments, so unless the caller supplies a bundle, type stays 0 and iniparam stays
     * empty.
     */
    public static DietEditFragment newInstance() {
        return new DietEditFragment();
    }

    /**
     * "edit_diet" selects editing a saved diet; every image sync path and the chip delete logic
     * branch on it.
     */
    private String iniparam = "";
    /**
     * While false, onCreate loads the professor flag and the expert recipe, and initHeaderView
     * runs refreshPro; it starts as true.
     */
    private boolean isAllPageLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "type" key gives -1, which falls outside 1 to 5, so checkInputData uses
            // its generic empty-input message.
            type = getArguments().getInt("type", -1);
            iniparam = getArguments().getString("initParam");
        }
        if ("edit_diet".equals(iniparam)) {
            // The cast expects a DietEditEntity. A null read leaves dietEditEntity null, and
            // initData and initHeaderView then load nothing.
            dietEditEntity = (DietEditEntity) SharedPreferencesUtils.readObject(getContext(), "edit_diet_pre", "edit_diet_key");
        }
        if (!isAllPageLoad) {
            // This cast requires the host activity to be a DietEditActivity.
            professor = ((DietEditActivity) getActivity()).professor;
            if ("1".equals(professor)) {
                proEntity = (DietEditProEntity) SharedPreferencesUtils.readObject(getContext(), "edit_diet_pre", "edit_pro_diet_key");
            }
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.diet_edit_fragment_layout);
        // Order matters. initData creates the lists and oneDataBean that initView's adapter and
        // header use, and initEvent attaches listeners to the adapter and to the text box that
        // initView built.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // Lists and the payload survive a repeated view build, because each is created only when
        // it is null.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        if (textViews == null) {
            textViews = new ArrayList<>();
        }
        if (oneDataBean == null) {
            // A new payload starts with an empty image list and a period equal to the meal type,
            // e.g. "3" for type 3.
            oneDataBean = new DietEditEntity.DataBean();
            oneDataBean.image = new ArrayList<>();
            oneDataBean.period = "" + type;
        }

        // The loop visits every data bean without stopping, so each bean whose period matches adds
        // its images. Preloaded images go into datas (for display) and oneDataBean.image (for
        // upload) but not into pathList. That is why deletion in edit mode edits oneDataBean.image
        // directly.
        if ("edit_diet".equals(iniparam) && dietEditEntity != null && dietEditEntity.data != null) {
            for (int i = 0; i < dietEditEntity.data.size(); i++) {
                DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                if (dataBean != null && String.valueOf(type).equals(dataBean.period)) {
                    if (dataBean.image != null) {
                        for (int j = 0; j < dataBean.image.size(); j++) {
                            DietEditEntity.ImageBean imageBean = dataBean.image.get(j);
                            if (imageBean != null) {
                                PicSelectEntity picSelectEntity = new PicSelectEntity();
                                picSelectEntity.type = "0";
                                picSelectEntity.image = imageBean.path;
                                datas.add(picSelectEntity);
                                oneDataBean.image.add(imageBean);
                            }
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        gvEdit = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_diet_edit);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.diet_edit_fragment_header_layout, null);
        // initHeaderView runs before the adapter is created, so its adapter checks see null on the
        // first build.
        initHeaderView(headerView);
        // Adding the header only when none exists stops a second view build from stacking another
        // header.
        if (gvEdit.getHeaderViewCount() == 0) {
            gvEdit.addHeaderView(headerView);
        }
        adapter = new SelectResGridAdapter(getActivity(), datas);
        // The add cell shows only while fewer than MAX_SIZE items are present; for example, 8
        // preloaded images hide it.
        if (datas.size() >= MAX_SIZE) {
            adapter.setCanAdd(false);
        } else {
            adapter.setCanAdd(true);
        }
        adapter.setCanDelete(true);
        gvEdit.setAdapter(adapter);
    }

    private void initEvent() {
        adapter.setPreviewListener(new SelectResGridAdapter.OnPreviewListener() {
            @Override
            public void onPreview(View v, int position, List<PicSelectEntity> paths) {
                jumpToPreview(position, paths);
            }
        });

        adapter.setAddPicListener(new SelectResGridAdapter.OnAddPicListener() {
            @Override
            public void onAdd(View v) {
                // Requests only the free slots: with 5 photos the picker gets num = 3. The meal
                // type travels in extras so that onPictureSelectResults can ignore results tagged
                // for another meal.
                int num = MAX_SIZE - datas.size();
                Builder builder = new Builder().num(num).type(Type.IMAGE).extras("" + type);
                selectResource(builder);
            }
        });

        adapter.setOnDeleteListener(new SelectResGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View v, int position, PicSelectEntity entity) {
                // The entity leaves the grid list first. Its pathList entry is then found by path:
                // the image path for type "0", the video path for type "1". A preloaded image has
                // no pathList entry and yields -1, so nothing more is removed there.
                datas.remove(entity);
                if (entity != null) {
                    if ("0".equals(entity.type)) {
                        int pos = getResPositionByPath(entity.image);
                        if (pos >= 0 && pos < pathList.size()) {
                            pathList.remove(pos);
                        }
                    } else if ("1".equals(entity.type)) {
                        int pos = getResPositionByPath(entity.video);
                        if (pos >= 0 && pos < pathList.size()) {
                            pathList.remove(pos);
                        }
                    }
                }
                // Re-enables the add cell and shows the free slot count, e.g. 8 - 6 = 2.
                if (datas.size() < MAX_SIZE) {
                    adapter.setCanAdd(true);
                }
                adapter.notifyDataSetChanged();
                int num = MAX_SIZE - datas.size();
                tv_pic_reminder.setText("您可添加" + num + "张图片");
                // Edit mode removes just the one ImageBean with the same path, because
                // oneDataBean.image mixes saved images with new picks. Otherwise the list is
                // rebuilt from pathList, which then holds every image.
                if ("edit_diet".equals(iniparam)) {
                    if (entity != null) {
                        int uploadDataPos = getUploadDataPositionByPath(entity.image, entity.type);
                        if (uploadDataPos >= 0 && oneDataBean != null && oneDataBean.image != null && uploadDataPos < oneDataBean.image.size()) {
                            oneDataBean.image.remove(uploadDataPos);
                        }
                    }
                } else {
                    oneDataBean.image.clear();
                    for (int i = 0; i < pathList.size(); i++) {
                        ResourceEntity resourceEntity = pathList.get(i);
                        if (resourceEntity != null) {
                            DietEditEntity.ImageBean imageBean = new DietEditEntity.ImageBean();
                            imageBean.height = "" + resourceEntity.height;
                            imageBean.width = "" + resourceEntity.width;
                            imageBean.imagetype = resourceEntity.getType();
                            // Each rebuilt bean takes the ip from pre.getUploadUrl() and copies
                            // height, width, type, md5 and path from the resource.
                            imageBean.ip = pre.getUploadUrl().ip;
                            imageBean.md5 = resourceEntity.md5;
                            imageBean.path = resourceEntity.path;
                            oneDataBean.image.add(imageBean);
                        }
                    }
                }
                // Posted after every deletion so the receiver always holds the current payload for
                // this meal.
                EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
            }
        });

        // Attached only after initHeaderView has filled the text, so loading saved text does not
        // fire this watcher. Clearing the text in a later refreshPro does fire it.
        et_diy_diet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the untrimmed text but counts trimmed characters; for example, "  rice "
                // shows 4/300.
                oneDataBean.name = s.toString();
                tv_diy_diet_count.setText(s.toString().trim().length() + "/300");
                EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
            }
        });
    }

    /**
     * Returns the index of the first ImageBean in oneDataBean.image whose path equals path.
     * Returns -1 for an empty path, a missing list or no match. Both branches compare
     * imageBean.path, so type does not change the result.
     */
    private int getUploadDataPositionByPath(String path, String type) {
        int pos = -1;
        if (!TextUtils.isEmpty(path) && (oneDataBean != null && oneDataBean.image != null)) {
            for (int i = 0; i < oneDataBean.image.size(); i++) {
                DietEditEntity.ImageBean imageBean = oneDataBean.image.get(i);
                if (imageBean != null) {
                    if ("1".equals(type)) {
                        if (path.equals(imageBean.path)) {
                            pos = i;
                            break;
                        }
                    } else {
                        if (path.equals(imageBean.path)) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Returns the first index in datas that matches path, comparing with the video field for type
     * "1" and the image field otherwise. Returns -1 when path is empty or nothing matches.
     */
    private int getSelectResPositionByPath(String path, String type) {
        int pos = -1;
        if (!TextUtils.isEmpty(path) && datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                PicSelectEntity picSelectEntity = datas.get(i);
                if (picSelectEntity != null) {
                    if ("1".equals(type)) {
                        if (path.equals(picSelectEntity.video)) {
                            pos = i;
                            break;
                        }
                    } else {
                        if (path.equals(picSelectEntity.image)) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Returns the first index in pathList whose path equals path, or -1. Only resources picked in
     * this session can be found here.
     */
    private int getResPositionByPath(String path) {
        int pos = -1;
        if (!TextUtils.isEmpty(path) && pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                ResourceEntity resourceEntity = pathList.get(i);
                if (resourceEntity != null) {
                    if (path.equals(resourceEntity.path)) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Opens one grid item in an outside viewer: videos by their video path, images by their image
     * path. An out-of-range position or a null entry does nothing.
     */
    private void jumpToResource(int position, List<PicSelectEntity> paths) {
        if (paths != null && position >= 0 && position < paths.size()) {
            PicSelectEntity entity = paths.get(position);
            if (entity != null) {
                if ("1".equals(entity.type)) {
                    CommonUtils.jumpToVideo(getActivity(), new File(entity.video));
                } else {
                    CommonUtils.jumpToImage(getActivity(), new File(entity.image));
                }
            }
        }
    }

    private void jumpToPreview(int position, List<PicSelectEntity> paths) {
        // This local list shadows the datas field, so the grid list is left untouched. Only type
        // "0" items enter the viewer, each passing its image path as both constructor arguments,
        // and position is passed through unchanged as the start index.
        ArrayList<GWSelectPhotoEntity> datas = new ArrayList<>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                PicSelectEntity entity = paths.get(i);
                if (entity != null) {
                    if ("0".equals(entity.type)) {
                        GWSelectPhotoEntity photoEntity = new GWSelectPhotoEntity(entity.image, entity.image);
                        datas.add(photoEntity);
                    }
                }
            }
        }
        Intent intent = new Intent(getActivity(), GWSelectPhotoImageViewerActivity.class);
        intent.putExtra("datas", datas);
        intent.putExtra("currentindex", position);
        intent.putExtra("initParam", "preview");
        startActivityForResult(intent, REQ_PREVIEW);
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // "delete_refresh" carries the path of an image to drop, and media type "0" makes
        // removeResByPath match on the image field. "pro" carries an expert recipe that replaces
        // the chips through refreshPro. Other tags and payload types are ignored.
        if ("delete_refresh".equals(tag)) {
            if (object instanceof String) {
                String path = (String) object;
                removeResByPath(path, "0");
            }
        } else if ("pro".equals(tag)) {
            if (object instanceof DietEditProEntity) {
                proEntity = (DietEditProEntity) object;
                refreshPro();
            }
        }
    }

    /**
     * 刷新专家食谱界面
     */
    private void refreshPro() {
        // When isClearOther is set, the free text, payload images, grid list and pathList are
        // emptied first. Clearing the text fires the watcher if initEvent has already run, which
        // posts an extra message.
        if (isClearOther) {
            et_diy_diet.setText("");
            oneDataBean.name = et_diy_diet.getText().toString().trim();
            if (oneDataBean != null && oneDataBean.image != null) {
                oneDataBean.image.clear();
            }
            if (adapter != null) {
                datas.clear();
                pathList.clear();
                adapter.setDatas(datas);
                // datas was just cleared, so this branch always enables the add cell.
                if (datas.size() >= MAX_SIZE) {
                    adapter.setCanAdd(false);
                } else {
                    adapter.setCanAdd(true);
                }
                adapter.notifyDataSetChanged();
            }
        }

        // The meal is marked as expert even if no recipe entry matches this period.
        professor = "1";
        if (proEntity != null && proEntity.info != null) {
            for (int i = 0; i < proEntity.info.size(); i++) {
                DietEditProEntity.InfoBean infoBean = proEntity.info.get(i);
                // Only the first info entry with a matching period is used. The chips are replaced
                // only when that entry lists names, so an empty list keeps the current chips. Tags
                // restart at 0, chips are added without their own posts, and one message goes out
                // at the end.
                if (infoBean != null && String.valueOf(type).equals(infoBean.period)) {
                    if (infoBean.names != null && infoBean.names.size() > 0) {
                        textViews.clear();
                        dietnames.clear();
                        count = 0;
                        dietFlowLayout.removeAllViews();
                        for (int j = 0; j < infoBean.names.size(); j++) {
                            dietAdd(infoBean.names.get(j), count++, false, true);
                        }
                    }
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
    }

    /**
     * 根据路径删除图片或者视频（最原始的数据）
     */
    private void removeResByPath(String path, String type) {
        // Nothing happens for an empty path. Here the parameter type is the media type ("0" image,
        // "1" video) and shadows the meal type field.
        if (!TextUtils.isEmpty(path)) {
            int selectPos = getSelectResPositionByPath(path, type);
            // The grid entry is found by path and media type, the picked resource by path alone.
            // Each is removed only when it is found.
            if (selectPos >= 0 && selectPos < datas.size()) {
                datas.remove(selectPos);
            }

            int pos = getResPositionByPath(path);
            if (pos >= 0 && pos < pathList.size()) {
                pathList.remove(pos);
            }

            if (datas.size() < MAX_SIZE) {
                adapter.setCanAdd(true);
            }
            adapter.notifyDataSetChanged();
            // Same payload sync as the grid delete listener: a single bean is removed in edit
            // mode, otherwise a full rebuild from pathList.
            if ("edit_diet".equals(iniparam)) {
                int uploadDataPos = getUploadDataPositionByPath(path, type);
                if (uploadDataPos >= 0 && oneDataBean != null && oneDataBean.image != null && uploadDataPos < oneDataBean.image.size()) {
                    oneDataBean.image.remove(uploadDataPos);
                }
            } else {
                oneDataBean.image.clear();
                for (int i = 0; i < pathList.size(); i++) {
                    ResourceEntity resourceEntity = pathList.get(i);
                    if (resourceEntity != null) {
                        DietEditEntity.ImageBean imageBean = new DietEditEntity.ImageBean();
                        imageBean.height = "" + resourceEntity.height;
                        imageBean.width = "" + resourceEntity.width;
                        imageBean.imagetype = resourceEntity.getType();
                        imageBean.ip = pre.getUploadUrl().ip;
                        imageBean.md5 = resourceEntity.md5;
                        imageBean.path = resourceEntity.path;
                        oneDataBean.image.add(imageBean);
                    }
                }
            }
            // this.type is the meal period; plain type in this method is the media type passed in.
            EventBus.getDefault().post(new EvbEditDietMessage("" + this.type, professor, oneDataBean));
        }
    }

    /**
     * 改变菜单列表的显示状态
     */
    private void changeDietShowStatus() {
        // With no chips, the expert frame, its title and the chip layout are hidden and the
        // no-diet text is shown; any chip reverses all four.
        if (textViews == null || textViews.size() <= 0) {
            fl_pro_diet.setVisibility(View.GONE);
            ll_pro_diet_title.setVisibility(View.GONE);
            dietFlowLayout.setVisibility(View.GONE);
            tvNoDiet.setVisibility(View.VISIBLE);
        } else {
            fl_pro_diet.setVisibility(View.VISIBLE);
            ll_pro_diet_title.setVisibility(View.VISIBLE);
            dietFlowLayout.setVisibility(View.VISIBLE);
            tvNoDiet.setVisibility(View.GONE);
        }
    }

    private void initHeaderView(View view) {
        etDiet = (EditTextWithDel) view.findViewById(R.id.et_diet);
        dietFlowLayout = (FlowLayoutView) view.findViewById(R.id.flow_layout_diet);
        et_diy_diet = (EditText) view.findViewById(R.id.et_diy_diet);
        tv_diy_diet_count = (TextView) view.findViewById(R.id.tv_diy_diet_count);
        btnAdd = (Button) view.findViewById(R.id.btn_diet_add);
        tvNoDiet = (TextView) view.findViewById(R.id.tv_no_diet);
        fl_pro_diet = (FrameLayout) view.findViewById(R.id.fl_pro_diet);
        ll_pro_diet_title = (LinearLayout) view.findViewById(R.id.ll_pro_diet_title);
        ll_diy_diet_title = (LinearLayout) view.findViewById(R.id.ll_diy_diet_title);
        tv_pic_reminder = (TextView) view.findViewById(R.id.tv_pic_reminder);

        btnAdd.setOnClickListener(clickListener);
        // During a drag, asks the ancestors not to intercept touches so the multi-line text box
        // can scroll inside the grid. Returning false lets the EditText still handle the event.
        et_diy_diet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_diy_diet:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
        // Loads the saved meal whose period matches the meal type, stopping at the first match.
        if ("edit_diet".equals(iniparam) && dietEditEntity != null && dietEditEntity.data != null) {
            for (int i = 0; i < dietEditEntity.data.size(); i++) {
                DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                if (dataBean != null && String.valueOf(type).equals(dataBean.period)) {
                    if (dataBean.diynamelist != null && dataBean.diynamelist.size() > 0) {
                        // Saved free-text dishes are shown joined by ','.
                        et_diy_diet.setText(StringUtils.insertSymbolToStringList(dataBean.diynamelist, ","));
                    }
                    if (dataBean.pronamelist != null && dataBean.pronamelist.size() > 0) {
                        // Saved chips replace any existing ones, and tags restart at 0. Each chip
                        // gets the expert mark only when the saved diet's professor flag is "1";
                        // an empty flag counts as "0".
                        textViews.clear();
                        dietnames.clear();
                        count = 0;
                        dietFlowLayout.removeAllViews();
                        professor = dietEditEntity.professor;
                        if (TextUtils.isEmpty(professor)) {
                            professor = "0";
                        }
                        for (int j = 0; j < dataBean.pronamelist.size(); j++) {
                            if ("1".equals(professor)) {
                                dietAdd(dataBean.pronamelist.get(j), count++, false, true);
                            } else {
                                dietAdd(dataBean.pronamelist.get(j), count++, false, false);
                            }
                        }
                        // On the first build the adapter does not exist yet, so this call is
                        // skipped.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (dataBean.diynamelist != null && dataBean.diynamelist.size() > 0) {
                        et_diy_diet.setText(StringUtils.insertSymbolToStringList(dataBean.diynamelist, ","));
                    }

                    // The watcher is not attached yet, so name, the count and the first message
                    // are set here by hand.
                    oneDataBean.name = et_diy_diet.getText().toString().trim();
                    tv_diy_diet_count.setText(et_diy_diet.getText().toString().trim().length() + "/300");
                    EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
                    break;
                }
            }
        }
        // Re-applies the expert recipe loaded in onCreate over the saved state when the page runs
        // with isAllPageLoad false.
        if (!isAllPageLoad) {
            if ("1".equals(professor)) {
                refreshPro();
            }
        }

        // Runs even when no chip was loaded, so an empty meal shows the no-diet text.
        changeDietShowStatus();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
    }

    /**
     * Builds one grid item per resource in the same order, so index i of the result matches index
     * i of photoList. Videos get type "1" with the thumbnail as image and the path as video;
     * everything else gets type "0" with the path as image.
     */
    private List<PicSelectEntity> getSelectEntityFromResourse(List<ResourceEntity> photoList) {
        List<PicSelectEntity> result = new ArrayList<>();
        for (ResourceEntity resourceEntity : photoList) {
            PicSelectEntity picSelectEntity = new PicSelectEntity();
            if (ResourceEntity.isVideo(resourceEntity)) {
                picSelectEntity.type = "1";
            } else {
                picSelectEntity.type = "0";
            }
            if ("1".equals(picSelectEntity.type)) {
                picSelectEntity.image = resourceEntity.thumbnail;
                picSelectEntity.video = resourceEntity.path;
            } else {
                picSelectEntity.image = resourceEntity.path;
            }
            result.add(picSelectEntity);
        }
        return result;
    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);

        // Results are taken only when their extras equal this meal's type, the value set in the
        // add listener.
        if (extras.equals("" + type)) {
            List<PicSelectEntity> tempDatas = getSelectEntityFromResourse(photoList);
            if (tempDatas != null) {
                // If everything fits within 8 (MAX_SIZE), all items are taken; otherwise only the
                // first free slots are filled. For example, with 6 present and 4 picked, 10 > 8,
                // so num = 2 and the first two items of each parallel list are added.
                if (tempDatas.size() + datas.size() <= 8) {
                    pathList.addAll(photoList);
                    datas.addAll(tempDatas);
                    if (datas.size() >= MAX_SIZE) {
                        adapter.setCanAdd(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // only take as many as still fit
                    int num = MAX_SIZE - datas.size();
                    for (int i = 0; i < num; i++) {
                        datas.add(tempDatas.get(i));
                    }
                    for (int i = 0; i < num; i++) {
                        pathList.add(photoList.get(i));
                    }
                    if (datas.size() >= MAX_SIZE) {
                        adapter.setCanAdd(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Refreshes the free slot text and hands the grid its list again before redrawing.
            int num = MAX_SIZE - datas.size();
            tv_pic_reminder.setText("您可添加" + num + "张图片");
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
            // The upload fields are rebuilt over the whole of pathList, so removed items drop out
            // of them on the next pick. ips is built from the pathList size and the upload ip.
            ips = StringUtils.getIPList(pathList.size(), pre.getUploadUrl().ip);
            types = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(pathList), "@");
            height = StringUtils.insertSymbolToStringList(ResourceEntity.getHeightListFormResource(pathList), "@");
            width = StringUtils.insertSymbolToStringList(ResourceEntity.getWidthListFormResource(pathList), "@");
            md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(pathList), "@");
            dates = StringUtils.insertSymbolToStringList(ResourceEntity.getDataListFormResource(pathList), "@");
            videotimes = StringUtils.insertSymbolToStringList(ResourceEntity.getVideoTimesListFormResource(pathList), "@");

            // Edit mode appends a bean for each non-null item of photoList after the saved images
            // already in oneDataBean.image. Otherwise the list is rebuilt from pathList.
            if ("edit_diet".equals(iniparam)) {
                if (photoList != null) {
                    for (int i = 0; i < photoList.size(); i++) {
                        ResourceEntity resourceEntity = photoList.get(i);
                        if (resourceEntity != null) {
                            DietEditEntity.ImageBean imageBean = new DietEditEntity.ImageBean();
                            imageBean.height = "" + resourceEntity.height;
                            imageBean.width = "" + resourceEntity.width;
                            imageBean.imagetype = resourceEntity.getType();
                            imageBean.ip = pre.getUploadUrl().ip;
                            imageBean.md5 = resourceEntity.md5;
                            imageBean.path = resourceEntity.path;
                            oneDataBean.image.add(imageBean);
                        }
                    }
                }
            } else {
                oneDataBean.image.clear();
                for (int i = 0; i < pathList.size(); i++) {
                    ResourceEntity resourceEntity = pathList.get(i);
                    if (resourceEntity != null) {
                        DietEditEntity.ImageBean imageBean = new DietEditEntity.ImageBean();
                        imageBean.height = "" + resourceEntity.height;
                        imageBean.width = "" + resourceEntity.width;
                        imageBean.imagetype = resourceEntity.getType();
                        imageBean.ip = pre.getUploadUrl().ip;
                        imageBean.md5 = resourceEntity.md5;
                        imageBean.path = resourceEntity.path;
                        oneDataBean.image.add(imageBean);
                    }
                }
            }
            EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
        }
    }

    /**
     * The add button turns the dish box into a new chip, using the next count as its tag, once
     * checkInputData approves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_diet_add) {
                if (checkInputData()) {
                    dietAdd(etDiet.getText().toString(), count++, true, false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * An empty dish is rejected with a toast that names the meal when type is 1 to 5 (e.g. type 3
     * reads names[2]) and uses a generic text otherwise. Names containing a comma are rejected
     * too, because dish names are joined with ',' into proname.
     */
    private boolean checkInputData() {
        boolean result = true;
        String dietname = etDiet.getText().toString();
        if (TextUtils.isEmpty(dietname)) {
            result = false;
            if (type >= 1 && type <= names.length) {
                base.toast("您还没有写" + names[type - 1] + "的文字内容哦");
            } else {
                base.toast("您还没有写每一餐的文字内容哦");
            }
        } else if (dietname.contains(",")) {
            result = false;
            base.toast("对不起,不能添加含有逗号的内容");
        }
        return result;
    }

    /**
     * Adds a chip whose Integer tag is postion, the key that later clicks and deletions look up,
     * and whose R.id.professor tag is 1 for expert dishes and 0 otherwise. It then clears the dish
     * box, updates visibility, appends to dietnames and refreshes proname and name. Only single
     * user adds post here; bulk loads post once afterwards.
     */
    private void dietAdd(String name, int postion, boolean isSendMessage, boolean isprofessor) {
        TextView textView = buildPopText(name, postion);
        textView.setTag(postion);
        if (isprofessor) {
            textView.setTag(R.id.professor, 1);
        } else {
            textView.setTag(R.id.professor, 0);
        }
        textView.setSelected(false);
        textView.setOnClickListener(tagClickListener);
        dietFlowLayout.addView(textView);
        textViews.add(textView);
        etDiet.setText("");
        changeDietShowStatus();
        dietnames.add(name);

        oneDataBean.proname = StringUtils.insertSymbolToStringList(dietnames, ",");
        oneDataBean.name = et_diy_diet.getText().toString().trim();
        if (isSendMessage) {
            EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
        }
    }

    /**
     * Builds a chip with 15dp by 5dp padding and 5dp margins. Backgrounds cycle through the seven
     * selectors; for example, postion 9 uses bgResId[2]. The text colour is a state list, so
     * setSelected changes how the chip looks.
     */
    private TextView buildPopText(String text, int postion) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(Utils.dp2px(getActivity(), 15), Utils.dp2px(getActivity(), 5),
                Utils.dp2px(getActivity(), 15), Utils.dp2px(getActivity(), 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(getActivity(), 5);
        params.leftMargin = Utils.dp2px(getActivity(), 5);
        params.topMargin = Utils.dp2px(getActivity(), 5);
        params.bottomMargin = Utils.dp2px(getActivity(), 5);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(bgResId[postion % 7]);
        textView.setText(text);
        textView.setTextColor(getResources().getColorStateList(R.color.vgt_select_goods_text_color));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Marks only the chip tagged position as selected, after clearing all others.
     */
    private void checkPosition(int position) {
        clearStatus();
        if (textViews != null) {
            TextView textView = getTextViewByTag(position);
            if (textView != null) {
                textView.setSelected(true);
            }
        }
    }

    private void clearStatus() {
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView != null) {
                    textView.setSelected(false);
                }
            }
        }
    }

    /**
     * Looks up a chip by its Integer tag, not by list index, because tags keep their values after
     * earlier chips are deleted. Returns null when nothing matches.
     */
    private TextView getTextViewByTag(int tag) {
        TextView result = null;
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView != null) {
                    int currentTag = (int) textView.getTag();
                    if (currentTag == tag) {
                        result = textView;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same search as getTextViewByTag, but returns the chip's index in textViews, or -1.
     */
    private int getPosByTag(int tag) {
        int pos = -1;
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView != null) {
                    int currentTag = (int) textView.getTag();
                    if (currentTag == tag) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * 控制是否清除其他的餐标
     */
    private boolean isClearOther = false;
    /**
     * Tapping a chip asks to delete it. An expert chip in an expert meal may get the warning
     * dialog instead of the plain one.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int pos = (int) tag;
                TextView textView = getTextViewByTag(pos);
                if (textView != null) {
                    // Every chip built by dietAdd carries this tag, so the unboxing cast always
                    // finds a value.
                    int proStatus = (int) textView.getTag(R.id.professor);
                    if (proStatus == 1) {
                        if ("1".equals(professor)) {
                            boolean isShowProDialog = false;
                            String reminder = "";
                            // The original expert list for this period comes from the saved diet
                            // in edit mode and from proEntity otherwise.
                            if ("edit_diet".equals(iniparam)) {
                                if (dietEditEntity != null && dietEditEntity.data != null) {
                                    for (int i = 0; i < dietEditEntity.data.size(); i++) {
                                        DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                                        if (dataBean != null && String.valueOf(type).equals(dataBean.period)) {
                                            if (dataBean.pronamelist != null && dataBean.pronamelist.size() > 0) {
                                                // Let n be the original name count and p the expert
                                                // chips still shown, the tapped one included. When n
                                                // == 1, the warning shows if p == 1. Otherwise a
                                                // full set (p == n) gets the plain dialog, and
                                                // exactly one missing (p == n - 1) gets the warning.
                                                // Example with n = 4: first tap p = 4, plain; next
                                                // tap p = 3, warning.
                                                int proCount = getProfessorCount();
                                                if (dataBean.pronamelist.size() == 1) {
                                                    if (dataBean.pronamelist.size() == proCount) {
                                                        isShowProDialog = true;
                                                    }
                                                } else {
                                                    if (dataBean.pronamelist.size() == proCount) {
                                                        isShowProDialog = false;
                                                    } else {
                                                        if (dataBean.pronamelist.size() - 1 == proCount) {
                                                            isShowProDialog = true;
                                                        } else {
                                                            isShowProDialog = false;
                                                        }
                                                    }
                                                }
                                                // A one-dish recipe uses the single-dish reminder;
                                                // longer recipes use the multi-dish one.
                                                if (dataBean.pronamelist.size() == 1) {
                                                    reminder = reminderone;
                                                } else {
                                                    reminder = remindermore;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (proEntity != null && proEntity.info != null) {
                                    for (int i = 0; i < proEntity.info.size(); i++) {
                                        DietEditProEntity.InfoBean infoBean = proEntity.info.get(i);
                                        if (infoBean != null && String.valueOf(type).equals(infoBean.period)) {
                                            if (infoBean.names != null) {
                                                int proCount = getProfessorCount();
                                                // Same decision as in edit mode, with n taken from
                                                // the recipe's names list instead of the saved
                                                // pronamelist.
                                                if (infoBean.names.size() == 1) {
                                                    if (infoBean.names.size() == proCount) {
                                                        isShowProDialog = true;
                                                    }
                                                } else {
                                                    if (infoBean.names.size() == proCount) {
                                                        isShowProDialog = false;
                                                    } else {
                                                        if (infoBean.names.size() - 1 == proCount) {
                                                            isShowProDialog = true;
                                                        } else {
                                                            isShowProDialog = false;
                                                        }
                                                    }
                                                }

                                                if (infoBean.names.size() == 1) {
                                                    reminder = reminderone;
                                                } else {
                                                    reminder = remindermore;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // Non-expert chips, and expert chips in a meal whose flag is already
                            // "0", always reach the plain dialog.
                            if (isShowProDialog) {
                                showConfirmDeletePro(pos, reminder);
                            } else {
                                showConfirmDelete(pos);
                            }
                        } else {
                            showConfirmDelete(pos);
                        }
                    } else {
                        showConfirmDelete(pos);
                    }
                }
            }
        }
    };
    /**
     * Warning texts for a one-dish and for a multi-dish expert recipe, chosen by the tap handler.
     */
    private String reminderone = "该餐中，专家食谱只有一道菜，您删除后，当日食谱将不会显示专家食谱标签";
    private String remindermore = "您使用了专家食谱，每餐只可对一道菜进行删除，删除多于一道菜后，当日食谱将不会显示专家食谱标签";

    /**
     * 专家食谱的删除确认
     */
    private void showConfirmDeletePro(final int position, final String reminder) {
        // Expert-aware deletion: the chip is removed as in the plain dialog, and the professor
        // flag is then recomputed from the remaining expert chips.
        final String title = "您确定要删除这道菜吗";
        final DeleteComfirmDialog dialog = new DeleteComfirmDialog(getActivity());
        dialog.setListener(new DeleteComfirmDialog.DialogOnClickListener() {
            @Override
            public void button1Click(View v) {
                // On confirm, the chip leaves the layout, dietnames and textViews, and then
                // proname and name are rebuilt.
                TextView textView = getTextViewByTag(position);
                if (textView != null) {
                    dietFlowLayout.removeView(textView);
                    dietnames.remove(textView.getText().toString());
                    textViews.remove(textView);
                }
                changeDietShowStatus();

                oneDataBean.proname = StringUtils.insertSymbolToStringList(dietnames, ",");
                oneDataBean.name = et_diy_diet.getText().toString().trim();

                if ("edit_diet".equals(iniparam)) {
                    if (dietEditEntity != null && dietEditEntity.data != null) {
                        for (int i = 0; i < dietEditEntity.data.size(); i++) {
                            DietEditEntity.DataBean dataBean = dietEditEntity.data.get(i);
                            if (dataBean != null && String.valueOf(type).equals(dataBean.period)) {
                                if (dataBean.pronamelist != null && dataBean.pronamelist.size() > 0) {
                                    // p is counted after the removal. A one-dish recipe drops the
                                    // expert flag once its chip is gone (p == 0). A longer recipe
                                    // drops it once more than one dish is missing (n - 1 > p).
                                    // Example with n = 4: after the first delete p = 3 and the
                                    // flag stays "1"; after the second p = 2 and it becomes "0".
                                    int proCount = getProfessorCount();
                                    if (dataBean.pronamelist.size() == 1) {
                                        if (dataBean.pronamelist.size() - 1 == proCount) {
                                            professor = "0";
                                        }
                                    } else {
                                        if (dataBean.pronamelist.size() - 1 > proCount) {
                                            professor = "0";
                                        }
                                    }

                                }
                                break;
                            }
                        }
                    }
                } else {
                    if (proEntity != null && proEntity.info != null) {
                        for (int i = 0; i < proEntity.info.size(); i++) {
                            DietEditProEntity.InfoBean infoBean = proEntity.info.get(i);
                            if (infoBean != null && String.valueOf(type).equals(infoBean.period)) {
                                if (infoBean.names != null) {
                                    int proCount = getProfessorCount();
                                    if (infoBean.names.size() == 1) {
                                        if (infoBean.names.size() - 1 == proCount) {
                                            professor = "0";
                                        }
                                    } else {
                                        if (infoBean.names.size() - 1 > proCount) {
                                            professor = "0";
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                // Posted with the possibly lowered professor flag so the receiver stops marking
                // the meal as expert.
                EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
            }

            // The second button changes no state here.
            @Override
            public void button2Click(View v) {
            }
        });
        // The title and reminder are applied through the dialog's before-show hook.
        dialog.setBeforeUIShowListener(new DeleteComfirmDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setReminderText(reminder);
                dialog.setTitleText(title);
            }
        });
        dialog.show();
    }

    /**
     * 获取当前餐的专家食谱的数量
     */
    private int getProfessorCount() {
        // Counts chips whose R.id.professor tag is 1; user-added chips carry 0.
        int sum = 0;
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView != null) {
                    int proStatus = (int) textView.getTag(R.id.professor);
                    if (proStatus == 1) {
                        sum++;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * 显示删除的对话框
     */
    private void showConfirmDelete(final int position) {
        final String title = "您确定要删除这道菜吗";

        // Plain deletion: the same removal as the expert dialog, but the professor flag is left as
        // it is.
        final DeleteComfirmDialog dialog = new DeleteComfirmDialog(getActivity());
        dialog.setListener(new DeleteComfirmDialog.DialogOnClickListener() {
            @Override
            public void button1Click(View v) {
                TextView textView = getTextViewByTag(position);
                if (textView != null) {
                    dietFlowLayout.removeView(textView);
                    dietnames.remove(textView.getText().toString());
                    textViews.remove(textView);
                }
                changeDietShowStatus();

                oneDataBean.proname = StringUtils.insertSymbolToStringList(dietnames, ",");
                oneDataBean.name = et_diy_diet.getText().toString().trim();

                EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
            }

            @Override
            public void button2Click(View v) {
            }
        });
        dialog.setBeforeUIShowListener(new DeleteComfirmDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setTitleText(title);
            }
        });
        dialog.show();
    }

    /**
     * Prompt variant with caller-given button texts. The left button only dismisses. The right
     * button dismisses, then removes the chip tagged position if position is below the chip count,
     * rebuilds proname and name, and posts. Dismissal is skipped while the activity is finishing.
     */
    private void showConfirmDeleteDialog(final int position, final String leftText, final String rightText, String message) {
        final PromptDialog promptDialog = new PromptDialog(getActivity());
        final String finalMessage = message;
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(finalMessage);
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color));
                promptDialog.setRightButtonTextColor(getResources().getColorStateList(R.color.prompt_dialog_text_color));
                promptDialog.setLeftButton(leftText, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        if (!getActivity().isFinishing()) {
                            promptDialog.dismiss();
                        }
                    }
                });
                promptDialog.setRightButton(rightText, new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!getActivity().isFinishing()) {
                            promptDialog.dismiss();
                        }
                        if (position >= 0 && position < textViews.size()) {
                            TextView textView = getTextViewByTag(position);
                            if (textView != null) {
                                dietFlowLayout.removeView(textView);
                                dietnames.remove(textView.getText().toString());
                                textViews.remove(textView);
                            }
                            changeDietShowStatus();

                            oneDataBean.proname = StringUtils.insertSymbolToStringList(dietnames, ",");
                            oneDataBean.name = et_diy_diet.getText().toString().trim();

                            EventBus.getDefault().post(new EvbEditDietMessage("" + type, professor, oneDataBean));
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }
}
