// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.NormalListDialog), written from the app's call sites.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * A title over a list of text items. A tap on an item calls the OnOperItemClickL; the dialog
 * stays open until the caller dismisses it. The items slide in through a layout animation,
 * which layoutAnimation(null) turns off.
 */
public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final String[] items;
    private String title = "提示";
    private OnOperItemClickL onOperItemClickL;
    private LayoutAnimationController layoutAnimation;
    private TextView tvTitle;
    private ListView listView;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        this.items = items;
        widthScale(0.8f);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(350);
        layoutAnimation = new LayoutAnimationController(slide, 0.12f);
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalListDialog layoutAnimation(LayoutAnimationController layoutAnimation) {
        this.layoutAnimation = layoutAnimation;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        int pad = (int) (15 * dm.density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setBackgroundColor(Color.parseColor("#303030"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setPadding(pad, pad, pad, pad);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                items == null ? new String[0] : items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public boolean setUiBeforShow() {
        tvTitle.setText(title);
        listView.setLayoutAnimation(layoutAnimation);
        return false;
    }
}
