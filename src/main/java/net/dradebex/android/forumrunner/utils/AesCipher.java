/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, and carries the
 * ciphertext as uppercase hexadecimal text. Both public methods run the seed through deriveKey, so
 * one seed gives the same key in both directions. encrypt hex-encodes the cipher output through
 * toHex and appendHex, and decrypt parses that hex back into bytes before handing them to the
 * cipher. Strings become bytes with the platform default charset on both sides.
 */
package net.dradebex.android.forumrunner.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Produces two uppercase hex digits per cipher byte, so a 16-byte cipher output becomes a
     * 32-character string; decrypt with the same seed reverses it, and cipher failures surface as
     * the declared checked exceptions.
     */
    public static String encrypt(String seed, String cleartext) 
        throws InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {         
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] result = _encrypt(rawKey, cleartext.getBytes());
        
        return toHex(result);
    }

    /**
     * Keeps the first 16 of the 32 SHA-256 bytes, which makes an AES-128 key; equal seed bytes
     * always give an equal key, which decrypt relies on.
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException {
        // A seeded SHA1PRNG is not repeatable on newer platforms (their provider ignores the
        // seed), so the 128-bit key is taken from a digest of the seed.
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
    }

    private static byte[] _encrypt(byte[] rawKey, byte[] cleartext) 
        throws NoSuchAlgorithmException, InvalidKeyException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        // Plain "AES" leaves mode and padding to the provider's default, so _decrypt must request
        // the same transformation string or the bytes will not round-trip.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(cleartext);
        
        return encrypted;
    }    

    public static String decrypt(String seed, String encrypted) 
        throws InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(seed.getBytes());
        // Each byte takes two hex characters; an odd-length input drops its last character, and a
        // non-hex pair throws NumberFormatException.
        byte[] enc = new byte[encrypted.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            // For example "9C" parses to 156, which byteValue narrows to -100; upper- and
            // lowercase digits both parse.
            enc[i] = Integer.valueOf(encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        byte[] result = _decrypt(rawKey, enc);
        
        // Decodes with the default charset, matching the getBytes call in encrypt.
        return new String(result);
    }

    private static byte[] _decrypt(byte[] rawKey, byte[] encrypted) 
        throws InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        
        return decrypted;
    }

    private static String toHex(byte[] buf) {
        // A null array yields the empty string rather than throwing.
        if (buf == null)
            return "";
        
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // The mask removes the sign extension from >>: for (byte) 0xA7, b >> 4 is -6, and & 0x0f
        // gives 10 ('A'); the low nibble is 7, so the pair is "A7".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
