/*
 * Binds one day of a meal plan per row. Each row shows the date with its weekday, an expert badge,
 * and up to five meal views filled in order from timetables. A "more" button is shown or hidden
 * based on role and on the entry's edit, delete and share fields. A day with no timetables shows
 * an empty panel instead; teachers and deans also get a write button there when the date is today
 * or later, which opens DietEditActivity fixed to that date. Role-specific behavior goes through
 * the inherited switRoleType with a RoleTypeCallBack. currentTime holds today's local midnight,
 * computed once when the adapter is built.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.RecipeReadEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DietEditActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.RecipeChildView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.XSelector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecipeAdapter extends CommonAdapter<RecipeReadEntity.InfoEntity> {
    /**
     * Set through setOnMoreClickListener; it receives the entry and the row's position when the
     * "more" icon is tapped.
     */
    private OnMoreClickListener OnMoreClickListener;
    /**
     * Read when the write button is tapped, not when the row is bound, so a later setIsopen call
     * affects rows already on screen.
     */
    private boolean isopen;
    /**
     * The constructor overwrites this initial value with today's midnight. It is not recomputed,
     * so an adapter kept past midnight still compares dates against the day it was created.
     */
    private long currentTime = System.currentTimeMillis();

    public RecipeAdapter(Context context, List<RecipeReadEntity.InfoEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        currentTime = getCurrentLongTime();
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    @Override
    public void convert(ViewHolder holder, final RecipeReadEntity.InfoEntity recipeReadEntity) {
        final TextView recipe_parent_date = holder.getView(R.id.recipe_parent_date);
        final TextView recipe_parent_zhunajia = holder.getView(R.id.recipe_parent_zhunajia);
        final TextView diaily_diet_write = holder.getView(R.id.diaily_diet_write);//写
        final ImageView recipe_parent_more = holder.getView(R.id.recipe_parent_more);//点
        final RecipeChildView recipe_parent_zaocan = holder.getView(R.id.recipe_parent_zaocan);//早餐
        final RecipeChildView recipe_parent_zaocanjia = holder.getView(R.id.recipe_parent_zaocanjia);//早加餐
        final RecipeChildView recipe_parent_wucan = holder.getView(R.id.recipe_parent_wucan);//午餐
        final RecipeChildView recipe_parent_wucanjia = holder.getView(R.id.recipe_parent_wucanjia);//午加餐
        final RecipeChildView recipe_parent_wancan = holder.getView(R.id.recipe_parent_wancan);//晚餐
        final LinearLayout diaily_diet_lin2 = holder.getView(R.id.diaily_diet_lin2);

        // An empty date leaves the recycled row's previous header text in place. The weekday index
        // from getWeekDay is turned into a string before transformWeek is applied.
        if (!TextUtils.isEmpty(recipeReadEntity.date)) {
            recipe_parent_date.setText(recipeReadEntity.date + "(星期" + CalendarUtil.transformWeek(CalendarUtil.getWeekDay(recipeReadEntity.date) + "") + ")");
        }
        // A null or empty isexpert is checked first; only "1" shows the outlined badge.
        if (!TextUtils.isEmpty(recipeReadEntity.isexpert) && recipeReadEntity.isexpert.equals("1")) {
            recipe_parent_zhunajia.setVisibility(View.VISIBLE);
            recipe_parent_zhunajia.setText("专家食谱");
            XSelector.effectStrokeView(recipe_parent_zhunajia, 2, 1, 0xff4dc563);
        } else {
            recipe_parent_zhunajia.setVisibility(View.GONE);
        }
        // The position is read from the holder at tap time, so it reflects the row's current
        // position rather than the one at bind time.
        recipe_parent_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnMoreClickListener != null) {
                    OnMoreClickListener.onClick(recipeReadEntity, holder.getPosition());
                }
            }
        });
        // All five meal views are hidden first because a recycled row may have shown more slots
        // than this entry needs; each branch below makes only the first N visible.
        recipe_parent_zaocan.setVisibility(View.GONE);
        recipe_parent_zaocanjia.setVisibility(View.GONE);
        recipe_parent_wucan.setVisibility(View.GONE);
        recipe_parent_wucanjia.setVisibility(View.GONE);
        recipe_parent_wancan.setVisibility(View.GONE);
        if (recipeReadEntity.timetables != null && recipeReadEntity.timetables.size() > 0) {
            diaily_diet_lin2.setVisibility(View.GONE);

            // The parent role always hides "more". Teachers and deans hide it only when isedit and
            // isdelete are both "0" and shareurl is empty; any other combination shows it.
            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType role) {
                    recipe_parent_more.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onTeacher(RoleType role) {
                    if ("0".equals(recipeReadEntity.isedit) && "0".equals(recipeReadEntity.isdelete) && TextUtils.isEmpty(recipeReadEntity.shareurl)) {
                        recipe_parent_more.setVisibility(View.INVISIBLE);
                    } else {
                        recipe_parent_more.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDean(RoleType role) {
                    if ("0".equals(recipeReadEntity.isedit) && "0".equals(recipeReadEntity.isdelete) && TextUtils.isEmpty(recipeReadEntity.shareurl)) {
                        recipe_parent_more.setVisibility(View.INVISIBLE);
                    } else {
                        recipe_parent_more.setVisibility(View.VISIBLE);
                    }
                }
            });
            // timetables are mapped to the views by index: 0 breakfast, 1 morning snack, 2 lunch,
            // 3 afternoon snack, 4 dinner. Example: with 3 entries, the first three views are
            // filled and the last two stay hidden. With more than 5 entries no branch matches, so
            // all meal views stay hidden.
            if (recipeReadEntity.timetables.size() == 1) {
                recipe_parent_zaocan.setVisibility(View.VISIBLE);
                recipe_parent_zaocan.setRecipe(recipeReadEntity.timetables.get(0));
            } else if (recipeReadEntity.timetables.size() == 2) {
                recipe_parent_zaocan.setVisibility(View.VISIBLE);
                recipe_parent_zaocanjia.setVisibility(View.VISIBLE);
                recipe_parent_zaocan.setRecipe(recipeReadEntity.timetables.get(0));
                recipe_parent_zaocanjia.setRecipe(recipeReadEntity.timetables.get(1));

            } else if (recipeReadEntity.timetables.size() == 3) {
                recipe_parent_zaocan.setVisibility(View.VISIBLE);
                recipe_parent_zaocanjia.setVisibility(View.VISIBLE);
                recipe_parent_wucan.setVisibility(View.VISIBLE);
                recipe_parent_zaocan.setRecipe(recipeReadEntity.timetables.get(0));
                recipe_parent_zaocanjia.setRecipe(recipeReadEntity.timetables.get(1));
                recipe_parent_wucan.setRecipe(recipeReadEntity.timetables.get(2));

            } else if (recipeReadEntity.timetables.size() == 4) {
                recipe_parent_zaocan.setVisibility(View.VISIBLE);
                recipe_parent_zaocanjia.setVisibility(View.VISIBLE);
                recipe_parent_wucan.setVisibility(View.VISIBLE);
                recipe_parent_wucanjia.setVisibility(View.VISIBLE);
                recipe_parent_zaocan.setRecipe(recipeReadEntity.timetables.get(0));
                recipe_parent_zaocanjia.setRecipe(recipeReadEntity.timetables.get(1));
                recipe_parent_wucan.setRecipe(recipeReadEntity.timetables.get(2));
                recipe_parent_wucanjia.setRecipe(recipeReadEntity.timetables.get(3));
            } else if (recipeReadEntity.timetables.size() == 5) {
                recipe_parent_zaocan.setVisibility(View.VISIBLE);
                recipe_parent_zaocanjia.setVisibility(View.VISIBLE);
                recipe_parent_wucan.setVisibility(View.VISIBLE);
                recipe_parent_wucanjia.setVisibility(View.VISIBLE);
                recipe_parent_wancan.setVisibility(View.VISIBLE);
                recipe_parent_zaocan.setRecipe(recipeReadEntity.timetables.get(0));
                recipe_parent_zaocanjia.setRecipe(recipeReadEntity.timetables.get(1));
                recipe_parent_wucan.setRecipe(recipeReadEntity.timetables.get(2));
                recipe_parent_wucanjia.setRecipe(recipeReadEntity.timetables.get(3));
                recipe_parent_wancan.setRecipe(recipeReadEntity.timetables.get(4));
            }
        } else {
            // Without timetables, the "more" button and the badge are hidden and the empty-day
            // panel with the write button is shown.
            recipe_parent_more.setVisibility(View.GONE);
            recipe_parent_zhunajia.setVisibility(View.GONE);
            diaily_diet_lin2.setVisibility(View.VISIBLE);
            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType role) {
                    diaily_diet_write.setVisibility(View.GONE);
                }

                @Override
                public void onTeacher(RoleType role) {
                    // The write button shows when the entry's date is not before today's midnight.
                    // Example: an entry dated today, parsed to midnight, equals currentTime and
                    // shows the button; yesterday's entry hides it.
                    Date itemdate = CalendarUtil.strToDate(recipeReadEntity.date);
                    Date currentdate = new Date(currentTime);
                    if (!itemdate.before(currentdate)) {
                        diaily_diet_write.setVisibility(View.VISIBLE);
                    } else {
                        diaily_diet_write.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDean(RoleType role) {
                    Date itemdate = CalendarUtil.strToDate(recipeReadEntity.date);
                    Date currentdate = new Date(currentTime);
                    if (!itemdate.before(currentdate)) {
                        diaily_diet_write.setVisibility(View.VISIBLE);
                    } else {
                        diaily_diet_write.setVisibility(View.GONE);
                    }
                }
            });
            // The listener is also set for parents, whose button is GONE and so cannot be tapped.
            diaily_diet_write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DietEditActivity.class);
                    // The edit screen is opened on this row's date with date changes disabled;
                    // showdate repeats the header's date-and-weekday format.
                    intent.putExtra("iscanchangedate", false);
                    intent.putExtra("isopen", isopen);
                    intent.putExtra("selectdate", recipeReadEntity.date);
                    intent.putExtra("showdate", recipeReadEntity.date + "(星期" + CalendarUtil.transformWeek(CalendarUtil.getWeekDay(recipeReadEntity.date) + "") + ")");
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Formats today's date with the yyyy-MM-dd pattern, appends midnight and parses it with the
     * full pattern in the default time zone, giving epoch milliseconds of today's local midnight.
     * If parsing fails, it returns the current instant instead, which is later than midnight and
     * therefore a stricter cutoff for the date comparisons.
     */
    public long getCurrentLongTime() {
        String src = CalendarUtil.getNowTime("yyyy-MM-dd");
        SimpleDateFormat crrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result;
        try {
            result = crrentTime.parse(src + " 00:00:00").getTime();
        } catch (Exception e) {
            result = System.currentTimeMillis();
        }
        return result;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        OnMoreClickListener = onMoreClickListener;
    }

    /**
     * Callback for the "more" icon, receiving the tapped day's entry and its list position.
     */
    public interface OnMoreClickListener {
        void onClick(RecipeReadEntity.InfoEntity recipeInfo, int position);
    }

}
