/*
 * Binds each LogWindowEntity to a row of the log list, showing the interface name and elapsed time
 * with times above two seconds drawn in red. LogWindow creates it over its shared entry list and
 * calls initData after each change.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 日志窗口列表适配器
 *
 */
public class LogWindowAdapter extends CommonAdapter<LogWindowEntity> {

    public LogWindowAdapter(Context context, List<LogWindowEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, LogWindowEntity logWindowEntity) {
        holder.setText(R.id.name, "接口名：" + logWindowEntity.interfacename);
        TextView timecontent = (TextView) holder.getView(R.id.time);
        if (!TextUtils.isEmpty(logWindowEntity.time)) {
            if (Float.parseFloat(logWindowEntity.time) > 2f) {
                timecontent.setTextColor(Color.RED);
            } else {
                timecontent.setTextColor(getContext().getResources().getColor(R.color.content_black));
            }
            timecontent.setText("耗时：" + logWindowEntity.time + "s");
        }
    }
}
