package com.belvaza.ui.activity.bbs.publish;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared queue whose worker threads upload publish requests and deliver results on the main
 * thread.
 */
public class BbsPublishQueue
{

    /** Number of network request dispatcher threads to start. */
    private static final int DEFAULT_THREAD_COUNT = 4;


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BbsPublishQueue instance;
    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    private final Set<BbsPublishRequest> pendingRequests =
            new HashSet<BbsPublishRequest>();

    /**
     * The queue of current requests waiting to be handled
     */
    private final PriorityBlockingQueue<BbsPublishRequest> priorityQueue =
            new PriorityBlockingQueue<BbsPublishRequest>();


    /**
     * Used to generate monotonically-increasing sequence numbers for requests.
     */
    private AtomicInteger sequenceGenerator = new AtomicInteger();

    /** The workers that will process publish requests. */
    private BbsPublishWorker[] workers;

    /**
     * 任务执行的调度器
     */
    private BbsPublishDispatcher dispatcher;

    /**
     * Creates the worker pool and starts the workers.
     *
     * @param threadCount The number of worker dispatcher threads that will be used to process
     *      requests.
     */
    private BbsPublishQueue(int threadCount)
    {
        this(threadCount,null);
    }

    /**
     * The first call starts DEFAULT_THREAD_COUNT (4) workers; later calls return the same
     * instance.
     */
    public static BbsPublishQueue getInstance(){
        return getInstanceWithCount(DEFAULT_THREAD_COUNT);
    }

    private static BbsPublishQueue getInstanceWithCount(int numbers){
        if (instance == null) {
            instance = new BbsPublishQueue(numbers);
        }
        return instance;
    }

    /**
     * 启动任务队列
     */
    private void startWorkers() {
        // Create network dispatchersworkers as needed, and start them.
        stopWorkers();
        // On first start the slots are null, so stopWorkers quits nothing before these are
        // created.
        for (int i = 0; i < workers.length; i++) {
            // All workers share one priorityQueue and one dispatcher.
            BbsPublishWorker networkDispatcherWorker = new BbsPublishWorker(priorityQueue, dispatcher);
            workers[i] = networkDispatcherWorker;
            networkDispatcherWorker.start();
        }

    }


    /**
     * 发布任务
     *
     * @param request
     */
    public BbsPublishRequest add(BbsPublishRequest request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setmPublishBbsQueue(this);
        // Guarded by its own lock because add runs on the caller's thread while removeRequest runs
        // from finish on the main thread.
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(nextSequence());

        // The sequence must already be set here, because the priority queue calls compareTo while
        // inserting.
        priorityQueue.add(request);
        return request;
    }

    /**
     * 释放资源，将任务置为结束
     */
    public void removeRequest(BbsPublishRequest request) {
        // Remove from the set of previous requests.
        synchronized (pendingRequests) {
            pendingRequests.remove(request);
        }
    }

    public int nextSequence() {
        // Starts at 1, so the first request gets sequence 1.
        return sequenceGenerator.incrementAndGet();
    }

    /** Stops every dispatchersworkers of this queue. */
    public void stopWorkers() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                // quit sets a flag and interrupts. A worker busy with an upload does not act on
                // the flag until its take() is interrupted.
                workers[i].quit();
            }
        }
    }


    /**
     * Creates the worker pool and starts the workers.
     *
     * @param threadCount The number of worker dispatcher threads that will be used to process
     *      requests.
     * @param dispatcher ignored; a dispatcher posting to the main thread is always created
     */
    private BbsPublishQueue(int threadCount, BbsPublishDispatcher dispatcher)
    {
        // One slot per worker thread; the length fixes how many workers startWorkers creates.
        this.workers = new BbsPublishWorker[threadCount];
        // The dispatcher argument is not used; results are always posted to the main looper.
        this.dispatcher = new BbsPublishDispatcher(new Handler(Looper.getMainLooper()));
        startWorkers();
    }
}
