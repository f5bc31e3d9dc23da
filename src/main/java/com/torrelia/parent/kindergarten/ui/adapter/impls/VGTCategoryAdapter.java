/*
 * Binds categories into rows of names whose selected look follows each item's isSelected flag. A
 * tap marks the tapped category as the only selected one, updates that view at once, redraws the
 * list and reports the position and item to the listener. The listener fires on every tap,
 * including a tap on the category that is already selected.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class VGTCategoryAdapter extends CommonAdapter<CategoryEntity> {

    private OnSelectedListener selectedListener;

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public VGTCategoryAdapter(Context context, List<CategoryEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final CategoryEntity categoryEntity) {
        final TextView tvCategoryName = (TextView) holder.getView(R.id.tv_category_name);
        TextView tvCategoryCount = (TextView) holder.getView(R.id.tv_category_count);
        if (categoryEntity != null) {
            tvCategoryName.setText(categoryEntity.name);
            tvCategoryName.setSelected(categoryEntity.isSelected);
            tvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view is updated right away from the new flag, while
                    // notifyDataSetChanged rebinds the other rows to clear their selection.
                    setSelect(holder.getPosition());
                    tvCategoryName.setSelected(categoryEntity.isSelected);
                    notifyDataSetChanged();
                    if (selectedListener != null) {
                        selectedListener.onSelect(view, holder.getPosition(), categoryEntity);
                    }
                }
            });
        }
    }

    /**
     * Null entries are skipped, and a position outside the list leaves every category unselected.
     */
    private void setSelect(int position) {
        List<CategoryEntity> datas = getDatas();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity categoryEntity = datas.get(i);
                if (categoryEntity != null) {
                    if (i == position) {
                        categoryEntity.isSelected = true;
                    } else {
                        categoryEntity.isSelected = false;
                    }
                }
            }
        }
    }

    public interface OnSelectedListener {
        public void onSelect(View v, int pos, CategoryEntity categoryEntity);
    }
}
