/*
 * Filters pages as they start loading in a WebView, using a host list and a URL-prefix list.
 * onPageStarted runs only while enabled is set: it skips empty URLs and the bundled agreement
 * page, checks the URL's host against the host list, and then checks the full URL against the URL
 * list. A page that fails either check is replaced by a bundled demo page. When no list set has
 * been given, every page passes.
 */
package com.beldatix.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.web.authen.NameList;
import com.beldatix.web.authen.NameListSet;
import com.beldatix.web.util.WebUtils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载网页并检验js名单的webViewClient
 */
public class AuthenJsWebviewClient extends WebViewClient {
    private final String TAG = AuthenJsWebviewClient.class.getSimpleName();
    private static final String AGREEMENT_URL = "file:///android_asset/agreement.html";
    /**
     * Defaults to false, and while it is false onPageStarted performs no checks at all.
     */
    private boolean enabled;
    private NameListSet nameListSet;
    private static final String PATTERN_START = "^";

    private boolean isAllowedByList(NameList hostNameList, String currentHost) {
    	if(hostNameList!=null){
	    	List<String> list = hostNameList.getList();
	    	if(hostNameList.getNameType() == NameList.NameType.TYPE_WHITE){
	    	    // A white list with no entries rejects every host, as does a host missing from a
	    	    // non-empty white list. A black list rejects only the hosts it contains, and a
	    	    // null list allows everything.
	    	    if(list != null&&list.size()>0&&!list.contains(currentHost)
	    	            ||list == null ||list.size()==0){
	    	        System.out.println("-白名单中存在-----地址为"+currentHost);
	    			return false;
	    		}
	    	}else if(hostNameList.getNameType() == NameList.NameType.TYPE_BLACK){
	    	    if(list!=null&&list.size()>0&&list.contains(currentHost)){
	    	        System.out.println("-黑名单中存在----地址为"+currentHost);
	    			return false;
	    		}
	    	}	
    	}
    	
    	return true;
	}
	
    // 检查名单中的每一项
    private boolean matchesFirstEntry(String url, NameList urlList){
        if(urlList!=null){
            // A white list returns true at its first matching entry, and a black list returns
            // false at its first one.
            Iterator<String> iterator = urlList.getList().iterator();
            boolean hasEntry = false;
            while(iterator.hasNext()){
                String s = iterator.next();
                hasEntry = true;
                if(urlList.getNameType() == NameList.NameType.TYPE_WHITE){
                    if(matchesPattern(url,s)){
                        return true;
                    }
                }else{
                    if(matchesPattern(url,s)){
                        return false;
                    }
                }
            }
            // When a non-empty white list has no match the URL is rejected, while an empty list of
            // either type, or a null list, lets the URL through.
            if(hasEntry && urlList.getNameType() == NameList.NameType.TYPE_WHITE){
                return false;
            }
        }
        return true;
    }
	
    private boolean matchesPattern(String url, String s) {
        String boundary = s.matches(".*[/?#]$") ? "" : "(?=(?::\\d+)?(?:[/?#]|$))";
        // Pattern.quote makes the entry's characters literal, and the ^ anchor makes find() match
        // only at the start of the URL.
        Pattern pattern = Pattern.compile(PATTERN_START + Pattern.quote(s) + boundary);
        Matcher matcher = pattern.matcher(url);
        boolean found = matcher.find();
        System.out.println("当前匹配Url"+url);
        System.out.println("当前匹配来源："+s);
        System.out.println("匹配结果为：----------"+found);
		return found;
	}

	protected void loadDemoPage(WebView view) {
        view.loadUrl("file:///android_asset/demo_js_share.html");
    }

    /**
     * 设置可用性
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 传入名单集合
     *
     * @param nameList
     */
    public void setNameListSet(NameListSet nameList) {
        // A null argument is ignored, so once a list set has been given it cannot be cleared
        // through this method.
        if (nameList != null) {
            this.nameListSet = nameList;
        }
    }
    
    /**
     * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
    
    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (enabled) {
            // While checks are enabled, an empty URL and the agreement page both return here
            // without calling super.
            if ( StringUtils.isEmpty(url)) {
                return ;
            }
         // 如果是 使用协议 则不处理
            if(AGREEMENT_URL.equals(url)){
                return ;
            }
            String currentHost = WebUtils.getHostFromUrl(url);
            if(nameListSet==null){
                super.onPageStarted(view, url, favicon);
                return ;
            }
            NameList hostNameList = nameListSet.getHostNameList();
            if(!isAllowedByList(hostNameList,currentHost)){
            	// The rejected page is not stopped directly; a demo page load is started in its
            	// place.
            	loadDemoPage(view);
                return ;
            }
            if(!matchesFirstEntry(url,nameListSet.getUrlNameList())){
                loadDemoPage(view);
                return ;
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.logWarnWithTag(TAG, "------------onReceivedError------" + failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }
}
