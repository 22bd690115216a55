/*
 * Shared helpers for subclasses that supply a plain string and an array of string pieces. The
 * static methods look up string resources by name, hash text to hex MD5, join string arrays, and
 * apply a repeating-key XOR wrapped in Base64. xorAller and xorRetour mirror each other, so a
 * value encoded by the first with a key is restored by the second with the same key.
 */
package cyritro.com.learngenericmodule.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Classe commune
 */
public abstract class CommonsAbstract {

    // Banal String
    public abstract String getBanalString();

    // Morceaux
    public abstract String[] getMorceaux();

    /**
     * Give the String "StringResName"
     * @param StringResName
     * @return
     */
    public static String getString(Context context, String StringResName, boolean displayLog){
        String result = null;
        Resources res = context.getResources();
        // getIdentifier yields 0 when no such resource exists, so getString below throws
        // NotFoundException, which is logged only when displayLog is set and is then rethrown to
        // the caller.
        int resId = res.getIdentifier(StringResName, "string", context.getPackageName());
        try{
            result = res.getString(resId);

        }catch(Resources.NotFoundException res1){
            if (displayLog) {
                Log.e("CommonsAbstract", "NotFoundException (String):" + StringResName);
            }
            throw res1;
        }
        return result;
    }

    /**
     * Return a MD5 hash
     * @param st
     * @return
     */
    public static String md5(String st) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            messageDigest.update(st.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<digest.length;i++) {

                // Masking with 0xFF turns a negative byte into 0..255 before hex conversion, and
                // the loop pads to two digits, so byte 0x0A becomes "0a" and the 16-byte digest
                // always gives 32 lowercase hex characters.
                String hash = Integer.toHexString(0xFF & digest[i]);
                while (hash.length() < 2){
                    hash = "0" + hash;
                }

                hexString.append(hash);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e("CommonsAbstract", "NoSuchAlgorithmException : " + e, e);
        }
        // Reached only when MD5 is unavailable, so callers get an empty string instead of an
        // exception.
        return "";
    }

    /**
     * Concatenate the parts
     * @param t
     * @return
     */
    public static String toString(String[] t){
        StringBuilder builder = new StringBuilder();
        for(String s : t) {
            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * xOR with Base64
     * @param in
     * @param clef
     * @return
     */
    public static String xorAller(String in, String clef){
        byte[] toLoop = in.getBytes();
        int limitTable = toLoop.length;
        byte[] clefLoop = clef.getBytes();
        int clefLimit = clefLoop.length-1;

        byte[] cry = new byte[limitTable];
        for(int i = 0;i<limitTable;i++){
            // Key bytes repeat by index modulo clefLimit, one less than the key length; with key
            // "abc", clefLimit is 2, so input bytes are XORed with a, b, a, b and so on.
            cry[i] =(byte)(toLoop[i]^clefLoop[i%clefLimit]);
        }


        return new String(Base64.encode(cry, Base64.DEFAULT));
    }

    /**
     * xOR with Base64
     * @param out
     * @param clef
     * @return
     */
    public static String xorRetour(String out, String clef){

        byte[] toLoop = Base64.decode(out, Base64.DEFAULT);
        int limitTable = toLoop.length;
        byte[] clefLoop = clef.getBytes();
        int clefLimit = clefLoop.length-1;

        byte[] decry = new byte[limitTable];
        for(int i = 0;i<limitTable;i++){
            // Uses the same index rule as xorAller, so XORing each byte with the same key byte
            // again restores the original.
            decry[i] =(byte)(toLoop[i]^clefLoop[i%clefLimit]);
        }
        return new String(decry);
    }
}
