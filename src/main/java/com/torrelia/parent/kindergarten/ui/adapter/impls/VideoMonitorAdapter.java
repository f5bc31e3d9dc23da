/*
 * Binds video monitor rows that show a name, a status text visible only when isPlay is "0", and an
 * icon picked by row position from a fixed set of seven drawables.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VideoMonitorEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoMonitorAdapter extends CommonAdapter<VideoMonitorEntity.VideoMonitorEntityInfo>{
    
    /**
     * convert indexes this array with position % 7, so it must keep at least seven entries; their
     * order sets the color cycle.
     */
    int []icons=new int[]{
    		R.drawable.videomonitor_green,
    		R.drawable.videomonitor_blue,
    		R.drawable.videomonitor_purple,
    		R.drawable.videomonitor_pink,
    		R.drawable.videomonitor_orange,
    		R.drawable.videomonitor_yellow,
    		R.drawable.videomonitor_cyan
    };
    /**
     * Kept for building the dialog in showUnOpenDialog.
     */
    Context context;
    
    public VideoMonitorAdapter(Context context, List<VideoMonitorEntity.VideoMonitorEntityInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, VideoMonitorEntity.VideoMonitorEntityInfo t) {
        holder.setText(R.id.tv_videomonitor_name,t.name);
        TextView tvStatus=(TextView)holder.getView(R.id.tv_videomonitor_status);
        // INVISIBLE rather than GONE keeps the row layout fixed whether or not the status shows.
        if(StringUtils.equals(t.isPlay,"0")){
        		tvStatus.setVisibility(View.VISIBLE);
        } else {
        		tvStatus.setVisibility(View.INVISIBLE);
        }

        ImageView ivIcon = (ImageView)holder.getView(R.id.iv_videomonitor_icon);
       
        // Colors repeat every seven rows; position 9 gives 9 % 7 = 2, the third drawable.
        int iconColor =  holder.getPosition()%7;
       
        ivIcon.setImageResource(icons[iconColor]);
        
        RelativeLayout view = (RelativeLayout) holder.getView(R.id.rl_videomonitor_item);

    }

    /**
     * Shows a dialog with the video_unopen_dialog layout in MyDialogStyle, built from the stored
     * context.
     */
    private void showUnOpenDialog(ArrayList<String> time){
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.video_unopen_dialog);

        dialog.show();
    }


}
