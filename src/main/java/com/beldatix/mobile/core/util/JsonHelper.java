/*
 * Lenient JSON accessors. Each getter checks that the key is present and swallows any exception,
 * returning a null or a default instead. A null JSONObject argument therefore also yields the
 * default rather than an exception.
 */
package com.beldatix.mobile.core.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = null;
        // Null is returned when the key is absent or its value is not an array.
        try {
            if(json.has(key))
                array = json.getJSONArray(key);
        }
        catch(Exception ex) {
        }
        return array;
    }
    
    public static double getDouble(JSONObject json, String key) {
        // Defaults to 0 for a missing key; a value that cannot be read as a double also gives 0,
        // with the stack trace printed.
        double value = 0;
        try {
            if(json.has(key))
                value = json.getDouble(key);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    public static int getInt(JSONObject json, String key, int defVal) {
        int value = defVal;
        try {
            if(json.has(key))
                value = json.getInt(key);
        }
        catch(Exception ex) {
        }
        
        return value;
    }
    
    public static ArrayList<Pair<String, String>> toPairList(JSONObject json){
    	
    	ArrayList<Pair<String, String>> list 
    	= new ArrayList<Pair<String, String>>();
    	
    	if(json != null){
    		try{
    			// Every value is read as a string with "" as the fallback, so each key produces
    			// exactly one pair.
    			Iterator<?> ite = json.keys();
    			while(ite.hasNext()){
    				String key = (String) ite.next();
    				String val = getString(json, key, "");
    				list.add(new Pair<String, String>(key, val));
    			}
    		}catch(Exception e){
    			// Any failure while iterating discards the whole list rather than returning a
    			// partial one.
    			return null;
    		}
    	}
    	
    	// An empty list is reported as null, so a null or empty object and a failure all give
    	// null.
    	if(list.size() != 0)
    		return list;
    	else 
    		return null;
    }
    
    public static String getString(JSONObject json, String key, String defVal) {
        String value = defVal;
        try {
            if(json.has(key))
                value = json.getString(key);
        }
        catch(Exception ex) {
        }
        
        return value;
    }
    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject obj = null;
        try {
            if(json.has(key))
                obj = json.getJSONObject(key);
        }
        catch(Exception ex) {
        }
        return obj;
    }
    
    /**
     * Null input or text that is not a valid JSON object both give null.
     */
    public static JSONObject parseJsonObject(String jsonData) {
        if(jsonData == null)
            return null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonData);
        }catch(JSONException ex) {
        }
        return json;
    }
}
