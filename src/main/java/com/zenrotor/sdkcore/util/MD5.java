/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters,
 * returning null if no MD5 provider is available.
 */
package com.zenrotor.sdkcore.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static final String TAG = MD5.class.getSimpleName();

    public static String md5(String in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] byteArray = digest.digest();
            StringBuffer md5StrBuff = new StringBuffer("");

            for (int i = 0; i < byteArray.length; i++) {
                // Bytes are signed, so -1 becomes 255. Values under 16 get a leading zero so each
                // byte takes two characters, e.g. 10 gives "0a".
                int j = byteArray[i];
                if (j < 0) {
                    j += 256;
                }
                if (j < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(j));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
