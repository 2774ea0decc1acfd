/*
 * Builds the process-wide services when the app starts and publishes them through one global bean
 * factory that activities and other code read from. onCreate runs the steps in a fixed order: it
 * creates the factory and registers the network status, preference variable, HTTP client and
 * database setup. It then registers version info, the remote accessor with its byte coder, the
 * Volley image loader and the scheme SDK. Each later step calls putBean on the factory, so
 * initBeanFactory must run first. Subclasses supply the database name, key and version, the remote
 * URL and the page provider through abstract hooks. onTerminate clears the factory, stops the
 * request queue and then calls releaseResources.
 */
package com.beldatix.mobile.app.support;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.beldatix.app.utils.BitmapCache;
import com.beldatix.common.NetworkConnectStatus;
import com.beldatix.common.ServerConfig;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.context.VersionInfo;
import com.beldatix.mobile.core.support.DefaultVariable;
import com.beldatix.mobile.core.support.DefaultVersionInfo;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.mobile.db.DatabaseManager;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.image.ImageModifiedPreference;
import com.beldatix.remote.support.HttpRemoteAccessor;
import com.beldatix.schema.sdk.PageProvider;
import com.beldatix.schema.sdk.SchemeSdk;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.StartupTracer;

import app.core.AppBeanFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 框架以及应用配置
 */
public abstract class AbstractApplication extends Application {
	/**
	 * Assigned only as the last statement of onCreate, so it stays null until every startup step
	 * has finished without throwing.
	 */
	protected static AbstractApplication instance;

	/** 日志TAG **/
	protected final String logTag = "myApplication";

	/** 当前版本号 **/
	private String currentVersion = null;

	/** 远程服务的地址 **/
	private String remoteUrl = null;
	/**
	 * 获取版本信息
	 */
	abstract protected void acquireVersionInfo(AppBeanFactory bf, String currentVersion);

	/**
	 * 系统销毁时资源的释放
	 */
	abstract protected void releaseResources();

	/**
	 * A null or empty result is replaced with a default file name in initBeanFactory.
	 */
	abstract protected String getDatabaseName();

	/**
	 * Passed unchanged to DatabaseManager.configure together with the name and version.
	 */
	abstract protected String getDatabaseKey();

	/**
	 * 版本号-数据库初始化的标志
	 */
	abstract protected int getDatabaseVersion();

	/**
	 * 远程服务地址
	 */
	abstract protected String getRemoteUrl();

	/**
	 * 获取远程服务的URL
	 */
	abstract protected String getServerUrl();

	/**
	 * 应用bean工厂全局单例
	 */
	private AppBeanFactory beanFactory = null;
	/**
	 * 网络状态单例
	 */
	private ConnectStatus connectStatus = null;

	/**
	 * 创建线程安全的HttpClient对象
	 */
	private HttpClient httpClient = null;

	/**
	 * 网络报文加密解密对象
	 */
	private AbstractByteCoder byteCoder = null;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader = null;

	/**
	 * 远程请求队列
	 */
	protected RequestQueue requestQueue;

	/**
	 * 图片缓存
	 */
	private static BitmapCache bitmapCache;

	/**
	 * 获取全局图片缓存实例
	 */
	public BitmapCache getBitmapCache() {
		// Static and set in initImageLoader, so it is shared by every caller and is null until
		// onCreate reaches that step.
		return bitmapCache;
	}

	/**
	 * 获取图片加载实例
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 注册版本信息
	 */
	private void registerVersionInfo() {
		// If the package info cannot be read, an unfilled DefaultVersionInfo is still registered,
		// so a lookup of VersionInfo always finds a bean after this runs.
		DefaultVersionInfo dvf = new DefaultVersionInfo();
		PackageInfo pinfo = AppUtils.getPackageInfo(this);
		if (pinfo != null) {
			dvf.setAppName(AppUtils.getAppName(this)).setVersionCode(pinfo.versionCode)
					.setVersionName(pinfo.versionName).setPackageName(pinfo.packageName);
		}
		beanFactory.putBean(VersionInfo.class, dvf);
	}

