/*
 * Holds the activity for device queries and, at startup, asks for the phone-state permission. The
 * two info methods each build a JSON object, return its text and catch every exception, so a
 * failed field leaves only the fields put before it; if init was never called the activity is null
 * and both return "{}".
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static PermissionUtil instance = null;
    private Activity mActivity = null;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * The startup check: request code 3 is answered in AppActivity.onRequestPermissionsResult.
     */
    public void init(Activity activity) {
        mActivity = activity;
        // Asked only while not granted, so launches after a grant show no dialog.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
        }
    }

    /**
     * The handset as a JSON object: brand, model, Android version and SIM operator name.
     */
    public String getTerminalInfo() {
        JSONObject json = new JSONObject();
        try {
            TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("version", Build.VERSION.RELEASE);
            // A null telephony service fails only here, leaving brand, model and version in the
            // result.
            json.put("operator", telephony.getSimOperatorName());
        } catch (Exception e) {
            Log.e(TAG, "getTerminalInfo err:" + e);
        }
        return json.toString();
    }

    /**
     * The screen (pixels and density), the language and the time zone as a JSON object.
     */
    public String getOtherDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            // Width and height are in physical pixels for the current orientation.
            json.put("width", metrics.widthPixels);
            json.put("height", metrics.heightPixels);
            json.put("density", metrics.density);
            // The default locale's language code, e.g. "en"; the time zone goes in as its id, such
            // as "UTC".
            json.put("language", Locale.getDefault().getLanguage());
            json.put("timezone", TimeZone.getDefault().getID());
        } catch (Exception e) {
            Log.e(TAG, "getOtherDeviceInfo err:" + e);
        }
        return json.toString();
    }
}
