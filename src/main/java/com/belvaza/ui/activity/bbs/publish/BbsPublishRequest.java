/*
 * One queued forum post to publish, carrying its text, visibility flag, topic id, image paths and
 * a timestamp. BbsPublishQueue.add attaches the queue and a sequence number, and compareTo uses
 * them to order the priority queue. A BbsPublishWorker uploads the post, and BbsPublishDispatcher
 * then calls deliverResponse or deliverError through its executor, followed by finish. Both
 * outcomes send an app-wide broadcast that includes the timestamp, so receivers can tell which
 * post completed.
 */
package com.belvaza.ui.activity.bbs.publish;

import android.content.Intent;
import android.text.TextUtils;

import com.beldatix.app.support.BaseApp;
import com.belvaza.rest.entities.bbs.PublishBbsResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发论坛
 */
public class BbsPublishRequest implements Serializable ,Comparable<BbsPublishRequest>
{
    private String content;
    private int isSawByAll;
    private String topicId;
    private ArrayList<String> imagePath;

    private ResponseListener mListener;
    private ErrorListener mErrorListener;
    /**
     * This value goes into both the success and the failure broadcast to identify the post. It is
     * 0 unless setTimesTamp is called.
     */
    private long timesTamp;

    public interface ResponseListener
    {
        void onResponse(BbsPublishRequest request, PublishBbsResult response);
    }

    public interface ErrorListener
    {
        void onError(String error);
    }

    public enum Priority
    {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public BbsPublishRequest()
    {
        this(null, null);
    }

    /**
     * Passing null leaves a listener unset, and the deliver methods then skip it.
     */
    public BbsPublishRequest(ResponseListener listener, ErrorListener errorListener)
    {
        if (null != listener) {
            mListener = listener;
        }
        if (null != errorListener) {
            mErrorListener = errorListener;
        }

    }


    /**
     * 任务最终进入错误时的回调
     * @param error
     */
    public void deliverError(final String error)
    {
        // The error listener runs first. The failure broadcast is sent whether or not a listener
        // exists.
        if (null != mErrorListener) {
            mErrorListener.onError(error);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_UPDATE_ASYNC_BBS_FAILED");
        intent.putExtra("BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP",timesTamp);

        BaseApp.getInstance().sendBroadcast(intent);
    }

    /**
     * 任务执行成功时的回调
     * @param response
     */
    public void deliverResponse(final BbsPublishRequest request, PublishBbsResult response) {
        if (null != mListener) {
            mListener.onResponse(request,response);
        }


        Intent intent = new Intent();
        intent.setAction("ACTION_UPDATE_ASYNC_BBS");
        // The extra is true when isSawByAll is 0 and false for any other value.
        intent.putExtra("BUNDLE_PUBLISH_TYPE", request.getIsSawByAll() == 0);
        intent.putExtra("BUNDLE_UPDATE_ASYNC_BBS", response.getShare());
        // The timestamp is read from the request argument, not from this object.
        // BbsPublishDispatcher passes the same request as both the receiver and the argument.
        intent.putExtra("BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP",request.getTimesTamp());

        BaseApp.getInstance().sendBroadcast(intent);
        TextUtils.isEmpty(response.getScore());

    }

    /**执行结束
     * 释放资源
     */
    public void finish() {
        // The queue is set by BbsPublishQueue.add. A request that was never added has nothing to
        // remove.
        if (null != mPublishBbsQueue) {
            mPublishBbsQueue.removeRequest(this);
        }
    }

    /**
     * Request的唯一标识符
     */
    private Integer mSequence;

    public final int getSequence()
    {
        // The sequence is assigned in BbsPublishQueue.add, so reading it before the request is
        // queued throws.
        if (mSequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return mSequence;
    }

    public final BbsPublishRequest setSequence(int sequence)
    {
        mSequence = Integer.valueOf(sequence);
        return this;
    }


    /**
     * 任务的优先级
     *
     * @return BbsPublishRequest.Priority
     */
    public Priority getPriority()
    {
        // Every request reports NORMAL, so compareTo always falls back to the sequence order.
        return Priority.NORMAL;
    }

    private BbsPublishQueue mPublishBbsQueue;

    public void setmPublishBbsQueue(BbsPublishQueue mPublishBbsQueue)
    {
        this.mPublishBbsQueue = mPublishBbsQueue;
    }

    public BbsPublishQueue getmPublishBbsQueue()
    {
        return mPublishBbsQueue;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getIsSawByAll()
    {
        return isSawByAll;
    }

    public void setIsSawByAll(int isSawByAll)
    {
        this.isSawByAll = isSawByAll;
    }

    public String getTopicId()
    {
        return topicId;
    }

    public void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }

    public ArrayList<String> getImagePath()
    {
        return imagePath;

    }

    public void setImagePath(ArrayList<String> imagePath)
    {
        this.imagePath = imagePath;
    }

    public long getTimesTamp()
    {

        return timesTamp;
    }

    public void setTimesTamp(long timesTamp)
    {
        this.timesTamp = timesTamp;
    }


    @Override
    public int compareTo(BbsPublishRequest another)
    {
        BbsPublishRequest.Priority left = this.getPriority();
        BbsPublishRequest.Priority right=another.getPriority();
        // Different priorities put the higher ordinal first, because right - left is negative when
        // this one is higher. Equal priorities put the lower sequence first. For example,
        // sequences 3 and 5 give -2, so 3 is taken first and requests leave in the order they were
        // added.
        return left == right ? this.mSequence- another.mSequence :
                right.ordinal() -left .ordinal();
    }
}
