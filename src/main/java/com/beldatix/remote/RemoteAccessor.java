package com.beldatix.remote;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.ContextAware;
import com.beldatix.remote.image.ImageModifiedPreference;
import com.beldatix.remote.image.ImageTaskCallback;

import java.util.Map;

/**
 * 服务器端访问器。<br/>
 * 封装访问服务器的传输、协议转换及可能发生的异常抛出。<br/>
 * 
 */
public interface RemoteAccessor extends ContextAware {

    public static final String DATA_KEY = "datas";

    /**
     * 执行请求并将得到结果转换为指定类型
     *
     * @param <T>
     * @param url         请求的URL
     * @param params      其它请求参数
     * @param content     替代参数的内容，如JSON
     * @param resposeData 响应数据处理器
     * @return result 指定类型
     */
    public <T> T execute(String url, Map<String, String> params, String content, ResponseData<T> resposeData);

    /**
     * 以异步方式请求数据
     *
     * @param requestUrl 请求的URL
     * @param params     其它请求参数
     * @param content    替代参数的内容，如JSON
     * @param callback   回调方法
     */
    public void sendAsync(String requestUrl, Map<String, String> params, String content, TaskCallback callback);

    /**
     * 以异步方式带参数请求数据
     *
     * @param requestUrl 请求的URL
     * @param msg        对话框显示信息
     * @param params     请求参数
     * @param callback   回调方法
     */
    public void requestAsync(String requestUrl, String msg, Map<String, String> params, TaskCallback callback);

    /**
     * 异步方式获得图片
     *
     * @param showDialog      是否显示进度
     * @param msg             对话框显示信息
     * @param imagePath       图片请求路径
     * @param isCache         是否缓存图片
     * @param imageTaskCallback image任务回调
     */
    public void loadImageAsync(boolean showDialog, String msg, String imagePath, boolean isCache, ImageTaskCallback imageTaskCallback);

    /**
     * 设置数据是否需要byte处理,传null时不进行byte处理
     *
     * @param byteCoder DES或RSA加密
     */
    public void setByteCoder(AbstractByteCoder byteCoder);

    /**
     * 设置图片修改记录
     */
    public void setImageModifiedPreference(ImageModifiedPreference imagePreference);

    /**
     * ChangeKeyAndLoginUtil passes the server URL from ApplicationPreference here.
     */
    public void setSessionId(String sessionId);

    /**
     * 以异步方式请求带文件数据
     *
     * @param requestUrl 请求的URL
     * @param msg        对话框显示信息
     * @param filePaths
     * @param callback   回调方法
     */
    public void uploadFilesAsync(String requestUrl, String msg, String[] filePaths, TaskCallback callback);

    /**
     * 以异步方式下载文件
     *
     * @param showDialog 是否显示进度
     * @param timeout    超时长度
     * @param filePath   下载路径
     * @param fileName   文件名
     * @param callback   回调方法
     * @return 下载任务
     */
    public RemoteAsyncTask<ResultDownload> downloadFileAsync(boolean showDialog, String msg, long timeout, String filePath, String fileName,
                                                             TaskCallback callback);

    /**
     * 是否允许未身份验证访问
     *
     * @return
     */
    public boolean isAllowUnauthenticated();

    /**
     * 带文件上传
     * @param <T>
     * @param url
     * @param params
     * @param content
     * @param filePaths
     * @param responseData
     * @return
     * @throws Exception
     */
    public <T> T executeWithFiles(String url, Map<String, String> params, String content,
                                  String[] filePaths, ResponseData<T> responseData) throws Exception;

    public void release();
    
}
