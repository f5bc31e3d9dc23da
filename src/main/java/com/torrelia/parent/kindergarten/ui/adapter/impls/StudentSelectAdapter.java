/*
 * Lists contacts for a student picker with single selection. The row whose isCheck is true shows a
 * tick. Tapping an unticked row clears isCheck on every entry, sets it on the tapped one and
 * redraws the list.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 通讯录学童选择
 *
 */
public class StudentSelectAdapter extends CommonAdapter<ContactEntity.Function> {


    public StudentSelectAdapter(Context context, List<ContactEntity.Function> mDatas,
                             int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder holder, final ContactEntity.Function function) {
        final RelativeLayout rela = holder.getView(R.id.rela);
        final ImageView check = holder.getView(R.id.check);
        final FrescoImageView image = holder.getView(R.id.icon);
        // An unticked row has no drawable; the click handler below relies on this to tell selected
        // rows from unselected ones.
        if (function.isCheck) {
            check.setImageResource(R.drawable.gougou_icon);
        } else {
            check.setImageDrawable(null);
        }

        image.setCircleImageUri(function.icon);
        holder.setText(R.id.name, function.name);

        rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already ticked does nothing, so tapping can move the
                // selection but never clear it.
                if(check.getDrawable()==null&&getDatas()!=null){
                    for (ContactEntity.Function fun:getDatas()){
                        fun.isCheck=false;
                    }
                    function.isCheck=true;
                    notifyDataSetChanged();
                }
            }
        });
    }


}
