/*
 * Shows a chat conversation, either one-to-one (type 0) or group (type 1), with text, emoji and
 * single-image input. onCreate reads the "userId" and "type" extras, builds the views, wraps the
 * shared messages list in ChatListAdapter and starts a TencentChatSession. The session calls back
 * through the FriendView methods, mainly addMessage, prependMessages, refreshMessages and
 * onSendError, which change messages and redraw. Scrolling to the top asks the session for older
 * messages. onPause saves a draft, fires RefreshEvent and marks the chat read, and onDestroy stops
 * the session. Static helpers build or start the launching intent.
 */
package com.belvaza.imnew.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.n.TimImageItem;
import com.belvaza.imnew.model.n.TimTextItem;
import com.belvaza.ui.activity.BaseActivity;
import com.belvaza.ui.widget.TitleView;
import com.belvaza.utils.TraceLog;

import app.im.adapter.ChatListAdapter;
import app.im.chat2.ChatSession;
import app.im.chat.tencent.TencentChatSession;
import app.friend.ui.FriendView;

import java.util.ArrayList;
import java.util.List;

public class WXChatActivity extends BaseActivity implements FriendView, View.OnClickListener {

    private static final int MSG_TYPE_TEXT = 3;
    private static final int MSG_TYPE_IMAGE = 4;
    private TitleView titleView;

