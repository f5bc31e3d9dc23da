/*
 * Runs as an Android started service that queues upload jobs (UploadConfig) and sends their files
 * one at a time as multipart form POSTs through OkHttp. onStartCommand adds jobs to taskList and,
 * when the service is idle, initTask builds one UpParams per existing file. start() then sends the
 * entry at index, and each successful response runs Next(), which advances index, then taskIndex,
 * and stops the service when no job is left. Progress moves from the request-body listener through
 * sendProgressMessage, and from a polling ProgressThread, to EventBus. EventBus control messages
 * and a connectivity receiver pause, resume, cancel or trim the job by canceling and re-issuing
 * the current call. Fields such as index, isRuning, isPause and isSuccess are shared between the
 * main thread, OkHttp's callback threads and ProgressThread.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.eventbus.EvbExitMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbGWUploadStatusMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbUploadServiceMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbUploadStatusMessage;
import com.torrelia.parent.kindergarten.service.NetReceiver;
import com.torrelia.parent.kindergarten.service.NetTaskService;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.FileUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadService  extends Service{
    public static final String EXITACTION = "EXITACTION";

    public static final String ACTION = "UPLOADRESULT";
    public static final String STATUS = "STATUS";
    public static final String TASKNUM = "TASKNUM";
    public static final String INDEX = "INDEX";

    public static final String PROGRESS = "PROGRESS";
    public static final String ALLPROGRESS = "ALLPROGRESS";

    public static final String TAG = "TAG";

    /**
     * Connect, read and write timeouts for the OkHttp client, in milliseconds: 60 * 1000 gives 60
     * seconds each.
     */
    public static final int Connecttime = 60 * 1000;// 连接时间
    public static final int readTimeout = 60 * 1000;// 读取时间
    public static final int writeTimeout = 60 * 1000;// 写入时间

    /**
     * Every file of the current job, whether it exists or not; postProgressMessage and
     * sendCompleteMessage walk this list.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * One entry per file of the current job that existed when initTask ran; index points into this
     * list, and deleteRes may remove entries after it.
     */
    private ArrayList<UpParams> upParams = new ArrayList<UpParams>();
    /**
     * Position in upParams of the file being sent; initTask resets it to 0.
     */
    private int index = 0;
    /**
     * Position in taskList of the current job. It only grows, as Next moves past a finished job,
     * and entries are never removed from taskList.
     */
    private int taskIndex=0;

    /**
     * Overall fraction of the current job sent so far, computed in the progress callback; progress
     * is the fraction of the current request body.
     */
    private double allprogress;
    private double progress;
    /**
     * Sum of the upParams byte sizes from getAllSize(); it is the denominator for allprogress and
     * is recomputed after deleteRes.
     */
    private long allsize;

    private OkHttpClient client;
    /**
     * The in-flight OkHttp call. pauseTask, cancelTask, startTask and deleteRes all do nothing
     * until the first upload has created it.
     */
    private Call call;
    /**
     * Set true when a whole job completes and false at the start of each file upload. While it is
     * true, late responses are ignored and the control methods treat the call as finished.
     */
    private boolean isSuccess = false;
    /**
     * True while uploads are active. ProgressThread posts the file list only while it holds, and
     * pauseTask clears it.
     */
    private boolean isRuning = false;
    private UploadConfig config;
    /**
     * Last overall percentage posted, so sendProgressMessage only sends increases; it is reset to
     * 0 on start and on completion.
     */
    private int tempprogress;
    private String url;

    private UploadTaskManager manager;

    /**
     * Values of EvbUploadServiceMessage.status posted by the send...Message methods.
     */
    public static final int COMPLETE = 1;
    public static final int START = 2;
    public static final int UPLOADING = 3;
    public static final int FAILURE = 4;
    /**
     * Percentage shown for the file at index in postProgressMessage's list.
     */
    private int currentProgress;

    private NetReceiver netReceiver;

    /**
     * Queue of jobs in arrival order; joinTask skips any config equal to one already present.
     */
    private ArrayList<UploadConfig> taskList = new ArrayList<UploadConfig>();

    /**
     * Content lengths of the request bodies seen during this job, summed by getAllSize(long) to
     * estimate the bytes already counted.
     */
    private HashSet<Long> allLength;

    /**
     * Last connectivity state seen by the receiver. The receiver callbacks act only when it
     * changes, and the upload callbacks ignore results while it is false.
     */
    private boolean isNetConnect=true;

    /**
     * True from pauseTask until startTask. It blocks starting new jobs in onStartCommand and keeps
     * failures from a canceled call from ending the service.
     */
    private boolean isPause=false;

    /**
     * Volatile so that ProgressThread sees the flag set by onDestroy on the main thread and exits.
     */
    private volatile boolean isDestroyed=false;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the service was restarted without a start request; the queue did not
        // survive, so the service stops.
        if (intent != null) {
            String dir = intent.getStringExtra("dir");
            // Callers may send one config, a list, or both; a non-empty dir overrides the
            // directory of the single config only.
            UploadConfig configtemp=(UploadConfig) intent.getSerializableExtra("config");
            ArrayList<UploadConfig> configlist =(ArrayList<UploadConfig>) intent.getSerializableExtra("configlist");
            if (!TextUtils.isEmpty(dir) && configtemp != null) {
                configtemp.dir(dir);
            }
            boolean cancel = intent.getBooleanExtra("cancel", false);
            // A cancel request goes through stopService, which also deletes the job's records,
            // rather than cancelTask, which posts a status.
            if (cancel) {
                stopService();
            }else {
                // Jobs are always queued. A new upload chain starts only when none is running and
                // the user has not paused; otherwise the new jobs wait until Next reaches them.
                if (configtemp != null || (configlist != null && configlist.size() > 0)) {
                    joinTask(configtemp);
                    joinTask(configlist);
                    if (!isRuning && !isPause) {
                        // Order matters: initTask must fill upParams before start() sends index 0,
                        // and sendStartMessage reports that count and launches ProgressThread.
                        initTask(currentTask());
                        start();
                        sendStartMessage();
                    }
                }
            }
        }else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }



    /**
     * 向队列里加任务
     */
    private void joinTask(UploadConfig config) {
        // Persists the job through the manager before queuing it; a config equal to a queued one
        // is skipped.
        if(config!=null&&!isHaveTask(config)) {
            manager.saveTask(config);
            taskList.add(config);
        }
    }

    /**
     * 向队列里加任务
     */
    private void joinTask(List<UploadConfig> configs) {
        if(configs!=null&&configs.size()>0) {
            for (UploadConfig config : configs) {
                if (!isHaveTask(config)) {
                    manager.saveTask(config);
                    taskList.add(config);
                }
            }
        }
    }

    /**
     * Linear search using UploadConfig.equals, so duplicate detection depends on how that method
     * is defined.
     */
    private boolean isHaveTask(UploadConfig config){
        boolean result=false;
        for(int i=0;i<taskList.size();i++){
            if(taskList.get(i).equals(config)){
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the job at taskIndex, or null once the queue is exhausted; Next uses the null to
     * stop the service.
     */
    private UploadConfig nextTask(){
        return  taskIndex<taskList.size()?taskList.get(taskIndex):null;
    }

    /**
     * Resets all per-file state for a new job. this.config must be assigned before addParams,
     * because UpParams reads the school, user and dir values from it.
     */
    private void initTask(UploadConfig config) {
        index = 0;
        fileList.clear();
        upParams.clear();
        allLength = new HashSet<Long>();
        allsize = 0;
        this.config = config;
        url = this.config.getUrl();
        ArrayList<File> intentFile = this.config.getFileList();
        fileList.addAll(intentFile);
        addParams(intentFile);
        getAllSize();
    }

    /**
     * Unlike nextTask, this does no bounds check, so callers must keep taskIndex below
     * taskList.size() or get an IndexOutOfBoundsException.
     */
    private UploadConfig currentTask() {
        return taskList.get(taskIndex);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().isUpload=false;
        this.isRuning = false;
        isDestroyed = true;
        if (netReceiver != null) {
            this.unregisterReceiver(netReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds and registers a connectivity receiver that pauses on loss and resumes when the
     * connection returns. isNetConnect makes both callbacks act only on a change, so repeated
     * broadcasts with the same state are ignored.
     */
    public void resigterReceiver() {
        netReceiver = new NetReceiver();
        netReceiver.setCallBack(new NetReceiver.CallBack() {

            @Override
            public void onDisConnected() {
                if(isNetConnect) {
                    L.i("-onDisConnected->");
                    // pauseTask runs before the flag flips. The failure from the canceled call is
                    // then dropped by the isPause check in sendFailureMessage.
                    pauseTask();
                    isNetConnect=false;
                }

            }

            @Override
            public void onConnected() {

                if(!isNetConnect) {
                    L.i("-onConnected->");
                    // startTask sends the current file again from its first byte; the canceled
                    // partial upload is not resumed.
                    startTask();
                    isNetConnect=true;
                }
            }


        });
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netReceiver, mFilter);
    }

    /**
     * 初始化数据
     */
    private void init() {

        resigterReceiver();

        manager =UploadTaskManager.getInstance();
        index = 0;
        fileList.clear();
        upParams.clear();
        allLength=new HashSet<Long>();
        allsize = 0;
        isSuccess = false;
        // One client is shared by all uploads.
        client = new OkHttpClient.Builder()
                .connectTimeout(Connecttime, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout,TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();


    }

    /**
     * 开启下个任务
     */
    private boolean Next() {

        // Must run before index moves, since it reads the file that was just uploaded.
        manager.deletePhotoFromDb(upParams.get(index).file.getAbsolutePath());
        boolean result=false;
        if (index < upParams.size() - 1 ) {
            index++;
            result = true;
            start();
        } else {
            sendCompleteMessage();
            taskIndex+=1;
            UploadConfig temp=nextTask();
            if(temp!=null){
                initTask(temp);
                start();
            }else {
                this.isRuning = false;
                MyApplication.getInstance().isUpload=false;
                this.stopSelf();
            }
        }
        return result;
    }

    /**
     * Sends upParams[index] asynchronously. The callbacks chain to Next on success or end the
     * service on failure; they run on OkHttp's threads, so Next and the next start() do too.
     */
    private void start() {
        if(taskList.size()>0) {
            if (upParams.size() > 0) {
                if (index < upParams.size() && index >= 0) {
                    UpParams param = upParams.get(index);
                    upload(param.paramsMap, url, param.file, new UPloadCallBack() {

                        @Override
                        public void onSuccess(Response response) {
                            // Results are ignored while offline; the receiver's onConnected sends
                            // the file again instead.
                            if (isNetConnect) {
                                Next();
                            }
                        }

                        @Override
                        public void onError(Request request, IOException e) {
                            if (isNetConnect) {
                                // An IOException whose message has this text is ignored and the
                                // job is left in place. Any other non-null IOException ends the
                                // service through sendFailureMessage with an empty text, so no
                                // FAILURE event is posted.
                                String nonet = "No address associated with hostname";
                                if (e != null && (e.getMessage() == null || !e.getMessage().contains(nonet))) {
                                    sendFailureMessage("");
                                }
                            }
                        }

                        @Override
                        public void onFail(Response response) {
                            if (isNetConnect) {
                                sendFailureMessage("上传失败，错误码：03");
                            }
                        }

                        @Override
                        public void onUIProgress(long currentBytes,
                                                 long contentLength, boolean done) {

                            // Overall bytes done are the lengths of all bodies seen so far, minus
                            // the current body, plus its sent bytes. Example: bodies of 400 and
                            // 600 bytes with 300 of the second sent give (1000 - 600 + 300) /
                            // allsize 1000 = 0.7. Equal lengths collapse in the set, and body
                            // lengths include the form fields, so the ratio can pass 1.
                            allprogress = (double) (getAllSize(contentLength)
                                    - contentLength + currentBytes) / allsize;

                            progress = (double) (currentBytes) / (contentLength);

                            if (done) {
                                progress = 1;
                            }
                            // Ratios above 1 are not posted; from 0.98 up the bar is shown as
                            // full.
                            if (allprogress <= 1) {
                                if (allprogress >= 0.98) {
                                    allprogress = 1;
                                }
                                sendProgressMessage((int) (allprogress * 100),
                                        (int) (progress * 100));
                            }

                        }
                    });
                }
            } else {
                // No file of the job exists, so its task parameters are handed straight to
                // NetTaskService and this service stops.
                if (config != null && config.getTask() != null) {
                    Intent intents = new Intent(UploadService.this, NetTaskService.class);
                    intents.putExtra("PARAMS", config.getTask());
                    startService(intents);
                    this.stopSelf();
                }
            }
        }
    }

    /**
     * Builds an UpParams for each existing file; the database record of a missing file is deleted
     * so it is not queued again.
     */
    public void addParams(ArrayList<File> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                if(file!=null&&file.exists()) {
                    upParams.add(new UpParams(list.get(i)));
                }else {
                    manager.deletePhotoFromDb(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Strips the extension and its dot: 'IMG_1.jpg' has length 9, so substring(0, 9 - 3 - 1) gives
     * 'IMG_1'. Only the first listed extension found anywhere in the name is tested, and case
     * matters, so a name that contains it but ends differently comes back unchanged.
     */
    private String getFileName(String fileName) {
        String gp3="3gp";
        String mp4="mp4";
        String MP4="MP4";
        String jpg="jpg";
        String jpeg="jpeg";
        String png="png";
        String PNG="PNG";
        String JPEG="JPEG";
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains(jpg)) {
                if (fileName.endsWith(jpg)) {
                    String end = jpg;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(jpeg)) {
                if (fileName.endsWith(jpeg)) {
                    String end = jpeg;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(png)) {
                if (fileName.endsWith(png)) {
                    String end = png;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(PNG)) {
                if (fileName.endsWith(PNG)) {
                    String end = PNG;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(JPEG)) {
                if (fileName.endsWith(JPEG)) {
                    String end = JPEG;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(mp4)) {
                if (fileName.endsWith(mp4)) {
                    String end = mp4;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(MP4)) {
                if (fileName.endsWith(MP4)) {
                    String end = MP4;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            } else if (fileName.contains(gp3)) {
                if (fileName.endsWith(gp3)) {
                    String end = gp3;
                    fileName = fileName.substring(0, fileName.length() - end.length() - 1);
                }
            }
        }
        return fileName;
    }

    /**
     * Recomputes allsize from the sizes recorded in upParams, so it must follow any change to that
     * list.
     */
    private void getAllSize() {
        allsize = 0;
        for (int i = 0; i < upParams.size(); i++) {
            allsize+=upParams.get(i).bytes;
        }
    }

    /**
     * Adds this body length to allLength and returns the sum of all distinct lengths recorded for
     * the job.
     */
    private long getAllSize(long bytes) {
        long result=0;
        allLength.add(bytes);
        for(Long temp:allLength){
            result+=temp;
        }
        return result;
    }

    /**
     * Finishes the current job: it deletes local copies, hands the job's task parameters to
     * NetTaskService, clears a draft entry, and posts COMPLETE and a final file list.
     */
    private void sendCompleteMessage() {
        isSuccess = true;
        if(fileList!=null){
            for(File f:fileList) {
                // Deletes each existing file outside the DCIM image path whose path does not end
                // in mp4 or MP4; DCIM files and those videos stay on disk.
                if (f != null && f.exists()&&!f.getPath().contains(NativeFileManager.getDcimImagePath())&&!f.getPath().endsWith("mp4")&&!f.getPath().endsWith("MP4")) {
                    FileUtils.deleteChildDir(f.getAbsolutePath());
                }
            }
        }

        if (config != null && config.getTask() != null) {
            Intent intents = new Intent(UploadService.this, NetTaskService.class);
            intents.putExtra("PARAMS", config.getTask());
            startService(intents);
        }
        // A completion message of type 1 with extras removes the matching draft box entry and asks
        // the UI to refresh with code '4'.
        if (config.getCompleteMessage()!=null&&config.getCompleteMessage().extras!=null&&config.getCompleteMessage().type==1) {
            DraftBoxUtils.remove(getApplicationContext(), config.getCompleteMessage().extras);
            EvbRefreshUiMessage message = new EvbRefreshUiMessage("4", null);
            EventBus.getDefault().post(message);
        }

        EvbUploadServiceMessage message=new EvbUploadServiceMessage();
        message.status=COMPLETE;
        EventBus.getDefault().post(message);

        tempprogress=0;
        currentProgress=1;
        // index is bumped only for postProgressMessage, so the last uploaded file falls below it
        // and is shown complete; it is restored afterwards.
        index++;
        postProgressMessage();
        index--;
    }

    /**
     * Announces a job's start with its file count, marks the service busy and starts a new
     * ProgressThread; it is only called from onStartCommand when the service is idle.
     */
    private void sendStartMessage(){
        EvbUploadServiceMessage message=new EvbUploadServiceMessage();
        message.status=START;
        message.taskNum=upParams.size();
        EventBus.getDefault().post(message);
        this.isRuning = true;
        MyApplication.getInstance().isUpload=true;
        tempprogress=0;
        new ProgressThread().start();

    }

    /**
     * Ignored while paused, because call.cancel() in pauseTask also ends in onError. Otherwise it
     * posts FAILURE only when an error text is given, then cancelTask stops the whole service,
     * including queued jobs.
     */
    private void sendFailureMessage(String error) {
        if(!isPause) {
            if(!TextUtils.isEmpty(error)){
                EvbUploadServiceMessage message=new EvbUploadServiceMessage();
                message.status=FAILURE;
                message.error=error;
                message.taskNum=upParams.size();
                EventBus.getDefault().post(message);
            }
            MyApplication.getInstance().isUpload=false;
            cancelTask();
        }
    }

    /**
     * Posts UPLOADING only when the overall percentage rises above tempprogress, which limits a
     * job to at most 100 such events.
     */
    private void sendProgressMessage(int allprogress, int progresss) {

        if(allprogress>tempprogress) {
            tempprogress = allprogress;
            EvbUploadServiceMessage message = new EvbUploadServiceMessage();
            message.status = UPLOADING;
            message.index=index;
            message.progress=progresss;
            message.taskNum=upParams.size();
            message.allprogress=allprogress;
            EventBus.getDefault().post(message);
            MyApplication.getInstance().isUpload=true;
            if(allprogress==1){
                currentProgress=100;
            }else {
                currentProgress=progresss;
            }
        }
    }


    /**
     * Sends one file as a multipart form POST. Each non-null param becomes a field, and the file
     * goes in part 'image' with the current time as its name. The call is queued asynchronously,
     * and success needs HTTP 2xx with a body of exactly 'ok'.
     */
    private void upload(final LinkedHashMap<String, String> params,
                        String urls, File file, final UPloadCallBack listener) {
        isSuccess=false;
        MultipartBody.Builder body = new MultipartBody.Builder();
        body.setType(MultipartBody.FORM);
        Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> en = iterator.next();
            String key = en.getKey();
            String value = en.getValue();
            if (value != null) {
                L.i("-key->" + key + "-value-->" + value);
                body.addFormDataPart(key, value);
            }
        }
        boolean isVideo = false;
        if(params.get("type_")!=null) {
            if (params.get("type_").equals("mp4") || params.get("type_").equals("3gp")) {
                isVideo = true;
            }else {
                isVideo = false;
            }
        }

        boolean isImage=isVideo?false:true;
        L.i("-filegetName->" + file.getName() + "--size->" + file.length());

        RequestBody requestBody;

        if(isImage) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            String imagename = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
            body.addFormDataPart("image", imagename, fileBody);
            requestBody= body.build();
        }else {
            RequestBody fileBody = RequestBody.create(MediaType.parse("video/*"), file);
            String videoname = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
            body.addFormDataPart("image", videoname, fileBody);
            requestBody= body.build();
        }

        L.i("-urls-->" + urls);
        // The body is wrapped so the listener gets byte counts as the request is written; these
        // counts feed onUIProgress in start().
        final Request request = new Request.Builder()
                .url(urls)
                .post(ProgressHelper.addProgressRequestListener(
                        requestBody,
                        new UIProgressListener() {
                            @Override
                            public void onUIProgress(long currentBytes,
                                                     long contentLength, boolean done) {
                                if (listener != null) {
                                    listener.onUIProgress(currentBytes,
                                            contentLength, done);
                                }
                            }
                        })).build();
        // Kept so that pause, cancel and stop can abort it.
        call=client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                if (listener != null) {
                    listener.onError(request,exception);

                    L.i("-onFailure-->" + exception.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // Once a job has completed, a late response for it is ignored.
                if(!isSuccess) {
                    if (listener != null && response.isSuccessful()) {
                        // string() reads the whole body and closes it.
                        String result = response.body().string();
                        L.i("-response->" + result);
                        if (result != null && result.equals("ok")) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFail(response);
                        }
                    } else if (listener != null) {
                        // Closed here because this path never reads the body.
                        response.body().close();
                        listener.onFail(response);
                    }
                }
            }
        });
    }

    // 停止服务
    private void stopService() {
        if(call!=null&&!isSuccess&&config!=null&&manager!=null){
            L.i("-stopService-->");
            call.cancel();
            manager.deletePhotoFromDbWithTask(manager.netTaskParams2String(config.getTask()));
        }
        this.stopSelf();
    }

    /**
     * 发送的控制命令
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbControlMessage(EvbControlMessage message) {
        if (message != null) {
            // Status 2 means paused and 1 means running.
            if (message.taskTag == EvbControlMessage.START) {
                this.startTask();
            } else if (message.taskTag == EvbControlMessage.PAUSE) {
                this.pauseTask();
            } else if (message.taskTag == EvbControlMessage.CANCEL) {
                this.cancelTask();
            }else if (message.taskTag == EvbControlMessage.DELETE) {
                if(message.deleteList!=null&&!message.deleteList.isEmpty()) {
                    this.deleteRes(message.deleteList);
                }
            }else if (message.taskTag == EvbControlMessage.GETSTATUS) {
                EvbUploadStatusMessage status=new EvbUploadStatusMessage();
                if(isPause){
                    status.status=2;
                }else {
                    status.status=1;
                }
                EventBus.getDefault().post(status);
                // The status reply is followed by the per-file list, so a screen that asks can
                // draw it at once.
                postProgressMessage();
            }
        }
    }

    /**
     * 退出app的消息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbExitMessage(EvbExitMessage message){
        if ((message != null)&&(message.action.equals(EvbExitMessage.EXIT_APP_ACTION))) {
            cancelTask();
        }
    }

    // 取消上传
    public void cancelTask() {
        if(call!=null&&!isSuccess&&config!=null) {
            L.i("-cancelTask-->");
            call.cancel();
        }
        EvbUploadStatusMessage status=new EvbUploadStatusMessage();
        status.status=3;
        EventBus.getDefault().post(status);

        this.stopSelf();
    }

    // 暂停上传
    public void pauseTask() {
        if(call!=null&&!isSuccess&&config!=null) {
            this.isRuning = false;
            if(!isPause) {
                L.i("-pauseTask->");
                isPause=true;
                call.cancel();
            }
        }
    }

    // 开始上传
    public void startTask() {
        if(call!=null&&!isSuccess&&config!=null) {
            this.isRuning = true;
            if(isPause) {
                L.i("-startTask-->");
                isPause=false;
                start();
            }
        }
    }


    /**
     * Removes file f from the job's parallel '@'-separated lists, which must line up by position.
     * Its MD5 finds the position in 'md5s', and the same position is dropped from dates, types,
     * height, width, ip and videotimes. Example: md5s 'a@b@c' with f hashing to b gives index 1
     * and then 'a@c'.
     */
    public void deleteParams(File f) {
        String m=MD5Util.getFileMD5(f);
        LinkedHashMap<String, String> paramsList =config.getTask().list;
        if(paramsList!=null) {
            if(paramsList.containsKey("md5s")){
                String md=paramsList.get("md5s");
                // -1 means not found, and also results when the list holds a single entry with no
                // '@'.
                int index=getIndex(md,m);
                if(index!=-1){
                    if(paramsList.containsKey("md5s")){
                        String md5s=paramsList.get("md5s");
                        paramsList.put("md5s",deleteParam(md5s,index));
                    }
                    if(paramsList.containsKey("dates")){
                        String dates=paramsList.get("dates");
                        paramsList.put("dates",deleteParam(dates,index));
                    }
                    if(paramsList.containsKey("types")){
                        String types=paramsList.get("types");
                        paramsList.put("types",deleteParam(types,index));
                    }
                    if(paramsList.containsKey("height")){
                        String height=paramsList.get("height");
                        paramsList.put("height",deleteParam(height,index));
                    }
                    if(paramsList.containsKey("width")){
                        String width=paramsList.get("width");
                        paramsList.put("width",deleteParam(width,index));
                    }
                    if(paramsList.containsKey("ip")){
                        String ip=paramsList.get("ip");
                        paramsList.put("ip",deleteParam(ip,index));
                    }
                    if(paramsList.containsKey("videotimes")){
                        String videotimes=paramsList.get("videotimes");
                        paramsList.put("videotimes",deleteParam(videotimes,index));
                    }
                }
            }
        }
    }

    /**
     * Returns the position of src among the '@'-separated parts of source, or -1; a source without
     * '@' always gives -1.
     */
    public int getIndex(String source, String src){
        int result = -1;
        if(source.contains("@")){
            String [] stringList = source.split("@");
            for(int i=0;i<stringList.length; i++){
                if(stringList[i] != null && stringList[i].equals(src)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds source without the part at index: with index 1, 'a@b@c' becomes 'a@c'. A source
     * without '@' yields an empty string.
     */
    public String deleteParam(String source, int index) {
        StringBuffer result = new StringBuffer();
        if(source.contains("@")){
            String [] stringList = source.split("@");
            for(int i=0;i<stringList.length; i++){
                if(i!=index){
                    result.append(stringList[i]);
                    if(i!=stringList.length-1){
                        result.append("@");
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Drops files the user removed, but only those after index, so finished files and the one
     * being sent stay. indexOf with a new UpParams works because UpParams.equals compares files,
     * and a path not in the list gives -1 and is skipped. allsize is recomputed afterwards.
     */
    public void deleteRes(List<String> taskPathList) {
        if(call!=null&&!isSuccess&&config!=null&&taskPathList!=null&&taskPathList.size()>0) {
            for(int i=0;i<taskPathList.size();i++) {
                String path = taskPathList.get(i);
                // Building UpParams reads and hashes the file and needs config to be set.
                UpParams params = new UpParams(new File(path));
                File f = new File(path);
                if (upParams.indexOf(params) > index) {
                    upParams.remove(params);
                }
                if (fileList.indexOf(f) > index) {
                    L.i("-deleteRes-->" + f.getPath());
                    fileList.remove(f);
                    deleteParams(f);
                }
            }
            postProgressMessage();
            getAllSize();
        }
    }

    public int getCurrentIndex(){
        return index;
    }


    /**
     * Form fields and metadata for one file, built from the outer config, so config must be set
     * first.
     */
    protected class UpParams {
        public LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        public long bytes = 0;
        public File file;
        public InputStream image;
        public String filename;
        public String type;
        public String md5;

        /**
         * Compares only the files, which lets deleteRes find an entry from a path alone.
         */
        @Override
        public boolean equals(Object obj) {
            return file.equals(((UpParams) obj).file);
        }

        public UpParams(File file) {
            super();
            this.file = file;
            // Directories and missing files get no fields, and bytes stays 0.
            if(file!=null&&file.exists()&&file.isFile()) {
                bytes = file.length();
                filename = getFileName(file.getName());
                paramsMap.put("fileName",filename);
                // Values become strings by concatenation, so a null value is sent as the text
                // 'null'.
                paramsMap.put("school_id", config.getSchool_id() + "");
                paramsMap.put("user_id", config.getUser_id() + "");
                paramsMap.put("dir", config.getDir() + "");
                // type_ is the raw extension; upload() uses it to choose the media type.
                if (!TextUtils.isEmpty(StringUtils.getExtensionName(file.getAbsolutePath()))) {
                    type= StringUtils.getExtensionName(file.getAbsolutePath());
                    paramsMap.put("type_",type);
                }
                // A failed hash leaves 'md5' out of the form instead of failing construction.
                try {
                    md5= MD5Util.getFileMD5(file);
                    paramsMap.put("md5",md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    image = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else {
               if(index<upParams.size()&&upParams.get(index).file!=null) {
                   manager.deletePhotoFromDb(upParams.get(index).file.getAbsolutePath());
               }
            }
        }

        /**
         * Returns the first listed extension found in the name, but only if the name also ends
         * with it. 'clip.MP4' gives 'MP4', while 'jpg_copy.png' gives 'jpg', because the 'jpg'
         * branch is taken and does not match the ending.
         */
        public String getExtensionName(String fileName) {
            String gp3="3gp";
            String mp4="mp4";
            String MP4="MP4";
            String jpg="jpg";
            String jpeg="jpeg";
            String png="png";
            String PNG="PNG";
            String JPEG="JPEG";
            // defaults to "jpg" when no known extension matches
            String end=jpg;
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.contains(jpg)) {
                    if (fileName.endsWith(jpg)) {
                        end = jpg;
                    }
                } else if (fileName.contains(jpeg)) {
                    if (fileName.endsWith(jpeg)) {
                        end = jpeg;
                    }
                } else if (fileName.contains(png)) {
                    if (fileName.endsWith(png)) {
                        end = png;
                    }
                } else if (fileName.contains(PNG)) {
                    if (fileName.endsWith(PNG)) {
                        end = PNG;
                    }
                } else if (fileName.contains(JPEG)) {
                    if (fileName.endsWith(JPEG)) {
                        end = JPEG;
                    }
                } else if (fileName.contains(MP4)) {
                    if (fileName.endsWith(MP4)) {
                        end = MP4;
                    }
                } else if (fileName.contains(mp4)) {
                    if (fileName.endsWith(mp4)) {
                        end = mp4;
                    }
                } else if (fileName.contains(gp3)) {
                    if (fileName.endsWith(gp3)) {
                        end = gp3;
                    }
                }
            }
            return end;
        }
    }

    /**
     * Posts one status entry per file in fileList: files before index are complete at 100, the
     * file at index is uploading with currentProgress, and later files wait at 0. The list itself
     * is the EventBus event.
     */
    public void postProgressMessage(){
        List<EvbGWUploadStatusMessage> data = new ArrayList<EvbGWUploadStatusMessage>();
        for (int i = 0; i < fileList.size(); i++) {
            EvbGWUploadStatusMessage entity = new EvbGWUploadStatusMessage();
            File file=fileList.get(i);
            if (i < index) {
                entity.isCompete = true;
                entity.isUploading = false;
                entity.progress = 100;
                entity.image = file.getAbsolutePath();
                entity.path = file.getAbsolutePath();
                data.add(entity);
            } else if (i == index) {
                entity.isCompete = false;
                entity.isUploading = true;
                entity.progress = currentProgress;
                entity.image = file.getAbsolutePath();
                entity.path = file.getAbsolutePath();
                data.add(entity);

            } else if (i > index) {
                entity.isCompete = false;
                entity.isUploading = false;
                entity.progress = 0;
                entity.image = file.getAbsolutePath();
                entity.path = file.getAbsolutePath();
                data.add(entity);
            }
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Posts the file list once a second while running and polls every 200 ms while paused. It ends
     * once isSuccess becomes true or the service is destroyed.
     */
    public class ProgressThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (!isSuccess && !isDestroyed){
                while (isRuning) {
                    // Exceptions from sleep, including interrupts, are swallowed, so only the
                    // flags end the thread.
                    try {
                        postProgressMessage();
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                try{
                    Thread.sleep(200);
                }catch (Exception e){

                }
            }
        }
    }
}
