/*
 * Sends files to a server as multipart HTTP POSTs through the Apache HttpClient, each on a new
 * DefaultHttpClient. uploadFile takes the server URL and session from the ApplicationPreference
 * bean and posts name, session, type and file parts. It parses a 200 JSON reply into
 * UpLoadImageResult and returns null on any other outcome. uploadPhotos posts caller-given text
 * fields plus one "photos" part per file path, and it returns true only when the reply status is
 * 200.
 */
package com.belvaza.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.UpLoadImageResult;
import com.belvaza.rest.entities.profile.UploadFileReqData;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 用于上传文件
 */
public class FileUploader {

    public static UpLoadImageResult uploadFile(UploadFileReqData uploadFileReqData) {
        HttpClient client = new DefaultHttpClient();
        // The session and server URL are read fresh from the preference bean on every call, so a
        // changed login or server applies to the next upload.
        ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        String session = preference.getSession();
        String serverUrl = preference.getServerUrl();
        // The request method is appended to the server URL with no separator, so the two stored
        // values must join into a valid path as they are.
        String Url = serverUrl + uploadFileReqData.getRequestMethod();
        HttpPost httpPost = new HttpPost(Url);
        httpPost.addHeader("charset", "UTF-8");
        MultipartEntity mpEntity = new MultipartEntity();
        UpLoadImageResult result = null;
        HttpResponse resp = null;
        try {
            if (uploadFileReqData != null) {
                mpEntity.addPart("name", new StringBody(uploadFileReqData
                        .getName(), Charset.forName("UTF-8")));
                mpEntity.addPart("session", new StringBody(session, Charset.forName("UTF-8")));
                mpEntity.addPart("type", new StringBody(uploadFileReqData
                        .getType(), Charset.forName("UTF-8")));
                // The file part is whatever content body the request data already holds; no MIME
                // type or file name is set here.
                mpEntity.addPart("file", uploadFileReqData.getFile());
            }
            httpPost.setEntity(mpEntity);
            resp = client.execute(httpPost);
            int statusCode = resp.getStatusLine().getStatusCode();
            // The body is read before the status check, which consumes the entity whatever the
            // status.
            String response = EntityUtils.toString(resp.getEntity());
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(response)) {
                    // fastjson maps the reply onto UpLoadImageResult only on status 200 with a
                    // non-empty body; otherwise result stays null.
                    result = JSON.parseObject(response,
                            UpLoadImageResult.class);
                }
            }
        } catch (Exception e) {
            // Network, encoding and JSON errors are all printed and swallowed, so a null return is
            // the only sign of failure to the caller.
            e.printStackTrace();
        }
        return result;
    }

    public boolean uploadPhotos(String url, Map<String, String> photosParamMap,
                                List<String> filelist) {
        final HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("charset", "UTF-8");
        MultipartEntity mpEntity = new MultipartEntity();
        try {

            // Each map entry becomes one UTF-8 text part named by its key; a null or empty map
            // adds no text parts.
            if (photosParamMap != null && !photosParamMap.isEmpty()) {
                for (Map.Entry<String, String> entry : photosParamMap
                        .entrySet()) {
                    mpEntity.addPart(entry.getKey(), new StringBody(entry
                            .getValue(), Charset.forName("UTF-8")));
                }
            }
            if (filelist.size() > 0) {
                String[] files = new String[filelist.size()];
                for (int i = 0, l = filelist.size(); i < l; i++) {
                    files[i] = filelist.get(i);
                }
                for (String file : files) {
                    final FileBody fileBody = new FileBody(new File(file),
                            "image/*");
                    mpEntity.addPart("photos", fileBody);
                }
            }
            httpPost.setEntity(mpEntity);
            HttpResponse resp = client.execute(httpPost);
            // The status code is logged before it is checked.
            Log.i("code......",
                    resp.getStatusLine().getStatusCode() + "");
            // Any status other than 200, or any exception on the way, leads to false.
            if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
