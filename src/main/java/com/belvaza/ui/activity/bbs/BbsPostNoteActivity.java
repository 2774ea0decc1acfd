/*
 * Runs the screen for writing a board post: text of at most 140 characters, up to nine images, a
 * visibility scope and topics picked on other screens. The header confirm button checks the text,
 * normalizes hashtags and builds a JSON array of topic names with the ids kept in topicIds. In
 * async mode it puts a BbsPublishRequest on the shared BbsPublishQueue, broadcasts a placeholder
 * post and closes; otherwise it sends a PublishBbsTask and closes on success. imagePaths is the
 * one list of chosen image paths that the grid adapter, the request and the placeholder all read,
 * and it is kept across recreation through the saved-instance bundle. Every call to finish reports
 * the outcome to JS.
 */
package com.belvaza.ui.activity.bbs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.EmojiInputActivity;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.PublishBbsReqData;
import com.belvaza.rest.entities.bbs.PublishBbsResponseData;
import com.belvaza.rest.entities.bbs.PublishBbsResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.topic.support.TopicHashtagStyler;
import com.belvaza.ui.activity.bbs.publish.BbsPublishQueue;
import com.belvaza.ui.activity.bbs.publish.BbsPublishRequest;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.ui.widget.MyGridView;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.GridViewUtil;
import com.belvaza.utils.PopWindowTipsUtil;
import com.belvaza.support.UserPreference;
import com.belvaza.web.api.CallbackParameter;
import app.chat.task.PublishBbsTask;
import app.chat.task.PublishBbsThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 发帖页面
 */
public class BbsPostNoteActivity extends EmojiInputActivity implements View.OnClickListener
{

    /**
     * Intent extra keys read in initViews: a non-empty title replaces the header text, and the
     * content fills the editor with the cursor placed at its end.
     */
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_CONTENT = "arg_content";

    /**
     * Bundle key under which imagePaths is saved in onSaveInstanceState and read back in
     * onCreate(Bundle).
     */
    private final String photoKey = "BUNDLE_KEY_PHOTO";
    /**
     * Request codes that onActivityResult uses to tell picture, scope and topic results apart.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_SCOPE = 2;
    private static final int REQUEST_TOPIC = 3;


    private ImageButton topicButton;

    private MyGridView imageGridView;
    private ImageButton picButton;

    private TextView exceedNumberView;
    private TextView inputHintView;

    /** 选择发帖范围 */
    private LinearLayout scopeLayout;
    private ImageView scopeImageView;
    private TextView scopeTextView;
    /**
     * True maps to visibility value 0 and tab 1, false maps to -1 and tab 2, both in the publish
     * requests and in the broadcasts. It starts true and is forced to false for customer type 1.
     */
    private boolean isPublicScope = true;

    /** 保存选择图片的整个路径 */
    private ArrayList<String> imagePaths;
    /**
     * Stays null until images are first picked or restored; chooseImages treats a null adapter as
     * zero images.
     */
    private ChoosePictureAdapter imageAdapter;

    /**
     * Only the picture button checks this. It is cleared when a restored or returned list reaches
     * nine paths, and set again when a picture is removed in the REQUEST_PICTURE listener.
     */
    private boolean canAddImage = true;// 判断是否能够添加图片

    private MessageDialog exitDialog;

    // 话题解析协助者
    private TopicHashtagStyler topicHelper = new TopicHashtagStyler();
    /**
     * Maps a topic title returned by the topic picker to its id, or to null when the picker gave
     * no id. Topic names typed by hand have no entry, so they also publish with a null id.
     */
    private HashMap<String, Long> topicIds = new HashMap<>();

    /**
     * Set lazily to the BbsPublishQueue singleton the first time an async publish runs.
     */
    private BbsPublishQueue publishManager;

    /**
     * 发布方式：
     * true 时不进行实际请求，发送到发布队列异步发布
     * false 时直接发起发布请求
     */
    private boolean asyncPublish;

    /**
     * 发布帖子是否成功
     */
    private boolean publishSuccess;

