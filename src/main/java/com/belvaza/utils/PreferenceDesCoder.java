/*
 * Implements the AbstractByteCoder byte hooks with DES through ANSI99MacUtils, taking the key and
 * session from the ApplicationPreference bean. decodeBytes wraps its result as Base64 in a JSON
 * object beside the session, while encodeBytes returns the cipher output as is. Both methods
 * return null on failure instead of throwing.
 */
package com.belvaza.utils;

import android.util.Base64;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.context.BeanFactoryHelper;

import java.security.GeneralSecurityException;

import org.json.JSONObject;

/**
 * DES coder using the key and session stored in the application preferences.
 */
public class PreferenceDesCoder extends AbstractByteCoder {
    /**
     * Looked up once when the coder is built; the key and session are read on every call, so
     * changed preferences apply without a new coder.
     */
    private ApplicationPreference preferences = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    /**
     * Passes the app key's bytes and the source to tDecryptDES; a GeneralSecurityException is
     * printed and null returned.
     */
    @Override
    public byte[] encodeBytes(byte[] source) {
        try {
            return ANSI99MacUtils.tDecryptDES(preferences.getAppKey().getBytes(), source);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Output is JSON of the form {"session": ..., "data": Base64 of the tEncryptDES result}; any
     * Exception, including a JSON error, is printed and yields null.
     */
    @Override
    public byte[] decodeBytes(byte[] source) {
        try {
            byte[] bytes = ANSI99MacUtils.tEncryptDES(preferences.getAppKey().getBytes(), source);
            JSONObject jo = new JSONObject();
            jo.put("session",preferences.getSession());
            jo.put("data",new String(Base64.encode(bytes, Base64.DEFAULT)));
            return jo.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "DesencryptNew";
    }
}
