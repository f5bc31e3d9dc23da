/*
 * Lets a teacher score a list of students, one swipeable page per student, as either a daily
 * performance record (type 0) or a weekly summary (type 1). On create, the list handed over
 * through HomeJournalStudentListActivity.DataHolder becomes paramsList, the unchanged baseline,
 * and each element is copied into uploadParamsList. Rating bars, selectors and the comment screen
 * write only into uploadParamsList at currentPosition. On confirm or back, getUploadParams
 * compares the two lists index by index, and upload sends only the changed students. Daily data
 * goes as one web request of '@'-joined fields; weekly data goes as an upload task with the images
 * gathered in uploadPathList.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.model.entity.HomeJournalParEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.StudentPerformance;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WheelEntity;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.ui.view.SelectView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 老师家校：今日表现和一周总结页面
 */
public class HomeJournalScoreActivity extends BaseTitleActivity {
    public static final String TAG = HomeJournalScoreActivity.class.getSimpleName();
    private TextView completenum;
    /**
     * Page-margin size in dp: initView negates and doubles it, so adjacent pages overlap and the
     * neighbours of the current page stay partly visible.
     */
    public static final int pending = 25;
    public ImageView biaoxian_gesture_img;
    public CustomViewPager pager;
    public ScoreViewPagerAdapter adapter;
    /**
     * Index in uploadParamsList of the page on screen. Every rating and selector callback writes
     * to this index rather than to the position its page was built for, so it must track the
     * pager.
     */
    public int currentPosition;
    /**
     * Last bowel count picked in the wheel, 1 to 3, or 4 for the "多 次" entry, or 0 after the
     * selector is cancelled; it is stored into the entry as a string.
     */
    public int numDabian = 0;
    /**
     * Mirrors the state of the diaper selector on the current page; the entry's diaper field is
     * set alongside it.
     */
    public boolean isNiaoKu = false;
    /**
     * One page view per student, in the same order as uploadParamsList; the adapter serves pages
     * straight from this list.
     */
    public List<View> viewPagerList = new ArrayList<>();
    /**
     * Baseline as received, never edited by the page controls. getUploadParams diffs against it,
     * and weekly pages read its comment to decide whether the student was already rated.
     */
    public ArrayList<StudentPerformance> paramsList = new ArrayList<>();
    public boolean isRun = false;
    private List<HomeJournalParEntity> data = new ArrayList<>();
    /**
     * 0 为今日表现 1 为一周总结
     */
    public int type;
    /**
     * Grid of the weekly page whose comment button was tapped last, remembered just before the
     * comment screen is launched.
     */
    private GridImageView gridview;

    /**
     * Working copies, index-aligned with paramsList, that all page controls and the comment-screen
     * result modify.
     */
    private ArrayList<StudentPerformance> uploadParamsList = new ArrayList<>();

