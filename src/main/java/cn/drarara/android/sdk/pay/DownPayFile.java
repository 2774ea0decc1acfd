/*
 * Checks whether the payment plugin needs an upgrade, then either launches payment or downloads
 * and installs a new plugin package. checkversion stores context, order and request code in
 * fields, decides no-view mode from the order JSON, and starts a worker thread that reads the
 * version-check JSON and posts a numbered message to handler. The handler runs on the creating
 * thread's looper and either opens the update dialog, starts the pay activity for a result, or
 * reports an error and finishes the activity. Accepting the update starts a second thread that
 * streams the file to disk, sharing progress and stopped with the handler and the cancel listener.
 */
package cn.drarara.android.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belvaza.db.provider.MyFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过http的方式下载绑定的app应用
 */
public class DownPayFile 
{
    String TAG = "DownPayFile";
    // 当前是否已经停止下载标志
    volatile boolean stopped = false;
    /**
     * Created only when the user accepts the update, and assigned before the download thread
     * starts, so handler cases 6 and 8 always find it set.
     */
    ProgressDialog progressDialog;
    private boolean unused = false;
    /**
     * Set by checkversion; the handler and the cancel listener cast it to Activity, so callers
     * must pass an Activity.
     */
    Context context;
    /**
     * Order JSON string; checkversion inspects it for gateway fields and case 21 forwards it
     * unchanged under "order_param".
     */
    String orderParam;
    /**
     * Passed to startActivityForResult, so the host's onActivityResult can tell payment requests
     * apart.
     */
    int requestCode; 
    /**
     *当前进度变量 
     */
    int progress = 0;

    /**
     * 无界面支付标志
     */
    private boolean payNoView = false; 

    /**
     * Fallback check address, used only when the preference below holds no value.
     */
    private static String CHECK_VERSION_URL = "http://pay.example/PayGateway/CheckVersion.aspx"; 
    /**
     * 设置项：支付插件版本检查地址（应用设置文件中的 app.remote.pay_check_url），未设置时用固定地址
     */
    public static final String PREF_NAME = "com.beldatix.myapp.app.pref";
    /**
     * Looked up in the private preferences file named PREF_NAME; a stored value replaces the fixed
     * check address.
     */
    public static final String CHECK_VERSION_URL_KEY = "app.remote.pay_check_url";

