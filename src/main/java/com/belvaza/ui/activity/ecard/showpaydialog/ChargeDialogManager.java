/*
 * Drives the pop-up shown after a successful charge. requestDialogData prunes the per-day charge
 * counts kept in PayCacheDao and sends the charge id, the amount and today's counts to the server.
 * It then caches the returned JSON in preferences and downloads the picture on a background
 * thread. showDialog later reads that cache and shows the picture at 80% of screen width, but only
 * if the file exists. clickAreaName is shared state: the close button and picture click write it,
 * and the dismiss listener reads it to report which area was used. recordClick adds one to today's
 * count for an id; requestDialogData reads counts but never writes them.
 */
package com.belvaza.ui.activity.ecard.showpaydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drarara.hce.R;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.DefaultPayResResult;
import com.belvaza.rest.entities.DefaultPayResponseData;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.belvaza.service.ClickLogReporter;

import app.bbs.LogDao;
import app.bbs.PayCacheDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.update.FileDownloader;
import pl.droidsonroids.gif.GifDrawable;

public class ChargeDialogManager {
    /**
     * Empty until a click handler sets it, and no code here resets it afterwards.
     */
    private        String            clickAreaName = "";
    private        PayCacheDao       statisticsStore;
    private        ApplicationPreference preference;
    /**
     * Written by recordClick with the day key of its latest call.
     */
    private        String            currentDate;
    private        LogDao stateRecord;
    /**
     * Day keys in yyyy-MM-dd form group counts by calendar day in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public ChargeDialogManager() {
        statisticsStore = new PayCacheDao();
        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    }

    /**
     * Same flow as the banner download: run on a worker thread, with failures logged and
     * swallowed.
     */
    private void saveDialogImage(ChargeSuccessDialogResult chargeDialog) {
        try {
            File            dialogFile = buildDialogFile(chargeDialog);
            FileDownloader downloader = new FileDownloader();
            if (dialogFile.exists()) {
                downloader.setLastModified(preference.getChargeSuccessDialogPhotoTime());
            }
            downloader.download(chargeDialog.getPicture(), dialogFile.getPath());
            String lastModified = downloader.getLastModified();
            preference.setChargeSuccessDialogPhotoTime(lastModified);
            TraceLog.debug("----充值完成弹窗图片下载成功");
        } catch (Exception e) {
            TraceLog.debug("----充值完成弹窗图片下载失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The picture URL must be non-null. For example, id 12 and ".../x/promo.gif" give
     * "paydialog_12_promo.gif", and the .gif ending later selects animated rendering. A null id
     * becomes "paydialog_null_...".
     */
    private File buildDialogFile(ChargeSuccessDialogResult chargeDialog) {
        String imagePath = chargeDialog.getPicture();
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        String etoken = "paydialog_" + chargeDialog.getId() + "_" + fileName;
        return new File(SystemApplication.getStorageDir() + "img/" + etoken);
    }

    /**
     * Sets the picture area as the click before launching, so dismissal reports it even if the
     * launch fails. Addresses starting with "http" open in the in-app web view under the extra
     * "webpath". Anything else is parsed as a URI and left to the system to resolve. A null
     * address or a failed launch is caught and only printed.
     */
    private void openJumpAddress(Context context, String jumpAddress) {
        try {
            clickAreaName = "图片区域";
            Intent intent;
            if (jumpAddress.startsWith("http")) {
                intent = new Intent(context, JsMethodWebViewActivity.class);
                intent.putExtra("webpath", jumpAddress);
            } else {
                intent = new Intent();
                intent.setData(Uri.parse(jumpAddress));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 累计当天该类型的次数
     */
    public void recordClick(String clickId) {
        // A count of 0 is treated as "no row yet". The first call for an id today inserts 1, and a
        // second call updates it to 2.
        currentDate = dateFormat.format(Calendar.getInstance().getTime());
        int count = statisticsStore.getCount(clickId, currentDate);
        if (count == 0) {
            statisticsStore.insertCount(clickId, currentDate, 1);
        } else {
            statisticsStore.updateCount(clickId, currentDate, (count + 1));
        }
    }

    /**
     * Checks the same cached JSON and file name that showDialog uses; an empty cache or empty
     * picture gives false.
     */
    public boolean hasCachedDialogImage() {
        String dialogText = preference.getChargeSuccessDialog();
        if (TextUtils.isEmpty(dialogText))
            return false;

        ChargeSuccessDialogResult chargeDialog = JSON.parseObject(dialogText, ChargeSuccessDialogResult.class);
        if (chargeDialog == null || TextUtils.isEmpty(chargeDialog.getPicture()))
            return false;

        return buildDialogFile(chargeDialog).exists();
    }

    /**
     * 发送网络请求
     */
    public void requestDialogData(String payId, String money) {

        // Rows from earlier days are deleted first, so every count read below covers today only.
        String today = dateFormat.format(Calendar.getInstance().getTime());
        statisticsStore.deleteBefore(today);

        ChargeSuccessDialogReqData reqData = new ChargeSuccessDialogReqData();
        reqData.setPayId(payId);
        // The amount string is parsed as a float and truncated, so "12.9" sends 12. A non-numeric
        // string throws here, after pruning but before any request is sent.
        reqData.setMoney((long) Float.parseFloat(money));
        // Each count is today's stored value plus one, which includes this charge without writing
        // it. For example, 2 earlier charges of this id and 5 overall send payCount 3 and sumCount
        // 6.
        int num = statisticsStore.getCount(payId, today);
        int payCount = num + 1;
        reqData.setPayCount(payCount);  //特定类型的充值总数
        int sumNumber = statisticsStore.getTotalByDate(today) + 1;
        reqData.setSumCount(sumNumber); //所有类型的充值总数
        RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        remoteAccessor.sendAsync(reqData.getRequestMethod(), null, reqData.toJsonString(), new TextTaskCallback<DefaultPayResResult>() {
            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String response) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void failed(String errorMessage) {
                TraceLog.debug("获取弹窗数据失败：" + errorMessage);
                // Clearing the cache on failure makes hasCachedDialogImage return false, so no
                // stale dialog is offered.
                preference.setChargeSuccessDialog("");  //表示服务器出错返回数据为null。
            }

            @Override
            protected void success(DefaultPayResResult result) {
                // An empty result returns without touching the cache, unlike failed, which clears
                // it.
                if (result == null || TextUtils.isEmpty(result.getData())) {
                    return;
                }
                TraceLog.debug("获取弹窗数据成功");
                String dialogText = result.getData();
                preference.setChargeSuccessDialog(dialogText);
                final ChargeSuccessDialogResult dialogResult = JSON.parseObject(dialogText, ChargeSuccessDialogResult.class);
                if (dialogResult != null && !TextUtils.isEmpty(dialogResult.getPicture())) {
                    new Thread() {
                        @Override
                        public void run() {
                            saveDialogImage(dialogResult);
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * The context must be an Activity, because of the cast below. Any exception, including an
     * empty cache or a bad file, is caught and printed, and no dialog is shown.
     */
    public void showDialog(final Context context) {
        try {
            String dialogText = preference.getChargeSuccessDialog();
            final ChargeSuccessDialogResult chargeDialog = JSON.parseObject(dialogText, ChargeSuccessDialogResult.class);
            final File file = buildDialogFile(chargeDialog);
            if (!file.exists()) return;

            Display dialogDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            // The width is an integer, so integer division applies: 1080 gives 108*8 = 864, and
            // 1085 also gives 864.
            final float dialogWidth = dialogDisplay.getWidth() / 10 * 8;

            // The file is decoded even for a GIF; BitmapFactory returns its first frame, which
            // supplies the dimensions.
            Bitmap originBitmap = BitmapFactory.decodeFile(file.getPath());

            float bitmapWidth = originBitmap.getWidth();
            float bitmapHeight = originBitmap.getHeight();
            // The picture's aspect ratio is kept: a 600x400 bitmap at width 864 gets height 576.
            final float dialogHeight = dialogWidth / bitmapWidth * bitmapHeight;
            final Dialog dialog = new Dialog(context, R.style.dialog);
            View inflate = LayoutInflater.from(context).inflate(com.belvaza.enterprise.standard.R.layout.dialog_home, null);
            ViewGroup.LayoutParams inflateLayoutParams = new ViewGroup.LayoutParams((int) dialogWidth, (int) (dialogHeight));
            dialog.setContentView(inflate, inflateLayoutParams);
            ImageView ivClose = (ImageView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.iv_close);
            final ImageView ivDialog = (ImageView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.iv_show_dialog);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAreaName = "关闭按钮";
                    dialog.dismiss();
                }
            });
            ivDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        openJumpAddress(context, chargeDialog.getJumpAddress());

                        // The target screen is started first and the dialog closes 500 ms later on
                        // the click thread's looper.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each dismissal sends exactly one report, using "未点击" when no area was clicked.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (clickAreaName == "") {
                        clickAreaName = "未点击";
                        ClickLogReporter clickLogReporter = new ClickLogReporter();
                        clickLogReporter.logChargeDialogClick(clickAreaName);
                    } else {
                        ClickLogReporter clickLogReporter = new ClickLogReporter();
                        clickLogReporter.logChargeDialogClick(clickAreaName);
                    }
                }
            });
            // A file name ending in ".gif" is shown animated through GifDrawable; any other file
            // shows the decoded bitmap.
            if (file.getName().endsWith(".gif")) {
                Drawable gifDrawable = new GifDrawable(file);
                ivDialog.setImageDrawable(gifDrawable);
            } else {
                ivDialog.setImageBitmap(originBitmap);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
