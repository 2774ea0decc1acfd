/*
 * Adapts the Base64 utility to the AbstractByteCoder byte-array interface. Each method converts
 * between raw byte arrays and the UTF-8 strings that the utility reads or produces.
 */
package com.beldatix.mobile.core.support;

import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64ByteCoder extends AbstractByteCoder {

    @Override
    public final byte[] encodeBytes(byte[] source) {
        try {
            return Base64.decode(new String(source, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    @Override
    public final byte[] decodeBytes(byte[] encoded) {
        String rv = String.valueOf(Base64.encode(encoded));
        if (rv == null) {
            return null;
        } else {
            try {
                // The text is turned back into bytes as UTF-8 so that callers always get a byte
                // array.
                return rv.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new RuntimeException();
            }
        }
    }

}
