/*
 * A background thread that repeatedly takes the next request from the shared blocking queue. It
 * copies the request's text, visibility flag and topic into a PublishBbsReqData and its image
 * paths into an array. It then uploads them with RemoteAccessor.executeWithFiles and passes the
 * result or exception to the dispatcher. Several workers can take from the same queue. quit ends
 * the loop only while the thread is blocked waiting in take.
 */
package com.belvaza.ui.activity.bbs.publish;

import android.os.Process;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.bbs.PublishBbsReqData;
import com.belvaza.rest.entities.bbs.PublishBbsResponseData;
import com.belvaza.rest.entities.bbs.PublishBbsResult;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * 任务执行器
 */
public class BbsPublishWorker extends Thread
{
    /** The queue of requests to service. */
    private final BlockingQueue<BbsPublishRequest> requestQueue;

    /** Used for delivering processed requests. */
    private BbsPublishDispatcher dispatcher;

    /** Used to tell the dispatcher to die. */
    private volatile boolean stopped = false;

    /**
     * 初始化创建一个可进行网络操作线程
     * @param queue 存储需要进行网络操作的请求队列
     * @param dispatcher 请求回调的调度器
     */
    public BbsPublishWorker(BlockingQueue<BbsPublishRequest> queue,BbsPublishDispatcher dispatcher) {
        this.requestQueue = queue;
        this.dispatcher = dispatcher;
    }

    /** Forces this dispatcher to quit immediately. */
    public void quit() {
        // The flag is set before interrupting, so the InterruptedException handler in run sees
        // stopped as true and returns.
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        // Lowers this thread's scheduling priority so uploads compete less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        BbsPublishRequest request;
        while (true) {
            try {
                // Take a request from the queue.
                request = requestQueue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (stopped) {
                    return;
                }
                // An interrupt without quit is ignored, and the worker goes back to waiting for a
                // request.
                continue;
            }


            PublishBbsReqData publishBbsReqData = new PublishBbsReqData();
            publishBbsReqData.setContent(request.getContent());
            publishBbsReqData.setShareTo(request.getIsSawByAll());
            publishBbsReqData.setTopics(request.getTopicId());


            // filePath stays null when the request has no images. Otherwise the list is copied
            // element by element into an array.
            String[] filePath = null;
            List<String> images = request.getImagePath();
            if (null != images && images.size() > 0) {
                int size = images.size();
                filePath = new String[size];
                for (int i = 0; i < size; i++) {
                    filePath[i] = images.get(i);
                }
            }



            try
            {
                // The accessor is looked up again for every request.
                RemoteAccessor interUseAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
                PublishBbsResult result = interUseAccessor.executeWithFiles(
                        publishBbsReqData.getRequestMethod(), null,
                        publishBbsReqData.toJsonString(), filePath, new PublishBbsResponseData());
                // The dispatcher runs delivery on its own executor. For workers started by
                // BbsPublishQueue, that means the main thread through a Handler.
                dispatcher.postResult(request, result);

            }catch (Exception e){
                // Any exception becomes a failed result carrying the exception's message, and the
                // loop then continues with the next request.
                dispatcher.postError(request,null,e);
            }



        }
    }



}
