/*
 * Connects an AppActivity to Android location services: it checks the location permissions and the
 * GPS provider, reads a cached position, and opens system or brand-specific settings screens when
 * something is missing. init must run first, because it sets the activity, LocationManager and
 * package name that nearly every other method reads. getProvince is the on-demand path and returns
 * a "latitude,longitude" string or an empty one. The static onResume and onPause register and
 * remove locationListener, so new GPS positions are pushed to the script side through callJS.
 * Screens started here report back to the activity under the three request codes declared below.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Iterator;
import java.util.List;

/**
 * Singleton linking AppActivity to location services and the permission/settings screens. Call
 * init first: most methods use mActivity or locationManager without a null check.
 */
public class GpsUtilsHelper {
    /**
     * Request code for the runtime permission dialog that getProvince raises when either location
     * permission is missing.
     */
    public  static final int LOCATION_CODE = 1000;
    /**
     * Request code for the system location-source settings screen that openGpsSetting starts.
     */
    public static final int OPEN_GPS_CODE = 1001;
    /**
     * Request code shared by the app-details page and every brand-specific permission screen
     * started here, so the activity sees all of them under one value.
     */
    public static final int PERMISSION_LOCATION_CODE = 1002;
    private static String Tag = "GpsUtilsHelper";
    /**
     * Created lazily by getIns; the static onResume and onPause reach the activity and the
     * listener through it.
     */
    private static GpsUtilsHelper instance;
    /**
     * Null until init runs. isOpenGps treats null as GPS off, but getLastKnownLocationBest
     * dereferences it directly.
     */
    public LocationManager locationManager;
    private AppActivity mActivity = null;
    /**
     * Set from the activity in init and put into the settings intents; it stays empty before init.
     */
    private String packageName = "";

    /**
     * Static so the static onResume/onPause can return before init without touching mActivity.
     */
    private static boolean isInit = false;

    /**
     * Creates the single instance on the first call and returns that same one afterwards. init
     * still has to be called on it before it is usable.
     */
    public static GpsUtilsHelper getIns() {
        if (instance == null) {
            instance = new GpsUtilsHelper();
        }
        return instance;
    }

    public GpsUtilsHelper() {
    }


    /**
     * Must run before any method that touches mActivity or locationManager. The activity is stored
     * first because the service lookup and the package name are both read from it. Setting isInit
     * here is what lets openAppSettingInfo, onResume and onPause proceed.
     */
    public void init(AppActivity activity) {
        Log.d(Tag, "GpsUtilsHelper init");
        mActivity = activity;
        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        isInit = true;
        packageName = mActivity.getPackageName();
    }

    /**
     * Reports whether the GPS provider itself is enabled; network location is not considered.
     * Before init it returns false, because locationManager is still null.
     */
    public boolean isOpenGps() {
        boolean gpsStatus=false ;
        if (locationManager != null) {
            gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        Log.d(Tag, "isOpenGps " + "gpsStatus:" + gpsStatus);

        return gpsStatus;
    }

    /**
     * True only when both fine and coarse are granted; coarse alone gives false. Needs init, since
     * it reads mActivity.
     */
    public boolean isOpenLocationPermission() {
        return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void doStartApplicationWithPackageName(String packagename) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = mActivity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = mActivity.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        Log.e(Tag, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Log.e(Tag, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);

            try {
                mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
            } catch (Exception exception) {
                goIntentSetting();
                exception.printStackTrace();
            }
        }
    }

    /**
     * Opens the location-source settings only when GPS is off; when GPS is already on it just
     * logs. A failure to start the screen is only logged, with no fallback, unlike the permission
     * helpers, which drop to goIntentSetting. The result returns to the activity under
     * OPEN_GPS_CODE.
     */
    public void openGpsSetting() {
        if (isOpenGps()) {
            Log.d(Tag, "openGpsSetting " +    "gpsStatus" + " true");
        } else {
            //跳转到手机打开GPS页面
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivityForResult(intent, OPEN_GPS_CODE);
            } catch (Exception exception){
                Log.d(Tag, "openGpsSetting " +    "err" + ":" + exception.toString());
            }
        }
    }

