/*
 * Base for a push-service wrapper bound to a context. Subclasses supply notification clearing and
 * alias/tag binding, and stopPush, stop and reset all clear aliases and tags before notifications.
 * dispatchMessage routes a message: it reads "type" from the extra JSON and picks the first
 * template and the first handler in PushUtils that accept that type. It then parses the extra into
 * the template and passes it to the handler. sendData forwards a payload to a remote service
 * through a RemoteAccessor bean.
 */
package com.belvaza.push;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.web.api.JsDefaultResponseData;

import java.util.Calendar;
import java.util.Set;

import org.json.JSONObject;

public abstract class AbstractPush {

    protected Context             context;

    public AbstractPush(Context context){
        this.context = context;
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 取消所有通知。
     */
    public abstract void clearAllNotifications();

    /**
     * 通过id取消通知
     */
    public abstract void clearNotification(int notificationId);

    public Context getContext() {
        return this.context;
    }

    /**
     * 设置别名和标签
     * @param alias 别名
     * @param tags 标签
     */
    public abstract void setAliasAndTags(String alias, Set<String> tags);

    /**
     * 清除别名和标签
     */
    public abstract void clearAliasAndTags();

    /**
     * 停止推送：清除别名、标签和通知。
     */
    public void stopPush() {
        clearAliasAndTags();
        clearAllNotifications();
    }

    /**
     * 同stopPush
     */
    public void stop() {
        stopPush();
    }

    /**
     * 同stopPush
     */
    public void reset() {
        stopPush();
    }

    /**
     * 接收推送消息
     * @param title 消息标题
     * @param message 消息内容
     * @param extra 消息的其他参数
     */
    public boolean dispatchMessage(String title, String message, String extra) {
        // Stays true unless some step throws, and that includes the no-handler case below.
        boolean result = true;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String type = jsonObject.getString("type");

            long start = Calendar.getInstance().getTimeInMillis();

            // Templates are shared instances from PushUtils.messageTypes, so each parse overwrites
            // what an earlier message of the same type left there.
            AbstractMessage messageTypeTemplate = null;
            for (int i = 0; i < PushUtils.messageTypes.length; i++) {
                AbstractMessage temp = PushUtils.messageTypes[i];
                if (temp.matchesType(type)) {
                    messageTypeTemplate = temp;
                    break;
                }
            }
            IMsgHandler handler = null;
            for (int i = 0; i < PushUtils.messageHandlers.length; i++) {
                IMsgHandler temp = PushUtils.messageHandlers[i];
                if (temp.canHandle(type)) {
                    handler = temp;
                    break;
                }
            }
            // Having no handler is a failure. The toast shows here, then the thrown exception
            // reaches the catch, which toasts its message and returns false.
            if (handler == null) {
                showToast("没有找到指定消息类型的处理类");
                throw new IllegalArgumentException("没有找到指定消息类型的处理类。");
            }

            // A type that has a handler but no matching template reaches handle with a null
            // message.
            if (messageTypeTemplate != null) {
                messageTypeTemplate.parse(extra);
            }
            handler.handle(context,messageTypeTemplate);

            long end = Calendar.getInstance().getTimeInMillis();

            Log.v(PushUtils.LOG_TAG, "time:" + String.valueOf(end - start));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
            result = false;
        }

        return result;
    }

    public String sendData(String serviceId, String data) {
        System.out.println("发送。。。。");
        RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);

        String response = remoteAccessor.execute(serviceId, null, data, new JsDefaultResponseData());
        return response;
    }

}
