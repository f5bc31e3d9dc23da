/*
 * A debug overlay attached to an Activity that lists network call logs received over EventBus and
 * lets the user switch the app's server address and payment callback path. The constructor
 * inflates the layout, wires each button and loads saved server entries from the ActiveAndroid
 * IPEntity table. onResume then adds the view to the Activity window once, and onDestory
 * unregisters from EventBus. Incoming EvbLogMessage events pass through receiverMessage into
 * buildData, which merges them by id into logWindowEntityList and refreshes LogWindowAdapter. One
 * isAniming flag is shared by every panel animation so only one slide or rotation runs at a time,
 * while isShowsetting and isShowpaying record whether the two input panels are open.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.IPEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LogWindow {

    /**
     * Every use goes through getContxt and checks for null, because a soft reference can yield
     * null once the Activity has been collected.
     */
    private SoftReference<Activity> contextRef;  //软引用
    /**
     * Filled by buildParams from the Activity window's attributes and passed to addContentView in
     * onResume, so buildParams must run first.
     */
    private WindowManager.LayoutParams params;  //布局参数
    /**
     * Target visibility flipped by switchShow; show() rotates rela_all to 0 when this is true and
     * to 90 when it is false.
     */
    private boolean isShow = false;
    private int showType = 1;
    /**
     * Scratch buffers that receiverMessage fills from a single message and then replaces, so
     * nothing carries over from one message to the next.
     */
    private StringBuffer request_src = new StringBuffer();
    private StringBuffer result_src = new StringBuffer();
    private boolean isShowsetting = false;    //是否展开了url设置文本输入框
    private boolean isShowpaying = false;    //是否展开了支付回调地址输入框
    /**
     * Set true in each animation's start action and false in its end action; each animating
     * handler returns early while it is true, so a second tap during the 500 ms run is ignored.
     */
    private boolean isAniming = false;
    protected PreferenceUtil pre = null;
    protected Base base = null;
    /**
     * Guards onResume so the view is added to the window only once; it is still false while the
     * constructor runs, so the setup block always executes when the Activity is available.
     */
    private boolean isAddView = false;
    /**
     * At most 10 rows read from the IPEntity table; reassigned rather than mutated by saveIP and
     * deleteIp, so anything holding the old list sees a stale copy until it is handed the new one.
     */
    private List<IPEntity> ipList = new ArrayList<IPEntity>();
    /**
     * Shared with logWindowAdapter; buildData and clear change it and then call initData so the
     * list view redraws.
     */
    private List<LogWindowEntity> logWindowEntityList = new ArrayList<LogWindowEntity>();
    /**
     * Whether the saved-server drawer (listview) is currently visible; toggled by the ips button.
     */
    private boolean isListShow = false;
    /**
     * Both defaults are overwritten in the constructor before the inputs are filled, so these
     * initial values never reach the screen.
     */
    private String defIp = "203.0.113.10";
    private String defPort = "8181";
    /**
     * One layout animation shared by the drawer and the log list, replayed whenever the drawer
     * adapter is replaced.
     */
    private LayoutAnimationController lac;
    private LogIPDebugAdapter adapter;    //抽屉的
    private LogWindowAdapter logWindowAdapter;  //内容的

    private View v;
    private LinearLayout lin_all;
    private ListView content_listivew; //全部数据
    private NoScrollListView listview;//抽屉
    private TEditText ip;
    private TEditText port;
    private TEditText pay_edit;
    private TextView net;
    private TextView cls;
    private TextView set;
    private TextView pay;
    private TextView ips;
    private RelativeLayout write,pay_write;
    private RelativeLayout rela_all;
    private TextView yes,pay_yes;

    /**
     * Builds the whole overlay but does not attach it; onResume must be called afterwards to place
     * it on the Activity. If the soft reference is already empty, registration and all view setup
     * are skipped.
     */
    public LogWindow(final Activity context) {
        setContextRef(context);
        final Activity contexts = getContxt();
        if (contexts != null) {
            // Registers receiverMessage for EvbLogMessage delivery; the isRegistered check
            // prevents a second registration of the same object.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (!isAddView) {
                defIp = "server.example";
                defPort = "";
                /*ListView列表动画*/
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +2f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                // Each row slides in from two of its own widths to the right with deceleration
                // over 550 ms.
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(550);

                // The 0.12 delay is a fraction of the 550 ms duration, so each row starts about 66
                // ms after the previous one.
                lac = new LayoutAnimationController(animation, 0.12f);
                lac.setInterpolator(new DecelerateInterpolator());
                ipList = obtainIPList();
                adapter = new LogIPDebugAdapter(contexts, ipList, R.layout.ip_check_item); //ip抽屉的数据
                pre = PreferenceUtil.getInstance(context);
                base = new Base(context);

                // Inflated without a parent; the layout params from buildParams are applied when
                // onResume adds it to the window.
                v = LayoutInflater.from(context).inflate(R.layout.log_layout, null);
                logWindowAdapter = new LogWindowAdapter(contexts, logWindowEntityList, R.layout.logwindow_contentlistview_item);    //日志数据
                lin_all = (LinearLayout) v.findViewById(R.id.lin_all);
                listview = (NoScrollListView) v.findViewById(R.id.listview);
                content_listivew = (ListView) v.findViewById(R.id.content_listivew);
                ip = (TEditText) v.findViewById(R.id.url);
                port = (TEditText) v.findViewById(R.id.ports);
                pay_edit = (TEditText) v.findViewById(R.id.pay_edit);
                net = (TextView) v.findViewById(R.id.net);
                cls = (TextView) v.findViewById(R.id.clear);
                set = (TextView) v.findViewById(R.id.set);
                pay = (TextView) v.findViewById(R.id.pay);
                ips = (TextView) v.findViewById(R.id.ips);
                write = (RelativeLayout) v.findViewById(R.id.write);
                pay_write = (RelativeLayout) v.findViewById(R.id.pay_write);
                rela_all = (RelativeLayout) v.findViewById(R.id.rela_all);
                yes = (TextView) v.findViewById(R.id.yes);
                pay_yes = (TextView) v.findViewById(R.id.pay_yes);
                // The server inputs start with the default host and an empty port, while the
                // payment input shows the path already stored in preferences.
                ip.getEditText().setText(defIp);
                port.getEditText().setText(defPort);
                pay_edit.getEditText().setText(pre.getPay_url());
                port.getEditText().setTextSize(15);
                ip.getEditText().setTextSize(15);
                pay_edit.getEditText().setTextSize(15);
                ViewUtils.setEdgeWithView(context, yes, 0, 0, "#d70952", "#e990c5", true);


                // Needs the Activity window, and must run before onResume uses params.
                buildParams();

                listview.setAdapter(adapter);
                listview.setLayoutAnimation(lac);
                content_listivew.setAdapter(logWindowAdapter);
                content_listivew.setLayoutAnimation(lac);
                content_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a log row opens LogDialog with that entry's request and result;
                        // a null item only shows a toast.
                        LogWindowEntity data = (LogWindowEntity) parent.getItemAtPosition(position);
                        if (data != null) {
                            LogDialog dialog = new LogDialog(context);
                            dialog.setData(data);
                            dialog.show();
                        } else {
                            base.toast("暂无数据");
                        }
                    }
                });
                // Pivot at the left edge and one screen height down, so the 90 degree rotation in
                // show() swings the whole panel about that far point, moving it out of view.
                rela_all.setPivotX(0);
                DisplayMetrics display = context.getResources().getDisplayMetrics();
                int screenHeight = display.heightPixels;
                rela_all.setPivotY(screenHeight);

                // A long press skips the input and stores a fixed server URL directly in
                // preferences, without touching the IPEntity table.
                yes.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        pre.setServerIP("http://server.example/app");
                        base.toast("已连接正式服务器");
                        return true;
                    }
                });
                // Likewise stores a fixed payment callback path, ignoring whatever is typed.
                pay_yes.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        pre.setPay_url("/saveAlipayBackNotifyAlipay.action?isapp=1");
                        base.toast("已经设置正式回调地址：/saveAlipayBackNotifyAlipay.action?isapp=1");
                        return true;
                    }
                });
                // The toggle and the animation are separate calls; both do nothing while another
                // animation is running.
                net.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchShow();
                        show();
                    }
                });
                cls.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear();
                    }
                });
                // Confirm only acts when the server panel is open and idle: it slides the panel
                // back to 0 dp and saves the address in the end action, so the server changes only
                // after the close animation finishes.
                yes.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(final View v) {
                        final String s = ip.getText("请输入serverip地址！");
                        if (!TextUtils.isEmpty(s)) {
                            if (isUrlOk(s)) {
                                if (!isAniming) {
                                    if (isShowsetting) {
                                        MyViewAnimator animator = new MyViewAnimator(write);
                                        animator.y(Utils.dp2px(context, 0)).setDuration(500).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                isAniming = false;
                                                isShowsetting = false;
                                                // An empty port field leaves portcode empty, which
                                                // makes saveIP build a URL without a port.
                                                String portcode = "";
                                                if (!TextUtils.isEmpty(port.getEditText().getText().toString())) {
                                                    portcode = port.getEditText().getText().toString();
                                                }
                                                // Input longer than 7 characters is used as the full
                                                // host; shorter input is treated as a suffix and the
                                                // fixed prefix in the code is prepended before
                                                // saving.
                                                if (s.length() > 7) {
                                                    saveIP(s, portcode);
                                                } else {
                                                    saveIP("192.168." + s, portcode);
                                                }
                                            }
                                        }).withStartAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                isAniming = true;
                                            }
                                        }).start();
                                    }
                                }
                            } else {
                                ip.shake("格式错误了！");
                            }
                        }
                    }
                });
                // Same pattern for the payment panel: it closes to -25 dp, which is also the
                // closed position used by the pay toggle, and only then writes the path to
                // preferences.
                pay_yes.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(final View v) {
                        final String s = pay_edit.getText("请输入支付回调地址！");
                        if (!TextUtils.isEmpty(s)) {
                            if (isUrlOk(s)) {
                                if (!isAniming) {
                                    if (isShowpaying) {
                                        MyViewAnimator animator = new MyViewAnimator(pay_write);
                                        animator.y(Utils.dp2px(context, -25)).setDuration(500).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                isAniming = false;
                                                isShowpaying = false;
                                                pre.setPay_url(s);
                                                base.toast("支付回调地址："+s);
                                            }
                                        }).withStartAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                isAniming = true;
                                            }
                                        }).start();
                                    }
                                }
                            } else {
                                pay_edit.shake("格式错误了！");
                            }
                        }
                    }
                });
                // Toggles the saved-server drawer; opening builds a fresh adapter over the current
                // ipList so rows saved or deleted since the last opening appear.
                ips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isListShow) {
                            listview.setVisibility(View.GONE);
                            isListShow = false;
                        } else {
                            // Replaces the adapter field, so later adapter.initData calls in
                            // saveIP refresh this drawer rather than the one created in the
                            // constructor.
                            adapter = new LogIPDebugAdapter(context, ipList, R.layout.ip_check_item); //ip抽屉的数据
                            listview.setVisibility(View.VISIBLE);
                            listview.setAdapter(adapter);
                            listview.setLayoutAnimation(lac);
                            isListShow = true;
                            adapter.setListener(new LogIPDebugAdapter.IpClickListener() {
                                @Override
                                public void onIPCheckClick(ViewHolder holder, IPEntity ipEntity) {
                                    // Tapping a saved entry reconnects to it through saveIP, which
                                    // also reloads the list and marks that row checked.
                                    saveIP(ipEntity.ip, ipEntity.port);
                                }

                                @Override
                                public void onIPCheckLongClick(ViewHolder holder, IPEntity ipEntity) {
                                    deleteIp(ipEntity.ip);
                                    // deleteIp reassigns ipList, so passing the field here hands
                                    // the reloaded rows to the adapter; deleteIp itself does not
                                    // refresh the view.
                                    adapter.initData(ipList); //删除其中一条数据
                                }
                            });
                        }
                    }
                });
                // Moves the server panel between 0 dp (closed) and 46 dp (open); isShowsetting
                // flips only in the end action, so the flag matches the panel only after the 500
                // ms slide.
                set.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (!isAniming) {
                            if (!isShowsetting) {
                                MyViewAnimator animator = new MyViewAnimator(write);
                                animator.y(Utils.dp2px(context, 46)).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = false;
                                        isShowsetting = true;
                                    }
                                }).withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = true;
                                    }
                                }).start();
                            } else {
                                MyViewAnimator animator = new MyViewAnimator(write);
                                animator.y(Utils.dp2px(context, 0)).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = false;
                                        isShowsetting = false;
                                    }
                                }).withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = true;
                                    }
                                }).start();
                            }
                        }
                    }
                });
                // Same toggle for the payment panel, between -25 dp (closed) and 46 dp (open),
                // tracked by isShowpaying.
                pay.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (!isAniming) {
                            if (!isShowpaying) {
                                MyViewAnimator animator = new MyViewAnimator(pay_write);
                                animator.y(Utils.dp2px(context, 46)).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = false;
                                        isShowpaying = true;
                                    }
                                }).withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = true;
                                    }
                                }).start();
                            } else {
                                MyViewAnimator animator = new MyViewAnimator(pay_write);
                                animator.y(Utils.dp2px(context, -25)).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = false;
                                        isShowpaying = false;
                                    }
                                }).withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAniming = true;
                                    }
                                }).start();
                            }
                        }
                    }
                });
            }
        }
    }

    private void setContextRef(Activity context) {
        contextRef = new SoftReference<Activity>(context);
    }

    private Activity getContxt() {
        return contextRef.get();
    }

    /**
     * 将日志窗口添加到界面
     */
    public void onResume() {
        if (!isAddView) {
            Activity context = getContxt();
            if (context != null) {
                context.getWindow().addContentView(v, params);
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                isAddView = true;
            }
        }
    }

    /**
     * Only flips the flag and does not animate; callers follow with show() to apply it.
     */
    public void switchShow() {
        if (!isAniming) {
            if (isShow) {
                isShow = false;
            } else {
                isShow = true;
            }
        }
    }

    @SuppressLint("NewApi")
    private void show() {
        if (!isAniming) {
            if (isShow) {
                if (rela_all.getRotation() > 0) {
                    MyViewAnimator animator = new MyViewAnimator(rela_all);
                    animator.rotation(0).setDuration(500).withStartAction(new Runnable() {
                        public void run() {
                            isAniming = true;
                        }
                    }).withEndAction(new Runnable() {
                        public void run() {
                            isAniming = false;
                        }
                    }).start();
                }
            } else {
                if (rela_all.getRotation() == 0) {
                    new MyViewAnimator(rela_all).rotation(90).setDuration(500).withStartAction(new Runnable() {
                        public void run() {
                            isAniming = true;
                        }
                    }).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            isAniming = false;
                        }
                    }).start();
                }
            }
        }
    }

    //构建浮动窗体布局
    public void buildParams() {
        // Takes the Activity window's attributes and sets gravity to top right for the overlay.
        Activity context = getContxt();
        if (context != null) {
            //获取LayoutParams
            params = context.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        }
    }


    /**
     * Empties the shared list in place, resets the scratch buffers and redraws the log list.
     */
    public void clear() {
        logWindowEntityList.clear();
        request_src = new StringBuffer();
        result_src = new StringBuffer();
        logWindowAdapter.initData(logWindowEntityList);
    }

    /**
     * Clears the logs and, if no animation is running, forces the hidden state and rotates the
     * panel away; while animating only the clear happens.
     */
    public void reset() {
        clear();
        if (!isAniming) {
            isShow = false;
            show();
        }
    }

    /**
     * Unregisters from EventBus and drops the drawer adapter and context reference; contextRef is
     * null afterwards, so no method that calls getContxt may run after this.
     */
    public void onDestory() {
        Activity context = getContxt();
        if (context != null) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        adapter = null;
        contextRef = null;
    }


    /**
     * Delivered on the main thread, so buildData can update the adapter directly; a null
     * src_request or src_result contributes an empty string for that side.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiverMessage(EvbLogMessage message) {
        if (message != null) {
            if (message.src_request != null) {
                request_src.append(message.src_request);
            }
            if (message.src_result != null) {
                result_src.append(message.src_result);
            }
            buildData(request_src.toString(), result_src.toString(), message.name, message.time, message.id);
            request_src = new StringBuffer();
            result_src = new StringBuffer();
        }
    }

    /**
     * Messages with an empty name are dropped. The first entry with the same id has all four
     * fields overwritten, otherwise a new entry is appended; for example a message with id 5 and
     * then another with id 5 leave one row holding the second message's values, including empty
     * strings where it carried no request or result.
     */
    private void buildData(String request_src, String result_src, String name, String time, long id) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (logWindowEntityList == null) {
            return;
        }
        boolean isHave = false;
        for (int i = 0; i < logWindowEntityList.size(); i++) {
            LogWindowEntity entity = logWindowEntityList.get(i);
            if (entity.id != id) {
                continue; //id不同则跳过
            } else {
                isHave = true;
                entity.interfacename = name;
                entity.time = time;
                entity.request = request_src;
                entity.result = result_src;
                entity.id = id;
                break;
            }
        }
        if (!isHave) {
            LogWindowEntity entity = new LogWindowEntity();
            entity.interfacename = name;
            entity.time = time;
            entity.request = request_src;
            entity.result = result_src;
            entity.id = id;
            logWindowEntityList.add(entity);
        }
        logWindowAdapter.initData(logWindowEntityList);
    }

    /**
     * 判断是否有相同的时间
     *
     * @param time
     * @return
     */
    public int isHaveTime(String time) {
        int result = -1;
        for (int i = 0; i < logWindowEntityList.size(); i++) {
            if (logWindowEntityList.get(i).time.equals(time)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否有相同的接口名
     *
     * @param name
     * @return
     */
    public int isHaveName(String name) {
        int result = -1;
        for (int i = 0; i < logWindowEntityList.size(); i++) {
            if (logWindowEntityList.get(i).interfacename.equals(name)) {
                result = i;
                break;
            }
        }
        return result;
    }


    public boolean isUrlOk(String url) {
        url.split(".");
        if (url.contains(".")) {
        }
        return true;
    }

    /**
     * Returns an empty list when the IPEntity table does not exist yet; otherwise up to 10 rows
     * with no ordering clause, so which 10 come back is left to the database.
     */
    public List<IPEntity> obtainIPList() {
        List<IPEntity> ipList = new ArrayList<IPEntity>();
        if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "IPEntity")) {
            Select select = new Select();
            ipList = select.from(IPEntity.class).limit(10).execute();
        }
        return ipList;
    }

    /**
     * Queries the database each time instead of the cached ipList field, so it reflects rows saved
     * since the drawer was loaded.
     */
    public boolean isHaveIp(String ip) {
        boolean result = false;
        List<IPEntity> ipList = obtainIPList();
        for (int i = 0; i < ipList.size(); i++) {
            IPEntity p = ipList.get(i);
            if (ip.equals(p.ip)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void saveIP(String ip, String port) {
        String url = "";
        if (!TextUtils.isEmpty(port)) {
            url = "http://" + ip + ":" + port + "/app";
        } else {
            url = "http://" + ip + "/app";
        }
        pre.setServerIP(url);
        IPEntity entity = new IPEntity();
        entity.isLineIP = false;
        base.toast("已连接->" + url);
        if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "IPEntity")) {
            // Clears the checked flag on every row and sets it on rows with this ip, then saves a
            // new entity marked checked, so exactly the chosen address shows as selected.
            ActiveAndroid.execSQL("update IPEntity set isChecked=0 ;");
            ActiveAndroid.execSQL("update IPEntity set isChecked=1 where ip= ?", new Object[]{ip});
            entity.ip = ip;
            entity.port = port;
            entity.isChecked = true;
            entity.save();
        }
        // Reloads ipList from the database and pushes it to the current drawer adapter.
        ipList.clear();
        ipList = obtainIPList();
        adapter.initData(ipList);
    }

    /**
     * Removes every row with this ip only when one exists, then reloads ipList; refreshing the
     * drawer view is left to the caller.
     */
    public void deleteIp(String ip) {
        if (isHaveIp(ip)) {
            ActiveAndroid.execSQL("delete from IPEntity where ip= ?", new Object[]{ip});
            ipList.clear();
            ipList = obtainIPList();
        }
    }
}