    /**
     * 创建发帖页面的Intent
     * 
     * @param asyncPublish 是否异步发布
     */
    public static Intent newIntent(boolean asyncPublish)
    {
        // Only the async flag is set here. Callers that want a title or preset text must add
        // ARG_TITLE or ARG_CONTENT themselves.
        Intent intent = new Intent();
        intent.setClass(BaseApp.getInstance(), BbsPostNoteActivity.class);
        intent.putExtra(asyncPublishKey, asyncPublish);
        return intent;
    }

    /**
     * Read in initViews with a default of false, so an intent without this extra publishes
     * directly.
     */
    private static String asyncPublishKey = "BUNDLE_KEY_IS_ASYNC_PUBLISH";

    @Override
    protected int setContentViewId()
    {
        return R.layout.bbs_note_post;
    }

    @Override
    protected boolean headTitleBackClick()
    {
        // The header back button opens the discard confirmation instead of leaving at once.
        showExitConfirm();
        return true;
    }

    @Override
    public void finish()
    {
        // Runs on every exit, including cancel and back. publishSuccess is set by a successful
        // direct publish or when an async post is handed on, so every other exit reports code 1.
        notifyJsPublishResult();
        super.finish();
    }

    /**
     * 用户发帖完成后通知JS
     */
    private void notifyJsPublishResult()
    {
        CallbackParameter parameter = new CallbackParameter();
        parameter.setType("publishFriendCirclePage");
        // Code 0 with a success message when publishSuccess is set, otherwise code 1 with a
        // failure message.
        parameter.setCode(!publishSuccess ? 1 : 0);
        parameter.setMessage(publishSuccess ? "发帖成功" : "发帖失败");
        parameter.setExtra_data("");
        parameter.send(this, "js_callback");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, but every result, cancelled ones included, still
        // ends with resetEmojiPanel.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_PICTURE)
            {
                if (data != null)
                {
                    if (data.hasExtra("picturePath"))
                    {
                        String pathJson = data.getStringExtra("picturePath");
                        // A new adapter is created for each picture result and the listener is
                        // attached again. The returned JSON is merged into imagePaths, and the
                        // adapter shows that same list.
                        imageAdapter = new ChoosePictureAdapter(this);
                        ArrayList<String> pics = mergeImagePaths(pathJson);
                        imageAdapter.replaceItems(pics);
                        // Example: seven existing paths plus two returned make nine, so the
                        // picture button then only shows the limit toast.
                        if (imageAdapter.getItems().size() >= 9)
                            canAddImage = false;
                        imageGridView.setAdapter(imageAdapter);
                        imageAdapter.setListener(new ChoosePictureAdapter.OnPictureActionListener()
                        {

                            @Override
                            public void onPictureRemove(String path)
                            {
                                // After one removal the list is below nine again, so adding is
                                // re-enabled. The grid is given the adapter again to redraw.
                                imagePaths.remove(path);
                                canAddImage = true;
                                imageAdapter.replaceItems(imagePaths);
                                imageGridView.setAdapter(imageAdapter);
                            }

                            @Override
                            public void onAddPicture()
                            {
                                chooseImages();
                            }
                        });
                    }
                }
            }
            else if (requestCode == REQUEST_SCOPE)
            {
                if (data != null)
                {
                    // The extra defaults to false, so a result without it selects the enterprise
                    // scope.
                    isPublicScope = data.getBooleanExtra(BbsChooseSawScropActivity.getBundleKeyType(), false);
                    if (isPublicScope)
                    {
                        scopeImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_scope_all));
                        scopeTextView.setText("全国");
                    }
                    else
                    {
                        scopeImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_scope_school));
                        scopeTextView.setText("企业");
                    }
                }

            }
            else if (requestCode == REQUEST_TOPIC)
            {
                if (data != null)
                {
                    // 点击话题拿到topic字符串和ID
                    long topicId = data.getLongExtra("id", -1);
                    String topic = data.getStringExtra("title");

                    // The first id kept for a title wins; picking the same title again does not
                    // overwrite it.
                    if (!topicIds.containsKey(topic))
                    {
                        // -1 is the default used when the picker returned no id. It is stored as
                        // null so the topic JSON carries "id": null.
                        if (topicId == -1)
                            topicIds.put(topic, null);
                        else
                            topicIds.put(topic, topicId);
                    }
                    // The topic is appended at the end of the text and the cursor is moved after
                    // it. setText also fires the TextWatcher, so the counter and the topic styling
                    // update.
                    editText.setText(editText.getText() + topic);
                    editText.setSelection(editText.getText().length());
                }
            }
        }
        resetEmojiPanel();
    }

    private void resetEmojiPanel()
    {
        // Hides the emoji panel 500 ms later through a Handler on the calling thread's looper.
        // That thread is the UI thread, because every caller is a lifecycle or UI callback.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                faceLayout.hideEmojiPanel();
            }
        }, 500);
    }

    /**
     * 合并图片路径到已选图片列表
     */
    private ArrayList<String> mergeImagePaths(String pathJson)
    {
        // Parses a JSON array of objects, each with a "path" field; an empty or null string adds
        // nothing. If nine paths are already held and any arrive, the first new path replaces the
        // ninth and the rest are dropped; otherwise all are appended. Example: nine held and three
        // returned still gives nine, with the last one replaced. The method returns the imagePaths
        // list itself.
        ArrayList<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(pathJson))
        {
            JSONArray array = JSON.parseArray(pathJson);
            for (int i = 0; i < array.size(); i++)
            {
                String path = array.getJSONObject(i).getString("path");
                paths.add(path);
            }
        }
        if (imagePaths != null && imagePaths.size() > 0)
        {
            if (imagePaths.size() == 9 && paths.size() > 0)
            {
                imagePaths.set(8, paths.get(0));
            }
            else
            {
                imagePaths.addAll(paths);
            }
        }
        else
        {
            imagePaths = paths;
        }
        return imagePaths;
    }

    /**
     * 选择图片
     */
    private void chooseImages()
    {
        // The picker limit is the remaining room. Example: four images shown lets the picker
        // choose up to five.
        int size = imageAdapter == null ? 0 : imageAdapter.getItems().size();
        if (size >= 9)
        {
            showToastMessage("最多只能添加9张图片");
            return;
        }
        hideSoftKeyboard();
        ImagePicker.with(this).multiSelect().maxCount(9 - size).callback(new ImagePicker.ImagePickCallback()
        {

            @Override
            public void cancel()
            {
                resetEmojiPanel();
            }

            @Override
            public void choose(String[] paths)
            {
                // Picked paths are appended to the same imagePaths list. The adapter is created
                // once and reused after that.
                if (imagePaths == null)
                {
                    imagePaths = new ArrayList<>();
                }
                Collections.addAll(imagePaths, paths);
                if (imageAdapter == null)
                {
                    imageAdapter = new ChoosePictureAdapter(BbsPostNoteActivity.this);
                }
                imageAdapter.replaceItems(imagePaths);
                imageGridView.setAdapter(imageAdapter);
                // The grid is resized after each change so it fits its current items.
                GridViewUtil.adjustHeight(imageGridView, 3);
                imageAdapter.setListener(new ChoosePictureAdapter.OnPictureActionListener()
                {

                    @Override
                    public void onPictureRemove(String path)
                    {
                        // The list is edited in place, so the adapter and any later publish
                        // request both see the removal.
                        imagePaths.remove(path);
                        imageAdapter.replaceItems(imagePaths);
                        imageGridView.setAdapter(imageAdapter);
                        GridViewUtil.adjustHeight(imageGridView, 3);
                    }

                    @Override
                    public void onAddPicture()
                    {
                        chooseImages();
                    }
                });
                resetEmojiPanel();
            }

        }).start();
    }

    /**
     * Action to submit the post 发帖
     */
    private void publishPost()
    {

        // Direct upload through PublishBbsThread. The text must be non-empty and at most 140
        // characters; images are attached only when some are chosen, and shareTo is fixed at 0.
        String post = editText.getText().toString();
        if (TextUtils.isEmpty(post))
        {
            showToastMessage("请输入分享内容");
            return;
        }
        // The limit counts the raw text, including spaces and newlines, before it is trimmed when
        // the request is built.
        if (post.length() > 140)
        {
            showToastMessage("发帖字数不要超过140字哟~");
            return;
        }

        PublishBbsReqData data = new PublishBbsReqData();
        if (imagePaths != null && imagePaths.size() > 0)
            data.setImgPath(imagePaths);
        data.setContent(editText.getText().toString().trim());
        data.setShareTo(0);
        PublishBbsThread.PublishListener publishListener = new PublishBbsThread.PublishListener()
        {
            ProgressDialog progressDialog;

            @Override
            public void success()
            {
                if (progressDialog != null)
                    progressDialog.dismiss();
                showToastMessageForShort("发布成功");
                sendPublishUpdate();
                sendChangeCurrentItem(1);
                finish();
            }

            @Override
            public void onError(String message)
            {
                if (progressDialog != null)
                    progressDialog.dismiss();
                showToastMessageForLong(message);
            }

            @Override
            public boolean canSend()
            {
                // canSend opens a progress dialog that cannot be cancelled before the upload
                // starts. Both success and onError dismiss it.
                progressDialog = ProgressDialog.show(BbsPostNoteActivity.this, null, "正在发布...", false, false);
                return true;
            }
        };

        PublishBbsThread pbt = new PublishBbsThread(data, publishListener);
        pbt.startUpload();
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void initViews()
    {
        // Sets up the header with a close icon and a confirm button that sends clicks to onClick.
        setTitleMessage("发帖");
        setHeadBackImage(R.drawable.icon_close);
        setBackSetVisiablity(true);
        setHeadSettingImage(R.drawable.btn_confirm);
        setHeadTitleSetClickListener(this);
        editText = (EditText)findViewById(R.id.bbs_note_post_edit);
        exceedNumberView = (TextView)findViewById(R.id.txtExceedNumber);

        inputHintView = (TextView)findViewById(R.id.txtInputNumberHint);

        imageButton = (ImageButton)findViewById(R.id.bottom_emoji_onclick);

        topicButton = (ImageButton)findViewById(R.id.bottom_topic_onclick);
        topicButton.setOnClickListener(this);

        faceLayout = (FaceRelativeLayout)findViewById(R.id.layout_keyboard_container);
        scopeLayout = (LinearLayout)getViewById(R.id.choose_saw_Scrop);
        scopeImageView = (ImageView)getViewById(R.id.choose_saw_Scrop_image_type);
        scopeImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_scope_all));
        scopeTextView = (TextView)getViewById(R.id.textview_saw_Scrop);
        // Customer type 1 users do not see the scope chooser, and their posts are always
        // enterprise scope.
        if (getApplicationPreference().getUserInfo().getCustomerType() == 1)
        {
            scopeLayout.setVisibility(View.GONE);
            isPublicScope = false;
        }
        scopeLayout.setOnClickListener(this);

        // An empty editor shows the hint and the greyed confirm icon. Text over 140 characters
        // shows the excess; for example, 150 characters gives "-10字". The span list returned by
        // styleTopics is kept and passed into the next call.
        editText.addTextChangedListener(new TextWatcher()
        {

            List<Object> spans;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    inputHintView.setVisibility(View.VISIBLE);
                    setHeadSettingImage(R.drawable.icon_confirm_unable);
                }
                else
                {
                    setHeadSettingImage(R.drawable.btn_confirm);
                    inputHintView.setVisibility(View.GONE);
                    if (s.length() > 140)
                    {
                        int excess = s.length() - 140;
                        exceedNumberView.setText("-" + excess + "字");
                    }
                    else
                    {
                        exceedNumberView.setText("");
                    }
                }
                spans = topicHelper.styleTopics(editText.getText(), spans);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // 初始化传递的数据
        // 传递标题进来
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (!TextUtils.isEmpty(title))
        {
            setTitleMessage(title);
        }
        // 穿进来初始内容
        String content = getIntent().getStringExtra(ARG_CONTENT);
        // setText fires the watcher above, so the hint, the counter and the topic styling match
        // the preset content.
        editText.setText(content);
        //定位光标到内容最后
        editText.setSelection(editText.getText().length());
        asyncPublish = getIntent().getBooleanExtra(asyncPublishKey, false);

        resetEmojiPanel();

        // Rebuilds the image grid when imagePaths already holds restored paths. Nine or more also
        // turns off the picture button.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            imageAdapter = new ChoosePictureAdapter(BbsPostNoteActivity.this);
            imageAdapter.replaceItems(imagePaths);
            if (imageAdapter.getItems().size() >= 9)
                canAddImage = false;
            imageGridView.setAdapter(imageAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // imagePaths is restored from the bundle; it may be null if it was null when saved.
        if (savedInstanceState != null)
        {
            imagePaths = savedInstanceState.getStringArrayList(photoKey);
        }
    }

    @Override
    protected void onCreate()
    {
        // The grid and the picture button are looked up and wired before delegating to the base
        // setup.
        imageGridView = (MyGridView)findViewById(R.id.gvApp);
        picButton = (ImageButton)findViewById(R.id.bottom_pic_onclick);
        picButton.setOnClickListener(this);
        super.onCreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is caught and only opens the confirmation dialog. Leaving happens through the
        // dialog's confirm button, which calls onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showExitConfirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the current path list, which may be null, under photoKey for restoration in
        // onCreate(Bundle).
        outState.putStringArrayList(photoKey, imagePaths);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_head_linea_settig:
                // Student-circle users only get a toast and cannot publish from here.
                if (BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).isStudentCircle()){
                    showToastMessage(R.string.isStudentCircle);
                    return;
                }
                if (asyncPublish)
                    publishAsync();
                else
                    publishPostWithImages();
                break;
            case R.id.bottom_pic_onclick:
                if (canAddImage)
                    chooseImages();
                else
                    showToastMessage("最多只能添加9张图片");
                break;
            case R.id.choose_saw_Scrop:
                // The current scope is passed along so the chooser can show it as selected.
                startActivityForResult(BbsChooseSawScropActivity.createIntent(isPublicScope), REQUEST_SCOPE);
                break;
            case R.id.bottom_topic_onclick:
                BehaviorAnalytics.onBbsTopicClick(BbsPostNoteActivity.this);
                Intent topicIntent = TopicSelectActivity.createIntent(this);
                startActivityForResult(topicIntent, REQUEST_TOPIC);
                break;

        }

    }

    private void showExitConfirm()
    {
        // The dialog is created once and its buttons are set again on each show. The left button
        // only dismisses it, while "确定" dismisses it and calls onBackPressed, which leads to
        // finish and the JS report.
        if (exitDialog == null)
        {
            exitDialog = new MessageDialog(BbsPostNoteActivity.this);
        }
        exitDialog.setCancelable(true);
        exitDialog.hideLineDivider(true);
        exitDialog.setContentText("返回后当前输入的文字或者图片将被清除，确定要返回吗?");
        exitDialog.setTopAligned(true);
        exitDialog.setPositiveButton("取消", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
            }
        });
        exitDialog.setNegativeButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
                onBackPressed();
            }
        });
        exitDialog.show();
    }

    private void showPostGuide()
    {
        // Shows a one-time tip anchored to the emoji layout for customer type 0 while the
        // preference flag is set, then clears the flag. In all other cases it only resets the
        // emoji panel.
        final UserPreference userPreference = BeanFactoryHelper.getInstance().getBean(UserPreference.class);
        ApplicationPreference applicationPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        applicationPreference.getUserInfo();
        if (userPreference.isOverrideChoosesCrop() && (applicationPreference.getUserInfo().getCustomerType() == 0))
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    PopWindowTipsUtil.showTips(BbsPostNoteActivity.this, faceLayout);
                    userPreference.setOverrideChoosesCrop(false);
                }
            }, 500);
        }
        else
        {
            resetEmojiPanel();
        }
    }

    private void publishAsync()
    {
        // Rejects text that is empty or made only of newlines. For example, "\n\n" strips to ""
        // and shows the prompt, while text made only of spaces passes.
        String post = editText.getText().toString();

        String stripped = post.replace("\n", "");
        if (TextUtils.isEmpty(post) || TextUtils.isEmpty(stripped))
        {
            showToastMessage("请输入分享内容");
            return;
        }
        if (post.length() > 140)
        {
            showToastMessage("发帖字数不要超过140字哟~");
            return;
        }

        // 格式化字符串
        String content = topicHelper.normalizeHashtags(post);

        // Topic names are taken from the normalized text and looked up in topicIds. Example
        // result: [{"id":12,"name":"a"},{"id":null,"name":"b"}] when only "a" was picked.
        List<String> topics = topicHelper.extractTopics(content);
        JSONArray ids = new JSONArray();
        for (String t : topics)
        {

            JSONObject o = new JSONObject();
            if (topicIds.containsKey(t))
            {
                o.put("id", topicIds.get(t));
                o.put("name", t);
            }
            else
            {
                o.put("id", null);
                o.put("name", t);
            }
            ids.add(o);

        }

        if (publishManager == null)
            publishManager = BbsPublishQueue.getInstance();
        BbsPublishRequest request = new BbsPublishRequest();
        //当前正在发布的发帖
        request.setTopicId(ids.toJSONString());
        request.setContent(content);
        // 0 marks a post seen by all, and -1 marks an enterprise-only post.
        request.setIsSawByAll(isPublicScope ? 0 : -1);
        request.setImagePath(imagePaths);
        // The timestamp also serves as the placeholder post's id and time. resumeAsyncPublish
        // reads that id back as the timestamp.
        request.setTimesTamp(System.currentTimeMillis());

        // This must be set before sendPublishBroadcast, because that method calls finish, which
        // reports the result to JS right away.
        publishSuccess = true;
        sendPublishBroadcast(request);


        // The request is queued after finish has been called. The queue is a singleton and does
        // the actual publishing once this screen is gone.
        publishManager.add(request);

    }

    /**
     * 构建异步发布广播中显示的帖子数据
     * 用户点击发布后立即关闭页面，并通过广播显示正在发布的状态
     * @param request
     * @return
     */
    private BbsInfoResult buildBbsInfo(BbsPublishRequest request)
    {
        // Builds a placeholder from the current user and the request, with zero for the top flags
        // and the reply count. The async flag lets resumeAsyncPublish turn it back into a request.
        LoginUserResult user = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo();
        BbsInfoResult result = new BbsInfoResult();
        result.setId(request.getTimesTamp());
        result.setContent(request.getContent());
        result.setAllTop(0);
        result.setSchoolTop(0);
        result.setHotTop(0);
        result.setUserId(user.getId());
        result.setCustomAvatar(true);
        result.setVip(user.getVip());
        result.setName(user.getNickname());
        result.setSchoolName(user.getCustomName_());
        // 对于一个特殊标记，表示当前是一条通过异步发布的掌校圈数据
        result.setIsAsyncPublishBbs(true);
        result.setTime(String.valueOf(request.getTimesTamp()));
        result.setReply(Long.parseLong("0"));
        result.setSex(user.getSex());

        result.setIcon(user.getCustomPicPath());
        result.setTopicString(request.getTopicId());
        // Uses the same mapping as isSawByAll: 0 for public, -1 for enterprise.
        result.setSeeScope(!isPublicScope ? -1 : 0);
        result.setImagePath(imagePaths);
        return result;
    }

    /**
     * 发送发帖广播
     * 
     * @param request 记录需要异步发布的数据
     * @see BbsPublishRequest
     */
    private void sendPublishBroadcast(BbsPublishRequest request)
    {
        // Switches to tab 1 for public or 2 for enterprise, broadcasts the placeholder post with
        // the scope flag, then closes the screen.
        sendChangeCurrentItem(isPublicScope ? 1 : 2);
        Intent intent = new Intent();
        intent.setAction("ACTION_PUBLISH_BBS_UPDATE_NEW");
        intent.putExtra("BUNDLE_PUBLISH_TYPE", isPublicScope);
        intent.putExtra("BUNDLE_KEY_PUBLISH_BBS",
                buildBbsInfo(request));
        sendBroadcast(intent);
        finish();
    }

    private void publishPostWithImages()
    {

        // Runs the same text checks and topic JSON building as publishAsync, but sends the post
        // now through PublishBbsTask.
        String post = editText.getText().toString();

        String stripped = post.replace("\n", "");
        if (TextUtils.isEmpty(post) || TextUtils.isEmpty(stripped))
        {
            showToastMessage("请输入分享内容");
            return;
        }
        if (post.length() > 140)
        {
            showToastMessage("发帖字数不要超过140字哟~");
            return;
        }

        // 格式化字符串
        String content = topicHelper.normalizeHashtags(post);

        List<String> topics = topicHelper.extractTopics(content);
        JSONArray ids = new JSONArray();
        for (String t : topics)
        {

            JSONObject o = new JSONObject();
            if (topicIds.containsKey(t))
            {
                o.put("id", topicIds.get(t));
                o.put("name", t);
            }
            else
            {
                o.put("id", null);
                o.put("name", t);
            }
            ids.add(o);

        }

        PublishBbsTask bbsTask = new PublishBbsTask(this, content, imagePaths, isPublicScope? 0 : -1, ids.toJSONString(), new TextProgressTaskCallback<PublishBbsResult>()
        {

            @Override
            protected ResponseData<PublishBbsResult> createResponseData(String json)
            {
                ResponseData<PublishBbsResult> responseData = new PublishBbsResponseData();
                return responseData;
            }

            @Override
            protected void success(PublishBbsResult result)
            {
                sendPublishUpdate();
                sendChangeCurrentItem(isPublicScope ? 1 : 2);
                String score = result.getScore();
                // Set before finish so the JS report carries code 0. Both score branches show the
                // same toast and close the screen.
                publishSuccess = true;
                if (!TextUtils.isEmpty(score))
                {
                    showToastMessageForShort("发布成功");
                    finish();
                }
                else
                {
                    showToastMessageForShort("发布成功");
                    finish();
                }
            }

        });
        bbsTask.send();
    }

    /**
     * 切换当前显示的页
     */
    private void sendChangeCurrentItem(int type)
    {
        // Asks listeners to switch to the given page index. Callers pass 1 for public and 2 for
        // enterprise posts.
        Intent intent = new Intent();
        intent.setAction("ACTION_CHANGE_CURRENT_ITEM");
        intent.putExtra("BUNDLE_KEY_CURRENT_ITEM", type);
        sendBroadcast(intent);
    }

    /**
     * 恢复异步发布
     */
    public static void resumeAsyncPublish(BbsInfoResult data)
    {
        // Rebuilds a queue request from a placeholder made by buildBbsInfo, reversing its mapping:
        // topic string to topic ids, seeScope to isSawByAll, and id to timestamp. Null data or
        // posts without the async flag are ignored.
        BbsPublishQueue manager = BbsPublishQueue.getInstance();
        if (data != null && data.isAsyncPublishBbs()){
            BbsPublishRequest request = new BbsPublishRequest();
            request.setTopicId(data.getTopicString());
            request.setContent(data.getContent());
            request.setIsSawByAll(data.getSeeScope());
            request.setImagePath(data.getImagePath());
            request.setTimesTamp(data.getId());
            manager.add(request);
        }
    }

    /**
     * 发布更新
     */
    private void sendPublishUpdate()
    {
        // Sent after a direct publish. It carries only the scope flag, unlike the async broadcast,
        // which also includes the post.
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_PUBLISH_TYPE", isPublicScope);
        intent.setAction("ACTION_PUBLISH_BBS_UPDATE");
        sendBroadcast(intent);
    }
}