    /**
     * oppo跳转权限界面
     */
    private void gotoOppoPermission() {
        try {
            if (mActivity != null) {
                // The screen is addressed by an explicit component, so on a device without that
                // package startActivityForResult throws and the catch falls back to the
                // app-details page. The SDK check picks one of two component pairs, the first from
                // Android 6.0 (M) up.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", packageName);
                String pkg;
                String cls;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pkg = "com.coloros.safecenter";
                    // 暗色界面
                    cls = "com.coloros.safecenter.startupapp.StartupAppListActivity";
                } else {
                    pkg = "com.color.safecenter";
                    // 亮色界面
                    cls = "com.color.safecenter.permission.PermissionManagerActivity";
                }
                Log.d(Tag, "gotoOppoPermission " +    "pkg cls" + ":" + pkg + " " + cls);
                intent.setComponent(new ComponentName(pkg, cls));
                mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
            }
        } catch (Exception e) {
            Log.d(Tag, "gotoOppoPermission " +    "err" + ":" + e);
            goIntentSetting();
        }
    }

    /**
     * vivo跳转权限界面
     */
    private void gotoVivoPermission() {
        try {
            if (mActivity != null) {
                // Same scheme as the helper above: an explicit component chosen by SDK level, and
                // any exception from starting it routes to goIntentSetting.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", packageName);
                String pkg;
                String cls;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pkg = "com.vivo.permissionmanager";
                    // 新款手机界面风格
                    cls = "com.vivo.permissionmanager.activity.PurviewTabActivity";
                } else {
                    // 旧款手机界面风格
                    pkg = "com.iqoo.secure";
                    cls = "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity";
                }
                Log.d(Tag, "gotoVivoPermission " +    "pkg cls" + ":" + pkg + " " + cls);

                intent.setComponent(new ComponentName(pkg, cls));

                mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
            }
        } catch (Exception e) {
            Log.d(Tag, "gotoVivoPermission " +    "err" + ":" + e);
            goIntentSetting();
        }
    }

    /**
     * 小米跳转权限界面
     */
    private void gotoMiuiPermission() {
        if (mActivity != null) {
            // Two explicit editor screens are tried in turn. Only when both throw does it fall
            // back to the app-details page. The package name goes under the extra key this intent
            // uses, not under "packageName" as in the other helpers.
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", packageName);
                mActivity.startActivityForResult(localIntent, PERMISSION_LOCATION_CODE);
                Log.d(Tag, "gotoMiuiPermission " +    "89" + ":");
            } catch (Exception e) {
                try {
                    // 第一种方式失效的时候，打开miui的详情界面
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    localIntent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    // Reads the package name straight from the activity. init stored the same
                    // value in packageName, so both attempts send the same name.
                    localIntent.putExtra("extra_pkgname", mActivity.getPackageName());
                    mActivity.startActivityForResult(localIntent, PERMISSION_LOCATION_CODE);
                    Log.d(Tag, "gotoMiuiPermission " +    "567" + ":");
                } catch (Exception e1) {
                    Log.d(Tag, "gotoMiuiPermission " +    "err" + ":" + e1);
                    // 否则跳转到应用详情
                    goIntentSetting();
                }
            }
        }
    }

    /**
     * 华为跳转权限界面
     */
    private void gotoHuaweiPermission() {
        try {
            if (mActivity != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", packageName);
                String pkg;
                String cls;
                // The class starts at a default that stays in place below SDK 23. The first
                // matching branch below then overrides it, checked from the highest level down.
                // For example, SDK 27 fails the 28 test and takes the 26 branch, while 28 and up
                // and 23 to 25 end on the same class.
                pkg = "com.huawei.systemmanager";
                cls = "com.huawei.systemmanager.com.huawei.permissionmanager.ui.MainActivity";
                if (Build.VERSION.SDK_INT >= 28) {
                    cls = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"; //9.0
                } else if (Build.VERSION.SDK_INT >= 26) {
                    cls = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"; //8.0.0
                } else if (Build.VERSION.SDK_INT >= 23) {
                    cls = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"; //6.0
                }
                Log.d(Tag, "gotoHuaweiPermission " +    "pkg cls" + ":" + pkg + " " + cls);
                intent.setComponent(new ComponentName(pkg, cls));
                mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
            }
        } catch (Exception e) {
            Log.d(Tag, "gotoHuaweiPermission " +    "err" + ":" + e);
            goIntentSetting();
        }
    }

    /**
     * 三星跳转权限界面
     */
    private void gotoSamsungPermission() {
        try {
            if (mActivity != null) {
                // A single fixed component with no SDK branch; any exception from starting it
                // falls back to goIntentSetting.
                Intent intent= new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName(
                        "com.samsung.android.sm_cn",
                        "com.samsung.android.sm_cn.com.samsung.android.sm.ui.ram.AutoRunActivity"
                ));
                mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
            }
        } catch (Exception e) {
            Log.d(Tag, "gotoSamsungPermission " +    "err" + ":" + e);
            goIntentSetting();
        }
    }

    /**
     * 跳转到应用详情
     */
    private void goIntentSetting() {
        // Final fallback for all the brand helpers: it opens the system app-details page,
        // addressed by a "package:" URI built from packageName. It has no catch of its own, so an
        // exception here leaves this method and reaches its caller.
        if (mActivity != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            mActivity.startActivityForResult(intent, PERMISSION_LOCATION_CODE);
        }
    }

    /**
     * Chooses a settings screen by device brand. It returns before init, because the helpers need
     * mActivity and packageName.
     */
    public void openAppSettingInfo() {
        String name = android.os.Build.BRAND;
        Log.d(Tag, "openAppSettingInfo " +  "name" + ":" + name.toLowerCase());
        if (!isInit) {
            return;
        }
        // BRAND is lowercased before matching, so the lowercase case labels match any
        // capitalisation. The default label comes first, but a Java switch still checks every case
        // label before it falls to default, so a brand with no label opens the app-details page.
        // Two of the labels share one helper.
        switch ( name.toLowerCase()) {
            default:
                goIntentSetting();
                break;
            case "xiaomi":
            case "redmi":
                gotoMiuiPermission();
                break;
            case "oppo":
                gotoOppoPermission();
                break;
            case "vivo":
                gotoVivoPermission();
                break;
            case "samsung":
                gotoSamsungPermission();
                break;
            case "huawei":
                gotoHuaweiPermission();
                break;
        }
    }

    /**
     * 获取定位的最好位置，根据gps wifi基站模式
     *
     */

    private Location getLastKnownLocationBest() {
        // Stays null, and null is returned, when no enabled provider has a cached position and the
        // fallback below finds none either.
        Location bestLocation = null;
        // 遍历所有可用的provider，取精度最高的最后位置
        List<String> providers = locationManager.getProviders(true);
        Iterator<String> iterator = providers.iterator();
        while (iterator.hasNext()) {
            String provider = iterator.next();
            Location location = null;
            // Both permissions are checked for each provider. Without them, location stays null
            // for that provider and getLastKnownLocation is not called.
            if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(provider);
            }
            if (location != null) {
                // getAccuracy is an estimated error radius in metres, so the smaller value wins.
                // For example, with cached positions of 8 m and then 40 m, the 8 m one stays as
                // bestLocation.
                if (bestLocation == null
                        || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }

        // Runs only when no enabled provider gave a cached position. It asks for the best enabled
        // provider that meets a coarse, low-power criteria and takes that provider's last
        // position, which may still be null.
        if (bestLocation == null) {
            Criteria criteria = new Criteria();//封装了一个条件，满足的provider才会返回
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);//设置精度
            criteria.setAltitudeRequired(false); //是否需要的到海拔高度
            criteria.setBearingRequired(false); //是否需要得到方向
            criteria.setCostAllowed(true); //是否允许付费
            criteria.setPowerRequirement(Criteria.POWER_LOW); //电量要求
            String bestProvider = locationManager.getBestProvider(criteria, true);// 获得最好的定位方式
            // TextUtils.isEmpty covers both a null and an empty provider name, so
            // getLastKnownLocation is only called with a real provider.
            if (!TextUtils.isEmpty(bestProvider)) {
                bestLocation = locationManager.getLastKnownLocation(bestProvider);// 获得最后的位置信息
            }
        }

        return bestLocation;
    }

    /**
     * Returns the cached position as "latitude,longitude", for example "31.2,121.5". It returns an
     * empty string when permission is missing, GPS is off, no position is cached or an exception
     * is caught. The missing-permission and GPS-off cases start a UI step and return "" at once,
     * so the value has to be asked for again after the user acts.
     */
    public String getProvince() {
        String retPos = "";
        Log.d(Tag, "GpsUtilsHelper getProvince");
        try {
            if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(Tag, "GpsUtilsHelper getProvince permission");
                if (isOpenGps()) {
                    Location location = getLastKnownLocationBest();
                    if (location != null) {
                        retPos = location.getLatitude() + "," + location.getLongitude();
                        Log.d(Tag, "GpsUtilsHelper getProvince retPos:" + retPos);
                    }
                } else {
                    // GPS is off: the settings screen opens, and this call still returns the empty
                    // string.
                    openGpsSetting();
                }
            } else {
                Log.d(Tag, "GpsUtilsHelper getProvince no permission");
                // Both permissions are requested together under LOCATION_CODE, matching the
                // both-granted test above. The outcome goes to the activity's permission callback,
                // not back to this method.
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
                ActivityCompat.requestPermissions(mActivity, permissions, LOCATION_CODE);

            }
        } catch (Exception exception) {
            Log.d(Tag, "getProvince err:" +  exception.toString());
        }
        return retPos;
    }

    /**
     * A single listener kept in a final field, so removeUpdates in onPause unregisters exactly the
     * object that onResume registered. Every message it sends to the script uses one event name
     * and a quoted "position,status" payload.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            if (location != null) {
                String retPos = location.getLatitude() + "," + location.getLongitude();
                Log.d(Tag, "GpsUtilsHelper " +    "LocationListener retPos:" + retPos);
                // Appends status 0 and wraps the text in double quotes. For example, latitude 31.2
                // and longitude 121.5 give the text 31.2,121.5,0 with a quote mark on each side.
                retPos = "\"" + retPos + "," + String.valueOf(0) + "\"";
                // Updates that arrive while no activity is set are dropped.
                if (mActivity != null) {
                    mActivity.callJS("onRequestPermissionsGps", retPos);
                }
            }
        }

        public void onProviderDisabled(String provider) {
            Log.d(Tag, "GpsUtilsHelper " +    "onProviderDisabled" + " " + provider);
            if (mActivity != null) {
                // Disabling the provider sends an empty position with status 2, the text ,2 inside
                // quote marks, on the same event that carries positions.
                String retPos = "\"," + String.valueOf(2) + "\"";
                mActivity.callJS("onRequestPermissionsGps", retPos);
            }
        }

        // Only logs; nothing is sent to the script when the provider is enabled again.
        public void onProviderEnabled(String provider) {
            Log.d(Tag, "GpsUtilsHelper " +    "onProviderEnabled" + " " + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(Tag, "GpsUtilsHelper " +    "onStatusChanged" + " " + provider + " " + status);
        }
    };

    /**
     * Static, so the activity lifecycle can call it without holding the instance; before init it
     * returns at once. The permission check is needed because requesting updates without the
     * permissions throws SecurityException. With both permissions granted, it requests GPS updates
     * for locationListener with a minimum interval of 2 × 1000 = 2000 ms and a minimum distance of
     * 1 metre.
     */
    public static void onResume() {
        if (!isInit) {
            return;
        }
        Log.d(Tag, "onResume");
        if (getIns().locationManager != null) {
            if (ContextCompat.checkSelfPermission(getIns().mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getIns().mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getIns().locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2 *1000,1, getIns().locationListener);
            }
        }
    }

    /**
     * Removes the listener that onResume registered. The permission check mirrors onResume, so
     * without permission no call is made.
     */
    public static void onPause() {
        if (!isInit) {
            return;
        }
        Log.d(Tag, "onPause");

        if (getIns().locationManager != null) {
            if (ContextCompat.checkSelfPermission(getIns().mActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getIns().mActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getIns().locationManager.removeUpdates(getIns().locationListener);
            }
        }
    }
}
