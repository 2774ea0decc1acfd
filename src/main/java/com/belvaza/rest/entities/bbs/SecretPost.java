/*
 * Forum post model read from the server's snake_case fields, with helpers that pick the first
 * picture, build a display name and decide whether the post is enabled. The single-picture helpers
 * return null when the pictures array is null or empty and otherwise read element 0. getFavorId
 * gives id to the FavorableItem base. isFailed and isOffline are plain flags with no logic in this
 * class.
 */
package com.belvaza.rest.entities.bbs;

import com.beldatix.app.support.BaseApp;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.INetImageItem;
import com.belvaza.rest.entities.Pictures;
import com.belvaza.rest.entities.interactive.FavorableItem;
import com.belvaza.rest.entities.profile.User;
import com.belvaza.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SecretPost extends FavorableItem implements INetImageItem, Serializable {

    private static final long serialVersionUID = 543237564225503860L;

    public boolean anonymous;

    public BBSBoard board;

    public long created_at;

    public int comments_count;

    public String avatar;

    public User user;

    public boolean is_ad;
    public String click_monitor;
    public String show_monitor;

    public Pictures[] pictures;

    public String content;

    public String share_url;

    public int priority;

    public boolean is_moderator;

    public String name;

    public static final String SECRET_POSTS = "bbs/posts";

    public long dbId;

    /**
     * String id used as the favorite key; dbId is a separate long.
     */
    public String id;//帖子id

    public boolean isFailed = false;

    public boolean isOffline = false;


    public String getContent() {
        return this.content;
    }

    @Override
    public String getFavorId() {
        return id;
    }

    public String getImageFilePath() {
        if (pictures != null && pictures.length > 0)
        {
            return pictures[0].getFilePath();
        }

        return null;
    }
    /**
     * The local list shadows the field, hence this.pictures. The list is new on each call, so
     * callers can change it without touching the post, and it is empty rather than null when there
     * are no pictures.
     */
    public ArrayList<Pictures> getImageItems()
    {
        ArrayList<Pictures> pictures = new ArrayList<Pictures>();
        if (this.pictures != null) {
            for (Pictures picture : this.pictures) {
                pictures.add(picture);
            }
        }
        return pictures;
    }

    public String getLargePic()
    {
        if (this.pictures != null && this.pictures.length > 0)
        {
            return this.pictures[0].large_image_url;
        }
        return null;
    }

    public String getOriginPic()
    {
        if (this.pictures != null && this.pictures.length > 0)
        {
            return this.pictures[0].origin_image_url;
        }
        return null;
    }

    public Pictures getPictures()
    {
        if (this.pictures != null && this.pictures.length > 0)
        {
            return this.pictures[0];
        }
        return null;
    }

    /**
     * Returns 1 when there is no user, otherwise the user's own value.
     */
    public int getSex() {
        if (user != null){
            return user.getSex();
        }
        return 1;
    }

    public String getTinyPic()
    {
        if (this.pictures != null && this.pictures.length > 0)
        {
            return this.pictures[0].tiny_image_url;
        }
        return null;
    }

    public String getTitle() {
        return board != null ? board.name : null;
    }

    /**
     * Anonymous posts show name if it is not empty and the anonymous_name resource otherwise.
     * Other posts show the user's name. With no user, the result is an empty string. For example,
     * anonymous true with an empty name gives the resource text.
     */
    public String getUserName()
    {
        if (anonymous)
        {
            if (!MiscUtils.isEmptyString(name)) {
                return this.name;
            }

            return BaseApp.getInstance().getString(R.string.anonymous_name);
        }else if(user != null){
            return user.getName();
        }

        return "";
    }

    /**
     * With no board the post is disabled. Otherwise it is enabled when the board is both open and
     * available, or when the board's own is_moderator is set, even for a closed board; the post's
     * is_moderator field is not read here.
     */
    public boolean isEnable()
    {
        if (this.board == null)
        {
            return false;
        }else
        {

            return (this.board.isOpen() && this.board.isAvailable()) || board.is_moderator;
        }
    }

    /**
     * Only priority exactly 1 counts as top; 0, 2 or any other value does not.
     */
    public boolean isTop()
    {
        return this.priority == 1;
    }
}
