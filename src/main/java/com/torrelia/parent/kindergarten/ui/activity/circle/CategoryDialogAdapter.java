/*
 * Renders each category as a text row showing its name. The view's selected state follows
 * isSelected, so the chosen category can be styled apart from the rest.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class CategoryDialogAdapter extends CommonAdapter<CategoryItemEntity> {
    public CategoryDialogAdapter(Context context, List<CategoryItemEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CategoryItemEntity categoryItemEntity) {
        TextView tvCategoryName = (TextView) holder.getView(R.id.tv_category_name);
        // Null entries are skipped and the view keeps its previous text.
        if (categoryItemEntity!=null){
            tvCategoryName.setText(categoryItemEntity.name);
            tvCategoryName.setSelected(categoryItemEntity.isSelected);
        }
    }
}
