/*
 * Builds the home screen's grid of items from string, icon and integer resource arrays chosen by
 * type, and keeps a tag-to-index map (configHashMap) of the items being shown. init reads the
 * arrays, fills configHashMap from the is-show array, turns it into the sorted datas list,
 * inflates the grid and binds HomeGridAdapter to datas. After init, the tag-based methods add,
 * remove or edit entries in datas and configHashMap, but the grid only changes once
 * notifyDataChanged passes datas to the adapter again. setType and setColumnNum must be called
 * before init, because initData and initView read them.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.HomeItemEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.HomeGridAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 主页的 gridview显示
 */
public class HomeGridView extends LinearLayout {
    /**
     * Any value other than TYPE_PARENT, including the default 0, selects the teacher arrays.
     */
    private int type;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_TEACHER = 2;

    private GridView gvHome;
    private HomeGridAdapter gridAdapter;

    private String[] homeItemNames;
    private String[] homeItemTags;
    private int[] resIds;
    private int[] remindTypes;

    private List<HomeItemEntity> datas;

    private ItemClickListener itemClickListener;

    /**
     * Tag to index in the resource arrays for each item currently shown; null until init runs.
     */
    private HashMap<String, Integer> configHashMap;

    /**
     * Per-index flag from resources; 1 marks an item to show when init builds the data.
     */
    private int[] isShow;

