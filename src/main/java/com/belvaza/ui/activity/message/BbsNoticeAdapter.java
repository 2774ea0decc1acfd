/*
 * Feeds a ListView whose first row is a MessageMenuView with four unread badges and whose later
 * rows each show one forum notice from an internal list. getCount adds one row for the menu,
 * getItemViewType marks position 0 as the menu, and getView reads the notice at position - 1.
 * Counts arrive through setNotifyCounts and notices through setNotices or addNotices; each calls
 * notifyDataSetChanged so getView redraws. Inside getView the notice type picks who is shown as
 * author, what main and quoted text appear, and which post, floor or home screen a tap opens.
 */
package com.belvaza.ui.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.notice.BbsCommentInfo;
import com.belvaza.rest.entities.notice.BbsLikeInfo;
import com.belvaza.rest.entities.notice.BbsNoticeInfo;
import com.belvaza.rest.entities.notice.BbsOfficalInfo;
import com.belvaza.rest.entities.notice.BbsRelyInfo;
import com.belvaza.rest.entities.notice.BbsShareInfo;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;
import com.belvaza.ui.activity.bbs.BbsNoteFloorDetailActivity;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BbsNoticeAdapter extends ListAdapter2<BbsNoticeInfo> {

    /**
     * Receives reply-button taps. The position passed is the list position, which counts the menu
     * row, so the notice sits at notices index position - 1.
     */
    public static interface ReplyListener {
        void onReplyClick(BbsNoticeInfo noticeInfo, final int position);
    }

    private LoginUserResult                  loginUser;
    private Context                          context;
    /**
     * Builds display text for share, comment and reply content through getOrCreate, keyed by a
     * kind prefix plus the item id, so a share, comment and reply with the same id get different
     * keys.
     */
    private SpanCache<String>                emojiHelper;

    /**
     * Backing list for notice rows; setNotices and addNotices change it in place, and getNotices
     * returns this same list rather than a copy.
     */
    private List<BbsNoticeInfo>              notices          = new ArrayList<BbsNoticeInfo>();

    private ReplyListener                    replyListener;

    /**
     * View type of position 0 only; getItemViewType also compares the position itself against this
     * value.
     */
    private static final int                 TYPE_MENU        = 0;
    private static final int                 TYPE_ITEM        = 1;
    /**
     * Two recycle pools, one per view type above, reported by getViewTypeCount.
     */
    private final int                        itemTypeCount    = 2;

    /**
     * Holds the child views of one inflated notice row and is stored as the row's tag, so a
     * recycled row skips the findViewById calls.
     */
    private class ViewHolder {
        View         container;
        MarkImageView authorAvatar;
        TextView     authorName;
        TextView     authorSchool;
        TextView     replyButton;
        TextView     contentText;
        TextView     noteContent;
        TextView     extraText;
        TextView     noteContentOrReply;
        TextView     timeText;
        ImageView    noteImage;
        // 用于显示回复中的图片
        ImageView    replyPicture;
    }

    public BbsNoticeAdapter(Context context) {
        super(context);
        this.context = context;
        notices = new ArrayList<BbsNoticeInfo>();

        this.emojiHelper = new SpanCache<String>(context);
        this.loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    /**
     * Opens the post detail screen for a share id; the post image, the post text and whole-row
     * taps of types 0, 3 and 7-10 use it.
     */
    private void openNoteDetail(final long bbsId) {
        Intent detailIntent = new Intent(context, BbsNoteDetailActivity.class);
        detailIntent.putExtra("bbsId", bbsId);
        context.startActivity(detailIntent);
    }

    /**
     * Opens the floor detail screen with the share id and a comment id, marked as coming from
     * messages; whole-row taps of types 1, 2, 5 and 6 use it.
     */
    private void openFloorDetail(final long shareId, final long replayId) {
        Intent detailIntent = new Intent(context, BbsNoteFloorDetailActivity.class);
        detailIntent.putExtra("BUNDLE_KEY_FROM", "from_message");
        detailIntent.putExtra("BUNDLE_KEY_SHAREID", shareId);
        detailIntent.putExtra("BUNDLE_KEY_REPLAYID", replayId);

        context.startActivity(detailIntent);
    }

    /**
     * Opens a user's home page; the avatar tap in every notice branch passes that branch's author
     * id.
     */
    private void openUserHome(final long userId) {
        Intent userIntent = new Intent(context, BbsHomePageActivity.class);
        userIntent.putExtra("flag", R.id.my_top);
        userIntent.putExtra("user_id", userId);
        context.startActivity(userIntent);
    }

    /**
     * Fills the one-line quoted text under a notice: a lead-in chosen by type in orange, then the
     * quoted content in a second color. For type 2 with replyName "A" and content "hi", the
     * lead-in 回复A的评论： is 7 chars, so orange covers 0-7 and the content color covers 7-9. Types
     * other than 0, 1, 2, 5 and 6 get no lead-in.
     */
    private void bindReplyText(final int type, final String replyName, final CharSequence content,
                               final TextView view) {
        // Shows the line again, because types 3 and 7-10 hide it and rows are recycled.
        view.setVisibility(View.VISIBLE);
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (type == 0) {
            sb.append("回复我的帖子：");
        } else if (type == 1 || type == 5) {
            sb.append("回复我的评论：");
        } else if (type == 2 || type == 6) {
            sb.append("回复" + replyName + "的评论：");
        }

        // Set before the content is appended, so this color covers only the lead-in.
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange2e)), 0, sb.length(),
                   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Start offset of the content span, taken before content is appended.
        int length = sb.length();
        // A null content leaves only the lead-in.
        if (content != null) {

            sb.append(content);
            // Starts where the lead-in ended and covers exactly the appended content.
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(net.drarara.pay.lib.R.color.text_66)), length,
                       length + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Same as TruncateAt.END: combined with single line mode, long text is cut to one line
        // ending in an ellipsis.
        view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        view.setSingleLine(true);
        view.setText(sb);
    }

    /**
     * Returns the live backing list; edits made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<BbsNoticeInfo> getNotices() {
        return notices;
    }

    /**
     * Unread counts for the menu row, kept here so every rebind of position 0 redraws the badges
     * with them.
     */
    private int ecardNoticeNum;
    private int schoolNoticeNum;
    private int chatNoticeNum;
    private int appNoticeNum;

    /**
     * Stores the four counts and triggers a redraw; getView passes them to the MessageMenuView at
     * position 0.
     */
    public void setNotifyCounts(int ecardNum, int schoolNum, int chatNum, int appNum) {
        this.ecardNoticeNum = ecardNum;
        this.schoolNoticeNum = schoolNum;
        this.chatNoticeNum = chatNum;
        this.appNoticeNum = appNum;
        notifyDataSetChanged();
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    /**
     * One extra row for the menu at position 0; with a null list only the menu row exists.
     */
    @Override
    public int getCount() {
        if (notices == null) {
            return 1;
        }

        return notices.size() + 1;
    }

    /**
     * Binds position 0 as the menu and every other position as a notice row. Rows are recycled, so
     * each branch has to set every view it may leave in another state, such as the reply button,
     * quoted line and picture visibility; a notice whose type or payload matches no branch keeps
     * those views as a previous row left them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The menu view is created once per recycled slot and only its badge counts are updated on
        // each bind.
        if (getItemViewType(position) == TYPE_MENU) {
            if (convertView == null) {
                convertView = new MessageMenuView(context);
            }
            MessageMenuView menuView = (MessageMenuView) convertView;
            menuView.setEcardNotifyNum(ecardNoticeNum);
            menuView.setSchoolNotifyNum(schoolNoticeNum);
            menuView.setChatNotifyNum(chatNoticeNum);
            menuView.setAppNotifyNum(appNoticeNum);
            return convertView;
        } else {
            // Reuses a recycled row only when its root id is the notice layout's id; anything else
            // is inflated fresh and given a new holder.
            if (convertView != null && convertView.getId() == R.id.item_message_bbs_notify) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent; the holder is filled once here and kept as the row's
                // tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_bbs_notify, null);
                holder = new ViewHolder();
                holder.container = convertView.findViewById(R.id.bbs_author_container);

                // 新建用于显示回复中图片控件
                holder.replyPicture = (ImageView) convertView.findViewById(R.id.message_reply_picture);

                holder.container.setBackgroundResource(net.drarara.pay.lib.R.color.white);
                holder.authorAvatar = (MarkImageView) convertView.findViewById(R.id.bbs_author_img);
                holder.authorName = (TextView) convertView.findViewById(R.id.bbs_note_author);
                holder.authorSchool = (TextView) convertView.findViewById(R.id.bbs_note_author_customname);

                holder.replyButton = (TextView) convertView.findViewById(R.id.act_bbs_note_reply);
                holder.noteImage = (ImageView) convertView.findViewById(R.id.message_bbs_note_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.message_bbs_notify_content);
                holder.noteContent = (TextView) convertView.findViewById(R.id.message_bbs_notify_note_content);
                holder.noteContentOrReply = (TextView) convertView.findViewById(R.id.message_bbs_notify_note_contentorreply);
                holder.timeText = (TextView) convertView.findViewById(R.id.message_bbs_notify_note_time);
                convertView.setTag(holder);
            }
        }
        // Index shifted by one because position 0 is the menu row.
        final BbsNoticeInfo info = notices.get(position - 1);
        final BbsShareInfo share = info.getShare();

        // 帖子被删除
        final String contentDeleted = "帖子已被删除";
        // With photos the post image is shown and the text hidden; without photos the text is
        // shown; either opens the post on tap. A null share means the post was deleted and shows
        // the deleted-post text.
        if (share != null) {
            if (StringUtils.isNotEmpty(share.getPhotos())) {
                holder.noteImage.setVisibility(View.VISIBLE);
                holder.noteImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openNoteDetail(share.getId());
                    }
                });
                holder.noteContent.setVisibility(View.GONE);
                // The photos string is passed straight to the loader as the image source.
                ImageLoader.load(context, share.getPhotos()).setPlaceholder(R.drawable.icon_default_picture).into(holder.noteImage);
            } else {
                holder.noteImage.setVisibility(View.GONE);
                holder.noteContent.setVisibility(View.VISIBLE);
                holder.noteContent.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openNoteDetail(share.getId());
                    }
                });
                // Post text goes through the cache under a share key, the same key used for the
                // quoted line of type 0.
                holder.noteContent.setText(emojiHelper.getOrCreate("share" + share.getId(), share.getContent()));
            }
        } else {
            holder.noteImage.setVisibility(View.GONE);
            holder.noteContent.setVisibility(View.VISIBLE);
            holder.noteContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share != null) openNoteDetail(share.getId());
                }
            });
            holder.noteContent.setText(contentDeleted);
        }

        // Time is unboxed from the notice and formatted by DateUtil2.
        holder.timeText.setText(DateUtil2.formatOrEmpty(info.getTime().longValue()));
        // Set on every bind so the listener carries this row's notice and position; types 3 and
        // 7-10 hide the button.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReplyClick(info, position);
                }
            }
        });

        // Each branch is guarded by the payload its type needs: type 0 a comment, 1/5 and 2/6 a
        // reply, 3 a like, 7-10 hotAndTop. A type whose payload is null falls through every
        // branch.
        if (info.getType() == 0 && info.getComment() != null) {
            // 回复我的帖子：type == 0
            holder.replyButton.setVisibility(View.VISIBLE);
            final BbsCommentInfo comment = info.getComment();
            // A null vip flag counts as not verified.
            if (comment.getVip() != null && comment.getVip().booleanValue()) {
                holder.authorAvatar.setMarkResource(R.drawable.icon_real_v_bigger);
            } else {
                holder.authorAvatar.setMarkResource(-1);
            }

            // Without a custom avatar the loader gets null, with only the default-avatar
            // placeholder set.
            if (comment.getCustomAvatar()) {
                ImageLoader.load(context, comment.getIcon()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            } else {
                ImageLoader.load(context, null).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            }
            holder.authorAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserHome(comment.getUserId());
                }
            });

            String picturesPath = "";
            // Needs both the path prefix and the photos JSON. Photos is a JSON array whose first
            // element is appended to the prefix, and an empty array shows no picture. For
            // example, "P/" and ["a.jpg","b.jpg"] give "P/a.jpg".
            if (!TextUtils.isEmpty(comment.getPhotosPath()) && !TextUtils.isEmpty(comment.getPhotos())
                && !JSON.parseArray(comment.getPhotos()).isEmpty()) {
                // 存在照片，需要显示
                JSONArray picture = JSON.parseArray(comment.getPhotos());
                // A null first element gives an empty file name, so the URL is the prefix alone.
                Object o = picture.get(0);
                // 取第一张评论图片
                String picPath = o != null ? o.toString() : "";
                picturesPath = comment.getPhotosPath() + picPath;
                holder.replyPicture.setVisibility(View.VISIBLE);
                ImageLoader.load(context, picturesPath).setPlaceholder(R.drawable.icon_default_picture).into(holder.replyPicture);
            } else {
                holder.replyPicture.setVisibility(View.GONE);
            }
            // Final copy for the click listener; it stays empty when no picture is shown, and the
            // view is then hidden.
            final String   picUrl = picturesPath;
            holder.replyPicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity for this tap; the viewer opens at index 0 of a one-image array.
                    ImageViewPagerActivity.startFromActivity((Activity) context, 0, new String[]{picUrl});
                }
            });
            holder.authorName.setText(comment.getName());
            holder.authorSchool.setText(comment.getSchoolName());
            // Only the exact value 女 picks the female icon; any other value gets the male icon.
            if (comment.getSex().equals("女")) {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_femal),
                                                                            null, null, null);
            } else {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_male),
                                                                            null, null, null);
            }
            // The comment is the main text; the quoted line shows the post, or the deleted-post
            // text when share is null.
            holder.contentText.setText(emojiHelper.getOrCreate("comment" + comment.getId(), comment.getContent()));
            bindReplyText(info.getType(), "", share != null ? emojiHelper.getOrCreate("share" + share.getId(), share.getContent()) : contentDeleted,
                          holder.noteContentOrReply);
            // Whole-row tap opens the post; nothing happens when the post is deleted.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share != null) openNoteDetail(share.getId());
                }
            });
        } else if ((info.getType() == 1 || info.getType() == 5) && info.getReply() != null) {
            // 回复我的评论：type 1、5
            holder.replyButton.setVisibility(View.VISIBLE);
            // reply is the new reply shown as author and main text, comment is the floor it sits
            // under, and toReply, when present, is the earlier reply it answers.
            final BbsRelyInfo reply = info.getReply();
            final BbsCommentInfo comment = info.getComment();
            final BbsRelyInfo toReply = info.getToReply();

            if (reply != null && reply.getVip() != null && reply.getVip().booleanValue()) {
                holder.authorAvatar.setMarkResource(R.drawable.icon_real_v_bigger);
            } else {
                holder.authorAvatar.setMarkResource(-1);
            }

            if (reply.getCustomAvatar()) {
                ImageLoader.load(context, reply.getIcon()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            } else {
                ImageLoader.load(context, null).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            }
            holder.authorAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserHome(reply.getUserId());
                }
            });
            holder.authorName.setText(reply.getName());
            holder.authorSchool.setText(reply.getSchoolName());
            if (reply.getSex().equals("女")) {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_femal),
                                                                            null, null, null);
            } else {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_male),
                                                                            null, null, null);
            }
            holder.contentText.setText(emojiHelper.getOrCreate("reply" + reply.getId(), reply.getContent()));

            // 是否需要显示图片
            boolean showPicture = false;

            // Unlike type 0, this only checks that the comment has a photos path and a photos
            // string; the array is not parsed.
            if (!TextUtils.isEmpty(comment.getPhotosPath()) && !TextUtils.isEmpty(comment.getPhotos())) {
                // 存在照片，需要显示
                showPicture = true;
                holder.replyPicture.setVisibility(View.VISIBLE);
            } else {
                holder.replyPicture.setVisibility(View.GONE);
            }

            // Type 1 quotes the comment, with [图片] appended when it has photos; the separate cache
            // key keeps that variant apart from the plain comment text. Type 5 quotes toReply when
            // present, else the comment.
            if (info.getType() == 1) {
                if (showPicture) {
                    // 楼层中有图片
                    bindReplyText(info.getType(), "", emojiHelper.getOrCreate("comment[图片]" + comment.getId(), comment.getContent() + "[图片]"),
                                  holder.noteContentOrReply);
                } else {
                    bindReplyText(info.getType(), "", emojiHelper.getOrCreate("comment" + comment.getId(), comment.getContent()), holder.noteContentOrReply);
                }
            } else {

                if (toReply != null) {
                    bindReplyText(info.getType(), "", emojiHelper.getOrCreate("reply" + toReply.getId(), toReply.getContent()), holder.noteContentOrReply);
                } else {
                    bindReplyText(info.getType(), "", emojiHelper.getOrCreate("comment" + comment.getId(), comment.getContent()), holder.noteContentOrReply);
                }

            }
            // The picture view ends hidden in this branch whatever was set above; showPicture only
            // changes the quoted text.
            holder.replyPicture.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the comment's floor within the post; nothing happens when the post is
                    // deleted.
                    if (share != null) openFloorDetail(share.getId(), comment.getId());
                }
            });
        } else if ((info.getType() == 2 || info.getType() == 6) && info.getReply() != null) {
            // 回复他人的评论：type 2、6
            holder.replyButton.setVisibility(View.VISIBLE);
            // Same roles as for types 1 and 5, but the lead-in names the person replied to, taken
            // from reply.getToName().
            final BbsRelyInfo reply = info.getReply();
            final BbsCommentInfo comment = info.getComment();
            final BbsRelyInfo toReply = info.getToReply();

            if (reply.getVip() != null && reply.getVip().booleanValue()) {
                holder.authorAvatar.setMarkResource(R.drawable.icon_real_v_bigger);
            } else {
                holder.authorAvatar.setMarkResource(-1);
            }

            if (reply.getCustomAvatar()) {
                ImageLoader.load(context, reply.getIcon()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            } else {
                ImageLoader.load(context, null).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            }
            holder.authorAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserHome(reply.getUserId());
                }
            });
            holder.authorName.setText(reply.getName());
            holder.authorSchool.setText(reply.getSchoolName());
            if (reply.getSex().equals("女")) {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_femal),
                                                                            null, null, null);
            } else {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_male),
                                                                            null, null, null);
            }
            holder.contentText.setText(emojiHelper.getOrCreate("reply" + reply.getId(), reply.getContent()));

            // Type 2 quotes the comment; type 6 quotes toReply when present, else the comment.
            if (info.getType() == 2) {
                bindReplyText(info.getType(), reply.getToName(), emojiHelper.getOrCreate("comment" + comment.getId(), comment.getContent()), holder.noteContentOrReply);
            } else {
                if (toReply != null) {
                    bindReplyText(info.getType(), reply.getToName(), emojiHelper.getOrCreate("reply" + toReply.getId(), toReply.getContent()), holder.noteContentOrReply);
                } else {
                    bindReplyText(info.getType(), reply.getToName(), emojiHelper.getOrCreate("comment" + comment.getId(), comment.getContent()), holder.noteContentOrReply);
                }
            }

            // Replies to others show no picture.
            holder.replyPicture.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (share != null) openFloorDetail(share.getId(), comment.getId());
                }
            });
        } else if (info.getType() == 3 && info.getLike() != null) {
            // Likes show no reply button, quoted line or picture; the main text is the fixed
            // liked-this-post string.
            holder.replyButton.setVisibility(View.GONE);
            final BbsLikeInfo like = info.getLike();
            if (like.getVip() != null && like.getVip().booleanValue()) {
                holder.authorAvatar.setMarkResource(R.drawable.icon_real_v_bigger);
            } else {
                holder.authorAvatar.setMarkResource(-1);
            }
            if (like.getCustomAvatar()) {
                ImageLoader.load(context, like.getIcon()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            } else {
                ImageLoader.load(context, null).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            }
            holder.authorAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserHome(like.getUserId());
                }
            });
            holder.authorName.setText(like.getName());
            holder.authorSchool.setText(like.getSchoolName());
            if (like.getSex().equals("女")) {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_femal),
                                                                            null, null, null);
            } else {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_male),
                                                                            null, null, null);
            }

            holder.contentText.setText("赞了这个帖子");
            holder.noteContentOrReply.setVisibility(View.GONE);
            holder.replyPicture.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share != null) openNoteDetail(share.getId());
                }
            });
        } else if ((info.getType() == 7 || info.getType() == 8 || info.getType() == 9 || info.getType() == 10) && info.getHotAndTop() != null) {
            holder.replyButton.setVisibility(View.GONE);
            final BbsOfficalInfo hotAndTop = info.getHotAndTop();
            if (hotAndTop.getVip() != null && hotAndTop.getVip().booleanValue()) {
                holder.authorAvatar.setMarkResource(R.drawable.icon_real_v_bigger);
            } else {
                holder.authorAvatar.setMarkResource(-1);
            }
            if (hotAndTop.getCustomAvatar()) {
                ImageLoader.load(context, hotAndTop.getIcon()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            } else {
                ImageLoader.load(context, null).setPlaceholder(R.drawable.icon_default_avator).into(holder.authorAvatar);
            }
            holder.authorAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserHome(hotAndTop.getUserId());
                }
            });
            holder.authorName.setText(hotAndTop.getName());
            holder.authorSchool.setText(hotAndTop.getSchoolName());
            if (hotAndTop.getSex().equals("女")) {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_femal),
                                                                            null, null, null);
            } else {
                holder.authorSchool.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_male),
                                                                            null, null, null);
            }

            holder.contentText.setText(hotAndTop.getMessage());
            holder.noteContentOrReply.setVisibility(View.GONE);
            holder.replyPicture.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share != null) openNoteDetail(share.getId());
                }
            });

        }

        return convertView;
    }

    /**
     * Appends after the existing rows; the menu row stays at position 0.
     */
    public void addNotices(final List<BbsNoticeInfo> datas) {
        notices.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; the elements of datas are added to the backing list, so later changes to
     * the datas list itself do not reach the adapter.
     */
    public void setNotices(final List<BbsNoticeInfo> datas) {
        notices.clear();
        notices.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Must match the two values getItemViewType returns, so ListView keeps menu and notice rows in
     * separate recycle pools.
     */
    @Override
    public int getViewTypeCount() {
        return itemTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the menu; every other position is a notice row.
        return position == TYPE_MENU ? TYPE_MENU : TYPE_ITEM;
    }
}
