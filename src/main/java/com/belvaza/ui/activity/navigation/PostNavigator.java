/*
 * Static helpers that open screens for a post or a web page. openSecretPost and
 * openSecretPostWithOptions put the post, its id and display flags into an Intent for TestActivity
 * and start it through launchIntent. launchIntent asks for a result only when the request code is
 * positive. openWebPage starts WebViewActivity with a URL.
 */
package com.belvaza.ui.activity.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldatix.common.ui.WebViewActivity;
import com.belvaza.rest.entities.bbs.SecretPost;
import com.belvaza.ui.activity.TestActivity;

public class PostNavigator {

    private static void launchIntent(Context context, Intent intent, int requestCode) {
        // A request code of 0 or less starts without a result; a positive code needs the context
        // to be an Activity, because it is cast to one.
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openSecretPost(Context context, SecretPost secretPost, String postId, boolean isClickComment,
                                      boolean showTop, int requestCode) {
        // Passes 0 for shouldAnonymous.
        openSecretPostWithOptions(context, secretPost, postId, isClickComment, showTop, 0, requestCode);
    }

    public static void openSecretPostWithOptions(Context context, SecretPost secretPost, String postId, boolean isClickComment,
                                                 boolean showTop, int shouldAnonymous, int requestCode) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("intent_is_click_comment", isClickComment);
        intent.putExtra("intent_post_item", secretPost);
        intent.putExtra("show_top", showTop);
        intent.putExtra("should_anonymous", shouldAnonymous);
        intent.putExtra("id", postId);
        launchIntent(context, intent, requestCode);
    }

    public static void openWebPage(Context context, String url, String remindMark) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // The remind mark extra is left out when it is null or empty.
        if (!TextUtils.isEmpty(remindMark)) {
            intent.putExtra("EXTRA_REMIND_MARK_KEY", remindMark);
        }
        // Always a plain start, with no result requested.
        context.startActivity(intent);
    }

}
