/*
 * Shows mall model options as check boxes in a grid, with each item's isChecked flag as the state
 * shared by convert and both listeners. A tap calls setCheckFromPosition so only the tapped item
 * stays checked, refreshes the whole adapter and then calls the item's own listener. The
 * check-change callback separately reports to the registered OnItemClickListener each time a box
 * becomes checked.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallModel;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.MallModelSelectGridView;

import java.util.List;

/**
 * 多选勾选的Adapter
 */
public class MallModelSelectAdapter extends CommonAdapter<MallModel> {

    /**
     * Optional; while it is null, check changes are not reported.
     */
    private MallModelSelectGridView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MallModelSelectGridView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MallModelSelectAdapter(Context context, List<MallModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final MallModel mallModel) {
        CheckBox mCheckBox = (CheckBox) holder.getView(R.id.grid_text_checkbox);
        mCheckBox.setText(mallModel.name);
        // The checked state is taken from the model each bind, not left from the reused view.
        mCheckBox.setChecked(mallModel.isChecked);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is reported; unchecking calls nothing.
                if (onItemClickListener != null && isChecked) {
                    onItemClickListener.onItemClick(holder.getPosition(), mallModel);
                }
            }
        });
        // Any bind of a checked item calls its listener, so the listener can run again each time
        // rows are rebound, such as after the notifyDataSetChanged in the click handler.
        if (mallModel.isChecked && mallModel.listener != null) {
            mallModel.listener.onClick(mallModel);
        }
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; the model flags are updated first so the
                // refresh draws the new selection.
                setCheckFromPosition(holder.getPosition());
                notifyDataSetChanged();
                if (mallModel.listener != null) {
                    mallModel.listener.onClick(mallModel);
                }
            }
        });
    }

    /**
     * 给指定的第几项设置为已勾选，其余全设置false
     *
     * @param position 第几项
     */
    public void setCheckFromPosition(int position) {
        // For example, with four items and position 2, only index 2 ends checked; a position of -1
        // or one past the end clears every item.
        for (int i = 0; i < getDatas().size(); i++) {
            MallModel mallModel = getDatas().get(i);
            if (i == position) {
                mallModel.isChecked = true;
            } else {
                mallModel.isChecked = false;
            }
        }
    }
}
