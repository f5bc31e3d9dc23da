/*
 * Binds each goods row of a category list and lets the user change its basket quantity in place.
 * On bind, the row shows name, unit, sale count and picture, and shows the quantity controls only
 * when basketnum is a non-empty value other than "0". The subtract and add click handlers parse
 * basketnum, step it by one and clamp it to 0 or to stock. They write the result back into the
 * same entity as a string, update the row's views and isSelected, then notify the listener.
 * getSelectCount and getSelectGoods read the isSelected flags that those handlers keep.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表适配器，支持增减选购数量
 */
public class VGTCategoryDetailAdapter extends CommonAdapter<CategoryEntity.CategoryGoods> {
    /**
     * Told after every subtract or add click, with the clicked view; when null, the clicks still
     * change the entity and views but nobody is notified.
     */
    private OnNumChangeListener onNumChangeListener;

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public VGTCategoryDetailAdapter(Context context, List<CategoryEntity.CategoryGoods> datas,
                                    int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final CategoryEntity.CategoryGoods categoryGoods) {
        FrescoImageView goodsPic = holder.getView(R.id.goods_pic);
        final TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
        final TextView tvSelectCountText = holder.getView(R.id.tv_select_count_text);
        final TextView tvSelectCount = holder.getView(R.id.tv_foods_count);
        final ImageView ivSub = holder.getView(R.id.iv_sub_icon);
        final ImageView ivAdd = holder.getView(R.id.iv_add_icon);
        TextView tvSaleCount = holder.getView(R.id.tv_sale_count);
        TextView tvUnit = holder.getView(R.id.tv_unit);
        final TextView tvSelectUnit = holder.getView(R.id.tv_select_unit);
        final LinearLayout llSelect = holder.getView(R.id.ll_select);

        // For a null item nothing is bound and no handlers are set, so the row's views keep what
        // an earlier bind left in them.
        if (categoryGoods != null) {
            tvGoodsName.setText(categoryGoods.name);
            tvSelectCountText.setText(categoryGoods.basketnum);
            tvSelectUnit.setText(categoryGoods.unit);
            tvSelectCount.setText(categoryGoods.basketnum);
            tvSaleCount.setText(categoryGoods.number);
            tvUnit.setText(categoryGoods.unit);
            diaplay(categoryGoods.image, goodsPic);
            // Quantity controls show only for a non-empty basketnum other than "0"; e.g. "3" shows
            // them, while null, "" or "0" hides them, and INVISIBLE keeps their layout space.
            if (!TextUtils.isEmpty(categoryGoods.basketnum) && !"0".equals(categoryGoods
                    .basketnum)) {
                ivSub.setVisibility(View.VISIBLE);
                tvSelectCount.setVisibility(View.VISIBLE);
                llSelect.setVisibility(View.VISIBLE);
            } else {
                ivSub.setVisibility(View.INVISIBLE);
                tvSelectCount.setVisibility(View.INVISIBLE);
                llSelect.setVisibility(View.INVISIBLE);
            }
            ivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or non-digit basketnum counts as 0; e.g. "abc" gives 0, the
                    // decrement gives -1, and the clamp brings it back to 0.
                    int count = 0;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum) &&
                            TextUtils.isDigitsOnly(categoryGoods.basketnum)) {
                        count = Integer.parseInt(categoryGoods.basketnum);
                    }
                    count--;
                    if (count < 0) {
                        count = 0;
                    }
                    // Written back into the entity so a later bind of this row and the selection
                    // scans see the new quantity.
                    categoryGoods.basketnum = count + "";
                    tvSelectCount.setText(categoryGoods.basketnum);
                    tvSelectCountText.setText(categoryGoods.basketnum);
                    tvSelectUnit.setText(categoryGoods.unit);
                    // Same visibility rule as the bind, with isSelected set to whether the count
                    // is above zero.
                    if (count == 0) {
                        ivSub.setVisibility(View.INVISIBLE);
                        tvSelectCount.setVisibility(View.INVISIBLE);
                        llSelect.setVisibility(View.INVISIBLE);
                        categoryGoods.isSelected = false;
                    } else {
                        ivSub.setVisibility(View.VISIBLE);
                        tvSelectCount.setVisibility(View.VISIBLE);
                        llSelect.setVisibility(View.VISIBLE);
                        categoryGoods.isSelected = true;
                    }
                    // The listener fires even when the clamp left the count unchanged, e.g.
                    // subtract at 0.
                    if (null != onNumChangeListener) {
                        onNumChangeListener.onNumChange(v);
                    }
                }
            });
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = 0;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum) &&
                            TextUtils.isDigitsOnly(categoryGoods.basketnum)) {
                        count = Integer.parseInt(categoryGoods.basketnum);
                    }
                    // A missing or non-digit stock counts as 0, so add then clamps to 0 and the
                    // item cannot be chosen; with basketnum "2" and stock "3" one click gives 3
                    // and the next stays at 3, and a basketnum of "5" with stock "3" drops to 3.
                    int stock = 0;
                    if (!TextUtils.isEmpty(categoryGoods.stock) &&
                            TextUtils.isDigitsOnly(categoryGoods.stock)) {
                        stock = Integer.parseInt(categoryGoods.stock);
                    }
                    count++;
                    if (count > stock) {
                        count = stock;
                    }
                    categoryGoods.basketnum = count + "";
                    tvSelectCount.setText(categoryGoods.basketnum);
                    tvSelectCountText.setText(categoryGoods.basketnum);
                    tvSelectUnit.setText(categoryGoods.unit);
                    if (count == 0) {
                        ivSub.setVisibility(View.INVISIBLE);
                        tvSelectCount.setVisibility(View.INVISIBLE);
                        llSelect.setVisibility(View.INVISIBLE);
                        categoryGoods.isSelected = false;
                    } else {
                        ivSub.setVisibility(View.VISIBLE);
                        tvSelectCount.setVisibility(View.VISIBLE);
                        llSelect.setVisibility(View.VISIBLE);
                        categoryGoods.isSelected = true;
                    }
                    if (null != onNumChangeListener) {
                        onNumChangeListener.onNumChange(v);
                    }
                }
            });
        }
    }


    /**
     * Counts the non-null items whose isSelected is true; within this adapter only the click
     * handlers set that flag.
     */
    private int getSelectCount() {
        // The raw cast requires getDatas to return an ArrayList, otherwise it throws
        // ClassCastException.
        ArrayList<CategoryEntity.CategoryGoods> datas = (ArrayList) getDatas();
        int selectCount = 0;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null && categoryGoods.isSelected) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    /**
     * Returns a new list holding the selected item objects themselves, in adapter order, and an
     * empty list when none are selected.
     */
    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        ArrayList<CategoryEntity.CategoryGoods> datas = (ArrayList) getDatas();
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null && categoryGoods.isSelected) {
                    result.add(categoryGoods);
                }
            }
        }
        return result;
    }

    /**
     * Callback for quantity changes; it receives only the clicked view, so the receiver must read
     * the new values from the data.
     */
    public interface OnNumChangeListener {
        void onNumChange(View v);
    }
}
