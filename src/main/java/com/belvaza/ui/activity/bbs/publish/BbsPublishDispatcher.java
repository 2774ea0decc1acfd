package com.belvaza.ui.activity.bbs.publish;

import android.os.Handler;

import com.belvaza.rest.entities.bbs.PublishBbsResult;

import java.util.concurrent.Executor;

/**
 * Moves results from worker threads onto the executor; the queue builds it with a main-looper
 * handler.
 */
public class BbsPublishDispatcher
{

    /** Used for posting responses, typically to the main thread. */
    private Executor executor;
    /**
     * Creates a new response delivery interface.
     * @param handler {@link Handler} to post responses on
     */
    public BbsPublishDispatcher(final Handler handler) {

        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Every delivery runs on the handler's thread, so listeners and broadcasts run
                // there too.
                handler.post(command);
            }
        };
    }

    /**
     * Creates a new response delivery interface.
     * @param executor For running delivery tasks
     */
    public BbsPublishDispatcher(Executor executor) {
        this.executor = executor;
    }


    /**
     * Posts response result for a given request.
     */
    public void postResult(BbsPublishRequest request, PublishBbsResult result) {
        postResultWithCallback(request, result, null);
    }

    /**
     * Posts response result and optional runnable for a given request.
     */
    public void postResultWithCallback(BbsPublishRequest request, PublishBbsResult result, Runnable callback) {

        executor.execute(new DeliveryRunnable(request, result, callback));
    }

    /**
     * Posts error for a given request.
     */
    public void postError(final BbsPublishRequest request, final Runnable callback,Exception e) {

        // An exception becomes a failed result carrying the exception message. It then takes the
        // same delivery path as a failure reported by the server.
        PublishBbsResult result = new PublishBbsResult();
        result.setResult_(false);
        result.setMessage_(e.getMessage());
        executor.execute(new DeliveryRunnable(request, result, callback));
    }



    /**
     * A Runnable used for delivering results to a request listener.
     */
    private class DeliveryRunnable implements Runnable {
        private final BbsPublishRequest request;
        private final PublishBbsResult result;
        private final Runnable callback;

        public DeliveryRunnable(BbsPublishRequest request, PublishBbsResult result, Runnable callback) {
            this.request = request;
            this.result = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Success needs a non-null result with isResult_ true; anything else goes to
            // deliverError with its message.
            if (result != null && result.isResult_()){
                request.deliverResponse(request,result);
            } else {
                request.deliverError(result != null ? result.getMessage_() : null);
            }

            // Runs after delivery and before the optional callback, removing the request from the
            // queue's pending set.
            request.finish();

            if (callback != null) {
                callback.run();
            }
        }
    }


}
