/*
 * Talks to the campus server over HTTP and caches JPEG images on external storage. A service call
 * goes through postServiceRequest: buildRequestBody wraps the caller's JSON in an envelope with
 * app, device and user fields, encrypts it with the app key from ApplicationPreference and sends
 * it with the session. The reply is unzipped when it starts with the gzip magic, then passed to
 * decryptBaseResult, which decrypts it with the same key into a BaseResult. The multipart helpers
 * post text fields and files to a URL the caller gives. Except for the single-file upload, they
 * judge success by decrypting the reply and checking two zero codes.
 */
package app.campus.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.rest.entities.BaseResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.ANSI99MacUtils;
import com.belvaza.utils.RsaKeyUtil;
import com.belvaza.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CampusApi {
	/**
	 * Passed to getCampusApiUrl in getBaseUrl; its trailing slash lets getServiceUrl append the
	 * relative service path directly.
	 */
	public static final String serverUrl = "http://192.168.157.36:8080/campus/";
	
	private static final String logTag = "a";
	private Context context;
	
	public CampusApi(Context context){
		this.context = context;
	}
	
	/**
	 * Depth-first delete: children are removed before their directory, because a directory can
	 * only be deleted once it is empty. A path that does not exist is left alone.
	 */
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			// Reached for both branches, so a directory is removed here after its contents are
			// gone.
			file.delete();
		}
	}
	
	/**
	 * Any exception from building or checking the path is printed and turned into false, so
	 * callers only ever see a boolean.
	 */
	public static boolean fileExists(String fileName) {
		try {
			File dir = new File(fileName);
			return dir != null && dir.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds storage root + appDir + dir + separator + imgName + ".jpg". For dir "image" and name
	 * "a1", this is the same file that saveBitmapAsJpeg("a1") writes, so loadCachedImage("image",
	 * "a1") reads that image back.
	 */
	public static boolean imageExists(String dir, String imgName) {
		try {
			File file = new File(SystemUtils.getExternalStoragePath() + SystemUtils.appDir + dir + File.separator + imgName+".jpg");
			return file != null && file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike loadCachedImage, imgName here is a complete file path with no ".jpg" added. Returns
	 * null when the file is absent or decoding throws.
	 */
	public BitmapDrawable decodeDrawable(String imgName){
		try {
			if(fileExists(imgName)){
				Bitmap bitmap = BitmapFactory.decodeFile(imgName);
				return new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Rebuilds the same path as imageExists and decodes it only after that check passes; otherwise
	 * returns null.
	 */
	public BitmapDrawable loadCachedImage(String p, String imgName){
		try {
			if(imageExists(p,imgName)){
				Bitmap bitmap = BitmapFactory.decodeFile(SystemUtils.getExternalStoragePath() + SystemUtils.appDir + p + File.separator + imgName+".jpg");
				return new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Joins the first two bytes big-endian: {0x1f, 0x8b} gives 0x1f00 | 0x8b = 0x1f8b. Masking the
	 * second byte stops the signed value of 0x8b (-117) from filling the high bits.
	 */
	private int readBigEndianShort(byte[] data) {
	    return (data[0] << 8) | (data[1] & 0xff);
	}
	
	/**
	 * Reverses the encryption in buildRequestBody, using the same app key bytes in
	 * RsaKeyUtil.CHARSET, then parses the plaintext JSON. Every failure yields null, which callers
	 * treat as a failed call.
	 */
	public BaseResult decryptBaseResult(byte[] data){
		try {
			data = ANSI99MacUtils.tDecryptDES(
					BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getAppKey()
							.getBytes(RsaKeyUtil.CHARSET), data);
			return JSON.parseObject(new String(data, RsaKeyUtil.CHARSET), BaseResult.class);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The inner object carries the service name, app code, version, account, customer and user
	 * ids, device OS and model, plus the caller's data. It is encrypted, then placed with the
	 * session in an outer JSON that becomes the POST body. Requires a logged-in user whose id is
	 * non-null, since toString is called on it.
	 */
	public String buildRequestBody(String service, JSONObject requestObj){
		LoginUserResult user_ = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		ResLogin_UserBean logUser = new LoginUserConverter().convert(user_);
		
		JSONObject data = new JSONObject();
		data.put(ImConstants.serviceField, service);
		data.put(ImConstants.appCodeField, context.getString(R.string.appCode));
		data.put(ImConstants.versionNameField, SystemUtils.getVersionName(context));
		data.put(ImConstants.versionCodeField, SystemUtils.getVersionCode(context));
		data.put(ImConstants.accountName, logUser.getName());
		// A missing custom id is stored as null rather than skipped, so the key is always written.
		String customerId=null;
		if(logUser.getCustomId()!=null){
			customerId = logUser.getCustomId().toString();
		}
		data.put(ImConstants.customerIdField,customerId);
		data.put(ImConstants.userIdField,logUser.getId().toString());
		data.put(ImConstants.telephoneInfoKey, android.os.Build.VERSION.RELEASE);
		data.put(ImConstants.telephoneModelAlt, android.os.Build.MODEL);
		data.put(ImConstants.dataField, requestObj);

		
		// If encryption throws, this stays empty and the envelope is still returned with an empty
		// data field.
		String encode = "";
		try {
			byte[] byteData = ANSI99MacUtils.tEncryptDES(BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class)
					.getAppKey().getBytes(RsaKeyUtil.CHARSET),
					data.toJSONString().getBytes(RsaKeyUtil.CHARSET));
			encode = com.belvaza.utils.ByteEncoding.encode(byteData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String session = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getSession();
		JSONObject req = new JSONObject();
		req.put(ImConstants.sessionKey, session);
		req.put(ImConstants.dataField, encode);
		String finalData = req.toJSONString();
		return finalData;
	}
	
	public String getBaseUrl(){
		return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getCampusApiUrl(serverUrl);
	}
	
	/**
	 * For example, a base of ".../campus/" gives ".../campus/service_iface/service.action".
	 */
	public String getServiceUrl(){
		return getBaseUrl() + "service_iface/service.action";
	}
	
	/**
	 * Sends one service call on a fresh DefaultHttpClient. Returns null on a non-200 status, a
	 * missing entity, any exception, or a reply that cannot be decrypted.
	 */
	public BaseResult postServiceRequest(String service, JSONObject requestObj){
		HttpPost httpRequest = new HttpPost(getServiceUrl());
		try{
			StringEntity sE = new StringEntity(buildRequestBody(service, requestObj),"UTF-8");
			httpRequest.setEntity(sE);
			AbstractHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				if(entity!=null){
					byte[] content = null;
					InputStream inputStream= entity.getContent();
					boolean gzipEncode = false;
					// Only the first Content-Encoding header counts, and it must equal "gzip"
					// exactly.
					if( httpResponse.containsHeader(HTTP.CONTENT_ENCODING)){
						String valueCode = httpResponse.getHeaders(HTTP.CONTENT_ENCODING)[0].getValue();
						gzipEncode=valueCode.equals("gzip");
					}
					//如果采用了gzip压缩
					if(gzipEncode){
						BufferedInputStream bufferedInputStream=new BufferedInputStream(inputStream);
						// mark(2) and reset let the two peeked bytes stay in the stream, so the
						// gzip or raw reader still starts at byte zero.
						bufferedInputStream.mark(2);
						byte[] headFlag=new byte[2];
						int read=bufferedInputStream.read(headFlag);
						bufferedInputStream.reset();
						int headerGZIP = readBigEndianShort(headFlag);
						// gzip header bytes 0x1f 0x8b
						if(read!=-1&&headerGZIP==0x1f8b){
							DebugUtil.log(logTag, " use GZIPInputStream  ");
							GZIPInputStream zStream = new GZIPInputStream(bufferedInputStream);
							content = FileCopyUtils.readStreamBytes(zStream);
						}else{
							//原始情况
							DebugUtil.log(logTag, " not use GZIPInputStream");
							content = FileCopyUtils.readStreamBytes(bufferedInputStream);
							
						}
					}else{
						content = FileCopyUtils.readStreamBytes(inputStream);
					}
					
					return decryptBaseResult(content);
				}
			}else{
				// Aborting on a non-200 status releases the connection without reading the body.
				httpRequest.abort();
				Log.e(logTag, "http连接被放弃。" + httpResponse.getStatusLine().getReasonPhrase());
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(logTag, "____post___"+e.toString()+"_____",e);
			httpRequest.abort();
		}
		return null;	
	}
	
	/**
	 * Follows postServiceRequest step for step. The one visible difference is that its catch block
	 * logs only through Log.e and does not also print the stack trace.
	 */
	public BaseResult postServiceRequestBuffered(String service, JSONObject requestObj){
		HttpPost httpRequest = new HttpPost(getServiceUrl());
		try{
			StringEntity sE = new StringEntity(buildRequestBody(service, requestObj),"UTF-8");
			httpRequest.setEntity(sE);
			AbstractHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				if(entity!=null){
					
					byte[] content = null;
					InputStream inputStream= entity.getContent();
					boolean gzipEncode = false;
					if( httpResponse.containsHeader(HTTP.CONTENT_ENCODING)){
						String valueCode = httpResponse.getHeaders(HTTP.CONTENT_ENCODING)[0].getValue();
						gzipEncode=valueCode.equals("gzip");
					}
					//如果采用了gzip压缩
					if(gzipEncode){
						BufferedInputStream bufferedInputStream=new BufferedInputStream(inputStream);
						bufferedInputStream.mark(2);
						byte[] headFlag=new byte[2];
						int read=bufferedInputStream.read(headFlag);
						bufferedInputStream.reset();
						int headerGZIP = readBigEndianShort(headFlag);
						// gzip header bytes 0x1f 0x8b
						if(read!=-1&&headerGZIP==0x1f8b){
							DebugUtil.log(logTag, " use GZIPInputStream  ");
							GZIPInputStream zStream = new GZIPInputStream(bufferedInputStream);
							content = FileCopyUtils.readStreamBytes(zStream);
						}else{
							//原始情况
							DebugUtil.log(logTag, " not use GZIPInputStream");
							content = FileCopyUtils.readStreamBytes(bufferedInputStream);
						}
					}else{
						content = FileCopyUtils.readStreamBytes(inputStream);
					}
					return decryptBaseResult(content);
				}
			}else{
				httpRequest.abort();
				Log.e(logTag, "http连接被放弃。" + httpResponse.getStatusLine().getReasonPhrase());
			}
		}catch(Exception e){
			Log.e(logTag, "____post___"+e.toString()+"_____",e);
			httpRequest.abort();
		}
		return null;	
	}
	
	/**
	 * Writes to storage root + appDir + "image/<imageName>.jpg" at JPEG quality 100. Missing
	 * parent directories are created first. Returns false only when the file cannot be opened.
	 */
	public boolean saveBitmapAsJpeg(Bitmap bitmap, String imageName) {
		String path = SystemUtils.getExternalStoragePath() + SystemUtils.appDir + "image" + File.separator + imageName + ".jpg";
		boolean succ = true;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
			DebugUtil.log(logTag, "文件上传文成！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			succ=false;
		} finally{
			// The stream is flushed and closed in finally, so the file handle is released even
			// when compress throws.
			if (fileOutput != null) {
				try {
					fileOutput.flush();
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return succ;
	}

	/**
	 * Each map entry becomes a UTF-8 text part, and a null or empty map sends an empty multipart
	 * body. Returns true only when the status is 200, the decrypted result has code_ 0, and its
	 * data JSON has resultKey 0. Any other outcome or exception gives false.
	 */
	public boolean postFormData(String url, Map<String, String> map) {
		boolean flag = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("charset", "UTF-8");
		MultipartEntity entity = new MultipartEntity();
		try {
			if (map != null && !map.isEmpty()) {
				for (Entry<String, String> entry : map.entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			Log.i("code......",response.getStatusLine().getStatusCode()+"");
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BaseResult result = decryptBaseResult(EntityUtils.toByteArray(response.getEntity()));
				
				Log.i("code......",result+"");
				if(result!=null&&result.getCode_()==0){
					JSONObject dataResult = JSON.parseObject(result.getData());
					if(dataResult.getIntValue(ImConstants.resultKey)==0){
						flag = true;
						DebugUtil.log(logTag, "操作文成！");
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logError(logTag, e.getMessage(), e);
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Sends the map fields plus one file part named "file". Success here is HTTP 200 alone, and
	 * the response body is never read or decrypted.
	 */
	public boolean uploadImageFile(String url, Map<String, String> map, String filePath, String fileName) {
		boolean flag = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("charset", "UTF-8");
		MultipartEntity entity = new MultipartEntity();
		try {
			if (map != null && !map.isEmpty()) {
				for (Entry<String, String> entry : map.entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
			entity.addPart("file", new FileBody(new File(filePath), "image/*"));
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				flag = true;
				DebugUtil.log(logTag, "文件上传文成！");
			}
		} catch (Exception e) {
			LogUtils.logError(logTag, e.getMessage(), e);
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Each path in photoList is added under the same part name "photos", so the server receives a
	 * repeated field. Success is checked the same way as in postFormData.
	 */
	public boolean uploadPhotos(String url, Map<String, String> map, List<String> photoList) {
		boolean flag = false;
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("charset", "UTF-8");
		MultipartEntity entity = new MultipartEntity();
		try {
			if (map != null && !map.isEmpty()) {
				for (Entry<String, String> entry : map.entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}

			if (photoList.size() > 0) {
				// The list is copied into an array first; the parts are then added in the list's
				// order.
				String files[] = new String[photoList.size()];
				for (int i = 0, len = photoList.size(); i < len; i++) {
					files[i] = photoList.get(i);
				}
				int numfiles = files.length;
				for (int i = 0; i < numfiles; i++) {
					String filename = files[i];
					entity.addPart("photos", new FileBody(new File(filename), "image/*"));
				}
			}
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			Log.i("code......",response.getStatusLine().getStatusCode()+"");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BaseResult result = decryptBaseResult(EntityUtils.toByteArray(response.getEntity()));
				Log.i("code......",result+"");
				if(result!=null&&result.getCode_()==0){
					JSONObject dataResult = JSON.parseObject(result.getData());
					if(dataResult.getIntValue(ImConstants.resultKey)==0){
						flag = true;
						DebugUtil.log(logTag, "上传文成！");
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logError(logTag, e.getMessage(), e);
			e.printStackTrace();
		}
		return flag;
	}
}
