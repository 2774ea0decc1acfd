/*
 * Fetches the charge-success banner description from the server, caches its JSON text in
 * application preferences, and downloads its image into local storage. requestBanner sends the
 * request asynchronously. On success it stores the JSON and starts a background thread for the
 * image. The local file name comes from the banner id and the last path segment of imagePath, so
 * getCachedBannerFile and hasCachedBannerImage find the same file that saveBannerImage wrote. The
 * last-modified value from each download is kept in preferences and handed back to the downloader
 * the next time the file already exists.
 */
package com.belvaza.ui.activity.ecard.showbanner;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.DefaultPayResResult;
import com.belvaza.rest.entities.DefaultPayResponseData;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import app.update.FileDownloader;

import java.io.File;

public class ChargeBannerManager {
    private ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);

    /**
     * Runs on a worker thread. Any exception is logged and swallowed, so the cached JSON stays in
     * place even when the image download fails.
     */
    private void saveBannerImage(ChargeSucessBannerResult chargeBanner) {
        try {
            File bannerFile = buildBannerFile(chargeBanner);

            FileDownloader downloader = new FileDownloader();
            // The stored last-modified value is passed on only when a copy is already on disk; a
            // missing file is downloaded without it.
            if (bannerFile.exists()) {
                downloader.setLastModified(preference.getChargeSuccessBannerPhotoTime());
            }
            downloader.download(chargeBanner.getImagePath(), bannerFile.getPath());
            String lastModified = downloader.getLastModified();
            preference.setChargeSuccessBannerPhotoTime(lastModified);
            TraceLog.debug("----充值完成banner图片下载成功");
        } catch (Exception e) {
            TraceLog.debug("----充值完成banner图片下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * imagePath must be non-null. For example, id 7 and ".../a/b.png" give storageDir +
     * "img/paybanner_7_b.png". A path with no slash is used whole, since lastIndexOf returns -1
     * and the substring starts at 0.
     */
    private File buildBannerFile(ChargeSucessBannerResult chargeBanner) {
        String imagePath = chargeBanner.getImagePath();
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        String etoken = "paybanner_" + chargeBanner.getId() + "_" + fileName;
        return new File(SystemApplication.getStorageDir() + "img/" + etoken);
    }

    /**
     * Returns null when nothing has been cached yet.
     */
    public ChargeSucessBannerResult getCachedBanner() {
        String bannerText = preference.getChargeSuccessBanner();
        if (TextUtils.isEmpty(bannerText))
            return null;

        return JSON.parseObject(bannerText, ChargeSucessBannerResult.class);
    }

    public void requestBanner() {
        RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        final BaseLoginServiceRequest request = new ChargeSucessBannerReqData();

        remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(), new TextTaskCallback<DefaultPayResResult>() {
            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String response) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void failed(String errorMessage) {
                TraceLog.debug("获取充值完成banner错误：" + errorMessage);
            }

            @Override
            protected void success(DefaultPayResResult result) {
                String bannerText = result.getData();
                TraceLog.debug("获取充值完成banner：" + bannerText);
                // The raw text is stored before parsing, so it replaces the cache even if it
                // parses to null or has no image.
                preference.setChargeSuccessBanner(bannerText);
                final ChargeSucessBannerResult bannerResult = JSON.parseObject(bannerText, ChargeSucessBannerResult.class);
                // The download thread starts only when the parsed banner has an imagePath.
                if (bannerResult != null && bannerResult.getImagePath() != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            saveBannerImage(bannerResult);
                        }
                    }.start();
                }
            }
        });
    }

    public File getCachedBannerFile() {
        String bannerText = preference.getChargeSuccessBanner();
        if (TextUtils.isEmpty(bannerText))
            return null;

        ChargeSucessBannerResult chargeBanner = JSON.parseObject(bannerText, ChargeSucessBannerResult.class);
        // Unlike hasCachedBannerImage, this accepts an empty imagePath and returns a file named
        // "paybanner_<id>_".
        if (chargeBanner == null || chargeBanner.getImagePath() == null)
            return null;
        return buildBannerFile(chargeBanner);
    }

    public boolean hasCachedBannerImage() {
        String bannerText = preference.getChargeSuccessBanner();
        if (TextUtils.isEmpty(bannerText))
            return false;

        ChargeSucessBannerResult chargeBanner = JSON.parseObject(bannerText, ChargeSucessBannerResult.class);
        if (chargeBanner == null || TextUtils.isEmpty(chargeBanner.getImagePath()))
            return false;

        return buildBannerFile(chargeBanner).exists();
    }
}