    /**
     * Image paths sent with the weekly upload task. onActivityResult replaces a student's earlier
     * paths when new ones come back.
     */
    private ArrayList<String> uploadPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_score_layout);
        //初始化标题栏
        setTitleShow(true, true);
        setRightText("确定");
        // type must be read before initView, because initView chooses the daily or weekly page
        // builder from it.
        type = getIntent().getIntExtra("TYPE", 0);
        if (type == 0) {
            setTitleText("今日表现");
        } else {
            setTitleText("一周总结");
        }
        if (HomeJournalStudentListActivity.DataHolder.hasData()) {
            // Unchecked cast: whatever DataHolder holds must be a list of StudentPerformance.
            paramsList = (ArrayList<StudentPerformance>) HomeJournalStudentListActivity.DataHolder.getData();
        }
        if (paramsList == null)
            paramsList = new ArrayList<>();
        // The copy must exist before initView, since every page is built from uploadParamsList.
        uploadParamsList = clone(paramsList);

        // Page to open first, taken from the "position" extra.
        this.currentPosition = getIntent().getIntExtra("position", 0);
        initView();
        // Runs after initView because completenum is looked up there. With position 2, ten
        // students and four complete, it shows "3/10   已评分4个学生".
        completenum.setText((currentPosition + 1) + "/" + uploadParamsList.size() + "   " + "已评分" + completeNum() + "个学生");
    }

    /**
     * 监听提交按钮
     *
     * @param rightButton 按钮视图对象
     */
    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Submits without a prompt. When nothing changed, upload returns false and sends nothing,
        // so the screen stays open.
        upload(false);
    }

    /**
     * 左边返回按钮监听
     *
     * @param leftButton 返回按钮
     */
    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        // upload(true) returns true when something changed and shows a confirm dialog that decides
        // whether to finish; otherwise the screen closes at once.
        if (!upload(true)) {
            isBackPress = true;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same flow as the title back button. Returning true consumes the key, so the activity
        // stays open while the confirm dialog decides.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (upload(true)) {
                    return true;
                }
                isBackPress = true;
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否修改过数据
     *
     * @param oldPar 原始数据
     * @param newPar 现有数据
     * @return true为未修改数据 没有变化
     */

    public boolean isSame(StudentPerformance oldPar, StudentPerformance newPar) {
        // Compares only the eight daily fields with String.equals; the weekly rating and images
        // are not part of this check. Callers expect all eight fields of both entries to be
        // non-null.
        boolean result = false;
        if (oldPar.mood.equals(newPar.mood) && oldPar.sleep.equals(newPar.sleep) && oldPar.breakfast.equals(newPar.breakfast) && oldPar.food.equals(newPar.food)
                && oldPar.dinner.equals(newPar.dinner) && oldPar.bowel.equals(newPar.bowel) && oldPar.diaper.equals(newPar.diaper) && oldPar.comments.equals(newPar.comments)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void refreshViewPager(int position) {
        if (type == 0) {
            // Rebuilds one page from its current working entry and swaps it in. Because
            // getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager drop and
            // re-instantiate its pages, which picks up the new view.
            viewPagerList.set(position, buildTodayViewToPager(uploadParamsList.get(position), position));
        } else if (type == 1) {
            viewPagerList.set(position, buildWeekViewToPager(uploadParamsList.get(position), position));
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshViewPager() {
        // Full rebuild: clears and refills every page from the working list in order, then forces
        // the pager to re-create them.
        viewPagerList.clear();
        for (int i = 0; i < uploadParamsList.size(); i++) {
            if (type == 0) {
                viewPagerList.add(buildTodayViewToPager(uploadParamsList.get(i), i));
            } else if (type == 1) {
                viewPagerList.add(buildWeekViewToPager(uploadParamsList.get(i), i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        // Pages must exist before the adapter is attached, because getCount reads
        // viewPagerList.size().
        for (int i = 0; i < uploadParamsList.size(); i++) {
            if (type == 0) {
                viewPagerList.add(buildTodayViewToPager(uploadParamsList.get(i), i));
            } else if (type == 1) {
                viewPagerList.add(buildWeekViewToPager(uploadParamsList.get(i), i));
            }
        }
        TextView tip = (TextView) findViewById(R.id.biaoxian_gesture_content);
        completenum = (TextView) findViewById(R.id.completenum);
        biaoxian_gesture_img = (ImageView) findViewById(R.id.biaoxian_gesture_img);
        biaoxian_gesture_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint image clears the gesture flag through pre, so the hint is not
                // shown on later visits.
                pre.setisGesture(false);
                biaoxian_gesture_img.setVisibility(View.GONE);
            }
        });

        if (pre.getisGesture()) {
            biaoxian_gesture_img.setVisibility(View.VISIBLE);
        } else {
            biaoxian_gesture_img.setVisibility(View.GONE);
        }

        pager = (CustomViewPager) findViewById(R.id.score_viewpager);
        // A negative page margin of twice pending, converted from dp to px, makes neighbouring
        // pages overlap.
        pager.setPageMargin((int) (-Utils.dp2px(getLocalContext(), pending) * 2.0F));
        // Keeps up to three pages on each side attached, so nearby pages are not destroyed and
        // rebuilt during ordinary swipes.
        pager.setOffscreenPageLimit(3);
        adapter = new ScoreViewPagerAdapter();
        pager.setAdapter(adapter);
        // Set before the listener is attached, so this initial jump does not run onPageSelected;
        // onCreate fills the counter itself.
        pager.setCurrentItem(currentPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside uploadParamsList. Because getCount equals the
                // list size, position is normally already in range.
                currentPosition = position % uploadParamsList.size();
                completenum.setText((currentPosition + 1) + "/" + uploadParamsList.size() + "   " + "已评分" + completeNum() + "个学生");
                // The first swipe also dismisses the gesture hint for good, just as tapping it
                // does.
                if (pre.getisGesture()) {
                    pre.setisGesture(false);
                    biaoxian_gesture_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The text tip is shown only when the hint image is hidden. This is checked once here, at
        // setup.
        if (biaoxian_gesture_img.getVisibility() == View.GONE) {
            tip.setVisibility(View.VISIBLE);
        } else if (biaoxian_gesture_img.getVisibility() == View.VISIBLE) {
            tip.setVisibility(View.GONE);
        }
    }


    public View buildWeekViewToPager(final StudentPerformance entity, final int position) {
        // The weekly page reads the baseline comment, not the working one. "-1" means the student
        // had no weekly rating when the screen opened.
        final String comment = paramsList.get(position).comment;
        View v = LayoutInflater.from(this).inflate(R.layout.viewpager_week_score_layout, null);
        v.setTag(position);
        final LinearLayout write_comments = (LinearLayout) v.findViewById(R.id.write_comments);
        FrescoImageView icon = (FrescoImageView) v.findViewById(R.id.score_image);
        final GridImageView gridimageview = (GridImageView) v.findViewById(R.id.gridimageview);
        final MyRatingBar child_starts_1 = (MyRatingBar) v.findViewById(R.id.child_starts_1);
        TextView name = (TextView) v.findViewById(R.id.score_name);
        final TextView comments = (TextView) v.findViewById(R.id.comments);
        name.setText(entity.studentname);
        comments.setText(entity.comments.trim());
        icon.setCircleImageUri(entity.studenticon);

        gridimageview.setDate(entity.pathlist);
        gridimageview.setBigPicture(entity.pathlist);

        write_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only students unrated in the baseline can open the comment screen. The result
                // returns to onActivityResult with request code 100 and is applied to
                // currentPosition.
                if (comment.equals("-1")) {
                    Intent intent = new Intent(getLocalContext(), HomeJournalWriteCommentActivity.class);
                    intent.putExtra("comment", comments.getText().toString().trim());
                    intent.putExtra("TYPE", type);
                    // Existing images of the current student are passed along so the comment
                    // screen can start from them.
                    if (uploadParamsList.get(currentPosition).pathlist != null) {
                        intent.putExtra("list", uploadParamsList.get(currentPosition).pathlist);
                    }
                    startActivityForResult(intent, 100);
                    gridview = gridimageview;
                }

            }
        });
        // Already-rated students get an indicator-only bar. entity.comment must then parse as an
        // integer, or parseInt throws.
        if (!comment.equals("-1")) {
            child_starts_1.setIsIndicator(true);
            child_starts_1.init(Integer.parseInt(entity.comment), 5, 0, R.drawable.hua_big_1, R.drawable.hua_big_3, 28, 28, new MyRatingBar.CrrentPosition() {
                @Override
                public void onPosition(int rating) {
                    uploadParamsList.get(currentPosition).comment = rating + "";
                }
            });
        } else {
            // An unrated entry shows 0 flowers; once a rating is picked, the callback stores it as
            // a string such as "3" in the working entry.
            child_starts_1.init("-1".equals(entity.comment) ? 0 : Integer.parseInt(entity.comment), 5, 0, R.drawable.hua_big_1, R.drawable.hua_big_3, 28, 28, new MyRatingBar.CrrentPosition() {
                @Override
                public void onPosition(int rating) {
                    uploadParamsList.get(currentPosition).comment = rating + "";
                }
            });
        }
        return v;
    }

    public View buildTodayViewToPager(final StudentPerformance entity, final int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.viewpager_score_layout, null);
        v.setTag(position);
        final LinearLayout write_comments = (LinearLayout) v.findViewById(R.id.write_comments);
        final FrescoImageView icon = (FrescoImageView) v.findViewById(R.id.score_image);
        final TextView name = (TextView) v.findViewById(R.id.score_name);
        final TextView comments = (TextView) v.findViewById(R.id.comments);
        name.setText(entity.studentname);
        comments.setText(entity.comments.trim());
        icon.setCircleImageUri(entity.studenticon);
        final MyRatingBar child_starts_1 = (MyRatingBar) v.findViewById(R.id.child_starts_1);
        final MyRatingBar child_starts_2 = (MyRatingBar) v.findViewById(R.id.child_starts_2);
        final MyRatingBar child_starts_3 = (MyRatingBar) v.findViewById(R.id.child_starts_3);
        final MyRatingBar child_starts_4 = (MyRatingBar) v.findViewById(R.id.child_starts_4);
        final MyRatingBar child_starts_5 = (MyRatingBar) v.findViewById(R.id.child_starts_5);
        final SelectView select_1 = (SelectView) v.findViewById(R.id.select_1);
        final SelectView select_2 = (SelectView) v.findViewById(R.id.select_2);
        final TextView select_text = (TextView) v.findViewById(R.id.select_text);
        // The daily comment screen receives only the current text, with no TYPE or image list. Its
        // result still arrives under request code 100.
        write_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getLocalContext(), HomeJournalWriteCommentActivity.class);
                intent.putExtra("comment", comments.getText().toString().trim());
                startActivityForResult(intent, 100);
            }
        });

        // Decides the bowel display. Empty or "0" shows an unselected, blank selector; "1" to "3"
        // shows that count, e.g. "2" gives "2 次"; anything above 3, such as "4", shows "多 次". A
        // non-empty value must be numeric.
        if (!TextUtils.isEmpty(entity.bowel)) {
            if (Integer.parseInt(entity.bowel) == 0) {
                select_1.setIsSelect(false);
                select_text.setText("");
            } else {
                select_1.setIsSelect(true);
                if (Integer.parseInt(entity.bowel) > 3) {
                    select_text.setText("多 次");
                } else {
                    select_text.setText(entity.bowel + " 次");
                }

            }
        } else {
            select_1.setIsSelect(false);
            select_text.setText("");
        }
        // Only "1" marks the diaper selector as selected. Any other value, including an empty one,
        // leaves it unselected.
        if (!TextUtils.isEmpty(entity.diaper)) {
            if (Integer.parseInt(entity.diaper) == 1) {
                select_2.setIsSelect(true);
            } else {
                select_2.setIsSelect(false);
            }
        } else {
            select_2.setIsSelect(false);
        }
        // Five bars for mood, sleep, breakfast, food and dinner, each started from the entry's
        // value, which must parse as an integer. Each callback writes its rating as a string into
        // the same field of the current working entry.
        child_starts_1.init(Integer.parseInt(entity.mood), 5, 0, R.drawable.xin_icon1, R.drawable.xin_icon2, 28, 20, new MyRatingBar.CrrentPosition() {
            @Override
            public void onPosition(int rating) {
                uploadParamsList.get(currentPosition).mood = rating + "";
            }
        });
        child_starts_2.init(Integer.parseInt(entity.sleep), 5, 0, R.drawable.xin_icon1, R.drawable.xin_icon2, 28, 20, new MyRatingBar.CrrentPosition() {
            @Override
            public void onPosition(int rating) {
                uploadParamsList.get(currentPosition).sleep = rating + "";
            }
        });
        child_starts_3.init(Integer.parseInt(entity.breakfast), 5, 0, R.drawable.xin_icon1, R.drawable.xin_icon2, 28, 20, new MyRatingBar.CrrentPosition() {
            @Override
            public void onPosition(int rating) {
                uploadParamsList.get(currentPosition).breakfast = rating + "";
            }
        });
        child_starts_4.init(Integer.parseInt(entity.food), 5, 0, R.drawable.xin_icon1, R.drawable.xin_icon2, 28, 20, new MyRatingBar.CrrentPosition() {
            @Override
            public void onPosition(int rating) {
                uploadParamsList.get(currentPosition).food = rating + "";
            }
        });
        child_starts_5.init(Integer.parseInt(entity.dinner), 5, 0, R.drawable.xin_icon1, R.drawable.xin_icon2, 28, 20, new MyRatingBar.CrrentPosition() {
            @Override
            public void onPosition(int rating) {
                uploadParamsList.get(currentPosition).dinner = rating + "";
            }
        });

        // Selecting opens the count wheel, which stores the chosen count. Cancelling stores "0",
        // which the page shows as blank.
        select_1.setmSelect(new SelectView.Select() {
            @Override
            public void okClick() {
                select_text.setText("");
                showSelectPop(select_1, select_text, HomeJournalScoreActivity.this, "大便次数", getList());

            }

            @Override
            public void cancelClick() {
                select_text.setText("");
                numDabian = 0;
                uploadParamsList.get(currentPosition).bowel = numDabian + "";
            }
        });

        // The diaper selector stores "1" when selected and "0" when cleared, matching the values
        // the page reads back.
        select_2.setmSelect(new SelectView.Select() {
            @Override
            public void okClick() {
                isNiaoKu = true;
                uploadParamsList.get(currentPosition).diaper = "1";
            }

            @Override
            public void cancelClick() {
                isNiaoKu = false;
                uploadParamsList.get(currentPosition).diaper = "0";
            }
        });
        return v;

    }

    /**
     * Builds a single wheel column of four entries: "1  次", "2  次" and "3  次" (with two spaces),
     * then "多 次". showSelectPop relies on these exact strings.
     */
    public List<List<String>> getList() {

        List<List<String>> list = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            if (i < 4) {
                temp.add(i + "  次");
            } else {
                temp.add("多 次");
            }
        }
        list.add(temp);
        return list;
    }

    public void showSelectPop(final SelectView selectView, final TextView v, Activity activity, String title, List<List<String>> temp) {
        // Disables the selector and pager swiping while the wheel is open, so currentPosition
        // cannot change before the pick is stored; the callback turns both back on.
        selectView.setTouchable(false);
        pager.setScrollable(false);
        ViewUtils.ShowWheelViewPop(activity, title, temp, new ViewUtils.WhellCallBack() {
            @Override
            public void onSelected(final List<WheelEntity> result) {
                // Joins the picked text of every column. With the single column from getList, this
                // is just the chosen entry.
                StringBuffer buf = new StringBuffer();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        buf.append(result.get(i).src);
                    }

                    // A numbered entry yields its first character, e.g. "2  次" gives 2. This works
                    // because every numbered entry has one digit. "多 次" maps to 4, which the daily
                    // page shows again as "多 次".
                    if (!buf.toString().equals("多 次")) {
                        numDabian = Integer.parseInt(buf.toString().substring(0, 1));
                    } else {
                        numDabian = 4;
                    }

                    v.setText("");
                    v.setText(buf.toString());
                    // Stored as a string into the entry at currentPosition, which is still the
                    // page that opened the wheel because swiping is blocked.
                    uploadParamsList.get(currentPosition).bowel = numDabian + "";
                }
                pager.setScrollable(true);
                selectView.setTouchable(true);
            }
        });
    }

    /**
     * Depends on paramsList and uploadParamsList having the same length and order, which clone
     * guarantees. Daily mode sends any entry whose daily fields differ.
     */
    public ArrayList<StudentPerformance> getUploadParams() {

        ArrayList<StudentPerformance> result = new ArrayList<>();
        for (int i = 0; i < paramsList.size(); i++) {
            StudentPerformance performance = paramsList.get(i);
            StudentPerformance uploadPerformance = uploadParamsList.get(i);
            if (type == 0) {
                if (!isSame(performance, uploadPerformance)) {
                    result.add(uploadPerformance);
                }
            } else if (type == 1) {
                // Weekly mode also requires a star rating above zero. An entry whose comment text
                // changed but whose rating is still "-1" or "0" is not sent.
                if (!performance.weekEqual(uploadPerformance) && Integer.parseInt(uploadPerformance.comment) > 0) {
                    result.add(uploadPerformance);
                }
            }
        }
        return result;

    }

    /**
     * 上传数据
     *
     * @param isShowTip 是否提示是否提交数据
     * @return true 数据有改变 false 数据未改变
     */
    private boolean upload(boolean isShowTip) {
        // Returns true only when at least one student changed. Callers use this to decide whether
        // they should close the screen themselves.
        boolean result = false;
        final ArrayList<StudentPerformance> upload = getUploadParams();
        if (upload != null && upload.size() > 0) {
            result = true;
        } else {
            return false;
        }
        // With a prompt, the left button closes the screen without sending. The right button sends
        // with the matching uploader, which then closes the screen.
        if (isShowTip) {
            final MaterialDialog dialog = new MaterialDialog(getLocalContext());
            dialog.title("您要提交数据吗？");
            dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                @Override
                public void onBtnLeftClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                @Override
                public void onBtnRightClick() {
                    if (type == 0)
                        uploadDate(upload);
                    else if (type == 1)
                        uploadWeekData(upload);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returns true at once, before the user chooses, so back handlers leave finishing to
            // the dialog.
            return result;
        }

        if (type == 0) {
            uploadDate(upload);
        } else if (type == 1) {
            uploadWeekData(upload);
        }
        return result;
    }

    /**
     * 上传数据
     */
    private void uploadDate(ArrayList<StudentPerformance> upload) {
        // Packs every changed student into one entry. Each field gets the student's value followed
        // by "@", in the same student order across all fields, so the server can split them by
        // index. Two students with mood 3 and 5 add "3@5@".
        final StudentPerformance params = new StudentPerformance();
        params.clear();
        if (upload != null && upload.size() > 0) {
            for (StudentPerformance p : upload) {
                params.mood = params.mood + p.mood + "@";
                params.sleep = params.sleep + p.sleep + "@";
                params.breakfast = params.breakfast + p.breakfast + "@";
                params.food = params.food + p.food + "@";
                params.dinner = params.dinner + p.dinner + "@";
                params.bowel = params.bowel + p.bowel + "@";
                params.diaper = params.diaper + p.diaper + "@";
                params.comments = StringUtils.putBlack(params.comments) + p.comments + "@";
                params.studentid = StringUtils.putBlack(params.studentid) + p.studentid + "@";
                params.date = params.date + p.date + "@";
                params.calendarlogId = params.calendarlogId + p.calendarlogId + "@";
            }

            // One request carries all students. The parameter names match the entry's field names.
            loadDateFromNet("addJournalDailyApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> param) {
                    param.put("calendarlogId", params.calendarlogId);
                    param.put("mood", params.mood);
                    param.put("sleep", params.sleep);
                    param.put("breakfast", params.breakfast);
                    param.put("food", params.food);
                    param.put("dinner", params.dinner);
                    param.put("bowel", params.bowel);
                    param.put("diaper", params.diaper);
                    param.put("comments", params.comments);
                    param.put("studentid", params.studentid);
                    param.put("date", params.date);
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams intercalate) {
                    // Shows a blocking progress dialog with the given message while the request
                    // runs.
                    intercalate.isShowDialog = true;
                    intercalate.DialogMessage = "正在提交数据...";
                }
            }, new WebService.CallBack() {
                @Override
                public void onDb(JsonObject result, WebService webService) {
                }

                @Override
                public void success(JsonObject result) {
                    String status = GUtils.getString(result, "status");
                    // Only status "1" counts as success and sets RESULT_OK for the caller. Other
                    // statuses and network failures show a toast and also close the screen, but
                    // without RESULT_OK.
                    if ("1".equals(status)) {
                        base.toast("提交成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        base.toast("提交失败");
                        finish();
                    }
                }

                @Override
                public void failure(String result) {
                    base.toast(result);
                    finish();
                }
            });
        } else {
            base.toast("您还没有打分哦");
        }
    }

    public void uploadWeekData(ArrayList<StudentPerformance> upload) {
        if (upload == null || upload.size() == 0) {
            base.toast("您还没有打分哦");
            return;
        }
        final StudentPerformance params = new StudentPerformance();
        params.clear();
        for (StudentPerformance p : upload) {
            // Same "@" packing as the daily upload, applied to the weekly fields, with every value
            // passed through StringUtils.putBlack.
            params.comment = params.comment + StringUtils.putBlack(p.comment) + "@";
            params.comments = StringUtils.putBlack(params.comments) + StringUtils.putBlack(p.comments) + "@";
            params.studentid = StringUtils.putBlack(params.studentid) + StringUtils.putBlack(p.studentid) + "@";
            params.imagesum = StringUtils.putBlack(params.imagesum) + StringUtils.putBlack(p.imagesum) + "@";
            params.md5s = StringUtils.putBlack(params.md5s) + StringUtils.putBlack(p.md5s) + "@";
            params.imagetypes = StringUtils.putBlack(params.imagetypes) + StringUtils.putBlack(p.imagetypes) + "@";
            params.ip = StringUtils.putBlack(params.ip) + StringUtils.putBlack(p.ip) + "@";

        }


        // The weekly fields go out under server names: comment as "rating", imagesum as "imgsum",
        // and imagetypes as "filetype".
        NetTaskParams journaltask = NetTaskParams.buildParams("addJournalWeeklyApp.action", "journal", new NetTaskParams.CallBack() {
            @Override
            public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> param) {
                param.put("rating", params.comment);
                param.put("comments", params.comments);
                param.put("studentid", params.studentid);
                param.put("imgsum", params.imagesum);
                param.put("md5s", params.md5s);
                param.put("filetype", params.imagetypes);
                param.put("ip", params.ip);
                return param;
            }
        });

        // The task and all collected image paths go to uploadManager together, and the screen
        // closes immediately without waiting for the upload to finish.
        uploadManager.start(new UploadConfig().task(journaltask).dir("journal").pathList(uploadPathList));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without an Intent, such as backing out of the comment screen, changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                String src;
                src = data.getStringExtra("data");
                String md5s = data.getStringExtra("md5s");
                String imagetype = data.getStringExtra("imagetype");
                String ip = data.getStringExtra("ip");
                ArrayList<String> pathlist = (ArrayList<String>) data.getSerializableExtra("list");
                // Empty text is stored as a single space. The pages trim comments before showing
                // them, so it still displays as blank.
                if (TextUtils.isEmpty(src)) {
                    src = " ";
                }
                uploadParamsList.get(currentPosition).comments = src;
                uploadParamsList.get(currentPosition).md5s = md5s;
                uploadParamsList.get(currentPosition).imagetypes = imagetype;
                uploadParamsList.get(currentPosition).ip = ip;
                // Only a returned image list replaces the student's images and rebuilds the page;
                // without one, the text and image metadata are updated but the page view is kept.
                if (pathlist != null) {
                    List<String> oldList = uploadParamsList.get(currentPosition).pathlist;
                    if (oldList != null) {
                        // List.remove drops one matching occurrence per old path, taking this
                        // student's previous images out of the pending upload.
                        for (String path : oldList) {
                            uploadPathList.remove(path);
                        }
                    }
                    uploadParamsList.get(currentPosition).pathlist = null;
                    uploadParamsList.get(currentPosition).pathlist = pathlist;
                    uploadParamsList.get(currentPosition).imagesum = pathlist.size() + "";
                    // A student's earlier paths are replaced, so uploadPathList holds the latest
                    // images of every student edited in this session.
                    uploadPathList.addAll(pathlist);
                    refreshViewPager(currentPosition);
                }

                uploadParamsList.get(currentPosition).comments = src;

                break;
            default:
                break;
        }
    }

    /**
     * getUploadParams can detect edits only if copy() yields entries that are separate from the
     * baseline, because controls mutate the copies in place.
     */
    public ArrayList<StudentPerformance> clone(ArrayList<StudentPerformance> paramsList) {
        ArrayList<StudentPerformance> result = new ArrayList<>();
        for (int i = 0; i < paramsList.size(); i++) {
            result.add(paramsList.get(i).copy());
        }
        return result;
    }

    /**
     * Counts students that pass the completeness rule of the current mode; the result feeds the
     * "已评分" counter.
     */
    public int completeNum() {
        int result = 0;
        for (int i = 0; i < uploadParamsList.size(); i++) {
            StudentPerformance per = uploadParamsList.get(i);
            if (type == 0) {
                if (pre != null && per.isComplete()) {
                    result++;
                }
            } else if (type == 1) {
                if (per != null && per.isWeekComplete()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Starts an image-only upload of the collected paths, with no journal task attached, and only
     * when there is at least one path.
     */
    public void uploadBitmap() {
        if (uploadPathList != null && uploadPathList.size() > 0) {
            uploadManager.start(new UploadConfig().dir("journal").pathList(uploadPathList));
        }
    }

    /**
     * Serves pages straight from viewPagerList, so the page count is exactly the number of
     * students.
     */
    public class ScoreViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps the lookup inside viewPagerList, which always has getCount entries.
            View v = viewPagerList.get(position % viewPagerList.size());
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and re-instantiate the
            // attached pages, which is how refreshViewPager swaps in rebuilt views.
            return POSITION_NONE;
        }
    }
}
