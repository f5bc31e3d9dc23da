/*
 * Shows a child's parents as a list in a title-less, cancellable dialog that is 80% of the screen
 * wide. The caller hands over the parent list and a listener before the dialog is shown. The inner
 * ParentAdapter reads the list each time a row is bound. A tap dismisses the dialog and forwards
 * the click, with the position as an index into that list, to the listener.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaAttendanceEntity;

import java.util.List;

/**
 * 家长列表弹框: lists a child's parents (name and phone). Choosing one dismisses the
 * dialog and passes the position to the listener, which dials or texts that parent.
 */
public class ParentListDialog extends DialogFragment {

    /**
     * The list and the listener are plain fields, so setParentInfos and setListener must be called
     * before the view is created.
     */
    private List<TeaAttendanceEntity.ParentInfo> parentInfos;
    private DialogOnItemClickListener listener;

    public static ParentListDialog newInstance() {
        return new ParentListDialog();
    }

    public void setParentInfos(List<TeaAttendanceEntity.ParentInfo> parentInfos) {
        this.parentInfos = parentInfos;
    }

    public void setListener(DialogOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A theme of 0 keeps the default dialog theme and removes only the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // A window feature must be requested before the dialog's content is set, and onCreateView
        // runs before that happens.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a fully transparent window background, only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_parent_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_parent_list);
        listView.setAdapter(new ParentAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed first and the click is passed on afterwards. Without a
                // listener the tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // The width is applied once the dialog's window exists. For example, a screen 1080 px
            // wide gives a dialog 864 px wide, with the height following the content.
            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = (int) (width * 0.8f);
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(wmlp);
        }
    }

    private class ParentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows an empty dialog.
            return parentInfos != null ? parentInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return parentInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, but the two TextViews are looked up again on each bind because no
            // holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_parent_list_item, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_parent_list_item_name);
            TextView tvTel = (TextView) convertView.findViewById(R.id.tv_parent_list_item_tel);
            TeaAttendanceEntity.ParentInfo info = parentInfos.get(position);
            // A null entry blanks both fields, so a reused row does not show another parent's name
            // or phone number.
            if (info != null) {
                tvName.setText(info.name);
                tvTel.setText(info.tel);
            } else {
                tvName.setText("");
                tvTel.setText("");
            }
            return convertView;
        }
    }

    /**
     * No header views are added to this list, so position is the index into the parent list given
     * through setParentInfos.
     */
    public interface DialogOnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
