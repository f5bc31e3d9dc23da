/*
 * Shows a list of open time slots and one confirm button at 85% width; back can close it but an
 * outside tap cannot. The slot strings come in through the constructor and onCreateView formats
 * them into a single TextView. setShowAnim must be called before the dialog is created, because
 * onCreateView reads the flag to decide whether to set the Tada entry and the slide-up exit. The
 * button notifies the optional CallBack's onOk and then dismisses.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.Attention.Tada;
import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.List;

public class PlayVedioErrorDialog extends BaseDialog {
    public View v;
    public TextView ok;
    public TextView timelist;
    public List<String> timedata;
    public CallBack mCallBack;
    /**
     * The flag defaults to false, and then no show or dismiss animation is set here.
     */
    private boolean  isShowAnim;

    public void setShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }
    /**
     * The list is kept by reference and read only when onCreateView runs, so changes made to it
     * before then appear in the text.
     */
    public PlayVedioErrorDialog(Context context, List<String> timedata) {
        super(context);
        this.timedata=timedata;
    }
    public  void setCallBack(CallBack  callBack){
        this.mCallBack=callBack;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        if (isShowAnim){
            showAnim(new Tada());
            dismissAnim(new SlideTopExit());
        }

        setCancelable(true);
        setCanceledOnTouchOutside(false);
        v = View.inflate(getContext(), R.layout.play_vedio_error_dialog, null);

        timelist= (TextView) v.findViewById(R.id.timelist);
        // For example, ["A", "B"] yields "开放时段\n\nA\n\nB\n\n": a header, a blank line, then each
        // slot followed by a blank line. A null or empty list yields the header followed by 无.
        if (timedata!=null&&timedata.size()>0){
            StringBuffer buf=new StringBuffer();
            buf.append("开放时段");
            buf.append("\n");
            buf.append("\n");
            for (int i =0;i<timedata.size();i++){
                buf.append(timedata.get(i));
                buf.append("\n");
                buf.append("\n");
            }
            timelist.setText(buf.toString());
        }else {
            timelist.setText("开放时段\n\n无\n\n");

        }
        ok= (TextView) v.findViewById(R.id.ok);
        // 2 dp is converted to pixels for the current density before it is handed to ViewUtils
        // along with the two colour strings.
        ViewUtils.setEdgeWithView(getContext(), ok, Utils.dp2px(getContext(), 2), 0, "#dddddd", "#ffffff", true);


        return  v;
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public boolean setUiBeforShow() {


        // ok is assigned in onCreateView, so this wiring relies on that method having run first.
        this.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallBack!=null){
                    mCallBack.onOk();
                }
                dismiss();
            }
        });


        return false;

    }


    public interface CallBack{
        void onOk();
        void onCancel();
    }
}
