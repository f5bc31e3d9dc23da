/*
 * Binds each IPEntity to a list row showing its ip and port, a checkbox for its isChecked flag and
 * a distinct text color when isLineIP is set. Row clicks mark the entity checked and long presses
 * are passed on, both through an optional IpClickListener that the owner supplies with
 * setListener.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.IPEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class LogIPDebugAdapter extends CommonAdapter<IPEntity> {

    public LogIPDebugAdapter(Context context, List<IPEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * May be null; both handlers check it before calling, so a row still updates its own checkbox
     * when none is set.
     */
    public IpClickListener listener;

    public void setListener(IpClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final IPEntity ipEntity) {
        final TextView ip = (TextView) holder.getView(R.id.ip);
        final TextView port = (TextView) holder.getView(R.id.port);
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        RelativeLayout ip_rela = (RelativeLayout) holder.getView(R.id.ip_rela);
        // Both branches set a color, so a reused row view keeps no color from an earlier entity.
        if (ipEntity.isLineIP) {
            ip.setTextColor(0xff1c7e35);
            port.setTextColor(0xff1c7e35);
        } else {
            ip.setTextColor(0xff000000);
            port.setTextColor(0xff000000);
        }
        ip.setText("IP: " + ipEntity.ip);
        port.setText("PORT: " + ipEntity.port);
        checkBox.setChecked(ipEntity.isChecked);

        ip_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only ever sets the flag to true; nothing here clears it on the other
                // entries.
                ipEntity.isChecked = true;
                checkBox.setChecked(ipEntity.isChecked);
                if (listener != null) listener.onIPCheckClick(holder, ipEntity);
            }
        });
        ip_rela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onIPCheckLongClick(holder, ipEntity);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    public interface IpClickListener {
        void onIPCheckClick(ViewHolder holder, IPEntity curEntity);

        void onIPCheckLongClick(ViewHolder holder, IPEntity curEntity);
    }
}
