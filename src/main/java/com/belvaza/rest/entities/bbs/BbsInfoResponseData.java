/*
 * Parses the post-detail response field by field into a fresh BbsInfoResult. It decodes the nested
 * likeList, topic and linkCard parts separately. Any exception sets the inherited resultStatus to
 * false, stores the error text in resultMessage and returns null.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * 帖子详情
 *
 */
public class BbsInfoResponseData extends AbstractResponseData<BbsInfoResult> {
    @Override
    protected BbsInfoResult translateToObject(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            BbsInfoResult posBbsInfo = new BbsInfoResult();
            JSONObject likeListJson = json.getJSONObject("likeList");

            if (likeListJson != null) {
                // Writes into the LikeResult that the BbsInfoResult constructor already created,
                // so getLikeList is never null here.
                posBbsInfo.getLikeList().setIsLike(likeListJson.getBoolean("isLike"));
                posBbsInfo.getLikeList().setTotalCount(likeListJson.getIntValue("totalCount"));

                // A likeList without a rows array makes getJSONArray return null, and the call
                // throws into the catch.
                String rows = likeListJson.getJSONArray("rows").toJSONString();
                posBbsInfo.getLikeList().setRows(JSON.parseArray(rows, LikeListItem.class));
            }

            // setId, setUserId, setCustomAvatar and setSeeScope take primitives, so a missing key
            // unboxes null and throws into the catch.
            posBbsInfo.setId(json.getLong("id"));
            posBbsInfo.setUserId(json.getLong("userId"));
            posBbsInfo.setCustomAvatar(json.getBoolean("customAvatar"));
            posBbsInfo.setIcon(json.getString("icon"));
            posBbsInfo.setName(json.getString("name"));
            posBbsInfo.setSchoolName(json.getString("schoolName"));
            posBbsInfo.setContent(json.getString("content"));
            posBbsInfo.setPhotosPath(json.getString("photosPath"));
            posBbsInfo.setPhotos(json.getString("photos"));
            posBbsInfo.setTime(json.getString("time"));
            posBbsInfo.setReply(json.getLong("reply"));
            posBbsInfo.setFloor(json.getLong("floor"));
            posBbsInfo.setSex(json.getString("sex"));
            posBbsInfo.setVip(json.getBoolean("vip"));
            posBbsInfo.setSeeScope(json.getInteger("seeScope"));
            posBbsInfo.setOneImageSize(json.getString("oneImageSize"));

            JSONArray arrayTopic = json.getJSONArray("topic");
            if (arrayTopic != null) {
                posBbsInfo.setTopic(JSON.parseArray(arrayTopic.toJSONString(), BbsTopicInfo.class));
            }

            String link = json.getString("linkCard");
            // A missing linkCard gives a null string, which fastjson parses to null.
            LinkCardInfo linkCard = JSON.parseObject(link, LinkCardInfo.class);
            posBbsInfo.setLinkCard(linkCard);

            return posBbsInfo;
        } catch (Exception e) {
            e.printStackTrace();
            resultStatus = false;
            resultMessage = "解析json失败：" + e.getMessage();
            return null;
        }
    }
}