    /**
     * Column count applied in initView; 0 or less keeps the count set in the layout.
     */
    private int column;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomeGridView(Context context) {
        this(context, null);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColumnNum(int column) {
        this.column = column;
    }

    /**
     * Needs init to have run, since configHashMap is null before it. Tags not currently shown are
     * ignored.
     */
    public void removeItem(String tag) {
        if (!TextUtils.isEmpty(tag) && configHashMap.containsKey(tag)) {
            removeItemData(tag);
            configHashMap.remove(tag);
        }
    }

    private void removeItemData(String tag) {
        int position = getDataPosition(tag);
        if (position != -1) {
            removeItemData(position);
        }
    }

    /**
     * Linear search of datas for the first entity whose itemtag equals tag; returns -1 when there
     * is none or when tag is empty.
     */
    private int getDataPosition(String tag) {
        int position = -1;
        if (!TextUtils.isEmpty(tag)) {
            for (int i = 0; i < datas.size(); i++) {
                HomeItemEntity entity = datas.get(i);
                if (entity != null && tag.equals(entity.itemtag)) {
                    position = i;
                    break;
                }
            }
            return position;
        }
        return position;
    }

    private void removeItemData(int position) {
        if (datas != null && position >= 0 && position < datas.size()) {
            datas.remove(position);
        }
    }

    public void notifyDataChanged() {
        gridAdapter.setList(datas);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Adds only a tag that exists in the resource tag array and is not already shown. The entity
     * is built from that array index, and datas is sorted again to keep its order; a tag at index
     * 4 is stored in configHashMap as 4.
     */
    public void addItem(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            int position = getPosition(tag);
            if (position != -1 && !configHashMap.containsKey(tag)) {
                datas.add(genItemData(position));
                Collections.sort(datas);
                configHashMap.put(tag, position);
            }
        }
    }

    /**
     * Changes the icon of a shown item in place. Unknown tags are ignored, and the grid is not
     * redrawn until notifyDataChanged.
     */
    public void updateIcon(String tag, int resId) {
        if (!TextUtils.isEmpty(tag) && configHashMap.containsKey(tag)) {
            int position = getDataPosition(tag);
            if (position != -1 && datas != null && position >= 0 && position < datas.size()) {
                HomeItemEntity entity = datas.get(position);
                if (entity != null) {
                    entity.resId = resId;
                }
            }
        }
    }

    /**
     * Same lookup as updateIcon, setting the displayed name.
     */
    public void updateName(String tag, String name) {
        if (!TextUtils.isEmpty(tag) && configHashMap.containsKey(tag)) {
            int position = getDataPosition(tag);
            if (position != -1 && datas != null && position >= 0 && position < datas.size()) {
                HomeItemEntity entity = datas.get(position);
                if (entity != null) {
                    entity.name = name;
                }
            }
        }
    }

    /**
     * Same lookup as updateIcon, toggling the item's point flag.
     */
    public void updatePoint(String tag, boolean isShowPoint) {
        if (!TextUtils.isEmpty(tag) && configHashMap.containsKey(tag)) {
            int position = getDataPosition(tag);
            if (position != -1 && datas != null && position >= 0 && position < datas.size()) {
                HomeItemEntity entity = datas.get(position);
                if (entity != null) {
                    entity.isShowPoint = isShowPoint;
                }
            }
        }
    }

    /**
     * Same lookup as updateIcon, storing the count text as given.
     */
    public void updateBageCount(String tag, String count) {
        if (!TextUtils.isEmpty(tag) && configHashMap.containsKey(tag)) {
            int position = getDataPosition(tag);
            if (position != -1 && datas != null && position >= 0 && position < datas.size()) {
                HomeItemEntity entity = datas.get(position);
                if (entity != null) {
                    entity.count = count;
                }
            }
        }
    }

    /**
     * Index of tag in homeItemTags; that index is what links an item to its entries in every
     * resource array. Returns -1 if absent.
     */
    private int getPosition(String tag) {
        int position = -1;
        if (!TextUtils.isEmpty(tag) && homeItemTags != null) {
            for (int i = 0; i < homeItemTags.length; i++) {
                if (tag.equals(homeItemTags[i])) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * HashMap iteration order is unspecified, so sorting with HomeItemEntity's natural order is
     * what fixes the grid order.
     */
    private List<HomeItemEntity> genDatas() {
        List<HomeItemEntity> result = new LinkedList<>();
        if (configHashMap != null) {
            for (Map.Entry<String, Integer> entry : configHashMap.entrySet()) {
                result.add(genItemData(entry.getValue()));
            }
            Collections.sort(result);
        }
        return result;
    }

    public void init() {
        init(null);
    }

    /**
     * Can be called again: the newly inflated layout replaces the old one through removeAllViews
     * and addView. The layout is inflated without attaching, so it is added only after data,
     * adapter and click handling are set up. A list passed in becomes datas itself, so later
     * addItem or removeItem calls change that same list.
     */
    public void init(List<HomeItemEntity> homeItemEntities) {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_grid_layout, this, false);
        initData(homeItemEntities);
        initView(view);
        initEvent();
        removeAllViews();
        addView(view);
    }

    private void initData(List<HomeItemEntity> homeItemEntities) {
        if (type == TYPE_PARENT) {
            homeItemNames = getResources().getStringArray(R.array.par_home_item_name_array);
            homeItemTags = getResources().getStringArray(R.array.par_home_item_tag_array);
            getItemIcons();
            remindTypes = getResources().getIntArray(R.array.par_home_item_reminder_type_array);
            isShow = getResources().getIntArray(R.array.par_home_item_is_show_array);
        } else {
            homeItemNames = getResources().getStringArray(R.array.teacher_home_item_name_array);
            homeItemTags = getResources().getStringArray(R.array.teacher_home_item_tag_array);
            getItemIcons();
            remindTypes = getResources().getIntArray(R.array.teacher_home_item_reminder_type_array);
            isShow = getResources().getIntArray(R.array.teacher_home_item_is_show_array);
        }
        // 保存配置文件，用于计算展示数据
        if (configHashMap == null) {
            configHashMap = new HashMap<>();
        }
        // configHashMap is not cleared between init calls, so a tag removed with removeItem comes
        // back here if its flag is 1. The loop stops at the shorter of the two arrays.
        if (homeItemTags != null && isShow != null) {
            for (int i = 0; i < homeItemTags.length && i < isShow.length; i++) {
                if (isShow[i] == 1) {
                    configHashMap.put(homeItemTags[i], i);
                }
            }
        }
        if (homeItemEntities == null) {
            datas = genDatas();
        } else {
            datas = homeItemEntities;
        }
        if (datas == null) {
            datas = new LinkedList<>();
        }
        // These fallbacks apply only when a resource array came back null. They are sized to datas
        // and filled with null or 0, which genItemData then copies.
        if (homeItemNames == null) {
            homeItemNames = new String[datas.size()];
        }
        if (homeItemTags == null) {
            homeItemTags = new String[datas.size()];
        }
        if (resIds == null) {
            resIds = new int[datas.size()];
        }
        if (remindTypes == null) {
            remindTypes = new int[datas.size()];
        }
        if (isShow == null) {
            isShow = new int[datas.size()];
        }
    }

    // 获取 icon 资源 id
    private void getItemIcons() {
        TypedArray ar = null;
        if (type == TYPE_PARENT) {
            ar = getResources().obtainTypedArray(R.array.par_home_item_icons_array);
        } else {
            ar = getResources().obtainTypedArray(R.array.teacher_home_item_icons_array);
        }
        if (ar != null) {
            int len = ar.length();
            resIds = new int[len];
            for (int i = 0; i < len; i++) {
                // Entries that are not resource references come back as 0, the default passed
                // here.
                resIds[i] = ar.getResourceId(i, 0);
            }
            // The array must not be read after recycle, so it comes after the loop.
            ar.recycle(); // Important!
        }
    }

    private void initView(View view) {
        gvHome = (GridView) view.findViewById(R.id.gv_home);
        gvHome = (GridView) view.findViewById(R.id.gv_home);
        if (column > 0) {
            gvHome.setNumColumns(column);
        }
        // The adapter is created with datas itself.
        gridAdapter = new HomeGridAdapter(getContext(), datas);
        gvHome.setAdapter(gridAdapter);
    }

    private void initEvent() {
        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into datas, so it relies on
                // the grid showing datas in the same order.
                HomeItemEntity entity = datas.get(position);

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, entity);
                }
            }
        });
    }

    /**
     * 根据小标，获取对应的数据
     */
    public HomeItemEntity genItemData(int position) {
        // Each field is copied only if position is inside that array's length, so a shorter array
        // leaves the field at its default. position is stored as given: 7 with only 5 names leaves
        // name unset but position 7.
        HomeItemEntity entity = new HomeItemEntity();
        if (position >= 0 && position < homeItemNames.length) {
            entity.name = homeItemNames[position];
        }

        if (position >= 0 && position < resIds.length) {
            entity.resId = resIds[position];
        }

        if (position >= 0 && position < homeItemTags.length) {
            entity.itemtag = homeItemTags[position];
        }

        if (position >= 0 && position < remindTypes.length) {
            entity.remindType = remindTypes[position];
        }

        entity.position = position;
        return entity;
    }

    /**
     * 根据 tag，获取对应的数据
     */
    public HomeItemEntity genItemData(String tag) {
        // An unknown tag yields a blank entity instead of null.
        int position = getPosition(tag);
        HomeItemEntity entity = null;
        if (position != -1) {
            entity = genItemData(position);
        } else {
            entity = new HomeItemEntity();
        }
        return entity;
    }

    /**
     * GridView 点击事件
     */
    public interface ItemClickListener {
        /**
         * @param position 位置
         */
        void onItemClick(int position, HomeItemEntity entity);
    }

}
