/*
 * Stores per-user app settings in a named key-value store that setContext opens, which must happen
 * before any getter or setter. Most keys are a fixed prefix plus the logged-in user's id. That id
 * is read from the LoginUserResult bean on every call, so values switch when the user changes.
 * With no user bean the id is 0. The test value and the data versions are not tied to a user; data
 * versions are keyed by a code the caller supplies.
 */
package com.belvaza.support;

import android.content.Context;

import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.support.DefaultVariable;
import com.belvaza.rest.entities.login.LoginUserResult;

public class UserPreference implements ContextAware {

    /**
     * Name of the store that DefaultVariable opens in setContext.
     */
    private static final String PREF_NAME = "com.beldatix.eden.user.pref";

    private static final String TEST_KEY = "test";
    private static final String DATA_VERSION_KEY_PREFIX = "data_version_";
    private static final String MSG_UPDATE_TIME_KEY_PREFIX = "msg_update_time_";
    /**
     * For user 42 the key becomes "no_read_number_body_42".
     */
    private static final String NO_READ_NUMBER_KEY_PREFIX = "no_read_number_body_";
    private static final String NEW_FRIEND_NOTICE_KEY = "new_friend_notice";
    private static final String NEW_IM_FRIEND_NOTICE_KEY = "new_im_friend_notice";
    private static final String OVERRIDE_GUIDE_KEY = "override_guide";
    /**
     * The user id is appended straight after the dots, for example "user.first.chat.tag42".
     */
    private static final String FIRST_CHAT_TAG_KEY = "user.first.chat.tag";
    private static final String OVERRIDE_CHOOSES_CROP_KEY = "override_chooses_crop";
    private static final String SHOW_ECARDMACHINE_KEY = "over_show_ecardmachine";


    /**
     * Null until setContext runs, so any accessor called earlier throws NullPointerException.
     */
    private Variable preference = null;


    /**
     * Returns 0 when no login bean exists, so values written before login all share keys ending in
     * 0.
     */
    private long getCurrentUserId() {
        LoginUserResult clntUser = BeanFactoryHelper.getInstance().getBean(
                LoginUserResult.class);
        if (clntUser != null) {
            return  clntUser.getId();

        } else {
            return 0;
        }


    }

    public boolean isShowEcardMachine() {
        // Reads true when nothing has been stored for this user.
        return preference.getBoolean(SHOW_ECARDMACHINE_KEY + getCurrentUserId(), true);
    }

    public boolean isOverrideGuide() {
        return preference.getBoolean(OVERRIDE_GUIDE_KEY + getCurrentUserId(), true);
    }

    public boolean isFirstChatTag() {
        // Unlike the other flags, this one defaults to false.
        return preference.getBoolean(FIRST_CHAT_TAG_KEY + getCurrentUserId(), false);
    }

    public String getTestValue() {
        return preference.getString(TEST_KEY, "");
    }

    public void setDataVersion(int code, int version) {
        // Keyed by code, not by user: setDataVersion(3, 7) stores 7 under "data_version_3".
        preference.putInt(DATA_VERSION_KEY_PREFIX + code, version);
    }

    public void setNoReadNumberBody(String str) {
        preference.putString(NO_READ_NUMBER_KEY_PREFIX + getCurrentUserId(), str);
    }

    public void setMsgUpdateTime(long time) {
        preference.putLong(MSG_UPDATE_TIME_KEY_PREFIX + getCurrentUserId(), time);
    }

    public void setNewFriendNotice(String sString) {
        preference.putString(NEW_FRIEND_NOTICE_KEY + getCurrentUserId(), sString);
    }

    public void setNewImFriendNotice(String sString) {
        preference.putString(NEW_IM_FRIEND_NOTICE_KEY + getCurrentUserId(), sString);
    }

    public void setOverrideChoosesCrop(boolean crop) {
        preference.putBoolean(OVERRIDE_CHOOSES_CROP_KEY + getCurrentUserId(), crop);
    }


    public void setShowEcardMachine(boolean crop) {
        preference.putBoolean(SHOW_ECARDMACHINE_KEY + getCurrentUserId(), crop);
    }

    public void setOverrideGuide(boolean guide) {
        preference.putBoolean(OVERRIDE_GUIDE_KEY + getCurrentUserId(), guide);
    }

    public void setFirstChatTag(boolean bool) {
        preference.putBoolean(FIRST_CHAT_TAG_KEY + getCurrentUserId(), bool);
    }


    public void setTestValue(String testValue) {
        preference.putString(TEST_KEY, testValue);
    }

    @Override
    public void setContext(Context context) {
        // Each call opens a new store and replaces the previous one.
        preference = new DefaultVariable(context, PREF_NAME);
    }

    public int getDataVersion(int code) {
        // -1 means no version was stored for that code.
        return preference.getInt(DATA_VERSION_KEY_PREFIX + code, -1);
    }

    public String getNoReadNumberBody() {
        return preference.getString(NO_READ_NUMBER_KEY_PREFIX + getCurrentUserId(), "");
    }

    public long getMsgUpdateTime() {
        // -1 means no update time has been stored for the current user.
        return preference.getLong(MSG_UPDATE_TIME_KEY_PREFIX + getCurrentUserId(), -1);
    }

    public String getNewFriendNotice() {
        return preference.getString(NEW_FRIEND_NOTICE_KEY + getCurrentUserId(), "");
    }

    public String getNewImFriendNotice() {
        return preference.getString(NEW_IM_FRIEND_NOTICE_KEY + getCurrentUserId(), "");

    }

    public boolean isOverrideChoosesCrop() {
        // Reads true when nothing has been stored for this user.
        return preference.getBoolean(OVERRIDE_CHOOSES_CROP_KEY + getCurrentUserId(), true);
    }


}
