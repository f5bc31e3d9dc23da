/*
 * Shows a bottom-sheet category picker that lists the same entity list twice: as a GridView
 * through CategoryDialogAdapter and as a row of tag TextViews in a FlowLayoutView. onCreateView
 * runs initData, initView, initEvent and check in that order. This way the list exists before both
 * views are built from it, and the preselected entity is flagged before the grid redraws. Tapping
 * a grid cell or a tag updates the selection state, reports the position and entity to the
 * ItemClickListener, then dismisses. Grid selection lives in each entity's isSelected flag, while
 * tag selection lives in the selected state of the TextViews kept in textViews.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.circle.CategoryDialogAdapter;
import com.torrelia.parent.kindergarten.ui.activity.circle.CategoryItemEntity;
import com.torrelia.parent.kindergarten.ui.view.FlowLayoutView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CirclePostCategoryDialog extends BottomBaseDialog {


    private GridView gvCategory;
    private CategoryDialogAdapter adapter;
    /**
     * Optional; both click paths skip the callback when it is null but still dismiss.
     */
    private ItemClickListener itemClickListener;

    /**
     * Entity to preselect; check matches it against datas by id, not by reference.
     */
    private CategoryItemEntity selectEntity;
    private FlowLayoutView flowLayoutView;
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    /**
     * Shared by the grid adapter and the tag views; index i in this list is grid position i and
     * also the tag view whose tag is i.
     */
    private List<CategoryItemEntity> datas;
    /**
     * Tag views in the same order as datas, so checkPos can index it with a datas position.
     */
    private List<TextView> textViews = new ArrayList<>();

    /**
     * With this constructor datas stays null until initData swaps in an empty list, so the dialog
     * shows no categories.
     */
    public CirclePostCategoryDialog(Context context) {
        super(context);
    }

    public CirclePostCategoryDialog(Context context, List<CategoryItemEntity> datas, CategoryItemEntity selectEntity) {
        super(context);
        this.datas = datas;
        this.selectEntity = selectEntity;
    }

    public CirclePostCategoryDialog(Context context, View animateView) {
        super(context, animateView);

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(View view, int position, CategoryItemEntity itemEntity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside or pressing back closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_circle_post_category, null);
        initData();
        initView(view);
        initEvent();
        // Runs after initView so that the adapter exists for the redraw on the next line.
        check(selectEntity);
        adapter.notifyDataSetChanged();

        return view;
    }

    private void initData() {
        // Keeps the adapter and the later loops from ever seeing a null list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }


    private void initView(View view) {
        gvCategory = (GridView) view.findViewById(R.id.gv_category);
        flowLayoutView = (FlowLayoutView) view.findViewById(R.id.flow_layout);
        adapter = new CategoryDialogAdapter(getContext(), datas, R.layout.circle_post_category_item);
        gvCategory.setAdapter(adapter);


        if (datas != null) {
            Iterator<CategoryItemEntity> iterator = datas.iterator();
            int pos = 0;
            while (iterator.hasNext()) {
                CategoryItemEntity itemEntity = iterator.next();
                TextView textView = buildPopText(itemEntity.name, pos);
                // The tag holds the index into datas that tagClickListener reads back.
                textView.setTag(pos);
                // Tags always start unselected; the preselected entity is reflected only through
                // the isSelected flag that check sets, not in the tag row.
                textView.setSelected(false);
                textView.setOnClickListener(tagClickListener);
                flowLayoutView.addView(textView);
                textViews.add(textView);
                pos++;
            }

        }
    }

    /**
     * Shared by every tag view; the Integer tag set in initView maps the clicked view back to its
     * position.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tagObj = v.getTag();
            if (tagObj instanceof Integer) {
                int pos = (int) tagObj;
                // checkPos runs before the range check; the tags were numbered 0 to size-1 from
                // the same list, so the index is valid for textViews.
                checkPos(pos);
                if (datas != null && pos >= 0 && pos < datas.size()) {
                    CategoryItemEntity itemEntity = datas.get(pos);
                    if (itemEntity != null && itemClickListener != null) {
                        itemClickListener.itemClick(v, pos, itemEntity);
                    }
                }

                // Dismisses even when the position or entity fails the checks and no callback
                // runs.
                dismiss();

            }
        }
    };


    private void initEvent() {
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags only this entity and asks the adapter to redraw before the callback and
                // the dismiss.
                checkPosition(position);
                adapter.notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.itemClick(view, position, datas.get(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }


    /**
     * Clears every entity's flag, then sets the one at position, so afterwards one position is
     * flagged; the position comes from the grid built on this same list.
     */
    private void checkPosition(int position) {
        if (datas != null) {
            Iterator<CategoryItemEntity> iterator = datas.iterator();
            while (iterator.hasNext()) {
                CategoryItemEntity itemEntity = iterator.next();
                itemEntity.isSelected = false;
            }
            CategoryItemEntity itemEntity1 = datas.get(position);
            itemEntity1.isSelected = true;
        }

    }

    /**
     * Flags every entity whose id equals selectEntity.id and clears the rest. A null or empty id
     * clears all flags, and a null selectEntity leaves them untouched. Example: ids a, b, c with
     * selectEntity.id b leaves only the second entity flagged; two entries that both have id b
     * would both be flagged.
     */
    private void check(CategoryItemEntity selectEntity) {
        if (selectEntity != null && datas != null) {
            Iterator<CategoryItemEntity> iterator = datas.iterator();
            while (iterator.hasNext()) {
                CategoryItemEntity itemEntity = iterator.next();
                itemEntity.isSelected = false;
                if (!TextUtils.isEmpty(selectEntity.id) && selectEntity.id.equals(itemEntity.id)) {
                    itemEntity.isSelected = true;
                }
            }
        }
    }


    /**
     * Builds one tag with 15dp side padding, 5dp vertical padding and 5dp margins on every side.
     * The text color is a ColorStateList, so it follows the selected state that checkPos and
     * clearStatus set.
     */
    private TextView buildPopText(String text, int postion) {
        TextView textView = new TextView(getContext());
        textView.setPadding(Utils.dp2px(getContext(), 15), Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 15), Utils.dp2px(getContext(), 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(getContext(), 5);
        params.leftMargin = Utils.dp2px(getContext(), 5);
        params.topMargin = Utils.dp2px(getContext(), 5);
        params.bottomMargin = Utils.dp2px(getContext(), 5);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.circle_post_category);
        textView.setText(text);
        textView.setTextColor(getContext().getResources().getColorStateList(R.color.circle_post_category_text_color_selector));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Deselects every tag, then selects the one at position; get throws if position lies outside
     * textViews.
     */
    private void checkPos(int position) {
        clearStatus();
        if (textViews != null) {
            textViews.get(position).setSelected(true);
        }
    }

    private void clearStatus() {
        if (textViews != null) {
            for (int index = 0; index < textViews.size(); index++) {
                TextView textView = textViews.get(index);
                if (textView != null) {
                    textView.setSelected(false);
                }
            }
        }
    }
}
