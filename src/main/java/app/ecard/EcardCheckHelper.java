/*
 * Asks a remote service whether the card front end is available and reports the answer to an
 * EcardCheckListener, keeping state in ApplicationPreference for later use. When the reply's
 * status is 1, the whole result is cached as JSON and its picture is downloaded on a new thread.
 * Any other status clears that cache, and a failed request counts as unavailable. showErrorDialog
 * reads the cached JSON and the downloaded image back, so it only has content after checkEcard has
 * recorded an unavailable result. isCacheEmpty lets callers test for that cached state first.
 */
package app.ecard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.ecard.EcardServiceCheckReqData;
import com.belvaza.rest.entities.ecard.EcardServiceCheckResponseData;
import com.belvaza.rest.entities.ecard.EcardServiceCheckResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import app.update.FileDownloader;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class EcardCheckHelper {

    /**
     * Holds the cached check result as a JSON string and the last-modified time of the downloaded
     * picture.
     */
    private ApplicationPreference preference;

    public EcardCheckHelper() {
        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    }

    /**
     * Sends the check asynchronously and returns at once; the listener may be null, and a
     * successful reply with no result or no data object calls neither of its methods.
     */
    public void checkEcard(final EcardCheckListener listener){
        BaseLoginServiceRequest request = new EcardServiceCheckReqData();
        BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class)
                .sendAsync(request.getRequestMethod(), null, request.toJsonString(),new TextTaskCallback<EcardServiceCheckResult>(){

                    @Override
                    protected ResponseData<EcardServiceCheckResult> createResponseData(
                            String retContent) {
                        TraceLog.debug("----一卡通前置返回状态："+retContent);
                        // Only logs the raw reply and supplies the response type used to parse it.
                        return new EcardServiceCheckResponseData();
                    }

                    @Override
                    protected void failed(String message) {
                        super.failed(message);
                        TraceLog.debug("----------访问一卡通前置失败："+message);
                        // A request failure is treated the same as an unavailable service, but
                        // nothing is cached, so showErrorDialog has nothing to show for it.
                        if (listener != null) {
                            listener.onUnavailable();
                        }
                    }

                    @Override
                    protected void success(EcardServiceCheckResult data) {
                        if(data != null && data.getData() != null){
                            if(1 == data.getData().getStatus()){
                                // 服务不可用
                                TraceLog.debug("----------一卡通前置不可用-----------");
                                // The full result is cached before the listener is told, so a
                                // listener that opens showErrorDialog right away finds the text,
                                // although the picture may still be downloading.
                                String cache = JSON.toJSONString(data);
                                preference.setEcardServerState(cache);
                                // The download runs on its own thread, so the listener is notified
                                // without waiting for it.
                                new Thread() {
                                    public void run() {
                                        //下载
                                        downloadPic(data.getData().getPic());
                                    }
                                }.start();


                                if (listener != null) {
                                    listener.onUnavailable();
                                }
                            } else {
                                TraceLog.debug("----------一卡通前置可用-----------");
                                // Clearing the cache on an available status makes isCacheEmpty
                                // return true again.
                                clearCache();
                                if (listener != null) {
                                    listener.onAvailable();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Downloads the picture to the path from buildImagePath. When a copy already exists, the
     * stored timestamp is handed to the downloader first, and the timestamp it reports afterwards
     * is saved. Any exception, including one from a null url, is logged and swallowed, and the
     * saved time is left unchanged.
     */
    public void downloadPic(String url) {
        try {
            FileDownloader downloader = new FileDownloader();
            String downloadPath = buildImagePath(url);
            File file = new File(downloadPath);
            if (file.exists()){
                downloader.setLastModified(preference.getEcardServerPhotoTime());
            }
            downloader.download(url, downloadPath);

            String time = downloader.getLastModified();
            // 保存时间戳
            preference.setEcardServerPhotoTime(time);
        } catch (Exception e) {
            TraceLog.debug("----下载前置错误图片失败："+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the text after the last slash as the file name, so a url ending in /notice.gif
     * maps to the storage directory plus img/notice.gif; a url with no slash gives lastIndexOf -1,
     * and the whole url becomes the name.
     */
    public String buildImagePath(String url) {
        final String file = url.substring(url.lastIndexOf("/")+1,url.length());
        return SystemApplication.getStorageDir() + "img/" + file;
    }

    public boolean isCacheEmpty(){
        return TextUtils.isEmpty(preference.getEcardServerState());
    }

    public void clearCache(){
        preference.setEcardServerState("");
    }

    /**
     * Builds a dialog from the cached result; when no result is cached, it returns without showing
     * anything.
     */
    public void showErrorDialog(Context context){
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(com.belvaza.enterprise.standard.R.layout.dialog_ecard_error);
        TextView tv_title = (TextView) dialog.findViewById(com.belvaza.im.tencent.R.id.tv_title);
        ImageView iv_image = (ImageView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.iv_image);
        TextView tv_content = (TextView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.tv_content);
        Button btn_ok = (Button) dialog.findViewById(com.belvaza.enterprise.standard.R.id.btn_ok);

        String cache = preference.getEcardServerState();
        if(TextUtils.isEmpty(cache)){
            return;
        }

        EcardServiceCheckResult data = JSON.parseObject(cache,EcardServiceCheckResult.class);
        final String path = buildImagePath(data.getData().getPic());
        File file = new File(path);
        // The bitmap is set first so the image still shows if GifDrawable cannot read the file;
        // when it can, the animated drawable replaces the bitmap.
        if(file.exists()){
            iv_image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            TraceLog.debug("imageview-width："+iv_image.getWidth());
            try {
                iv_image.setImageDrawable(new GifDrawable(file));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        tv_content.setText(data.getData().getContent());

        // The button only dismisses the dialog; the cached result stays until a later check clears
        // it.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Callbacks for checkEcard; onUnavailable covers both a status of 1 and a failed request.
     */
    public interface EcardCheckListener {
        public void onAvailable();
        public void onUnavailable();
    }
}
