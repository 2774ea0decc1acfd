/*
 * Shows a system notification for incoming chat messages while the app is in the background. The
 * single instance is built when the class loads; it registers itself as a MessageEvent observer
 * and takes the application from SystemApplication. update passes each message to
 * showNotification, which filters it and posts a notification that opens IndexActivity. Every
 * notification uses the same id, so a new message replaces the one shown and cancelNotification
 * removes it.
 */
package app.im.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.drarara.hce.R;

import com.tencent.Foreground;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.n.TimMessageFactory;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.IndexActivity;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {
    /**
     * Because the instance is created eagerly, the observer is registered the first time the class
     * is touched, for example when IMManager.registerListeners calls getInstance.
     */
    private static MessageNotifier instance = new MessageNotifier();
    private static int unreadCount;
    private final int notificationId = 1;
    private Application context;

    private MessageNotifier() {
        MessageEvent.getInstance().addObserver(this);
        // SystemApplication.getInstance2() must already return the app when this class is first loaded.
        context = SystemApplication.getInstance2();
    }

    /**
     * 判断是否需要展示通知，需要则展示通知
     *
     * @param message
     */
    private void showNotification(TIMMessage message) {
        if (message == null) {
            return;
        }
        if (Foreground.get().isForeground()) {//app在前台
            return;
        }

        //判断群和C2C
        if ((message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C)) {
            //自己发的消息不提示
            if (message.isSelf()) {
                return;
            }
            //消息被设置为忽略
            if (message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                return;
            }
        } else {
            // Messages from conversation types other than group and one-to-one never produce a
            // notification.
            return;
        }
        //构造数据
        ChatMessage2 chatMessage = TimMessageFactory.create(message);
        // If the factory returns no ChatMessage2, no notification is shown.
        if(chatMessage == null) return;

        String senderStr = chatMessage.getContact().getDisplayName();
        String contentStr = chatMessage.getContent();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //启动IndexActivity的时候切换会消息tab
        Intent it = new Intent(context, IndexActivity.class);
        // Tab 2 and sub-tab 0 are passed to IndexActivity as extras; CLEAR_TOP together with
        // SINGLE_TOP brings an existing IndexActivity to the top instead of starting another.
        it.putExtra("arg_tab_index", 2);
        it.putExtra("arg_msg_subtab_index", 0);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, it, 0);
        builder.setContentTitle(senderStr)
                .setContentText(contentStr)
                .setContentIntent(contentIntent)
                .setTicker(senderStr + ":" + contentStr)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
        ;
        Notification notification = builder.build();
        //FLAG_AUTO_CANCEL	该通知能被状态栏的清除按钮给清除掉
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    public static MessageNotifier getInstance() {
        return instance;
    }

    public static void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * Removes the notification posted under notificationId, if one is showing.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // MessageEvent passes the TIMMessage as data; updates from other observables are
            // ignored.
            TIMMessage message = (TIMMessage) data;
            if (message != null) {
                showNotification(message);
            }
        }
    }
}
