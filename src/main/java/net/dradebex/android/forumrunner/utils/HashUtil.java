/*
 * Produces the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters.
 */
package net.dradebex.android.forumrunner.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    public static String md5Hex(String s) {
        // If MD5 is unavailable, the exception is swallowed and this empty string is returned.
        String hash = "";
        try { 
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] bytes = digest.digest();

            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xff & bytes[i]);
    
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a";
                // this keeps the result at exactly two characters per byte.
                if (hex.length() == 1)
                    hash += '0';
                
                hash += hex;
            }
        } catch (NoSuchAlgorithmException e) { }

        return hash;
    }
}