    /**
     * 更新进度条设置的handler句柄
     */
    Handler handler = new Handler() 
    {  
        // The no-argument Handler binds to the looper of the thread that constructs DownPayFile,
        // so both worker threads post here and all dialog, toast and activity calls run on that
        // thread.
        public final void handleMessage(Message msg) 
        {  
            super.handleMessage(msg);  
            // Codes: 6 progress tick, 8 download finished with the URL in obj, 11 resource
            // missing, 12 and 13 connection failure, 20 upgrade needed with the URL in obj, 21 no
            // upgrade needed.
            switch (msg.what) 
            {  
            case 6:
                // progress is written by the download thread as a 0–100 percentage, matching
                // setMax(100).
                progressDialog.setProgress(progress);
                break;
            case 8: //下载成功
                progressDialog.dismiss();
                // 发送下载完成的广播
                Intent installIntent = new Intent();
                installIntent.setAction(NewCapPay.ReceiverName_PayDownOver);
                context.sendBroadcast(installIntent);
                // installpayapp does not read the URL; it rebuilds the same file path the download
                // thread wrote.
                installpayapp(msg.obj);
                break;
            case 11://没有找到要下载的资源文件
                // Each error case follows the same order: error broadcast, toast, then finishing
                // the host activity.
                sendErrorBroadcast();
                Toast.makeText(context, "没有找到资源，下载失败！", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
                break;
            case 12://服务器连接异常
                sendErrorBroadcast();
                Toast.makeText(context, "服务器连接异常，下载失败！", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
                break;
            case 13://服务器连接异常
                sendErrorBroadcast();
                Toast.makeText(context, "服务器连接异常，下载失败！", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
                break;

            case 20://需要更新
                // obj holds the down_payurl value from the check response.
                doNewVersionUpdate(msg.obj.toString());
                break;
            case 21://不需要更新，启动支付
                Intent rdintent = new Intent();
                Bundle rdbundle = new Bundle();
                rdbundle.putString("order_param", orderParam);
                rdintent.putExtras(rdbundle);
                // payNoView was set by checkversion from the order's gateway fields and selects
                // which of the two pay actions is started.
                if(payNoView)  //判断是否要显示无界面
                {
                    rdintent.setAction("net.drarara.action.paynoview"); //支付无界面 
                }
                else 
                {
                    rdintent.setAction("net.drarara.action.pay"); 
                }
                ((Activity) context).startActivityForResult(rdintent, requestCode);
                break;
            default:
                break;    
            }  
        }  
    };  //end of handler


    /**
     * 根据客户端版本检查服务端版本信息，提示是否需要更新
     * @param context
     *  网关的上下文
     * @param clientVersion
     *  客户端版本信息
     * @param orderParam
     *  传递的订单信息参数
     * @param requestCode
     *  从客户端传递的请求码，回调结果中带回此参数   
     */
    public void checkversion(final Context context, final String clientVersion, String orderParam, int requestCode)
    {
        // Stored first because the handler reads these fields later, when the worker's result
        // arrives.
        this.context = context;
        this.orderParam  = orderParam;
        this.requestCode = requestCode;
        //每次检查支付插件版本前，先判断是否有无界面支付
        try
        {
            // No-view mode needs both gateway_id and gateway_type present and non-empty; for
            // example {"gateway_id":"7","gateway_type":""} gives false.
            JSONObject orderJson = new JSONObject(orderParam); 
            if(orderJson.has("gateway_id") && (orderJson.getString("gateway_id") != null) && 
                    !(orderJson.getString("gateway_id").equals("")) && 
                    orderJson.has("gateway_type") && (orderJson.getString("gateway_type") != null) && 
                    !(orderJson.getString("gateway_type").equals("")) )
            {
                payNoView = true;
            }
            else
            {
                payNoView = false;
            }
            Log.d(TAG, "check ok .unDisplayView="+ payNoView);
        } catch (Exception e) 
        {
            // Any parse failure, such as orderParam not being JSON, falls back to the normal pay
            // screen.
            payNoView = false;
            e.printStackTrace();
        }
       
        Thread checkversionThread = new Thread(){
            // Initialised when the thread object is built, on the calling thread. A stored address
            // plus clientVersion "0.0" (plugin not installed) yields that address followed by
            // "?ver=0.0".
            String url = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(CHECK_VERSION_URL_KEY, CHECK_VERSION_URL) + "?ver=" + clientVersion;

            public final void run() { 
                try { 

                    byte[] b = Util.httpGet(url);  

                    // A null or empty body is treated as a connection failure (code 13).
                    if(b!=null&&b.length>0){
                        // Bytes are decoded with the platform default charset.
                        String res = new String(b);
                        JSONObject result = new JSONObject(res);
                        // An upgrade is offered only when code is "success" and isneed_upgrade is
                        // positive; any other code, or isneed_upgrade of 0, goes straight to
                        // payment. A missing key throws JSONException and becomes code 13.
                        if (result.getString("code").equals("success") && result.getInt("isneed_upgrade") > 0)
                        {
                            // This local shadows the thread's url field and holds the package
                            // download address.
                            String url = result.getString("down_payurl").toString();
                            //更新路径，通知框
                            handler.sendMessage(handler.obtainMessage(20, url));
                        }
                        else 
                        {
                            //无更新
                            handler.sendMessage(handler.obtainMessage(21, null));
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) { 
                    e.printStackTrace();
                    handler.sendEmptyMessage(13);
                } 
            } 
        }; 
        checkversionThread.start(); 
    }


    /**
     * 弹出更新版本支付插件的提示框
     * @param downloadUrl
     *  插件下载的url
     */
    public void doNewVersionUpdate(final String downloadUrl)
    {
        /*dialog确认*/
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(
                "软件更新提示").setMessage("请更新支付插件。").setPositiveButton("现在更新",
                        new DialogInterface.OnClickListener() {
                            // Runs on the UI thread: broadcast the update, build and show the
                            // progress dialog, and only then start the download thread.
                            public void onClick(DialogInterface dialog, int i) { 
                                //发送更新支付插件的广播
                                Intent intent = new Intent();
                                intent.setAction(NewCapPay.ReceiverName_PayUpdate);
                                context.sendBroadcast(intent);
                                
                                AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
                                localBuilder.setTitle("正在下载请稍候...");  
                                // Assigned to the field so handler messages 6 and 8 can update and
                                // dismiss it.
                                progressDialog = new ProgressDialog(context);
                                // 设置ProgressDialog 标题
                                progressDialog.setTitle("正在下载请稍候...");
                                // 设置ProgressDialog 提示信息
                                progressDialog.setMessage("正在安装支付插件");
                                // 设置ProgressDialog 的进度条是否不明确
                                progressDialog.setIndeterminate(false);
                                // 设置ProgressDialog 进度条的风格
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // 设置ProgressDialog 进度条的最大值
                                progressDialog.setMax(100);
                                // 自增方法
                                progressDialog.incrementProgressBy(0);
                                // 自增第二进度条
                                progressDialog.incrementSecondaryProgressBy(0);
                                // 设置ProgressDialog 是否可以取消
                                progressDialog.setCancelable(true);
                                progressDialog.setCanceledOnTouchOutside(false);
                                // Reset so that a cancel from an earlier download does not stop
                                // this one immediately.
                                stopped = false;
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    public void onCancel(DialogInterface dialog) 
                                    {
                                        // The download loop checks this flag only after each
                                        // chunk, so it stops within one read; the partial file is
                                        // left in place and no message 8 is sent.
                                        stopped = true;
                                        ((Activity) context).finish();
                                    }
                                });
                                /** 显示下载的信息 */
                                progressDialog.show();
                                /** 启动线程下载程序，动态更新对话框进度条的位置 */
                                progressDialog.show();
                                Thread progressThread = new Thread()
                                {
                                    public final void run() 
                                    {
                                        InputStream content = null;
                                        FileOutputStream fos = null;
                                        HttpResponse response;
                                        HttpClient client = new DefaultHttpClient();
                                        try
                                        {
                                            Log.d(TAG, "down url = "+downloadUrl);
                                            HttpGet get = new HttpGet(downloadUrl);
                                            // Blocking request on this worker thread; protocol and
                                            // I/O failures land in the catch blocks below.
                                            response = client.execute(get);
                                            // 服务器未给出插件（如404），按没有找到资源处理，不把错误页当作安装包
                                            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                                            {
                                                handler.sendEmptyMessage(11);
                                                return;
                                            }
                                            HttpEntity entity = response.getEntity();
                                            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
                                            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

                                            // The declared body length is the denominator for the
                                            // percentage.
                                            long length = entity.getContentLength();
                                            content = entity.getContent();
                                            if (content != null)
                                            {
                                                // 7.0起存于应用私有目录（其他应用无法替换），经content://地址交给安装器；更早的安装器只读得到共享存储中的文件
                                                File fileLocation = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() : Environment.getExternalStorageDirectory(), "ncppaynew"); 
                                                // Opening the stream replaces any earlier copy of
                                                // the file with the same name.
                                                fos = new FileOutputStream(fileLocation);
                                                byte[] buffer = new byte[1024];
                                                int len = 0;
                                                int count = 0;
                                                do
                                                {
                                                    len = content.read(buffer);
                                                    count = count + len;
                                                    // For example, with length 2048, the first 1024-byte
                                                    // chunk gives count 1024 and progress
                                                    // (1024/2048)*100 = 50; each chunk also posts code
                                                    // 6.
                                                    progress = (int) (((float) count / length) * 100);
                                                    DownPayFile.this.handler
                                                    .sendEmptyMessage(6);
                                                    // 读取完毕，通知下载成功
                                                    if (len <= 0)
                                                    {
                                                        Message msg = new Message();
                                                        msg.obj = downloadUrl;
                                                        msg.what = 8;
                                                        handler.sendMessage(msg);
                                                        break;
                                                    }
                                                    fos.write(buffer, 0, len);
                                                } while (!stopped);
                                            } else
                                            {
                                                handler.sendEmptyMessage(11);
                                            }
                                            fos.flush();
                                            if (fos != null)
                                            {
                                                fos.close();
                                            }
                                            if (null != content)
                                            {
                                                content.close();
                                            }
                                            return;
                                        } catch (ClientProtocolException e)
                                        {
                                            // cancel runs the cancel listener, which sets stopped
                                            // and finishes the activity; code 12 then adds the
                                            // error broadcast and toast.
                                            progressDialog.cancel();
                                            handler.sendEmptyMessage(12);
                                            return;
                                        } catch (IOException e)
                                        {
                                            progressDialog.cancel();
                                            handler.sendEmptyMessage(12);
                                            return;
                                        } catch (Exception e)
                                        {
                                            progressDialog.cancel();
                                            handler.sendEmptyMessage(12);
                                        }
                                    }
                                };
                                // Started after show(), so progress messages have a visible dialog
                                // to update.
                                progressThread.start();
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            // Declining only broadcasts the error and closes the dialog; unlike
                            // the error cases, the host activity is not finished.
                            public void onClick(DialogInterface dialog, int i) {
                                sendErrorBroadcast();
                                dialog.dismiss();
                            }
                        }).create();// 创建  
        // Neither back nor outside touches close it, so the user must choose one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    } 

    /**
     * 安装下载成功的支付插件
     * @param obj
     *  下载的url
     */
    protected void installpayapp(Object obj) 
    { 
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Must resolve to the same directory and file name the download thread used, or the
            // installer gets a missing file.
            File apk = new File( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() : Environment .getExternalStorageDirectory(), "ncppaynew" );
            // 7.0起安装包须以content://地址交给安装器，并授予读权限
            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? MyFileProvider.toContentUri(context, apk) : Uri.fromFile(apk), "application/vnd.android.package-archive"); 
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent); 

        } catch (Exception e) 
        {
            // Failures such as ActivityNotFoundException, when nothing handles the install intent,
            // are reported as a plugin error.
            sendErrorBroadcast();
            e.printStackTrace();
        } 
    } 

    /**
     * 发送绑定支付插件失败的广播消息
     */
    private void sendErrorBroadcast()
    {
        // Shared by the handler's error cases, the decline button and install failure; receivers
        // cannot tell these causes apart.
        Intent intent = new Intent();
        intent.setAction(NewCapPay.ReceiverName_PayError);

        context.sendBroadcast(intent);
    } 
}
