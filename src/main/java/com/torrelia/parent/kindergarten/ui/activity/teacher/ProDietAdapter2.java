/*
 * Binds one day of a nutrition menu into a list row. It uses the same weekday parsing and the same
 * five meal periods ("1" to "5") as ProDietAdapter, but has no dividers. Instead, the weekday
 * label gets a background that cycles through five shapes by row position, and each shown section
 * gets a striped background. The stripe depends on the timetable's index in the day's list, not on
 * its period. Every section starts hidden, so a reused row shows only the periods present in the
 * current day.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

/**
 * 营养食谱
 */
public class ProDietAdapter2 extends CommonAdapter<ProItemEntity.ProInfoBean> {
    /**
     * Index 0 is Monday; the parsed 1-based type minus one selects the label.
     */
    private String[] DAY = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Label backgrounds used in turn by row position; the count of five sets the period of the
     * cycle.
     */
    private int[] resIds = new int[]{R.drawable.shape_pro_diet_1, R.drawable.shape_pro_diet_2, R.drawable.shape_pro_diet_3
            , R.drawable.shape_pro_diet_4, R.drawable.shape_pro_diet_5};

    public ProDietAdapter2(Context context, List<ProItemEntity.ProInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final ProItemEntity.ProInfoBean proInfoBean) {
        TextView tv_day = holder.getView(R.id.tv_day);
        LinearLayout ll_first = holder.getView(R.id.ll_first);
        TextView tv_first = holder.getView(R.id.tv_first);
        LinearLayout ll_first_add = holder.getView(R.id.ll_first_add);
        TextView tv_first_add = holder.getView(R.id.tv_first_add);
        LinearLayout ll_lunch = holder.getView(R.id.ll_lunch);
        TextView tv_lunch = holder.getView(R.id.tv_lunch);
        LinearLayout ll_lunch_add = holder.getView(R.id.ll_lunch_add);
        TextView tv_lunch_add = holder.getView(R.id.tv_lunch_add);
        LinearLayout ll_dinner = holder.getView(R.id.ll_dinner);
        TextView tv_dinner = holder.getView(R.id.tv_dinner);
        if (proInfoBean != null) {
            // Stays -1 for an empty or non-numeric type, which leaves the label blank; for
            // example, "1" becomes index 0 and shows 周一.
            int type = -1;
            if (!TextUtils.isEmpty(proInfoBean.type)) {
                try {
                    type = Integer.parseInt(proInfoBean.type);
                    type--;
                } catch (Exception e) {

                }
            }
            tv_day.setText("");
            if (type >= 0 && type < DAY.length) {
                tv_day.setText(DAY[type]);
            }

            // Picks a background by row position modulo 5; for example, row 6 uses
            // shape_pro_diet_2 and row 5 starts again with shape_pro_diet_1.
            tv_day.setBackgroundResource(resIds[holder.getPosition() % resIds.length
                    ]);
            //默认不显示
            ll_first.setVisibility(View.GONE);
            ll_first_add.setVisibility(View.GONE);
            ll_lunch.setVisibility(View.GONE);
            ll_lunch_add.setVisibility(View.GONE);
            ll_dinner.setVisibility(View.GONE);
            if (proInfoBean.timetables != null) {
                for (int i = 0; i < proInfoBean.timetables.size(); i++) {
                    ProItemEntity.TimetablesBean timetablesBean = proInfoBean.timetables.get(i);
                    if (timetablesBean != null) {
                        if ("1".equals(timetablesBean.period)) {
                            ll_first.setVisibility(View.VISIBLE);
                            // The stripe depends on the timetable's index in the list: index 0
                            // gets whitesmoke and index 1 gets white, whichever periods they
                            // carry.
                            if (i % 2 == 0) {
                                ll_first.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
                            } else {
                                ll_first.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            }
                            // A period without names still shows its section, with empty text.
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_first.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_first.setText("");
                            }
                        }
                        if ("2".equals(timetablesBean.period)) {
                            ll_first_add.setVisibility(View.VISIBLE);
                            if (i % 2 == 0) {
                                ll_first_add.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
                            } else {
                                ll_first_add.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            }
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_first_add.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_first_add.setText("");
                            }

                        }
                        // If the list skips or reorders periods, the stripes follow list position;
                        // for example, periods 1 and 3 at indexes 0 and 1 give whitesmoke then
                        // white.
                        if ("3".equals(timetablesBean.period)) {
                            ll_lunch.setVisibility(View.VISIBLE);
                            if (i % 2 == 0) {
                                ll_lunch.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
                            } else {
                                ll_lunch.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            }
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_lunch.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_lunch.setText("");
                            }
                        }
                        if ("4".equals(timetablesBean.period)) {
                            ll_lunch_add.setVisibility(View.VISIBLE);
                            if (i % 2 == 0) {
                                ll_lunch_add.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
                            } else {
                                ll_lunch_add.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            }
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_lunch_add.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_lunch_add.setText("");
                            }
                        }
                        // A repeated period overwrites the earlier section's text and background
                        // with the later entry's values.
                        if ("5".equals(timetablesBean.period)) {
                            ll_dinner.setVisibility(View.VISIBLE);
                            if (i % 2 == 0) {
                                ll_dinner.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
                            } else {
                                ll_dinner.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            }
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_dinner.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_dinner.setText("");
                            }
                        }

                    }
                }
            }
        }
    }


}
