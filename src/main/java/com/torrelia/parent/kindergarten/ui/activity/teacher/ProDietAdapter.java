/*
 * Binds one day of a menu into a list row. The row shows a weekday label and up to five meal
 * sections, one for each timetable period from "1" to "5", each listing its dish names joined by
 * commas. Every section and divider is hidden first, and then only the periods present in the
 * day's timetables are shown. A divider above a section appears only if the section before it is
 * already visible when its period is processed, so the result depends on the order of the
 * timetables list.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.List;

public class ProDietAdapter extends CommonAdapter<ProItemEntity.ProInfoBean> {
    /**
     * Index 0 is Monday; a day's 1-based type minus one selects its label.
     */
    private String[] DAY = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public ProDietAdapter(Context context, List<ProItemEntity.ProInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final ProItemEntity.ProInfoBean proInfoBean) {
        TextView tv_day = holder.getView(R.id.tv_day);
        LinearLayout ll_first = holder.getView(R.id.ll_first);
        TextView tv_first = holder.getView(R.id.tv_first);
        ImageView iv_divider1 = holder.getView(R.id.iv_divider1);
        LinearLayout ll_first_add = holder.getView(R.id.ll_first_add);
        TextView tv_first_add = holder.getView(R.id.tv_first_add);
        ImageView iv_divider2 = holder.getView(R.id.iv_divider2);
        LinearLayout ll_lunch = holder.getView(R.id.ll_lunch);
        TextView tv_lunch = holder.getView(R.id.tv_lunch);
        ImageView iv_divider3 = holder.getView(R.id.iv_divider3);
        LinearLayout ll_lunch_add = holder.getView(R.id.ll_lunch_add);
        TextView tv_lunch_add = holder.getView(R.id.tv_lunch_add);
        ImageView iv_divider4 = holder.getView(R.id.iv_divider4);
        LinearLayout ll_dinner = holder.getView(R.id.ll_dinner);
        TextView tv_dinner = holder.getView(R.id.tv_dinner);
        if (proInfoBean != null) {
            // Stays -1 when the type is empty or not numeric, leaving the label blank. For
            // example, "3" parses to 3, becomes 2 and shows 周三; "8" becomes 7, which is out of
            // range, so the label stays blank.
            int type = -1;
            if (!TextUtils.isEmpty(proInfoBean.type)) {
                try {
                    type = Integer.parseInt(proInfoBean.type);
                    type--;
                } catch (Exception e) {

                }
            }
            // Cleared first because rows are reused and could otherwise keep the previous day's
            // label.
            tv_day.setText("");
            if (type >= 0 && type < DAY.length) {
                tv_day.setText(DAY[type]);
            }

            //默认不显示
            ll_first.setVisibility(View.GONE);
            iv_divider1.setVisibility(View.GONE);
            ll_first_add.setVisibility(View.GONE);
            iv_divider2.setVisibility(View.GONE);
            ll_lunch.setVisibility(View.GONE);
            iv_divider3.setVisibility(View.GONE);
            ll_lunch_add.setVisibility(View.GONE);
            iv_divider4.setVisibility(View.GONE);
            ll_dinner.setVisibility(View.GONE);
            if (proInfoBean.timetables != null) {
                for (int i = 0; i < proInfoBean.timetables.size(); i++) {
                    ProItemEntity.TimetablesBean timetablesBean = proInfoBean.timetables.get(i);
                    if (timetablesBean != null) {
                        // Period 1 does not set any divider; the divider below it is decided in
                        // the period 2 branch.
                        if ("1".equals(timetablesBean.period)) {
                            ll_first.setVisibility(View.VISIBLE);
                            // A period with no names still shows its section, with empty text.
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_first.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_first.setText("");
                            }
                        }
                        if ("2".equals(timetablesBean.period)) {
                            ll_first_add.setVisibility(View.VISIBLE);
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_first_add.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_first_add.setText("");
                            }

                            // Checks visibility at this moment, so if period 2 comes before period
                            // 1 in the list, divider1 stays hidden even though both sections end
                            // up visible.
                            if (ll_first.getVisibility() == View.VISIBLE) {
                                iv_divider1.setVisibility(View.VISIBLE);
                            } else {
                                iv_divider1.setVisibility(View.GONE);
                            }
                        }
                        if ("3".equals(timetablesBean.period)) {
                            ll_lunch.setVisibility(View.VISIBLE);
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_lunch.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_lunch.setText("");
                            }
                            // The same order rule applies: divider2 shows only if period 2 was
                            // already processed earlier in the list.
                            if (ll_first_add.getVisibility() == View.VISIBLE) {
                                iv_divider2.setVisibility(View.VISIBLE);
                            } else {
                                iv_divider2.setVisibility(View.GONE);
                            }
                        }
                        if ("4".equals(timetablesBean.period)) {
                            ll_lunch_add.setVisibility(View.VISIBLE);
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_lunch_add.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_lunch_add.setText("");
                            }
                            // divider3 follows the visibility of the lunch section at the time
                            // period 4 is handled.
                            if (ll_lunch.getVisibility() == View.VISIBLE) {
                                iv_divider3.setVisibility(View.VISIBLE);
                            } else {
                                iv_divider3.setVisibility(View.GONE);
                            }
                        }
                        if ("5".equals(timetablesBean.period)) {
                            ll_dinner.setVisibility(View.VISIBLE);
                            if (timetablesBean.names != null && timetablesBean.names.size() > 0) {
                                tv_dinner.setText(StringUtils.insertSymbolToStringList(timetablesBean.names, ","));
                            } else {
                                tv_dinner.setText("");
                            }
                            // divider4 follows the visibility of the period 4 section at the time
                            // period 5 is handled. A repeated period overwrites the earlier text
                            // and re-evaluates its divider.
                            if (ll_lunch_add.getVisibility() == View.VISIBLE) {
                                iv_divider4.setVisibility(View.VISIBLE);
                            } else {
                                iv_divider4.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        }
    }


}
