/*
 * Produces a per-install identifier. getID returns the cached value if there is one, else the
 * value stored under DEVICE_ID in the app's private preferences. Failing both, it derives a value
 * from the ANDROID_ID, the telephony device id or a random long, hashes it with getHash and saves
 * it. The static deviceId field acts as a process-wide cache shared by all callers.
 */
package cyritro.com.learngenericmodule.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * DeviceId Handler
 */
public class DeviceID {
    // Device id
    public static String deviceId;

    /**
     * Calculate a string sha1 representation
     * @param s
     * @return
     */
    public static String getHash(String s) {
        // Get an sha-1 Digester
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] digest = null;
        try {
            digest = messageDigest.digest(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hexString = new StringBuilder();
        // Each byte is printed as two uppercase hex digits, so a 20-byte SHA-1 digest gives a
        // 40-character string.
        for (byte aDigest : digest)
            hexString.append(String.format("%02X", aDigest));

        return hexString.toString();
    }

    /**
     * Return the deviceId for given context
     * @param context
     * @return
     */
    public static String getID(Context context){
        if (deviceId==null){
            deviceId = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("DEVICE_ID", "0");
            Log.d("MainActivity", "ID from SharedPreferences: " + deviceId );
        }



        // "0" is the preference default and means no id has been saved yet; a stored value skips
        // regeneration.
        if (deviceId.equals("0")) {

            String mad = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID, or this specific listed value, falls back to the telephony id,
            // and a null telephony id falls back to a random long.
            if("9774d56d682e549c".equals(mad) || mad == null){

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mad = telephonyManager.getDeviceId();
                if (mad==null){
                    mad = String.valueOf((new Random()).nextLong());
                }

            }

            deviceId = getHash(mad);;

            Log.d("MainActivity", "GenerateID: " + deviceId );

            if (deviceId!=null){
                // Save the id

                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("DEVICE_ID", deviceId).apply();
            }
        }

        return deviceId;

    }


}