	private void initImageLoader() {
		// The queue is kept in a field so onTerminate can stop it, and the loader shares the
		// static bitmap cache that getBitmapCache returns.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		bitmapCache = new BitmapCache();
		imageLoader = new ImageLoader(requestQueue, bitmapCache);
		beanFactory.putBean(ImageLoader.class, imageLoader);
	}

	/**
	 * 初始化远程访问器
	 */
	private void initRemoteAccessor() {
		// Read once per process start and used both as the accessor's session id and as the
		// ServerConfig remote server URL, so the two always carry the same value.
		final String sessionId = getRemoteUrl(); // 远程远程服务器的URL地址
		LogUtils.logInfoWithTag(logTag,
				"............应用启动，获得一次RemoteURL: " + sessionId);

		// The same coder instance is stored in the byteCoder field and handed to the accessor.
		byteCoder = new PreferenceDesCoder(); // 加密解密的方式
		HttpRemoteAccessor ra = new HttpRemoteAccessor();
		ra.setSessionId(sessionId);
		ra.setByteCoder(byteCoder);
		ra.setContext(getApplicationContext());

		ImageModifiedPreference imp = new ImageModifiedPreference();
		imp.setContext(getApplicationContext());
		ra.setImageModifiedPreference(imp);

		// Registered under the RemoteAccessor interface type, which is the key
		// RemoteSupportActivity looks up.
		beanFactory.putBean(RemoteAccessor.class, ra);
		ServerConfig sc = new ServerConfig();
		sc.setRemoteServerUrl(sessionId);
		beanFactory.putBean(ServerConfig.class, sc);
	}

	/**
	 * <p>
	 * 创建线程安全的HttpClient对象
	 * </p>
	 */
	private HttpClient createHttpClient() throws KeyStoreException,
			CertificateException, NoSuchAlgorithmException, IOException,
			UnrecoverableKeyException, KeyManagementException {
		// Sets HTTP/1.1 with UTF-8 content. Stale checking is turned off, so no extra read happens
		// before a pooled connection is reused, and redirects are off, so 3xx responses go back to
		// the caller unfollowed.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, "Android client");
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);

		// The library's default SSL factory, which checks servers against the platform's trusted
		// certificates.
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

		// Timeouts in milliseconds: up to 2000 to obtain a pooled connection, 10000 to connect and
		// 15000 waiting for data. The pool allows at most 10 connections per host and 20 in total.
		ConnManagerParams.setTimeout(params, 2000);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(params, 20);

		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", socketFactory, 443));

