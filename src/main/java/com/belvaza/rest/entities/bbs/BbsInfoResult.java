package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of one post. BbsInfoResponseData fills it by hand, and fastjson fills it by setters when
 * it appears as rows of BbsIndexListResult.
 */
public class BbsInfoResult implements Serializable {

    /**
     * Changing this breaks reading instances serialized under the current value.
     */
    private static final long serialVersionUID = -1078699777181088674L;

    private long id;

    private long userId;

    private boolean customAvatar;

    private String icon;

    private String name;

    private String schoolName;

    private String content;

    private String photosPath;

    private String photos;

    private String time;

    /**
     * reply, floor and vip are boxed and may be null. Callers must check them before unboxing.
     */
    private Long reply;

    private Long floor;

    private String sex;

    private Boolean vip;

    /**
     * The primitive fields below default to 0 or false when the source has no value for them.
     */
    private int hotTop;

    private int allTop;

    private int schoolTop;

    private String oneImageSize;

    private int type;


    private long likeId;

    private String topicString;

    private String thumbnails;

    /**
     * BbsInfoResponseData never sets imagePath, thumbnails, topicString, likeId, type or the async
     * flags.
     */
    private ArrayList<String> imagePath;

    private LikeResult likeList;

    /**
     * These two flags are set only through setIsAsyncPublishBbs and setIsAsyncPublishFailed.
     */
    private boolean isAsyncPublishBbs;// 是否是异步上传的帖子

    private boolean isAsyncPublishFailed;// 异步发帖是否失败

    private int seeScope;//可见范围

    /**
     * Null, not empty, when the response has no topic.
     */
    private List<BbsTopicInfo> topic;

    /**
     * Whether this is null depends on the text given to JSON.parseObject in BbsInfoResponseData.
     */
    private LinkCardInfo linkCard;

    /**
     * likeList starts non-null so the parser can fill it in place through getLikeList().
     */
    public BbsInfoResult() {
        this.likeList = new LikeResult();
    }

    /**
     * @return the allTop
     */
    public int getAllTop() {
        return allTop;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * Uses a get prefix although the value is a primitive boolean.
     */
    public boolean getCustomAvatar() {
        return customAvatar;
    }

    /**
     * @return the floor
     */
    public Long getFloor() {
        return floor;
    }

    /**
     * @return the hotTop
     */
    public int getHotTop() {
        return hotTop;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    public ArrayList<String> getImagePath() {
        return imagePath;
    }

    /**
     * @return the likeId
     */
    public long getLikeId() {
        return likeId;
    }

    /**
     * Returns the held object itself, and BbsInfoResponseData writes into it directly.
     */
    public LikeResult getLikeList() {
        return likeList;
    }

    public LinkCardInfo getLinkCard() {
        return linkCard;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public String getOneImageSize() {
        return oneImageSize;
    }

    /**
     * @return the photos
     */
    public String getPhotos() {
        return photos;
    }

    /**
     * @return the photosPath
     */
    public String getPhotosPath() {
        return photosPath;
    }

    /**
     * @return the reply
     */
    public Long getReply() {
        return reply;
    }

    /**
     * @return the schoolName
     */
    public String getSchoolName() {
        return schoolName;
    }

    public int getSchoolTop() {
        return schoolTop;
    }

    public int getSeeScope() {
        return seeScope;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * @return the thumbnails
     */
    public String getThumbnails() {
        return thumbnails;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    public List<BbsTopicInfo> getTopic() {
        return topic;
    }

    /**
     * @return the topicString
     */
    public String getTopicString() {
        return topicString;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * @return the vip
     */
    public Boolean getVip() {
        return vip;
    }

    public boolean isAsyncPublishBbs() {
        return isAsyncPublishBbs;
    }

    public boolean isAsyncPublishFailed() {
        return isAsyncPublishFailed;
    }

    /**
     * @param allTop the allTop to set
     */
    public void setAllTop(int allTop) {
        this.allTop = allTop;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomAvatar(boolean customAvatar) {
        this.customAvatar = customAvatar;
    }

    /**
     * @param floor the floor to set
     */
    public void setFloor(Long floor) {
        this.floor = floor;
    }

    /**
     * @param hotTop the hotTop to set
     */
    public void setHotTop(int hotTop) {
        this.hotTop = hotTop;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImagePath(ArrayList<String> imagePath) {
        this.imagePath = imagePath;
    }

    public void setIsAsyncPublishBbs(boolean isAsyncPublishBbs) {
        this.isAsyncPublishBbs = isAsyncPublishBbs;
    }

    public void setIsAsyncPublishFailed(boolean isAsyncPublishFailed) {
        this.isAsyncPublishFailed = isAsyncPublishFailed;
    }

    /**
     * @param likeId the likeId to set
     */
    public void setLikeId(long likeId) {
        this.likeId = likeId;
    }

    /**
     * Passing null here makes getLikeList() return null, and BbsInfoResponseData calls methods on
     * that result.
     */
    public void setLikeList(LikeResult likeList) {
        this.likeList = likeList;
    }

    public void setLinkCard(LinkCardInfo linkCard) {
        this.linkCard = linkCard;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOneImageSize(String oneImageSize) {
        this.oneImageSize = oneImageSize;
    }

    /**
     * @param photos the photos to set
     */
    public void setPhotos(String photos) {
        this.photos = photos;
    }

    /**
     * @param photosPath the photosPath to set
     */
    public void setPhotosPath(String photosPath) {
        this.photosPath = photosPath;
    }

    /**
     * @param reply the reply to set
     */
    public void setReply(Long reply) {
        this.reply = reply;
    }

    /**
     * @param schoolName the schoolName to set
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolTop(int schoolTop) {
        this.schoolTop = schoolTop;
    }

    public void setSeeScope(int seeScope) {
        this.seeScope = seeScope;
    }

    /**
     * @param sex the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @param thumbnails the thumbnails to set
     */
    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setTopic(List<BbsTopicInfo> topic) {
        this.topic = topic;
    }

    /**
     * @param topicString the topicString to set
     */
    public void setTopicString(String topicString) {
        this.topicString = topicString;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @param vip the vip to set
     */
    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * Omits id, userId, floor, vip, topic and linkCard.
     */
    @Override
    public String toString() {
        return "BbsInfoResult [likeList=" + likeList + ", customAvatar=" + customAvatar + ", icon=" + icon + ", name="
                + name + ", schoolName=" + schoolName + ", content=" + content + ", photosPath=" + photosPath
                + ", photos=" + photos + ", time=" + time + ", reply=" + reply + ", sex=" + sex + "]";
    }

}
