/*
 * Lists card codes given as strings and shows each one in the display form produced by
 * CommonUtils.appendZero with a width of 10. Tapping a row's unbind label passes the code as
 * stored in the list, not the displayed form, to an UnbindCard listener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.UnbindCard;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.List;

public class SafetyCardListAdapter extends CommonAdapter<String> {

    public SafetyCardListAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, String s) {
        StringBuilder sb = new StringBuilder(s);
        final String iccode = sb.toString();
        // The padded form is used only for display; the click handler below uses iccode so the
        // listener gets the code as stored in the list.
        String code = CommonUtils.appendZero(10, iccode);
        holder.setText(R.id.tv_safetycard_item_cardnum, code);
        TextView tvUnbind = holder.getView(R.id.tv_safetycard_unbind);
        // The listener is reattached on each bind so that it captures this row's code.
        tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindListener != null) {
                    unbindListener.unBindCard(iccode);
                }
            }
        });
    }

    /**
     * Package-private and optional; while it is null, unbind taps do nothing.
     */
    UnbindCard unbindListener;

    public void setUnbindCard(UnbindCard unbindListener) {
        this.unbindListener = unbindListener;
    }
}
