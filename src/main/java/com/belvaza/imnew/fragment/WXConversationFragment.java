/*
 * Shows the user's chat conversations in a list and serves as the view that a
 * `TencentConversationList` presenter drives. `initView` builds the adapter over the shared
 * `conversations` list and then creates the presenter and starts loading. The presenter reports
 * back through `setConversations`, `updateConversation`, `refreshConversations` and
 * `removeConversationByKey`. Before each full redraw the list is sorted by the natural order of
 * `ChatItem`. A deletion goes through the presenter and drops the local entry only when the
 * presenter reports success; the presenter is released when the view is destroyed.
 */
package com.belvaza.imnew.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.TIMGroupCacheInfo;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.CataLogTreeActivity;
import com.belvaza.imnew.activity.WXCataLogGroupActivity;
import com.belvaza.imnew.activity.WXFriendListActivity;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.n.TimConversationItem;
import com.belvaza.imnew.widget.ConversationHeaderWidget;
import com.belvaza.imnew.widget.ConversationListItemWidget;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.BaseFragment;

import app.im.chat.MessageNotifier;
import app.im.adapter.ConversationListAdapter;
import app.im.chat2.ConversationList;
import app.im.chat.tencent.TencentConversationList;
import app.friend.ui.GroupView;
import app.chat.task.UnreadSyncThread;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 会话列表界面
 *
 */
public class WXConversationFragment extends BaseFragment implements GroupView {

    /**
     * Request codes checked in `onActivityResult`. When either request comes back with
     * `RESULT_OK`, the login user is read again.
     */
    private static int loginRequestCode = 1;
    private static int bindRequestCode = 2;
    private ConversationListAdapter adapter;
    /**
     * Handed to the adapter in `initView`. The methods below change this one list in place, and
     * most of them call `notifyDataSetChanged` afterwards so the list view redraws.
     */
    private List<ChatItem> conversations= new LinkedList<>();
    private ListView conversationList;
    private ConversationList presenter;
    private LoginUserResult loginUser;

    @Override
    protected int getLayoutId() {
        return R.layout.im_new_fragment_conversation;
    }

    @Override
    public void refreshConversations() {
        // Sorting before notifying keeps an item appended by `updateConversation` from staying at
        // the end. Its final place follows `ChatItem`'s `compareTo`.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        // The `ContentValues` passed here is empty, with no keys set. `FriendshipManager` instead
        // puts a `new_friend` entry before the same call.
        ContentValues values=new ContentValues();
        UnreadSyncThread.updateUnreadCount(values);
    }

    @Override
    public void dismissLoading() {

    }



    @Override
    public void updateConversation(ChatMessage2 message) {
        // A null message only re-sorts and redraws the current list; nothing is added or removed.
        if(message==null)
        {
            Collections.sort(conversations);
            adapter.notifyDataSetChanged();
            return;
        }
        // For a `TimConversationItem`, the incoming message is also stored as its latest item, so
        // the row can show it.
        ChatItem item=message.toChatItem();
        if(item instanceof TimConversationItem) {
            ((TimConversationItem) item).setLatestItem(message);
        }
        // Remove the one entry equal to the new item so the conversation is not listed twice. The
        // new item carries the latest message; it is appended and then placed by the sort in
        // refreshConversations.
        for(int i=0;i<conversations.size();i++) {
            if(item.equals(conversations.get(i))) {
                conversations.remove(i);
                break;
            }
        }
        conversations.add(item);
        refreshConversations();
    }



    @Override
    public void setConversations(List<ChatItem> totalConversations) {
        // The list is refilled in place rather than replaced, so the adapter keeps working on the
        // same list object.
        conversations.clear();
        for (ChatItem item : totalConversations) {
            int type = item.getType();
            // only conversation types 0 and 1 are listed
            if (type==0||type==1){
                conversations.add(item);
            }
        }
    }

    @Override
    public void showGroupInfo(TIMGroupCacheInfo group) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeConversationByKey(String identify) {
        // The loop breaks right after the first match. `removeConversation` removes from this same
        // list, so continuing the for-each would throw `ConcurrentModificationException`. Items
        // with a null key are skipped.
        for(ChatItem item:conversations){
            if(item.getKey()!=null&&item.getKey().equals(identify)){
                removeConversation(item);
                break;
            }
        }
    }

    private void removeConversation(ChatItem item) {
        // The item's type and key are passed to the presenter. If `deleteConversation` returns
        // false, the list and the display stay unchanged.
        if(presenter.deleteConversation(item.getType(), item.getKey())){
            conversations.remove(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        loginUser=BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        conversationList=(ListView) getViewById(R.id.lv_conversation);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and every other position is shifted down by one to index
                // the adapter's items. For example, position 1 opens item 0. This matches an
                // adapter whose first row is not a conversation.
                if(position>0){
                    ChatItem item=adapter.getItem(position-1);
                    item.open(getContext());
                }
            }
        });
        adapter = new ConversationListAdapter(getContext(), conversations);
        adapter.setHeaderListener(new ConversationHeaderWidget.ButtonClickListener() {
            @Override
            public void onFriendClick() {
                Intent intent=new Intent(getContext(), WXFriendListActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void onGroupClick() {
                Intent intent=new Intent(getContext(),WXCataLogGroupActivity.class);
                getContext().startActivity(intent);
            }



            @Override
            public void onContactClick() {
                // The catalog tree opens only if the user is bound (`getBindStu`) or
                // `getPerfertType` is 0. Otherwise the tap does nothing.
                if(loginUser.getBindStu()||loginUser.getPerfertType()==0){
                    AppUtils.openActivity(getContext(), CataLogTreeActivity.class);
                }
            }
        });
        adapter.setDeleteListener(new ConversationListItemWidget.DeleteListener() {
            @Override
            public void onDelete(ChatItem item) {
                removeConversation(item);
            }
        });
        conversationList.setAdapter(adapter);
        // The presenter is created after the adapter exists, because its callbacks such as
        // refreshConversations and updateConversation use adapter.
        presenter=new TencentConversationList(getContext(),this);
        presenter.loadConversations();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reading the login user here means later `onContactClick` checks see the values as
        // they are after the login or bind screen.
        if(requestCode==loginRequestCode||requestCode==bindRequestCode){
            if(resultCode== Activity.RESULT_OK){
                loginUser= BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created in `initView`, so it is released here when the view goes away.
        presenter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifications posted through `MessageNotifier` are cancelled each time the list becomes
        // visible.
        MessageNotifier.getInstance().cancelNotification();
    }
}
