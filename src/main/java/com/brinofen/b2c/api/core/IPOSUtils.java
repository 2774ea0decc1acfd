/*
 * Drives two flows that report back to a caller-supplied Handler: a payment flow and a single
 * sign-on login. Public iPay runs init to find out whether the companion package is installed
 * (copying a bundled APK from assets into the cache when it is not), shows a cancellable dialog
 * through sendMessage, and starts checkVersionRunnable on a daemon thread; that thread either
 * downloads an update, hands back an APK path for installation, or binds and pays through
 * IPOSBinder. The package broadcast receiver registered in the constructor calls
 * notifyInstallState, which resumes the stored order once installation is reported. ssoLogin
 * gathers the calling app's signature data and device identifiers, posts an XML request, and turns
 * the reply into a RESULT document for the handler. The fields handler, whatForPay, orderForPay
 * and isCanceled are shared by the calling thread, the worker threads and the cancel listeners,
 * and onDestroy must be called to unregister the receiver.
 */
package com.brinofen.b2c.api.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brinofen.b2c.api.util.IPOSHelper;
import com.brinofen.b2c.api.util.MD5Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class IPOSUtils extends IPOSBase implements InstallReceiverListener {

    private static final String TAG = "IPOSUtils";
    /**
     * 免登成功
     */
    public static final String RESULT_SSOLOGIN_SUCCESS = "8000";
    /**
     * 免登失败(请参见RESULT_MESSAGE，展示给用户)
     */
    public static final String RESULT_SSOLOGIN_ERROR = "8001";
    /**
     * 没有认证过
     */
    public static final String RESULT_SSOLOGIN_NOTAUTH = "8002";

    /**
     * Created in the constructor and used by the private iPay to bind and pay; onDestroy releases
     * it and sets it to null.
     */
    private IPOSBinder binder;
    /**
     * Replaced by every iPay or ssoLogin call, so results, cancel notices and bind calls go to
     * whichever handler was stored last.
     */
    private Handler handler;
    /**
     * Created lazily by checkNewUpdate or dealSSOLogin and then reused; the cancel listeners call
     * its cancel only if it already exists.
     */
    private NetworkManager networkManager;
    /**
     * Set by init to the cache directory plus "/temp.apk"; both the asset copy and a downloaded
     * update are written here, and this is the path sent with message 403.
     */
    private String cachePath;
    private File cacheDir;
    private String installedVersion;
    /**
     * Written by init and by notifyInstallState; the private iPay binds only while this is true.
     */
    private boolean iposIsInstalled = false;
    /**
     * Reset to false at the start of each flow and set to true by a dialog's cancel listener; each
     * worker checks it once, before its network work.
     */
    private boolean isCanceled = false;
    private boolean retrieveApkSuccessFlag = false;
    /**
     * Filled by getWifiMacAddress and passed to XmlBuildHelper.buildMessage; each stays null when
     * its source value is unavailable.
     */
    private String encodedMacAddress = null;
    private String encodedIMSI = null;
    private String encodedIMEI = null;

    /**
     * Set by the public iPay, then consumed and cleared by the private iPay after bindAndPay, so a
     * stored order is bound at most once.
     */
    private String orderForPay;
    /**
     * The what code for replies to the caller's handler, used by both the payment flow and the
     * login flow.
     */
    private int whatForPay;

    /**
     * These three are set by ssoLogin on the calling thread and read by dealSSOLogin on the worker
     * thread.
     */
    private String pkgName;
    private String version;
    private String appSign;
    private InstallReceiver receiver;

    /**
     * Stores itself in the inherited iposUtils field. Because the receiver is registered here,
     * every instance needs a matching onDestroy call.
     */
    public IPOSUtils(Context context) {
        super(context);
        tagName = IPOSUtils.class.getName();
        iposUtils = this;
        binder = new IPOSBinder(context);

        IntentFilter intent = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry package: data URIs, so without this scheme
        // the filter would match neither action.
        intent.addDataScheme("package");
        receiver = new InstallReceiver();
        receiver.setIPOSUtilsListener(this);
        context.registerReceiver(receiver, intent);
    }

    /**
     * Wraps body in a named element; for example, buildNode("SESSIONID", "abc") gives
     * "<SESSIONID>abc</SESSIONID>". If either argument is null it returns "", so a null message
     * drops the whole element.
     */
    private static String buildNode(String head, String body) {
        return head != null && body != null ? "<" + head + ">" + body + "</"
                + head + ">" : "";
    }

    /**
     * Returns the server's raw reply, or null if any step throws; installedVersion goes both into
     * the URL and into the request itself.
     */
    private String checkNewUpdate() {
        String resp = null;
        try {
            if (networkManager == null) {
                networkManager = new NetworkManager(getContext());
            }
            String requestUrl = IPOSHelper.getNewVerRequestUrl(installedVersion);
            System.out.println("update requestUrl=" + requestUrl);
            resp = networkManager.sendAndWaitResponseByGet(requestUrl, installedVersion, "3", "TEMP_UA01");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    // 单点登录协议 801201
    // 组装请求报文(报文用XML)，发送请求 801201，获得网关回复报文并解析
    // return
    // 解析后的回复内容，发生异常或解析失败时返回null
    private Map<String, String> dealSSOLogin() {
        Map<String, String> resMap = null;
        try {
            if (networkManager == null) {
                networkManager = new NetworkManager(getContext());
            }

            String requestUrl = IPOSHelper.getSSOLoginRequestUrl();
            Log.d("IPOSUtils", "bpascal ssoLogin url is:" + requestUrl);

            // The tags pair with values by index, so both arrays must keep the same order; values
            // may be null when getSignInfo could not read the package.
            String[] bodyTags = { "APPNAME", "APPVER",
                    "APPHASH" };
            String[] values = { pkgName, version, appSign };
            String sendStrXml = XmlBuildHelper.buildMessage(encodedMacAddress,
                    encodedIMSI, encodedIMEI, "801201", bodyTags, values);
            String resp = networkManager.sendAndWaitResponseByPost(sendStrXml,
                    requestUrl);

            // A null resp reaches a parser with no input; its first next() throws, the exception
            // is caught inside paserSSOResp, and resMap ends up null.
            resMap = paserSSOResp(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resMap;
    }

    /**
     * Reads an APK's metadata from the file without installing it; the package manager returns
     * null when the file cannot be parsed as a package.
     */
    private PackageInfo getApkInfo(Context context, String path) {
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(
                path, PackageManager.GET_META_DATA);
        return pkgInfo;
    }

    // 通过包名取已安装的iPOS包信息. 未找到: 返回null, 发生异常: 返回null.
    private PackageInfo getPackageInfo() {
        // Scans every installed package linearly and matches the name without regard to case; the
        // first match wins.
        try {
            List<PackageInfo> packages = getContext().getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase("com.brinofen.ipos2")) {
                    return packageInfo;
                }
            }
        } catch (Exception e) {
            Log.e(getTag(), e.toString());
        }
        return null;
    }

    // 组装回复调用者的结果报文
    // return
    // <RESULT>
    // <RESULT_CODE>8000</RESULT_CODE>
    // <SESSIONID>9632104545</SESSIONID>
    // <RESULT_MESSAGE>相关文字</RESULT_MESSAGE>
    // </RESULT>
    // 或者
    // <RESULT>
    // <RESULT_CODE>8001</RESULT_CODE> 或 8002
    // <RESULT_MESSAGE>相关文字</RESULT_MESSAGE>
    // </RESULT>
    private String getSSOResultStr(String resultCode, String sessionId,
            String msg) {

        // sessionId takes precedence and forces RESULT_SSOLOGIN_SUCCESS whatever resultCode is;
        // otherwise resultCode is used, and if that is null too, RESULT_SSOLOGIN_ERROR. For
        // example, (null, null, msg) gives a RESULT_CODE of 8001 followed by msg.
        StringBuffer sb = new StringBuffer();
        sb.append("<RESULT>");
        if (sessionId != null) {
            sb.append(buildNode("RESULT_CODE", RESULT_SSOLOGIN_SUCCESS));
            sb.append(buildNode("SESSIONID", sessionId));
        } else if (resultCode != null) {
            sb.append(buildNode("RESULT_CODE", resultCode));
        } else {
            sb.append(buildNode("RESULT_CODE", RESULT_SSOLOGIN_ERROR));
        }
        sb.append(buildNode("RESULT_MESSAGE", msg));
        sb.append("</RESULT>");

        return sb.toString();
    }

    // AppInfo 类
    private class AppInfo {

        private String appName;
        private String version;
        private String appSign;

        public String getAppName() {
            return appName;
        }

        public String getVersion() {
            return version;
        }

        public String getAppSign() {
            return appSign;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setAppSign(String appSign) {
            this.appSign = appSign;
        }

    }

    // 得到app的信息（version、appName、appSign）
    private AppInfo getSignInfo(String packageName) {
        // appName is always set, while version and appSign are set only when the package lookup
        // succeeds; on failure the object is still returned, with those fields left null.
        AppInfo appInfo = new AppInfo();

        appInfo.setAppName(packageName);
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            // versionCode is turned into a decimal string, so 12 becomes "12".
            appInfo.setVersion(pi.versionCode + "");
            Signature[] signs = pi.signatures;
            if (signs != null) {
                // Only the first signer is used; a signature array of length zero would throw
                // here, and the outer catch would leave appSign null.
                Signature sign = signs[0];
                if (sign != null) {
                    try {
                        byte[] bytes = sign.toByteArray();
                        appInfo.setAppSign(MD5Util.sha1(bytes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Besides the MAC, it also reads the IMSI and IMEI. It runs on the ssoLoginRunnable worker
     * thread, so the polling sleeps below do not block the caller.
     */
    private void getWifiMacAddress() {

        String mac = null;
        WifiManager wifi = (WifiManager) getContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifi == null)
            return;
        WifiInfo info = wifi.getConnectionInfo();
        // Wi-Fi is switched on temporarily only when the MAC is missing and Wi-Fi is off; if Wi-Fi
        // is on but reports no MAC, neither branch runs and the MAC stays null.
        if ((mac = info.getMacAddress()) == null && !wifi.isWifiEnabled()) {
            // 临时打开wifi以读取MAC地址，最多等待约10秒
            wifi.setWifiEnabled(true);
            // Polls 20 times at 500 ms intervals, so it waits at most about 10 seconds before
            // giving up.
            for (int i = 0; i < 20; i++) {
                mac = wifi.getConnectionInfo().getMacAddress();
                if (mac != null) {
                    Log.d("IPOSUtils", "bpascal MAC:" + mac);
                    try {
                        encodedMacAddress = mac;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the loop whether or not a MAC was found, returning Wi-Fi to the disabled
            // state it was found in.
            wifi.setWifiEnabled(false);
        } else if (mac != null) {
            try {
                encodedMacAddress = mac;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TelephonyManager telManager = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An early return here leaves encodedIMSI and encodedIMEI as they were.
        if (telManager == null)
            return;

        String imsi = telManager.getSubscriberId();
        if (imsi != null) {
            try {
                // Only the IMSI goes through MD5Util.sha1 before it is stored; the MAC and IMEI
                // are stored as read.
                encodedIMSI = MD5Util.sha1(imsi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String imei = telManager.getDeviceId();
        if (imei != null) {
            try {
                encodedIMEI = imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called at the start of every public iPay. Deleting any earlier temp.apk first means the
     * later existence checks in checkVersionRunnable only see a file copied or downloaded during
     * this run.
     */
    private synchronized void init() {

        // 取已安装的iPOS包信息
        PackageInfo currentPkgInfo = getPackageInfo();
        cacheDir = getContext().getCacheDir();
        cachePath = cacheDir.getAbsolutePath() + "/temp.apk";
        if (cachePath != null) {
            File tempApk = new File(cachePath);
            if (tempApk.exists())
                tempApk.delete();
        }

        // 包信息为空说明iPOS尚未安装
        if (currentPkgInfo == null) {
            iposIsInstalled = false;

            // 将拷贝安全组件到cache目录
            retrieveApkSuccessFlag = retrieveApkFromAssets(getIPosReleaseName(),
                    cachePath);
            if (retrieveApkSuccessFlag) {

                // 取apk包的包版本号
                PackageInfo apkPkgInfo = getApkInfo(getContext(), cachePath);
                installedVersion = apkPkgInfo.versionName + ".1";
            } else {
                installedVersion = "0.0.0.1";
            }
        } else {
            iposIsInstalled = true;
            installedVersion = currentPkgInfo.versionName + ".0";
        }
    }

    // 将byte[]数组转化为证书，返回证书序列号
    private String parseSignature(byte[] signature) {

        String pubKey = null;
        String signNumber = null;
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");

            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));

            // 公钥
            pubKey = cert.getPublicKey().toString();
            // 序列号
            signNumber = cert.getSerialNumber().toString();
        } catch (CertificateException e) {

            e.printStackTrace();
        }
        return signNumber;
    }

    /**
     * Expects ROOT, then HEAD and BODY with flat child elements, and nothing after ROOT closes.
     * Any other layout, including whitespace text between tags, makes require or nextText throw,
     * and the method then returns null. For example, ROOT/HEAD/RSPCD=000000 followed by
     * BODY/SESSIONID=9632104545 yields {RSPCD=000000, SESSIONID=9632104545}.
     */
    private Map<String, String> paserSSOResp(String resp) {

        XmlPullParser parser = getXmlPullParser(resp);
        if (parser == null)
            return null;
        try {
            Map<String, String> resMap = new HashMap<String, String>();

            parser.next();
            parser.require(XmlPullParser.START_TAG, null, "ROOT"); // 取标签root

            parser.next();
            parser.require(XmlPullParser.START_TAG, null, "HEAD"); // 取标签head
            // The loop ends at the first event that is not a start tag, which must be HEAD's end
            // tag for the require that follows to pass.
            while (parser.next() == XmlPullParser.START_TAG) {
                String headName = parser.getName();
                if (headName != null && headName.equals("RSPCD")) {
                    resMap.put("RSPCD", parser.nextText());
                } else {
                    // Children not kept are still read with nextText so the parser moves past
                    // them; a child with nested elements makes nextText throw.
                    parser.nextText();
                }
                // nextText leaves the parser on an end tag; this confirms it closes the element
                // just read.
                parser.require(XmlPullParser.END_TAG, null, headName);
            }

            parser.require(XmlPullParser.END_TAG, null, "HEAD"); // 取标签head
            parser.next();
            parser.require(XmlPullParser.START_TAG, null, "BODY"); // 取标签body
            while (parser.next() == XmlPullParser.START_TAG) {
                String bodyName = parser.getName();
                if (bodyName != null && bodyName.equals("ERRORINFO")) {
                    resMap.put("ERRORINFO", parser.nextText());
                } else if (bodyName != null
                        && bodyName.equals("SESSIONID")) {

                    resMap.put("SESSIONID", parser.nextText());
                } else {
                    parser.nextText();
                }
                parser.require(XmlPullParser.END_TAG, null, bodyName);
            }

            parser.require(XmlPullParser.END_TAG, null, "BODY"); // 取标签body
            parser.next(); // 取出关闭报文当前事件
            parser.require(XmlPullParser.END_TAG, null, "ROOT"); // 判断关闭报文是不是闭合标签

            parser.next(); // 判断报文是否已结束
            // Any content after the closing ROOT tag fails this check, and the whole reply is
            // rejected.
            parser.require(XmlPullParser.END_DOCUMENT, null, null);
            return resMap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the named asset to path in 1 KB chunks; returns false only when an IOException
     * occurs.
     */
    private boolean retrieveApkFromAssets(String fileName, String path) {
        boolean retrieveFlag = true;
        InputStream is = null;
        try {
            is = getContext().getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            retrieveFlag = false;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return retrieveFlag;
    }

    /**
     * Stores the handler and what code, gathers the calling app's name, version and signature
     * hash, shows the cancellable dialog, and runs the login on a daemon thread.
     */
    private synchronized void ssoLogin(String packageName, int what,
            Handler handler) {

        whatForPay = what;
        this.handler = handler;
        isCanceled = false;

        // 通过包名得到app的信息（version、appName、appSign）
        AppInfo appInfo = getSignInfo(packageName);

        pkgName = packageName;
        version = appInfo.getVersion();
        appSign = appInfo.getAppSign();

        // 弹出提示对话框，通知用户信息正在加载，请等等，同时提供取消按钮
        sendMessage(404, new Object[] {
                "提示",
                "正在进行单点登录,请耐心等待...",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Setting the flag only stops work that has not yet passed the worker's
                        // check; networkManager.cancel handles a request that is already in
                        // flight.
                        isCanceled = true;
                        if (networkManager != null) {
                            networkManager.cancel();
                        }
                        if (IPOSUtils.this.handler != null) {
                            IPOSUtils.this.handler
                                    .sendEmptyMessage(619068);
                        }
                    }
                } });

        Thread t = new Thread(ssoLoginRunnable);
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();

    }

    // 处理的线程,网络交互都在此完成
    private Runnable checkVersionRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isCanceled) {

                    String resp = checkNewUpdate();

                    if (resp != null && resp.startsWith("NEWVERURL=")) {
                        // The prefix "NEWVERURL=" is ten characters long, so index 10 is where the
                        // URL begins.
                        String url = resp.subSequence(10, resp.length())
                                .toString();

                        // A non-null resp means checkNewUpdate already created networkManager.
                        boolean retrieveSuccessFlag = networkManager
                                .urlDownloadToFile(getContext(), url, cachePath);

                        if (retrieveSuccessFlag && new File(cachePath).exists()) {
                            sendMessage(403,
                                    cachePath);
                        }
                        // Even when the download fails, this returns, so in this run neither the
                        // bundled copy nor payment is tried.
                        return;
                    }
                    // When installation later completes, notifyInstallState resumes the stored
                    // order.
                    if (iposIsInstalled == false) {
                        // 尚未安装
                        if (new File(cachePath).exists()) {
                            sendMessage(403,
                                    cachePath);
                        } else {
                            // 安装包缺失，取消交易
                            sendMessage(402);
                        }
                        return;
                    }
                    Log.i("IPOSBinder", "bpascal iposIsInstalled go to pay");
                    iPay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sendMessage(402);
            }
        }
    };

    // 实现免登的线程,网络交互都在此完成
    private Runnable ssoLoginRunnable = new Runnable() {

        @Override
        public void run() {

            Map<String, String> resMap = null;
            try {
                getWifiMacAddress();

                // A cancel made during the Wi-Fi polling is still seen here, so the network
                // request is skipped.
                if (!isCanceled) {
                    resMap = dealSSOLogin();

                    // 服务器正常响应，解析报文并且回复调用者给定结果.
                    if (resMap != null) {
                        String rsptCode = resMap.get("RSPCD");

                        if ("000000".equals(rsptCode)) {

                            String resStr = getSSOResultStr(null, resMap.get("SESSIONID"), "登录成功");
                            if (IPOSUtils.this.handler != null) {
                                // The handler passed here is the same field checked just above, so
                                // replies go to the handler from the latest call.
                                sendMessage(whatForPay,resStr, handler);
                            }
                        } else if ("CLI99980".equals(rsptCode)) {

                            String errInfo = resMap.get("ERRORINFO");
                            String resStr = getSSOResultStr(RESULT_SSOLOGIN_NOTAUTH, null, errInfo);
                            if (IPOSUtils.this.handler != null)
                                sendMessage(whatForPay,resStr, handler);
                        } else {
                            // 发生错误
                            String errInfo = resMap.get("ERRORINFO");
                            String resStr = getSSOResultStr(null, null, errInfo);
                            if (IPOSUtils.this.handler != null) {
                                sendMessage(whatForPay,resStr, handler);
                            }
                        }
                    } else {
                        String resStr = getSSOResultStr(null, null, "服务忙，请稍后重试");
                        if (IPOSUtils.this.handler != null) {
                            sendMessage(whatForPay,resStr, handler);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sent in finally so it also follows a cancel, an exception, or a reply already
                // sent.
                sendMessage(402);
            }

        }
    };

    /**
     * 手动取消, 外部可调用
     */
    public void cancel() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(619068);
        }
    }

    @Override
    protected String getTag() {
        return this.tagName;
    }

    /**
     * Returns a parser even when xml is null, but then it has no input and its first next()
     * throws. It returns null only when creating the parser fails.
     */
    public XmlPullParser getXmlPullParser(String xml) {

        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            if (xml != null) {
                parser.setInput(new StringReader(xml));
            }

        } catch (Exception e) {
            String str = "错误：解析xml错误，Exception=" + e.getMessage();
            Log.e(TAG, str);
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * 支付接口
     *
     * @param orderInfo
     *            订单信息
     * @param what
     *            消息(使用Handler)
     * @param handler
     *            消息处理者，需客户端实现消息更新UI的相关代码
     */
    public synchronized void iPay(String orderInfo, int what, Handler handler)
            throws Exception {
        // Runs before the new handler and order are stored, so it refreshes installation state and
        // cachePath for this call.
        init();

        this.handler = handler;
        whatForPay = what;
        this.orderForPay = orderInfo;
        isCanceled = false;

        // 弹出提示对话框，通知用户正在初始化安全支付组件，同时提供取消按钮
        sendMessage(404, new Object[] {
                "提示",
                "正在初始化安全支付组件, 如果是第一次使用,该过程可能比较长,请耐心等待...",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isCanceled = true;
                        if (networkManager != null) {
                            networkManager.cancel();
                        }
                        if (IPOSUtils.this.handler != null) {
                            IPOSUtils.this.handler
                                    .sendEmptyMessage(619068);
                        }
                    }
                } });

        // A daemon thread so that it does not keep the process alive.
        Thread t = new Thread(checkVersionRunnable);
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
    }

    /**
     * Treats getIPosReleaseName() as a file-system path, not as an asset name, when checking for
     * the file.
     */
    public boolean isAPKFileExist() {
        File tempFile = new File(getIPosReleaseName());
        return tempFile.exists();
    }

    // 监听安装系统广播
    @Override
    public void notifyInstallState(boolean isInstalled) {
        iposIsInstalled = isInstalled;
        if (iposIsInstalled) {
            try {
                iPay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        try {
            // Unregistering throws if the receiver is no longer registered; catching that lets
            // onDestroy still release the binder.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(getTag(), e.toString());
        }
        if (binder != null) {
            binder.onDestroy();
            binder = null;
        }
    }

    /**
     * @throws Exception
     */
    private void iPay() throws Exception {
        // 执行安全支付绑定
        if (orderForPay != null && iposIsInstalled) {
            Log.i("IPOSBinder", "bpascal goto bindpay");
            binder.bindAndPay(orderForPay, whatForPay, handler);
            orderForPay = null;
        }
    }
}