		// A thread-safe connection manager lets this one client be shared by concurrent requests
		// from different threads.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * 初始化全局生命周期内都存在的实例
	 */
	private void initBeanFactory() {
		// 初始化全局bean工厂
		beanFactory = new AppBeanFactory(getApplicationContext(), null);// 创建实例
		// Published globally before anything else so that BeanFactoryHelper.getInstance returns
		// this factory to every later step and to activities.
		BeanFactoryHelper.setInstance(beanFactory); // 将实例设置为全局
		// 网络连接状态－是否启动质量检查
		connectStatus = new NetworkConnectStatus(getApplicationContext(), true,
				true);
		// 应用级的配置，配置方式，SharepReferences
		Variable var = new DefaultVariable(this, "com.beldatix.public.pref");

		beanFactory.putBean(ConnectStatus.class, connectStatus);
		beanFactory.putBean(Variable.class, var);
		// If any of these exceptions is thrown, it is only printed, httpClient stays null and null
		// is still registered under HttpClient.
		try {
			// 应用级httpClient单例
			httpClient = createHttpClient();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		// HttpClient bean
		beanFactory.putBean(HttpClient.class, httpClient);
		LogUtils.logInfoWithTag(logTag,
				"创建线程安全的httpClient对象：" + httpClient);

		// 基础组件的初始化
		String dbName = getDatabaseName();
		// For example, a null or "" name from the subclass becomes the default database file name.
		if (StringUtils.isEmpty(dbName)) {
			dbName = "beldatix-mobile.db";
		}
		DatabaseManager.configure(this, getDatabaseVersion(), dbName, getDatabaseKey());
		LogUtils.logInfoWithTag(logTag,
				"初始化数据源，数据库名称: " + dbName);
	}

	protected abstract PageProvider createSchemeSdk();

	private PageProvider schemeSdk;

	public PageProvider getSchemeSdk() {
		return schemeSdk;
	}

	@Override
	public void onCreate() {
		// Makes the thread's context class loader the one that loaded the application class,
		// before any other startup code runs.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		super.onCreate();
		LogUtils.logInfo("==================== application onCreate ===");
		StartupTracer.begin(2);
		StartupTracer.end(2, "AbstractApplication.doInitDownLoadFolder()");
		// 全局bean工厂的初始化
		StartupTracer.begin(3);
		initBeanFactory();
		StartupTracer.end(3, "AbstractApplication.doInitBeanFactory()");
		// 版本信息的缓存
		StartupTracer.begin(4);
		registerVersionInfo();
		StartupTracer.end(4, "AbstractApplication.doAquireVersionInfo()");
		// Runs after registerVersionInfo so the subclass can read the VersionInfo bean from the
		// factory it receives.
		acquireVersionInfo(beanFactory, currentVersion);
		// 远程访问器的实例化
		StartupTracer.begin(5);
		initRemoteAccessor();
		StartupTracer.end(5, "AbstractApplication.doCreateRemoteAccessor()");
		StartupTracer.begin(6);
		initImageLoader();
		StartupTracer.end(6, "AbstractApplication.doCreateImageLoaderVolley()");
		StartupTracer.begin(7);
		// Called after all other beans are registered, so the provider can look them up. The
		// provider is kept in a field for getSchemeSdk and also wrapped in a SchemeSdk bean.
		schemeSdk = createSchemeSdk();
		SchemeSdk sdk = new SchemeSdk(getApplicationContext());
		sdk.setPageProvider(schemeSdk);
		beanFactory.putBean(SchemeSdk.class, sdk);
		StartupTracer.end(7, "AbstractApplication.doCreateSchemeSDK()");
		instance = this;
	}

	@Override
	public void onTerminate() {
		// Beans are cleared before the request queue is stopped, and releaseResources runs before
		// the framework's own onTerminate.
		LogUtils.logInfo("xxxxxxxxxxxxxx application onTerminate();");
		connectStatus = null;
		beanFactory.clearBeans();
		if (null != requestQueue) {
			requestQueue.stop();
		}
		releaseResources();
		super.onTerminate();
	}

	/**
	 * 供子类使用的初始化方法
	 */
	public void onInitComplete() {
	}

	// 和服务器通信过来的证书添加到Trust Manager
	protected void addTrustedCertificate(SchemeRegistry schemeRegistry) {
		// Reads an X.509 certificate from the app assets and stores it in an empty PKCS12 key
		// store under the alias "trust". It builds an SSLSocketFactory that trusts that store and
		// registers it for https on port 443, replacing any earlier https scheme. Any exception is
		// printed and leaves the registry unchanged.
		try {
			// 读取证书
			InputStream cert = getAssets().open("belvaza.cer");
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate c = cf.generateCertificate(cert);
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			// Loading with nulls initialises an empty store; setCertificateEntry throws
			// KeyStoreException on a store that was never loaded.
			ks.load(null, null);
			ks.setCertificateEntry("trust", c);
			SSLSocketFactory sf = new SSLSocketFactory(ks);
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds its own TLS context from trust managers created for the given trust store and uses it
	 * for layered sockets. The hostname is then checked with the factory's verifier.
	 */
	public static class TrustAllSocketFactory extends SSLSocketFactory {
		/**
		 * This initialiser runs right after super(truststore) returns, and getInstance can throw
		 * NoSuchAlgorithmException, which is why the constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			// The verifier throws an IOException when the host does not match the certificate, so
			// a mismatched socket is never returned.
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same TLS context, and no hostname check
			// happens in this method.
			return sslContext.getSocketFactory().createSocket();
		}

	}

	/**
	 * Same behaviour as TrustAllSocketFactory, but as a non-static inner class it can only be
	 * created through an application instance.
	 */
	class SslCertSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SslCertSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
