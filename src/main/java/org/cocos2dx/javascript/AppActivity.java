/*
 * Hosts the Cocos2d-x game in one activity and links its JavaScript side with Android: static
 * methods return plain strings, numbers or booleans, and replies go back through callJS, which
 * queues script on the GL thread. onCreate stores the instance in aContext, which the static
 * methods reach through getContext. It then sets up the login, payment, location, messaging and ad
 * helpers and keeps any deep-link URI in m_inviteUri. A splash layout covers the game until
 * nativeBootFinish starts a background fade that posts to mHandler, which redraws and finally
 * removes the splash on the UI thread; nativeReboot shows it again. The other methods forward
 * lifecycle and permission results or wrap system services such as the clipboard, connectivity,
 * battery, sharing and the app store.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlavio.poker.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.util.StreamTool;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    final static String TAG = "AppActivity";
    /**
     * The running instance, set in onCreate and read by every static method through getContext. It
     * stays null until a task-root instance has been created, so static calls made before then
     * fail on the null reference.
     */
    private static AppActivity aContext = null;


    /**
     * Remembers the selection type from a startAlbumSelection call that had to ask for storage
     * permission, so request code 1 in onRequestPermissionsResult can open the album with the same
     * type once permission is granted.
     */
    static int sAlbumSelectionType;

    public static AppActivity getContext() {
        return aContext;
    }

    /**
     * Deep-link URI from the launching or latest VIEW intent. It is read by getInviteUriContent
     * and set to null by clearInviteUriContent.
     */
    public static Uri m_inviteUri  = null;

    /**
     * Splash overlay added to mFrameLayout by initLogo. It is null once refreshSplashView has
     * removed it, and closeLogo's fade loop also stops when it is null.
     */
    private ConstraintLayout mSplashView = null;
    /**
     * Splash opacity from 0 to 255. The fade thread lowers it in updateLogoAlpha, and
     * refreshSplashView reads it on the UI thread.
     */
    int logo_alpha = 255;
    Handler mHandler = null;
    /**
     * True while the splash is shown or fading. updateLogoAlpha clears it when the fade bottoms
     * out, and that both stops the loop in closeLogo and lets refreshSplashView remove the view.
     */
    boolean isRunning = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity is already the root of this task, the method returns right after
        // super.onCreate. None of the setup below runs, and aContext is not set by this instance.
        if (!isTaskRoot()) {
            return;
        }

        getGLSurfaceView().requestFocus();

        // aContext is set before the helpers are initialised and before any static bridge method
        // can run, because those methods reach the activity through getContext.
        aContext = this;
        initLogo();
        FacebookHelper.getInstance().init(this);
        GoogleLoginHelper.getInstance().init(this);
        GooglePayHelper.getInstance().init(this);
        PermissionUtil.getInstance().init(this);

        GpsUtilsHelper.getIns().init(this);
        FirebaseHelper.getInstance().init(this);
        MFirebaseMessagingService.setAppActivity(this);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        InitFcm();

        closeAndroidPDialog();


        fbadupload();
        GoogleRewardedVideoAdHelper.getInstance().init(this,false);
        FacebookRewardedVideoAdHelper.getInstance().init(this);
        // Runs before the deep-link handling, so any downloaded hot-update files from an older
        // install are gone before the game starts reading assets.
        checkDelHotUpdate();
        Log.d(TAG,"onCreate wake up begin");
        // The deep-link URI is kept in m_inviteUri until clearInviteUriContent resets it or
        // onNewIntent brings another. The query parameters are only logged here.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction()))
        {

            m_inviteUri = getIntent().getData();
            if(m_inviteUri != null)
                Log.d(TAG,"onCreate wake up uri:" + m_inviteUri.toString());

            Uri uri = getIntent().getData();
            if(uri != null)
            {

                Log.d(TAG,"onCreate wake up uri:" + uri.toString());
                Log.d(TAG,"onCreate wake up idName:" + uri.getQueryParameter("id"));
                Log.d(TAG,"onCreate wake up codeName:" + uri.getQueryParameter("c"));
                Log.d(TAG,"onCreate wake up tg_type:" + uri.getQueryParameter("tg_type"));
                Log.d(TAG,"onCreate wake up tg_jump_type:" + uri.getQueryParameter("tg_jump_type"));
                Log.d(TAG,"onCreate wake up share_id:" + uri.getQueryParameter("share_id"));

                Log.d(TAG,"onCreate wake up tg_game:" + uri.getQueryParameter("tg_game"));
                Log.d(TAG,"onCreate wake up tg_blind:" + uri.getQueryParameter("tg_blind"));
                Log.d(TAG,"onCreate wake up tg_roomid:" + uri.getQueryParameter("tg_roomid"));
                Log.d(TAG,"onCreate wake up tg_sendid:" + uri.getQueryParameter("tg_sendid"));

                Log.d(TAG,"onCreate wake up tg_clubrid:" + uri.getQueryParameter("tg_clubrid"));
                Log.d(TAG,"onCreate wake up tg_clubsid:" + uri.getQueryParameter("tg_clubsid"));
                Log.d(TAG,"onCreate wake up tg_clubname:" + uri.getQueryParameter("tg_clubname"));
            }
        }

    }

    private void checkDelHotUpdate() {
        // Opens the engine's key-value storage so the build's version code can be compared with
        // the one saved on the previous launch. destroy at the end closes it again.
        Cocos2dxLocalStorage.init("jsb.sqlite","data");
        String old_ver_code = Cocos2dxLocalStorage.getItem("LAST_VER_CODE");

        // On first launch the key is missing, so the code is only recorded. On a later launch with
        // another code, for example stored "12" and installed 13, the hot-update folder is deleted
        // and "13" is stored. When the codes match, nothing changes.
        if(old_ver_code == null)
        {
            Cocos2dxLocalStorage.setItem("LAST_VER_CODE",String.valueOf(getVersionCode()));
        }else if(Integer.parseInt(old_ver_code)!=getVersionCode())
        {
            // Folder under the engine's writable path that holds the remotely downloaded assets.
            // Deleting it makes the game fall back to the assets bundled with the new build.
            String assetPath = Cocos2dxHelper.getWritablePath()+"/blackjack-remote-asset";
            deleteHotUpdateFile(assetPath);
            Cocos2dxLocalStorage.setItem("LAST_VER_CODE",String.valueOf(getVersionCode()));
        }
        Cocos2dxLocalStorage.destroy();
    }

    private void deleteHotUpdateFile(String path) {
        deleteHotUpdateFile(new File(path));
    }
    /**
     * Deletes depth first: each child of a directory is removed before the directory itself,
     * because File.delete cannot remove a directory that still has entries. Failed deletes are not
     * reported.
     */
    private void deleteHotUpdateFile(File path) {
        if (!path.isDirectory()) {
            if (path.exists()) {
                path.delete();
            }

        } else {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteHotUpdateFile(files[i]);
            }
            path.delete();
        }

    }

    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gets the process's ActivityThread through reflection and sets its mHiddenApiWarningShown
        // field to true, so the platform treats its hidden-API warning as already shown. Any
        // reflection failure is only logged.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Log.i(TAG, "closeAndroidPDialog: faile" + e.getMessage());
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB 5-6-5 colour buffer with no alpha channel, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to all three helpers in turn, whatever its request code.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        Log.w(TAG, "onResume: ");
        super.onResume();
        GooglePayHelper.getInstance().onResume();
        GpsUtilsHelper.getIns();
        GpsUtilsHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        GooglePayHelper.getInstance().onPause();
        GpsUtilsHelper.getIns();
        GpsUtilsHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        // The payment and rewarded-ad helpers are torn down before the base class destroys the
        // engine.
        GooglePayHelper.getInstance().onDestroy();
        FacebookRewardedVideoAdHelper.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent() (used by GetFcmData) return the new intent, such as a
        // notification's click, and a deep link's URI is kept as in onCreate, before script is
        // told that it arrived.
        super.onNewIntent(intent);
        Log.d(TAG,"onNewIntent");
        setIntent(intent);
        if(Intent.ACTION_VIEW.equals(intent.getAction()))
            m_inviteUri = intent.getData();
        // Calls the script function registered as onActivityNewIntent with no arguments. Script
        // can then read the new data through getInviteUriContent or GetFcmData.
        callJS("onActivityNewIntent","");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards onStart so the Google sign-in helper can refresh its state each time the
        // activity becomes visible.
        GoogleLoginHelper.getInstance().onStart();
    }
    /**
     * Opens the URL with whichever app handles ACTION_VIEW. An empty string does nothing, and
     * failures such as having no handler are only logged.
     */
    static void openWebView(final String url)
    {
        Log.d("openWebView",url);
        try {
            if(!url.isEmpty()) {
                AppActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
        catch(Exception ex)
        {
            Log.e("openWebView ",ex.toString());
        }
    }

    /**
     * Two routes: when Google Play services is unavailable, marketUrl is null, or marketUrl is the
     * text "null" in any case, the in-app AppWebView opens webViewUrl with request code 1002.
     * Otherwise marketUrl is opened directly in the Play Store app.
     */
    static void showWebView(final String webViewUrl,final String marketUrl){
        Log.d("showWebView webViewUrl",webViewUrl);
        Log.d("showWebView webViewUrl","" + marketUrl);
        int resultCode = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(AppActivity.getContext().getApplicationContext());
        Log.d("showWebView resultCode","" + resultCode);
        if (resultCode != ConnectionResult.SUCCESS || marketUrl == null || marketUrl.equalsIgnoreCase("null")) {
            try {
                Intent intent= new Intent(AppActivity.getContext(), AppWebView.class);
                Log.d("showWebView AppWebView",webViewUrl);
                intent.putExtra("url", webViewUrl);
                AppActivity.getContext().startActivityForResult(intent,1002);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                Uri uri = Uri.parse(marketUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Setting the package restricts the VIEW intent to the Play Store app. If that app
                // cannot take it, the exception is printed and nothing else is opened.
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppActivity.getContext().startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    static void openAppMarket(final String appid)
    {
        Log.d("openAppMarket",appid);
        try {
            String url = "market://details?id=" + appid;
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setData(Uri.parse(url));
            Intent intent = Intent.createChooser(target, "SELECT");
            AppActivity.getContext().startActivity(intent);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            String url = "https://play.google.com/store/apps/details?id=" + appid;
            openWebView(url);
        }
    }

    /**
     * A Handler built without a Looper binds to the calling thread, so this must run on the UI
     * thread. showLogo posts it there for that reason. An existing splash view and handler are
     * reused, and isRunning and logo_alpha are re-armed.
     */
    private void initLogo() {
        Log.d("appActivity","onGameLoadInit");
        // The splash is inflated and attached only once. A later call from showLogo while it is
        // still attached reuses it and only resets the fade state below.
        if(mSplashView == null)
        {
            mSplashView = (ConstraintLayout)  LayoutInflater.from(this).inflate(R.layout.splash_slogan, null);
            // mFrameLayout is the activity's root layout from Cocos2dxActivity, so the splash lies
            // above the GL view until it is removed.
            mFrameLayout.addView(mSplashView);
        }
        isRunning = true;
        logo_alpha = 255;
        if(mHandler == null)
            mHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    try{
                        refreshSplashView();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
    }
    /**
     * Runs on the handler's thread, where view changes are allowed. Once isRunning is false the
     * splash is detached and dropped, which also ends the fade loop in closeLogo.
     */
    void refreshSplashView()
    {
        if(mSplashView != null)
        {
            // View alpha runs from 0 to 1, logo_alpha from 0 to 255.
            mSplashView.setAlpha(logo_alpha / 255f);
            mSplashView.invalidate();
        }
        if(!isRunning)
        {
            mFrameLayout.removeView(mSplashView);
            mSplashView = null;
        }
    }

    /**
     * Ends the splash: closeLogo fades it out on a background thread. Requires getContext to be
     * non-null.
     */
    static void nativeBootFinish()
    {
        Log.d(TAG,"nativeBootFinish finished");
        AppActivity.getContext().closeLogo();
    }
    /**
     * Shows the splash again at full opacity through showLogo.
     */
    static void nativeReboot()
    {
        Log.d(TAG,"nativeReboot start");
        AppActivity.getContext().showLogo();
    }
    /**
     * Runs initLogo on the UI thread, because it adds a view and may create mHandler there.
     * Exceptions raised while posting are printed.
     */
    public void showLogo()
    {
        Log.d("appActivity","onGameReLoad");
        try{
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"show logo");
                    initLogo();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Starts a thread that calls updateLogoAlpha every 10 ms. Each call posts a redraw to mHandler
     * on the UI thread. The loop ends once isRunning is false or mSplashView has been set to null
     * by refreshSplashView.
     */
    public void closeLogo()
    {
        Log.d("appActivity","onGameLoadComplete");
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("AppActivity","remove logo");
                    // Both fields are written from other threads, the UI thread and this one, and
                    // read here without locking.
                    while(isRunning &&  mSplashView != null)
                    {

                        try {
                            Thread.sleep(10);
                            updateLogoAlpha();
                        }
                        catch(InterruptedException ex) {
                            // An interrupt only prints its trace. The loop goes on and checks its
                            // condition again.
                            ex.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Each call lowers alpha by 8. From 255 it takes 31 steps to reach 7, and the 32nd step clamps
     * to 0 and clears isRunning. At 10 ms per step the fade lasts about 320 ms.
     */
    private void updateLogoAlpha()
    {

        if(logo_alpha-8 >= 0)
        {
            logo_alpha-=8;
        }
        else
        {
            logo_alpha = 0;
            isRunning = false;
        }
        if(mHandler != null)
            mHandler.sendMessage(mHandler.obtainMessage());

    }
    /**
     * Plain GET with no body. The request runs on a new thread through the three-argument
     * overload.
     */
    public void startThreadGetHttpData(final String url)
    {
        startThreadGetHttpData(url, "GET", "");
    }
    public void startThreadGetHttpData(final String url,final String method,final String data)
    {
        // getHttpData blocks on the network for up to its timeouts, so it runs on its own thread
        // here rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppActivity.getContext().getHttpData(url,method,data);
            }
        }).start();
    }
    /**
     * Synchronous request. Returns the whole response body decoded with the platform default
     * charset, or null when the status is not 200 or any exception occurs, including a bad URL or
     * a timeout.
     */
    public String getHttpData(String path,final String method,final String data)
    {
        String result = null;
        try
        {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // Each of the connect and read phases may take up to 5 seconds before a timeout
            // exception ends the request with null.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod(method);
            // A body is sent only for non-empty data, encoded with the platform default charset. A
            // null data throws, and the catch below turns that into a null result.
            if(data.length() > 0)
            {
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                OutputStream stream = connection.getOutputStream();
                stream.write(data.getBytes());
                stream.flush();
                stream.close();
            }
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = connection.getInputStream();
                byte[] data2 = StreamTool.read(inputStream);
                result = new String(data2);
            }
            // The connection is released only on the normal path. When an exception occurs, the
            // catch block returns null without reaching this line.
            connection.disconnect();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG,e.toString());
        }
        return result;
    }
    /**
     * True only when there is an active network and it reports itself available. A missing network
     * or any exception while looking it up gives false.
     */
    public static boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) Cocos2dxHelper.getActivity().getSystemService(Cocos2dxActivity.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                bRet = true;
            }
        } catch (Exception e) {
            Log.w("networkReachable", "ConnectivityManager can not get");
        }
        return bRet;
    }

    /**
     * Base64 with no line breaks over the string's default-charset bytes. For example, "ab"
     * becomes "YWI=". Null or empty input gives an empty string.
     */
    public static String eventDataEncode(String in)
    {
        if(in==null || in.isEmpty())
            return "";
        byte[] data = in.getBytes();
        byte[] data2 = Base64.encode(data,Base64.NO_WRAP);
        return new String(data2);
    }

    /**
     * Reverses eventDataEncode. Null or empty input gives an empty string. Input that is not valid
     * Base64 makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String eventDataDecode(String in)
    {
        if(in==null || in.isEmpty())
            return "";
        byte[] data = in.getBytes();
        byte[] data2 = Base64.decode(data, Base64.NO_WRAP);
        return new String(data2);
    }

    /**
     * Fires a cc.Event.EventCustom of the given type in the script scene. Its user data is a JSON
     * string of result, message and Base64 data. For example, type "pay", result 0, message "ok",
     * data "x" gives {"result":0,"message":"ok","data":"eA=="}.
     */
    public void dispatchNativeResultEvent(final String type, int result, String message, String data)
    {
        JSONObject userData = new JSONObject();
        try {
            userData.put("result", result);
            // String.valueOf turns a null message into the text "null" instead of failing.
            userData.put("message", String.valueOf(message));
            userData.put("data", eventDataEncode(data));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // JSONObject.quote escapes the type and the JSON text into JavaScript string literals, so
        // quotes inside them cannot break the generated code. The listener therefore receives the
        // user data as a string and must parse it itself.
        String jsstr = "var event = new cc.Event.EventCustom(" + JSONObject.quote(String.valueOf(type)) + ", false);";
        jsstr += "event.setUserData(" + JSONObject.quote(userData.toString()) + ");";
        jsstr += "cc.director.dispatchEvent(event);";
        Log.d(TAG, jsstr);
        this.callJS(jsstr);
    }
    /**
     * The whole array becomes one argument. For example, ["a",1] is called as
     * apply(null,[["a",1]]). A null array is sent as an empty one.
     */
    public void callJS(final String jsFuncName, final JSONArray params ) {
        JSONArray args = params;
        if (params == null) {
            args = new JSONArray();
        }
        callJS(jsFuncName, args.toString());
    }
    /**
     * jsParams must already be JavaScript source for the argument list. For example, callJS("f",
     * "\"x\",2") runs jsb["__REGFUN__"]["f"].apply(null,["x",2]). Null gives an empty list.
     * jsFuncName is pasted in unescaped, so it must not contain a double quote.
     */
    public void callJS(final String jsFuncName, final String jsParams ) {
        String str;
        if (jsParams == null) {
            str = "";
        } else {
            str = jsParams;
        }
        String jsCode = "jsb[\"__REGFUN__\"][\"" + jsFuncName + "\"].apply(null,[" + str + "]);";
        callJS(jsCode);

    }
    /**
     * Script may only run on the engine's GL thread, so the code is queued there with
     * runOnGLThread, and the call returns before it runs. Errors from evaluation are only logged.
     */
    public void callJS(final String jscode) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "JSCODE:" + jscode);
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(jscode);
                } catch (Exception e) {
                    Log.e(TAG, "RUN JSCODE ERROR: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public static String getVersionName() {
        String ret = "";
        try {
            PackageManager pm = AppActivity.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
            ret = pi.versionName;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns 0 if the lookup fails. checkDelHotUpdate compares this value with the stored one.
     */
    public static int getVersionCode() {
        int ret =0;
        try {
            PackageManager pm = AppActivity.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
            ret = pi.versionCode;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * The login, profile, share and invite methods below only forward to the FacebookHelper
     * singleton set up in onCreate. Results reach script through the callback names they pass
     * along.
     */
    public static void login(String permissions) {
        FacebookHelper.getInstance().login(permissions);
    }


    public static void login(String permissions, String callback) {
        FacebookHelper.getInstance().login(permissions, callback);
    }

    public static boolean isLoggedIn() {

        return FacebookHelper.getInstance().isLoggedIn();
    }

    public static void logout() {
        FacebookHelper.getInstance().logout();
    }

    public static void getMeProfiles(String callback) {
        FacebookHelper.getInstance().getMeProfiles(callback);
    }

    public static void getFriendProfiles(String callback) {
        FacebookHelper.getInstance().getFriendProfiles(callback);
    }

    public static void share(String url, String callback) {
        FacebookHelper.getInstance().share(url, callback);
    }

    public static void invite(String url, String callback) {
        FacebookHelper.getInstance().invite(url, callback);
    }


    /**
     * Google sign-in, sign-out and access revoking are forwarded to the GoogleLoginHelper
     * singleton.
     */
    public static void googleLogin(String clientId, String callback) {
        GoogleLoginHelper.getInstance().SignIn(clientId, callback);
    }


    public static void googleLogout() {
        GoogleLoginHelper.getInstance().logout();
    }

    public static void revokeAccess() {
        GoogleLoginHelper.getInstance().revokeAccess();
    }

    public static String getTerminalInfo() {
        return PermissionUtil.getInstance().getTerminalInfo();
    }

    public static String getOtherDeviceInfo() {
        return PermissionUtil.getInstance().getOtherDeviceInfo();
    }

    /**
     * Replies with one JS string. With a province it is "<province>,0", for example "X,0". Without
     * one it is ",1". The reply goes to the named callback, or to onRequestPermissionsGps when
     * callBackName is null or empty.
     */
    public static void getGpsInfo(String callBackName) {
        String position = GpsUtilsHelper.getIns().getProvince();
        String result = "";
        if (position.length() > 0) {
            // quote escapes the province so any quote in it cannot break the generated call.
            result = JSONObject.quote(position + "," + String.valueOf(0));
        } else {
            result = "\"" + "," + String.valueOf(1) + "\"";
        }
        if (callBackName != null && callBackName.length() > 0) {

            AppActivity.getContext().callJS(callBackName, result);
        } else {
            AppActivity.getContext().callJS("onRequestPermissionsGps", result);
        }
    }

    /**
     * "1" when location permission is granted, "0" when not, and "" if the helper throws.
     */
    public static String isOpenGPSPermission() {
        String result = "";
        try {
            boolean gPermissionResult = GpsUtilsHelper.getIns().isOpenLocationPermission();
            result = gPermissionResult ? String.valueOf(1) : String.valueOf(0);
        } catch (Exception e) {
            Log.e(TAG, "isOpenGPSPermission err:" + e);
        }
        return result;
    }

    /**
     * "1" when location is switched on in the system settings, "0" when not, and "" on error.
     */
    public static String isOpenGPSSetting() {
        String result = "";
        try {
            boolean gPermissionResult = GpsUtilsHelper.getIns().isOpenGps();
            result = gPermissionResult ? String.valueOf(1) : String.valueOf(0);
        } catch (Exception e) {
            Log.e(TAG, "isOpenGPSSetting err:" + e);
        }
        return result;
    }


    public static void openGpsPermissionSetting() {
        try {
            GpsUtilsHelper.getIns().openAppSettingInfo();
        } catch (Exception e) {
            Log.e(TAG, "openGpsPermissionSetting err:" + e);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which the platform sends when a request is interrupted, is only logged.
        // No script callback fires for it.
        if (permissions.length < 1 || grantResults.length < 1) {
            Log.d("PermissionsResult", "grantResults length is 0");
        } else {
            // 1: album, 2: sms, 3: startup check, 1000: open gps, 1001: search gps
            if(requestCode == 1) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the album launch with the type saved when permission was requested.
                    // This time the permission check passes, so the album opens.
                    startAlbumSelection(sAlbumSelectionType);
                } else {
                    callJS("onRequestPermissionsAlbumFail", "");
                }
            } else if(requestCode == 2) {
                // the sms permission result needs no handling
            } else if(requestCode == 3) {

                boolean isChecked = true;
                // Request 3 succeeds only when every requested permission was granted. One denial
                // is enough to call onRequestPermissionsFail.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isChecked = false;
                        break;
                    }
                }
                if (isChecked) {
                    Log.d("PermissionsResult", "grantResults is success");
                } else {
                    callJS("onRequestPermissionsFail", "");
                }
            } else if(requestCode == GpsUtilsHelper.LOCATION_CODE) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GpsUtilsHelper.getIns().openGpsSetting();
                } else {
                    // Same ",1" failure reply that getGpsInfo sends when no province is known, so
                    // script handles both cases in one way.
                    callJS("onRequestPermissionsGps", "\"" + "," + String.valueOf(1) + "\"");
                }
            } else if(requestCode == 1001) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was just granted, so the location is read again and the reply
                    // goes to the default onRequestPermissionsGps callback.
                    AppActivity.getGpsInfo(null);
                } else {
                    callJS("onRequestPermissionsGps", "\"" + "," + String.valueOf(1) + "\"");
                }
            }
        }
    }

    /**
     * Opens the system "App info" screen for this package, where the user can change permissions.
     * Failures are only logged.
     */
    public static void openSettingActivity() {

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Log.d(TAG, "getPackageName(): " + getContext().getPackageName());
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Log.d("openSettingActivity", "openSettingActivity Exception");
        }
    }

    /**
     * Returns 1 when the album activity was started. It returns 0 when permission had to be
     * requested first, in which case the album opens later from onRequestPermissionsResult, and
     * also when starting failed.
     */
    public static int startAlbumSelection(int selectionType) {
        try {
            Log.d("appActivity", "startAlbumSelection");

            // The storage permission is checked only on API levels 23 to 32. From 33 on, the album
            // is opened with no check.
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
                if (ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    getPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    // requestPermissions returns at once and its result arrives later, so saving
                    // the type after the request still reaches onRequestPermissionsResult in time.
                    sAlbumSelectionType = selectionType;
                    Log.d("appActivity", "startAlbumSelection if  : " + selectionType);

                    return 0;
                }
            }

            Intent intent = new Intent(Cocos2dxHelper.getActivity(), AlbumActivity.class);
            intent.putExtra("type", selectionType);
            Cocos2dxHelper.getActivity().startActivity(intent);
            Log.d("appActivity", "startAlbumSelection else  : " + selectionType);

            return 1;
        } catch (Exception ex) {
            Log.d("appActivity", "startAlbumSelection Exception : " + ex.toString());
        }
        return 0;
    }

    /**
     * The answer comes back through onRequestPermissionsResult with the same requestCode.
     * Exceptions are logged by their message.
     */
    public static void getPermissions(String[] permissions, int requestCode) {
        try {
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissions, requestCode);
        } catch (Exception ex) {
            Log.d("getPermissions", ex.getMessage());
        }
    }

    /**
     * The invite methods below forward the social preview, host domain and link requests to the
     * FirebaseHelper singleton.
     */
    public static void InviteSetSocialConfig(String saTitle, String saDescription, String saImgUrl)
    {
        FirebaseHelper.getInstance().setSocialParam(saTitle,saDescription,saImgUrl);
    }
    public static void InviteSetHostDoman(String saHostDomain)
    {
        FirebaseHelper.getInstance().setUrl(saHostDomain);

    }

    public static void InviteShowActivity(String saPrefixUrl,String appname,String query)
    {
        Log.w("AppActivity", "getDynamicLink startCreateLink1: " + saPrefixUrl);
        // Builds the long deep link from the prefix URL first. The short link is then made from
        // it, together with appname and query, by the helper.
        Uri uri = FirebaseHelper.getInstance().buildDeepLink(Uri.parse(saPrefixUrl),0);
        FirebaseHelper.getInstance().buildShortDeepLink(uri,appname,query);
    }
    public static void getShortDeepLink(String dynamic,String type)
    {
        Log.w("AppActivity", "getDynamicLink getShortDeepLink: " + dynamic);
        FirebaseHelper.getInstance().getShortDeepLink(dynamic,type);
    }
    /**
     * When the helper reports data, it is sent to script as a native result event of the given
     * type, with result 0, message "success" and the data Base64-encoded by
     * dispatchNativeResultEvent.
     */
    public static void InviteGetUrlData(final String callbackEventType) {
        Log.d(TAG, "getDynamicLink InviteGetUrlData start");
        FirebaseHelper.getInstance().getDataUrl(
                new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d(TAG, "getDynamicLink InviteGetUrlData type=" + callbackEventType+",ret="+s);
                        FirebaseHelper.getInstance().mActivity.dispatchNativeResultEvent(callbackEventType,0,"success",s);
                    }
                },null
        );
    }
    /**
     * Returns the stored deep-link URI as text, or "" when there is none.
     */
    public static String getInviteUriContent()
    {
        Log.d(TAG,"getInviteUriContent start");
        if(m_inviteUri!=null)
            return m_inviteUri.toString();
        return "";
    }
    public static void clearInviteUriContent(){
        Log.d(TAG,"clearInviteUriContent start");
        if(m_inviteUri!=null)
        {
            m_inviteUri = null;
        }else
        {
            Log.d(TAG,"clearInviteUriContent is null already");
        }
    }

    /**
     * Asks the Facebook SDK for a deferred app link. When one exists, it is turned into a referrer
     * string and handed to s2sReferrerReceiver. A null link only logs.
     */
    private void fbadupload(){
        com.facebook.applinks.AppLinkData.fetchDeferredAppLinkData(this ,
                new com.facebook.applinks.AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(com.facebook.applinks.AppLinkData appLinkData) {
                        Log.d("AppLinkData","AppLinkData.fetchDeferredAppLinkData onDeferredAppLinkDataFetched");
                        try{
                            if(appLinkData == null)
                            {
                                Log.d("AppLinkData","AppLinkData is null");
                            }
                            else
                            {
                                String fbRef = appLinkData.getRef();
                                String referrer = appLinkData.getTargetUri().toString();
                                referrer = "utm_source=facebook&utm_medium=cpc&utm_content="+referrer.substring(referrer.indexOf("app://")+("app://").length(),referrer.length());
                                if(fbRef!=null)
                                {
                                    referrer+="&fb_ref="+fbRef;
                                }
                                s2sReferrerReceiver receiver = s2sReferrerReceiver.getInstance();
                                // The receiver is initialised and executed only on its first use.
                                // When it was already set up, only the referrer is replaced.
                                if (!receiver.isInit()) {
                                    receiver.init(Cocos2dxHelper.getActivity());
                                    receiver.setReferrer(referrer);
                                    receiver.execute();
                                } else {
                                    receiver.setReferrer(referrer);
                                }
                                Log.d("AppLinkData","AppLinkData ref:" +referrer);

                            }
                        }catch (Exception e)
                        {
                            Log.e("AppLinkData","AppLinkData Exception:"+e.toString());
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    public static String getFcmToken()
    {
        return mFcmToken;
    }
    /**
     * Starts as "" and is returned as-is by getFcmToken.
     */
    static public String mFcmToken = "";


    /**
     * Notification channels exist from API 26. The channel is created with low importance, and
     * creating it again with the same id on each launch is allowed by the platform.
     */
    private void InitFcm()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId ,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }
    /**
     * Returns the token kept by MFirebaseMessagingService, which can differ from mFcmToken.
     */
    public static String getNewToken()
    {

        Log.d(TAG,"JSCALL getNewToken");
        return MFirebaseMessagingService.Token;
    }
    /**
     * Copies every extra of the current intent, either the launch intent or the latest one from
     * onNewIntent, into a JSON object and returns its text. Without extras, or if copying throws
     * partway, it returns "{}" or the keys copied so far.
     */
    public static String GetFcmData()
    {
        JSONObject json = new JSONObject();
        try {
            if(getContext().getIntent().getExtras()!=null) {
                for (String key : getContext().getIntent().getExtras().keySet()) {
                    Object value = getContext().getIntent().getExtras().get(key);
                    Log.d(TAG, "FCM : Key: " + key + " Value: " + value);
                    json.put(key, value);
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG,"GetFcmDataError: "+e.toString());
        }
        Log.d(TAG,"FCM GetFcmData JAVA RETURN: "+json.toString());
        return json.toString();
    }
    /**
     * Sets a plain-text clip labelled "mytext" on the UI thread. Only errors while posting are
     * caught here.
     */
    public static void copyStrToClip(final String copyStr){
        try {
            Log.i("copyStrToClip:", copyStr);
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager)  Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("mytext", copyStr);
                    cm.setPrimaryClip(clipData);
                }

            });
        }catch (Exception e){
            Log.e("copyStrToClip", e.toString());
        }
    }

    /**
     * Replies on the UI thread: the named callback gets the first clipboard item as one quoted
     * Base64 string, or no arguments when there is no plain text or an error occurs. An empty
     * callback name sends nothing.
     */
    public static void getSysClipboardText(final String callBack)
    {
        try {
            AppActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard.hasPrimaryClip() &&
                                (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)))
                        {
                            ClipData primaryClip = clipboard.getPrimaryClip();
                            if(primaryClip!=null && primaryClip.getItemCount()>0)
                            {
                                String textValue = primaryClip.getItemAt(0).getText().toString();
                                if (textValue != null){
                                    textValue = AppActivity.eventDataEncode(textValue);
                                }
                                else{
                                    textValue = "";
                                }
                                Log.d("getSysClipboardText","onResume: "+textValue);
                                if(callBack.length() > 0) {
                                    // Base64 output contains only letters, digits, "+", "/" and
                                    // "=", so wrapping it in quotes gives a valid JS string with
                                    // no escaping. For example, "hi" is sent as "aGk=".
                                    textValue = "\""+textValue+"\"";
                                    AppActivity.getContext().callJS(callBack,textValue);
                                    return;
                                }
                            }
                        }
                        // no plain text on the clipboard
                        if(callBack.length() > 0) {
                            AppActivity.getContext().callJS(callBack,"");
                        }

                    }catch (Exception e){
                        Log.e("getSysClipboardText", "msg onLog"+e.toString());
                        if(callBack.length() > 0) {
                            AppActivity.getContext().callJS(callBack,"");
                        }

                    }

                }
            });
        } catch (Exception e) {
            Log.e("getSysClipboardText", e.toString());
            if(callBack.length() > 0)
                getContext().callJS(callBack,"");
        }
    }

    /**
     * Returns "" when Google Play services is unavailable, otherwise the advertising id or null.
     */
    public static String getAdvertisingId() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Cocos2dxHelper.getActivity());
        Log.d(TAG, "checkPlayServices result "+code);
        if(code!= ConnectionResult.SUCCESS){
            return "";
        }

        String advertId = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            // getAdvertisingIdInfo blocks and throws if called on the main thread. Any exception
            // leaves adInfo null, and the NullPointerException from getId below is caught, so the
            // method returns null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            advertId = adInfo.getId();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Log.d(TAG, " advertId : " + advertId);
        return advertId;
    }

    /**
     * Never returns null: a failed or null lookup gives "".
     */
    public static String getAndroidID(){
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(AppActivity.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e)
        {
            Log.e(TAG,e.toString());
        }

        android_id = (android_id != null)?android_id : "";
        return android_id;
    }
    /**
     * A package that is not installed raises NameNotFoundException and gives false.
     */
    public boolean isAppInstalled(String packagename) {
        try {
            getApplication().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens an SMS composer for the number with the body prefilled. If that package is installed,
     * the intent is started as-is. Otherwise a chooser appears only when some app can handle it,
     * and nothing happens when none can.
     */
    public static void startSMS(String phone, String message) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            Uri data = Uri.parse("smsto:" + phone);
            sendIntent.setData(data);
            sendIntent.putExtra("sms_body", message);
           if (AppActivity.getContext().isAppInstalled("com.android.mms")) {
                Cocos2dxHelper.getActivity().startActivity(sendIntent);
            } else if (sendIntent.resolveActivity(Cocos2dxHelper.getActivity().getPackageManager()) != null) {
                Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(sendIntent, "select sms app"));
            }
        } catch (Exception e) {
            Log.e("AppJniHelper", "openSms:" + e);
        }
    }
    /**
     * Builds one text/plain share intent per handling activity. Packages whose name contains
     * "facebook" get fbText and all others get defaultText.
     */
    public static void shareAction_SpecialFbMessenger(String defaultText, String fbText, String messengerText, String title) {
        Log.e(TAG, "shareAction_SpecialFbMessenger:");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = Cocos2dxHelper.getActivity().getPackageManager();
        // Lists every activity that can receive a plain-text ACTION_SEND, so each one can get its
        // own targeted intent.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        Log.e("AppActivity","resInfo,size(): = "+resInfo.size());
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();

            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                targetedShare.setType("text/plain");

                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo.packageName == null || activityInfo.name == null) continue;
                // Activities whose flags have the lowest bit set are left out of the share list.
                if ((activityInfo.flags & 1) != 0) continue;
                if (activityInfo.packageName.contains("facebook")) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, fbText);
                } else {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, defaultText);
                }
                // Naming the exact class makes each intent go to that activity only, so each
                // package gets the text chosen above.
                targetedShare.setClassName(activityInfo.packageName, activityInfo.name);
                targetedShareIntents.add(targetedShare);
            }
            // The first targeted intent becomes the chooser's main entry, and the rest are added
            // as extra initial choices below.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                    .toArray(new Parcelable[] {}));
            try {
                Cocos2dxHelper.getActivity().startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                Log.e(TAG, "shareAction_SpecialFbMessenger:"+ex);
            }
        }
    }

    /**
     * Returns this app's package name, or "" if it cannot be read.
     */
    public static String getPackageTypeByName() {
        String type = "";
        try {
            type = AppActivity.getContext().getPackageName();
        } catch (Exception e) {
            Log.e("AppJniHelper", "getPackageTypeByName err:" + e);
        }
        return type;
    }

    /**
     * Returns 1 when mobile data is connected, 2 when Wi-Fi is connected, and 0 otherwise. Mobile
     * is checked first, so with both connected the result is 1.
     */
    public static int getConnectStatus() {
        ConnectivityManager manager = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.getActiveNetworkInfo();
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
        if (NetworkInfo.State.CONNECTED == gprs) {
            Log.i("通知", "GPRS网络已连接");
            return 1;
        }
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (NetworkInfo.State.CONNECTED == wifi) {
            Log.i("通知", "WIFI网络已连接");
            return 2;
        }
        return 0;
    }

    public static String getBatteryStatusInfo() {
        String msg = "";
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast only returns the last battery
        // intent. Nothing stays registered.
        Intent batteryStatus = AppActivity.getContext().registerReceiver(null, ifilter);
        int currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_FULL:
                msg = "charged";
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                msg = "under charge";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                msg = "discharge";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                msg = "not charged";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                msg = "no battery";
                break;
            default:
                msg = "unknown";
                break;
        }
        // Format is level_scale_status. For example, level 80 of scale 100 while charging gives
        // "80_100_under charge".
        msg = "" + currentLevel + "_" + scale + "_" + msg;
        return msg;
    }

    /**
     * Opens the page in the Facebook app when it is installed, otherwise at fbPageUrl. If starting
     * the first intent throws, fbPageUrl is tried in the browser as a fallback.
     */
    public static void openFacebookPage(String fbPageIds, String fbPageUrl) {
        Log.w(TAG, "openFacebookFans ");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData((Uri.parse(getFacebookPageURL(getContext(),fbPageIds, fbPageUrl))));
            getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            try{
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbPageUrl)));
            }catch (Exception ex) {
                Log.e(TAG,e.toString());
            }
        }
    }

    private static String getFacebookPageURL(Context context,String fbPageIds, String fbPageUrl) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://page/"+fbPageIds;
        } catch (PackageManager.NameNotFoundException e) {
            return fbPageUrl;
        }
    }

    /**
     * Shares subString as the text and defaultText as the subject through a chooser titled title.
     * Failures are only logged.
     */
    public static void shareAction(String subString,String defaultText, String title) {
        try {
            Intent intentStart = new Intent();
            intentStart.setAction(Intent.ACTION_SEND);
            intentStart.putExtra(Intent.EXTRA_TEXT,subString);
            intentStart.putExtra(Intent.EXTRA_SUBJECT,defaultText);
            intentStart.setType("text/plain");
            Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intentStart, title));
        } catch (Exception e) {
            Log.e(TAG,"shareLINE:"+e);
        }
    }

    /**
     * True when the installed app is marked debuggable.
     */
    public static boolean isDebug(){
        return AppActivity.getContext().getApplicationInfo()!=null && (AppActivity.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0;
    }

    /**
     * Connects to the install-referrer service through the helper. On success, it passes the
     * referrer to onInstallReferrerResponse as one quoted JS string, which is "null" when no
     * referrer is set.
     */
    public static void getInstallReferrer() {
        GoogleInstallReferrerHelper.getInstance().setContext(AppActivity.getContext()).connect(new GoogleInstallReferrerHelper.ConnectListener() {

            @Override
            public void onSuccess(ReferrerDetails response) {
                try {
                    Log.d(TAG,"getInstallReferrer onSuccess :"+response.getInstallReferrer());
                    AppActivity.getContext().callJS("onInstallReferrerResponse", JSONObject.quote(String.valueOf(response.getInstallReferrer())));
                }catch (Exception e)
                {
                    Log.e(TAG,e.toString());
                }
            }
        });
    }
}