    protected ImageButton picButton;  //选择图片按钮
    protected ImageButton emojiButton;
    protected Button sendButton;   //发送按钮
    protected EditText inputEdit; //输入文本
    protected FaceRelativeLayout emojiLayout;
    /**
     * Index 0 opens the album and index 1 the camera, matching the switch in showPickImageDialog.
     */
    protected final String[] pickOptions = {"选择本地图片","拍照"};
    /**
     * Shared with ChatListAdapter by reference, so every change here is followed by
     * notifyDataSetChanged; oldest message first, and index 0 is the anchor for loading older
     * history.
     */
    private List<ChatMessage2> messages=new ArrayList<ChatMessage2>();
    private ListView chatListView;
    private ChatListAdapter chatAdapter;
    private ChatSession chatSession;
    private String userId;
    /**
     * 1 marks a group chat and adds the group menu, the helpers pass 0, and a missing extra gives
     * -1.
     */
    private int chatType;
    /**
     * Written by the picker callback just before sendImage reads it.
     */
    private String imagePath;
    private void initViews() {
        titleView = (TitleView) findView(R.id.titleView);
        titleView.getLeftLayout().setVisibility(View.VISIBLE);
        titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(chatType==1){
            titleView.getRightLayout().setVisibility(View.VISIBLE);
            titleView.getRightImageView().setVisibility(View.VISIBLE);
            titleView.getRightImageView().setImageResource(R.drawable.icon_cgroup_menu);
            titleView.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入群菜单
                    Intent intent=new Intent(WXChatActivity.this,WXCgroupOperateyActivity.class);
                    // The chat's userId is passed as "identify", the extra
                    // WXCgroupOperateyActivity reads to find the group.
                    intent.putExtra("identify",WXChatActivity.this.userId);
                    startActivity(intent);
                }
            });
        }
        picButton= (ImageButton)findView(R.id.bottom_pic_onclick);
        picButton.setOnClickListener(this);
        emojiButton=(ImageButton)findView(R.id.bottom_emoji_onclick);
        sendButton=(Button)findView(R.id.btnSendContent);
        sendButton.setOnClickListener(this);
        inputEdit=(EditText)findView(R.id.bbs_note_post_edit);
        emojiLayout = (FaceRelativeLayout)findView(R.id.layout_keyboard_container);//表情键盘
        emojiLayout.setEditText(inputEdit);      //设置表情主键盘
        emojiLayout.setImageButton(emojiButton);   //设置表情按钮
        emojiLayout.setOnEmojiKeyboardShowListener(new FaceRelativeLayout.EmojiKeyboardShowListener() {
            @Override
            public void onShowChanged(boolean isShow) {
                if(isShow){
                    emojiButton.setImageResource(R.drawable.icon_keyboard);
                }
                else{
                    emojiButton.setImageResource(R.drawable.icon_bottom_baremoj);
                }
            }
        });
        // Starts hidden; onKeyDown hides it again on back before the activity would close.
        emojiLayout.setVisibility(View.GONE);

        chatListView=(ListView)findView(R.id.chatListView);
        // Auto-scrolls to new rows only when the list is already showing its bottom.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL); //聊天模式
        //列表移动监听
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Cached from onScroll because onScrollStateChanged does not receive the position.
            private int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops with row 0 visible, the session is asked for messages older
                // than the first one, or given null when the list is empty; results come back
                // through prependMessages.
                if(scrollState==SCROLL_STATE_IDLE && firstVisibleItem==0){ //停下来
                    ChatMessage2 chatMessage= messages.size()>0?messages.get(0):null;
                    chatSession.loadMessages(chatMessage);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                firstVisibleItem=i;
            }
        });
    }

    /**
     * 是否是服务会话
     */
    private boolean isServiceChat(){
        // True only when the chat partner id is "66".
        if("66".equals(userId)){
            return true;
        }
        return false;
    }
    /**
     * Builds a one-to-one chat intent (type 0) without starting it.
     */
    public static Intent createIntent(Context context, String userId){
        Intent intent=new Intent(context,WXChatActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("type", 0);
        return intent;
    }
    private void showPickImageDialog(){
        // Limited to one image; the callback sends the first path right away, and cancel does
        // nothing.
        final ImagePicker.ImagePickerBuilder builder= ImagePicker.with(this).setMaxCount(1).build();
        builder.setCallback(new ImagePicker.ImagePickCallback() {
            @Override
            public void choose(String[] images) {
                if(images!=null && images.length!=0){
                    WXChatActivity.this.imagePath=images[0];
                    sendImage();
                }
            }

            @Override
            public void cancel() {

            }
        });
        new AlertDialog.Builder(this).setTitle("图片选择")
                .setItems(pickOptions, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                builder.pickFromAlbum();
                                break;
                            case 1:
                                builder.takePhoto();
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Starts the chat as a group chat (type 1), which shows the group menu.
     */
    public static void openChatAsMember(Context context, String identify){
        Intent intent=new Intent(context,WXChatActivity.class);
        intent.putExtra("userId",identify);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * 启动聊天
     */
    public static void startChat(Context context, String chatWith) {
        Intent intent = new Intent(context, WXChatActivity.class);
        intent.putExtra("userId", chatWith);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    @Override
    public void refreshMessages() {
        chatAdapter.notifyDataSetChanged();
    }
    @Override
    public void clearMessages() {
        messages.clear();
    }
    @Override
    public void onRefresh2() {

    }

    @Override
    public void sendImage() {
        TimImageItem item=new TimImageItem(imagePath,true);
        // Sends the last picked path as an image item through the session.
        chatSession.sendMessage(item);
    }

    @Override
    public void clearList() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void openChat() {

    }

    @Override
    public void refreshUnread() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void updateMessage(ChatMessage2 chatMessage) {
        this.addMessage(chatMessage);
    }

    @Override
    public void onSendError(int errorCode,String desc,ChatMessage2 chat) {
        // Redraws so the failed message shows its state; only error code 90012 gets a specific
        // toast, other errors show nothing.
        chatAdapter.notifyDataSetChanged();
        if(90012==errorCode){
            this.showShortToast("对方没有注册企业账户或使用低版本企业");
        }
    }

    @Override
    public void addMessage(ChatMessage2 chatMessage) {
        // A null message only redraws. Otherwise expiry is computed against the current last
        // message, or against null for the first one, then the list jumps to the new last row.
        if(chatMessage==null){
            chatAdapter.notifyDataSetChanged();
        }
        else{
            if(messages.size()==0){
                chatMessage.updateExpiry(null);
            }
            else{
                chatMessage.updateExpiry(messages.get(messages.size()-1));
            }
            messages.add(chatMessage);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatAdapter.getCount()-1);
        }
    }

    @Override
    public void prependMessages(List<ChatMessage2> list) {
        //增加当前list,并显示在最前面
        TraceLog.debug("新增消息数量："+list.size());
        // The older batch goes in front of the current messages. Within it, expiry is chained: for
        // a batch of 3, the first is checked against null, the second against the first and the
        // third against the second.
        messages.addAll(0,list);
        int scrollCount=0;
        //analyze time expiry for each messages
        for(int i=0;i<list.size();i++){
            ChatMessage2 message= list.get(i);
            if(i==0){
                message.updateExpiry(null);
            }
            else{
                message.updateExpiry(list.get(i-1));
            }
            scrollCount++;
        }
        chatAdapter.notifyDataSetChanged();
        //从0索引开始第scrollCount条
        chatListView.setSelection(scrollCount);
    }

    @Override
    public void showDraft(ChatMessage2 chatMessage) {

        inputEdit.setText(chatMessage.getSender());
    }

    @Override
    public void sendText() {
        // Empty input is ignored; otherwise the text is handed to the session and the field is
        // cleared.
        if(TextUtils.isEmpty(inputEdit.getText().toString())){
            return;
        }
        //发送文本
        TimTextItem item=new TimTextItem(inputEdit.getText().toString());
        chatSession.sendMessage(item);
       inputEdit.setText("");
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.bottom_pic_onclick){
            showPickImageDialog();      //动态选择图片
        }
        else if(id==R.id.btnSendContent){
            this.sendText();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_new_activity_chat);
        userId=getIntent().getStringExtra("userId");
        // The type defaults to -1 when the extra is missing, which gives neither the group menu
        // nor a known chat type.
        chatType=getIntent().getIntExtra("type",-1);
        // initViews must run first because it finds chatListView, which the adapter is set on
        // next; the scroll listener only reads chatSession later, after it has been created.
        initViews();
        chatAdapter=new ChatListAdapter(this,messages);
        chatListView.setAdapter(chatAdapter);
        chatSession=new TencentChatSession(this,userId,chatType);
        chatSession.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped after super.onDestroy, ending the session this activity started.
        chatSession.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji keyboard if it is open and consumes the key; otherwise the
        // default handling runs.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            if(emojiLayout.getVisibility()==View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Non-empty input is saved as a text draft; empty input saves null.
        if(inputEdit.getText().length()>0){
            TimTextItem item=new TimTextItem(inputEdit.getText().toString());
            chatSession.saveDraft(item); //保存草稿
        }
        else{
            chatSession.saveDraft(null);
        }
        // Notifies RefreshEvent observers so that views elsewhere can update, then marks the chat
        // read.
        RefreshEvent.getInstance().onRefresh();
        chatSession.markRead();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Set on every resume, since the session supplies the display name.
        titleView.setTitle(chatSession.getName());
    }

    @Override
    public void showToast(String toast) {

    }
}
