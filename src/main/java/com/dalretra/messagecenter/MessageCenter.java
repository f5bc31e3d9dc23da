/*
 * Queues message entities and sends them one at a time on a background worker thread, reporting
 * each outcome to registered listeners. getInstance lazily builds one shared instance, whose
 * constructor creates a concurrent queue and a copy-on-write listener list, then starts the
 * worker. Callers enqueue with addMessage and then call notifyThread, because the worker waits on
 * syncThread whenever the queue is empty. For each message the worker picks a Communication by the
 * entity's type and sends its payload. A non-empty reply other than "Error:" counts as success,
 * and cmd, result and a copy of the reply bytes go to every listener.
 */
package com.dalretra.messagecenter;

import android.util.Log;

import com.dalretra.communication.Communication;
import com.dalretra.communication.CommunicationSimpleFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCenter {
	
	protected static final String TAG = "MessageCenter";

    protected static MessageCenter mCenter;

    protected static final Object syncRoot = new Object();
    protected static final Object syncThread = new Object();

    // 结果回调监听类
    public interface OnResultCallbackListener{
        /**
         * Runs on the worker thread, once per listener for each sent message; each listener
         * receives its own clone of the UTF-8 reply bytes.
         */
        public void OnResultCallback(int cmd,boolean result, byte[] data);
    }

    /**
     * Shared between calling threads and the worker, so it is a concurrent queue that needs no
     * external lock.
     */
    protected Queue<MessageEntity> messageQueue;
    /**
     * Copy-on-write lets listeners attach or detach while the worker iterates; a loop already
     * running keeps its snapshot.
     */
    protected List<OnResultCallbackListener> resultCallbackListenerList;
    protected Thread msgThread;

    // 执行发送消息请求
    Runnable msgRun = new Runnable() {

        @Override
        public void run() {
            CommunicationSimpleFactory csFactory = new CommunicationSimpleFactory();
            String data = "";
            byte[] responseData = null;
            // The only exit is a break, taken when the thread is interrupted during the wait
            // below.
            while (true){
                try{
                    // Drains every queued message before going back to waiting.
                    while (messageQueue.size() > 0) {
                        MessageEntity ptzCommand = messageQueue.poll();
                        Communication mCommunication = csFactory.createCommunication(ptzCommand.getType());
                        mCommunication.setData(ptzCommand.getCdEntity());
                        Log.i("sendTest", "getCdEntity():"+ptzCommand.getCdEntity().toString());
                        data = mCommunication.communication();

                        boolean result = false;
                        try {
                            // The reply string becomes UTF-8 bytes so listeners get raw data.
                            responseData = data.getBytes("UTF8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if(responseData != null && responseData.length > 0){
                            String errorstr = "Error:";
                            // A reply exactly equal to "Error:" means failure; an empty reply also
                            // leaves result false.
                            if (data.equals(errorstr)){
                                Log.i("sendTest", "responseData:"+responseData);
                            } else {
                                result = true;
                            }
                        } else {
                            Log.i("sendTest", "responseData is null");
                        }

                        // 发送监听事件
                        if(resultCallbackListenerList != null && resultCallbackListenerList.size() > 0) {
                            for (OnResultCallbackListener listener : resultCallbackListenerList) {
                                listener.OnResultCallback(ptzCommand.getCmd(), result,
                                        responseData.clone());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Starts a replacement worker on the same queue and interrupts this one, so
                    // this thread ends when the queue is empty and it reaches the wait.
                    resetThread();
                }
                synchronized (syncThread) {
                    try {
                        // The check is made inside the lock so a notifyThread issued after the
                        // check blocks until wait releases the lock, and is not lost.
                        if (messageQueue.isEmpty()) {
                            syncThread.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Lazily creates the single instance; syncRoot keeps two first callers from each building one.
     */
    public static MessageCenter getInstance() {
        if (null == mCenter) {
            synchronized (syncRoot) {
                if (null == mCenter) {
                    mCenter = new MessageCenter();
                }
            }
        }
        return mCenter;
    }

    /**
     * Protected, so subclasses can extend it; the worker starts as soon as the instance exists.
     */
    protected MessageCenter() {
        messageQueue = new ConcurrentLinkedQueue<MessageEntity>();
        resultCallbackListenerList = new CopyOnWriteArrayList<OnResultCallbackListener>();
        resetThread();
    }

    /**
     * Interrupts any current worker and starts a new thread running the same msgRun.
     */
    public void resetThread() {
        if (msgThread != null)
            msgThread.interrupt();
        msgThread = new Thread(msgRun);
        if (!msgThread.isAlive()) {
            try {
                msgThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes the worker waiting on syncThread; call it after addMessage, since enqueuing alone does
     * not wake it.
     */
    public void notifyThread() {
        if(syncThread == null) return;

        synchronized (syncThread) {
            syncThread.notify();
        }
    }

    /**
     * Rejects a null entity with false.
     */
    public boolean addMessage(MessageEntity msgEntity) {
        if(messageQueue != null && msgEntity != null) {
            return messageQueue.offer(msgEntity);
        }
        return false;
    }

    /**
     * A null argument clears the whole queue instead of removing a single entry.
     */
    public boolean removeMessage(MessageEntity msgEntity) {
        if(messageQueue == null) return false;
        if(msgEntity == null) {
            return messageQueue.removeAll(messageQueue);
        }
        return messageQueue.remove(msgEntity);
    }

    public boolean removeAllMessage() {
        if(messageQueue == null) return false;
        return messageQueue.removeAll(messageQueue);
    }

    /**
     * The list accepts duplicates, so a listener added twice is called twice per message.
     */
    public boolean attachListener(OnResultCallbackListener onResultCallbackListener) {
        if(resultCallbackListenerList != null) {
            return resultCallbackListenerList.add(onResultCallbackListener);
        }
        return false;
    }

    /**
     * Removes one occurrence only.
     */
    public boolean detachListener(OnResultCallbackListener onResultCallbackListener) {
        if(resultCallbackListenerList != null) {
            return resultCallbackListenerList.remove(onResultCallbackListener);
        }
        return false;
    }
}
