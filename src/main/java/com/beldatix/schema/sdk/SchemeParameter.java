package com.beldatix.schema.sdk;

import android.util.Log;

import com.beldatix.schema.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Serializable holder for a scheme type, a host and a parameter map. It is used both to build
 * scheme URLs and to carry page data into SchemeSdk. Its defaults are the BELVAZA type and
 * DEFAULT_HOST, which SchemeSdk.openPage routes to a local page.
 */
public class SchemeParameter implements Serializable {

	private static final long serialVersionUID = -4398547277253950656L;
	
	public static final String ATTR_PAGE = "page";
	public static final String ATTR_TAB = "tab";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_ACCESS_KEY = "access_key";
	public static final String ATTR_TYPE_POPUP = "popup";
	public static final String ATTR_TYPE_NORMAL = "normal";
	
	private SchemeType schemeType = SchemeType.BELVAZA;
	private String host = Const.DEFAULT_HOST;
	private HashMap<String, Object> parameters = new HashMap<String, Object>();
	
	public SchemeParameter() {}
	
	/**
	 * Throws IllegalArgumentException for a key that is already present, even with an equal value;
	 * returns this for chaining.
	 */
	public SchemeParameter addParameter(String key, Object value){
		if(parameters.containsKey(key)) throw new IllegalArgumentException("设置了重复的参数："+key);
		parameters.put(key, value);
		return this;
	}
	/**
	 * Returns the field itself, so changes made by the caller show up in this object.
	 */
	public HashMap<String, Object> getParameters() {
		return parameters;
	}
	
	public SchemeType getSchemeType() {
		return schemeType;
	}

	public String getUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(schemeType.getScheme());
		builder.append("://");
		builder.append(host);
        return builder.toString();
	}

    public String getUrlWithParameter(){
        StringBuilder builder = new StringBuilder();
        builder.append(schemeType.getScheme());
        builder.append("://");
        builder.append(host);
        builder.append("?");

        // index counts the parts already written, so "&" goes only between parts. Non-String
        // values are skipped, e.g. {page=a, n=1} gives ...?page=a.
        int index = 0;
        if(parameters.size() > 0){
            Iterator<Entry<String, Object>> iterator = parameters.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String, Object> next = iterator.next();
                Object value = next.getValue();
                if(value instanceof String){
                    if(index++ > 0) builder.append("&");
                    builder.append(next.getKey());
                    builder.append("=");
                    builder.append(value);
                }
            }
            // Puts type=normal into the map when no type is present.
            if(!parameters.containsKey(SchemeParameter.ATTR_TYPE))
                parameters.put(SchemeParameter.ATTR_TYPE, SchemeParameter.ATTR_TYPE_NORMAL);
            return builder.toString();
        }
        // An empty map yields null instead of a URL ending in "?".
        Log.w("SchemeParameter", "未发现参数，返回空url");
        return null;
    }
	
	public SchemeParameter setHost(String host) {
		this.host = host;
		return this;
	}
	/**
	 * Replaces the map by reference, so later addParameter calls write into the caller's map.
	 */
	public SchemeParameter setParameters(HashMap<String, Object> parameters) {
		this.parameters = parameters;
		return this;
	}
	public SchemeParameter setSchemeType(SchemeType schemeType) {
		this.schemeType = schemeType;
		return this;
	}

}
