/*
 * Lays out a list of StringExtras images as stacked rows of three, each row a GrowthImageView, and
 * reports taps with the item's index in the whole list. setUrlList copies the input into urlList
 * and calls layoutChildView only when isSame sees a difference. layoutChildView either re-adds the
 * single cached row container or has getView build one from the full rows (getUrlListWidthIndex)
 * plus one trailing row (getYuUrlList). Each row's click callback turns its row number and column
 * into the overall index.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.model.entity.StringExtras;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 填充时，默认列数是3
 */
public class GrowthListImageView extends LinearLayout {

    /**
     * Margin in dp on every side of each row; setMargin halves the top and bottom parts.
     */
    private int margin = 2;

    private int temp;

    private List<StringExtras> urlList = new ArrayList<>();

    /**
     * Maps a buildKey string to the row container built for the current list. Only the most
     * recently built entry is kept.
     */
    private HashMap<String, View> cacheMap = new HashMap<>();

    private OnImageViewClickListener OnImageViewClickListener;

    public GrowthListImageView(Context context) {
        super(context);
        init();
    }

    public GrowthListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnImageViewClickListener(GrowthListImageView.OnImageViewClickListener callBack) {
        this.OnImageViewClickListener = callBack;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
    }

    @SuppressWarnings("WeakerAccess")
    public List<StringExtras> getUrlList() {
        return urlList;
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay. Otherwise the items are
     * copied into this view's own list and the layout is redone, unless isSame finds the same
     * items in the same order.
     */
    public void setUrlList(List<StringExtras> urlList) {
        if (urlList != null && urlList.size() > 0) {
            if (this.urlList.size() == 0) {
                this.urlList.addAll(buildList(urlList));
                layoutChildView(this.urlList);
            } else if (this.urlList.size() > 0) {
                if (!isSame(this.urlList, urlList)) {
                    this.urlList.clear();
                    this.urlList.addAll(buildList(urlList));
                    layoutChildView(this.urlList);
                }
            }
        }
    }

    public List<StringExtras> buildList(List<StringExtras> date) {
        List<StringExtras> result = new ArrayList<>();
        if (date != null) {
            for (int i = 0; i < date.size(); i++) {
                result.add(date.get(i));
            }
        }
        return result;
    }

    /**
     * Counts the positions whose extras and src are both non-null and equal in the two lists, and
     * returns true only when that count reaches the list size. A null field on either side makes
     * that position differ, so a list holding one never matches and setUrlList lays it out again
     * each time it is passed.
     */
    public boolean isSame(List<StringExtras> one, List<StringExtras> two) {
        boolean reult = false;
        if (one != null && two != null && one.size() == two.size()) {
            int sameCount = 0;
            for (int i = 0; i < one.size(); i++) {
                StringExtras onestring = one.get(i);
                StringExtras twostring = two.get(i);

                if (onestring.extras != null && twostring.extras != null && onestring.src != null && twostring.src != null && onestring.extras.equals(twostring.extras) && onestring.src.equals(twostring.src)) {
                    sameCount++;
                }
            }

            if (sameCount == one.size()) {
                reult = true;
            }
        }
        return reult;
    }

    private View getView(List<StringExtras> urlList) {
        LinearLayout mapLin = new LinearLayout(getContext());
        mapLin.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mapLin.setLayoutParams(params);

        if (urlList != null) {
            int yu = urlList.size() % 3;
            // zheng is the number of full three-item rows: 7 items give 2 full rows (indices 0 to
            // 5) and a remainder of 1.
            int zheng = urlList.size() / 3;
            for (int row = 0; row < zheng; row++) {
                GrowthImageView image = new GrowthImageView(getContext());
                image.setUrlList(getUrlListWidthIndex(row, urlList));
                image.setTag(row);
                image.setCallBack(new GrowthImageView.CallBack() {
                    @Override
                    public void onCall(FrescoImageView image, int position, int parent) {
                        // 总下标 = 行号 * 3 + 列号
                        if (OnImageViewClickListener != null) {
                            OnImageViewClickListener.onClick(image, parent * 3 + position);
                        }
                    }
                });
                setMargin(image, margin, margin, margin, margin);
                mapLin.addView(image);
            }

            // The trailing row is always added, even when the size is a multiple of three, and
            // then gets an empty list from getYuUrlList. Its index uses the captured row number
            // instead of the callback's parent argument: with 7 items, tapping its only image
            // (position 0) reports 2*3+0 = 6.
            final int yuRow = zheng;
            GrowthImageView image = new GrowthImageView(getContext());
            image.setUrlList(getYuUrlList(urlList));
            setMargin(image, margin, margin, margin, margin);
            image.setTag(zheng);
            image.setCallBack(new GrowthImageView.CallBack() {
                @Override
                public void onCall(FrescoImageView image, int position, int parent) {
                    if (OnImageViewClickListener != null) {
                        OnImageViewClickListener.onClick(image, yuRow * 3 + position);
                    }
                }
            });
            mapLin.addView(image);
        }
        return mapLin;
    }

    /**
     * Joins extras@src for each item in order; a null field appends the text null, so two lists
     * can share a key even where isSame reports a difference.
     */
    private String buildKey(List<StringExtras> urlList) {
        StringBuffer buf = new StringBuffer();
        for (StringExtras src : urlList) {
            buf.append(src.extras);
            buf.append("@");
            buf.append(src.src);
        }
        return buf.toString();
    }

    private void layoutChildView(List<StringExtras> urlList) {
        // Clearing first also detaches a cached container, so it can be added again below.
        removeAllViews();
        String key = buildKey(urlList);
        if (cacheMap.containsKey(key)) {
            addView(cacheMap.get(key));
        } else {
            View v = getView(urlList);
            // The map is emptied before storing, so only the latest container is kept; going from
            // list A to B and back to A builds A again.
            cacheMap.clear();
            cacheMap.put(key, v);
            addView(v);
        }
    }

    /**
     * 根据 Index 获取该行的url数据
     */
    private List<StringExtras> getUrlListWidthIndex(int index, List<StringExtras> urlList) {
        // Needs at least index*3+3 items, or get throws; getView calls it only for full rows.
        List<StringExtras> result = new ArrayList<>();
        if (urlList != null) {
            result.add(urlList.get(index * 3 + 0));
            result.add(urlList.get(index * 3 + 1));
            result.add(urlList.get(index * 3 + 2));
        }
        return result;
    }

    /**
     * 如果不是3的整数时，那么最后一行是余数的显示
     */
    private List<StringExtras> getYuUrlList(List<StringExtras> urlList) {
        // Picks the items after the last full row: 7 items give zheng 2, yu 1 and the single item
        // at index 6, while 6 items give an empty list.
        int yu = urlList.size() % 3;
        int zheng = urlList.size() / 3;

        List<StringExtras> result = new ArrayList<>();
        for (int i = 0; i < yu; i++) {
            result.add(urlList.get(zheng * 3 + i));
        }
        return result;
    }

    private void setMargin(View v, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = Utils.dp2px(getContext(), left);
        // With margin 2, each row gets half of the converted 2 dp above and below, so two
        // neighbouring rows leave one full margin between them, matching the left and right
        // margins.
        params.topMargin = Utils.dp2px(getContext(), top) / 2;
        params.rightMargin = Utils.dp2px(getContext(), right);
        params.bottomMargin = Utils.dp2px(getContext(), bottom) / 2;
        v.setLayoutParams(params);
    }

    /**
     * Receives the tapped image and its index in the list last passed to setUrlList.
     */
    public interface OnImageViewClickListener {
        void onClick(FrescoImageView fresco, int position);
    }

}
