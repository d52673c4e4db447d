/*
 * Loads and shows Mobile Ads SDK rewarded video ads through one shared instance, and reports each
 * ad event to JavaScript by ad name. The host activity is registered with init and the SDK is
 * started once. After that, loadAd and showAd do their work on the UI thread and share
 * mRewardedAdMap, which holds a status and the loaded RewardedAd for each ad name. A name moves
 * from Unknown or LoadFail to Loading, then to LoadFinish or LoadFail from the load callback, and
 * back to Unknown when a shown ad is dismissed, which allows it to be loaded again. The static Ex
 * methods forward to the singleton, and the jsOn methods pass events on through
 * AppActivity.callJS.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoogleRewardedVideoAdHelper {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final  String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by getInstance and shared by all static Ex entry points and jsOn callbacks.
     */
    private static GoogleRewardedVideoAdHelper mInstance = null;
    /**
     * Stays null until init stores it. The jsOn methods dereference it through getAppActivity, so
     * init must have run before any ad event is forwarded.
     */
    private AppActivity mActivity = null;
    /**
     * Applies to the next successful show only. An empty string means no custom data is attached.
     */
    private String mCustomData = "";
    /**
     * Keyed by the caller's ad name, not by the ad unit id, so each name has its own status even
     * if two names use the same unit.
     */
    private Map<String,RewardedAdMapData> mRewardedAdMap = new HashMap<>();
    /**
     * Stays null until addTestAdsDeviceId is first called. While it is null, debug builds skip
     * loading any ad unit other than the fixed one compared in loadAd.
     */
    private List<String> mTestDeviceIds = null;

    /**
     * Guards initSDK against running twice and gates loadAd. It is set once MobileAds.initialize
     * has been called, not when its completion listener fires.
     */
    private boolean isInitFinish = false;

    /**
     * Package-private, so outside code reaches the instance through getInstance.
     */
    GoogleRewardedVideoAdHelper(){

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GoogleRewardedVideoAdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleRewardedVideoAdHelper();
        }

        return mInstance;
    }

    public void init(@NonNull AppActivity context){
        init(context,true);
    }

    /**
     * With isInitSdk false, only the activity is stored, and the SDK must be started later through
     * initSDK or initSDKEx. A null context leaves any previously stored activity in place.
     */
    public void init(@NonNull AppActivity context,boolean isInitSdk){
        if(context == null){
            Log.d(TAG,"context is null");
            return;
        }
        mActivity = context;
        if(isInitSdk){
            initSDK();
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status code makes this return
     * false.
     */
    public boolean isGooglePlayServicesAvailable(Context context)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Depends on mActivity set by init. If Play services are unavailable, the flag stays false, so
     * the call can be repeated later and loadAd keeps returning early.
     */
    public void initSDK() {
        if(isInitFinish){
            Log.w(TAG,"TG::GoogleRewardedVideoAdHelper::initSDK is init finish");
            return;
        }
        if(isGooglePlayServicesAvailable(mActivity)){
            Log.d(TAG,"TG::GoogleRewardedVideoAdHelper::initSDK MobileAds.initialize begin");
            MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("AppActivity","TG::GoogleRewardedVideoAdHelper::initSDK MobileAds.initialize onInitializationComplete");
                }
            });
            Log.d(TAG,"TG::GoogleRewardedVideoAdHelper::initSDK MobileAds.initialize end");
            // Set right after initialize returns, without waiting for the completion listener, so
            // loads can be requested while SDK startup is still in progress.
            isInitFinish = true;
        }
    }

    public static void initSDKEx(){
        GoogleRewardedVideoAdHelper.getInstance().initSDK();
    }

    public static void loadAdEx(String adName,String adUnitId){
        GoogleRewardedVideoAdHelper.getInstance().loadAd(adName,adUnitId);
    }

    /**
     * Returns at once and does its work on the UI thread. The outcome reaches JavaScript only
     * through jsOnRewardedVideoLoaded or jsOnRewardedVideoFailedToLoad from the load callback.
     */
    public void loadAd(final String adName,final String adUnitId) {
        Log.d(TAG,"loadAd adName:" + adName + " adUnitId :" + adUnitId);

        // No JS callback is sent here, so the script side gets no event for a load refused before
        // SDK init.
        if(!isInitFinish){
            Log.w(TAG,"loadAd not init finish , not load ad");
            return;
        }

        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Log.d(TAG,"loadAd uiThread adName:" + adName + " adUnitId :" + adUnitId);

                        // In debug builds, any ad unit other than the fixed id compared here may
                        // load only after test device ids are registered and applied to the global
                        // request configuration.
                        if(AppActivity.isDebug()){
                            if(adUnitId.equals("ca-app-pub-3940256099942544/5224354917")){

                            }else{
                                // Returning from run here skips the load and leaves the stored
                                // status unchanged, with no JS callback.
                                if(mTestDeviceIds == null){
                                    Log.d(TAG,"testDeviceIds is null,not play");
                                    return;
                                }
                                Log.d(TAG,"testDeviceIds: " + String.valueOf(mTestDeviceIds));

                                RequestConfiguration requestConfiguration =
                                        new RequestConfiguration.Builder()
                                                .setTestDeviceIds(mTestDeviceIds)
                                                .build();
                                MobileAds.setRequestConfiguration(requestConfiguration);

                            }
                        }


                        // A missing entry gets a fresh object. It enters the map only after the
                        // load request has been issued below.
                        RewardedAdMapData ad = mRewardedAdMap.get(adName);
                        if(ad == null){
                            ad = new RewardedAdMapData();
                        }

                        // Only Unknown or LoadFail start a request. A repeat call while the name
                        // is Loading or LoadFinish is logged and ignored, so a single name never
                        // has two requests in flight.
                        if(ad.status == RewardedAdMapData.Status.Unknown || ad.status == RewardedAdMapData.Status.LoadFail){

                        }else{
                            Log.d(TAG,"loadAd rewardedAd adName " + adName + " status: " + ad.status);
                            return;
                        }

                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        AdRequest adRequest = requestBuilder.build();

                        // Second debug check: once configured, the current device must also be
                        // recognised as a test device, or the load is dropped without a JS
                        // callback.
                        if(AppActivity.isDebug()){
                            if(adUnitId.equals("ca-app-pub-3940256099942544/5224354917")){

                            } else if(!adRequest.isTestDevice(mActivity)){
                                Log.d(TAG,"test device id error!");
                                return;
                            }
                        }

                        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                Log.d(TAG,"loadAded rewardedAd adName " + adName);
                                // Looks the name up again when the callback fires, creating an
                                // entry if none is stored, then records the ad and LoadFinish
                                // before notifying JS.
                                RewardedAdMapData adData = mRewardedAdMap.get(adName);
                                if(adData == null){
                                    adData = new RewardedAdMapData();
                                }
                                adData.setRewardAd(rewardedAd).setStatus(RewardedAdMapData.Status.LoadFinish) ;
                                mRewardedAdMap.put(adName,adData);
                                jsOnRewardedVideoLoaded(adName);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                Log.d(TAG,"loadAd Failed rewardedAd adName " + adName);
                                // Error details are logged inside a try, so an exception while
                                // reading them, such as calling toString on a null response info,
                                // still lets the status update and JS callback below run.
                                try{
                                    // 错误域：使用 getDomain() 方法获取出现此错误的域。错误域可以是 AD_ERROR_DOMAIN、AdMob 错误域和屏蔽错误域。
                                    String errorDomain = loadAdError.getDomain();
                                    Log.d(TAG,  "loadAd Failed errorDomain:" + errorDomain);

                                    // 错误代码：使用 getCode() 方法获取出现此错误的具体类型。错误代码是一个整数，它为错误提供了一个数字表示法。要了解 AdMob 错误的特定类型，请参阅 AdError。
                                    int errorCode = loadAdError.getCode();
                                    Log.d(TAG,  "loadAd Failed errorCode:" + String.valueOf(errorCode));

                                    String errorMessage = loadAdError.getMessage();
                                    Log.d(TAG,  "loadAd Failed errorMessage:" + errorMessage);

                                    // 响应信息：使用 getResponseInfo() 方法可以提供发出广告请求时返回的相关信息
                                    ResponseInfo responseInfo = loadAdError.getResponseInfo();
                                    Log.d(TAG,  "loadAd Failed responseInfo:" + responseInfo.toString());


                                    AdError cause = loadAdError.getCause();
                                    if(cause != null){
                                        Log.d(TAG,  "loadAd Failed cause:" + cause.toString());
                                    }

                                    Log.d(TAG,  loadAdError.toString());

                                }catch (Exception e){
                                    Log.e(TAG,e.toString());
                                }

                                // Recording LoadFail lets the next loadAd for this name pass the
                                // status check and retry.
                                RewardedAdMapData adData = mRewardedAdMap.get(adName);
                                if(adData == null){
                                    adData = new RewardedAdMapData();
                                }
                                adData.setStatus(RewardedAdMapData.Status.LoadFail) ;
                                mRewardedAdMap.put(adName,adData);
                                jsOnRewardedVideoFailedToLoad(adName);
                            }
                        };
                        RewardedAd.load(mActivity,adUnitId , adRequest, adLoadCallback);

                        // Loading is recorded after the request is issued. The load callback later
                        // overwrites it on the same map entry with LoadFinish or LoadFail.
                        ad.setStatus(RewardedAdMapData.Status.Loading);
                        mRewardedAdMap.put(adName,ad);
                        // Logs every stored name with its data, for diagnostics only.
                        Iterator<Map.Entry<String,RewardedAdMapData>> iter = mRewardedAdMap.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry<String,RewardedAdMapData> entry = iter.next();
                            Object adMapKey = entry.getKey();
                            Object adMapValue = entry.getValue();
                            Log.d(TAG,"ad adMap key = " + adMapKey + ", value = " + adMapValue);
                        }
                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                    }

                }
            });
        }

    }

    public static void setCustomDataEx(String customData){
        GoogleRewardedVideoAdHelper.getInstance().setCustomData(customData);
    }

    public void setCustomData(String customData) {
        mCustomData = customData;
    }

    /**
     * The static wrapper takes adName first, but the instance method takes userID first. The
     * arguments are swapped here to match.
     */
    public static void showAdEx(String adName,String userID){
        GoogleRewardedVideoAdHelper.getInstance().showAd(userID,adName);
    }

    /**
     * Shows the stored ad for adName on the UI thread, with server-side verification options.
     * Show, dismiss, impression, click and reward events are forwarded to JS under the same name.
     */
    public void showAd(final String userID, final String adName) {
        Log.d(TAG,"showAd userID:" + userID + " adName:" + adName);
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Log.d(TAG,"showAd UiThread userID:" + userID + " adName:" + adName);
                        RewardedAdMapData adLoadFinish = mRewardedAdMap.get(adName);

                        // An ad is shown only when the entry exists and isLoaded holds. Otherwise
                        // the state is logged and no JS callback is sent.
                        if(adLoadFinish != null && adLoadFinish.isLoaded()){

                            ServerSideVerificationOptions.Builder options = new ServerSideVerificationOptions.Builder();
                            // A null userID leaves the verification user id unset.
                            if(userID != null){
                                options.setUserId(userID);
                            }
                            // Custom data is used once. For example, after setCustomData("x") and
                            // two shows, only the first show carries "x", because the field is
                            // cleared here.
                            if(!mCustomData.equals("")){
                                options.setCustomData(mCustomData);
                                mCustomData = "";
                                Log.d(TAG,"this.customData:" + mCustomData);
                            }else{
                                Log.e(TAG,"this.customData is empty:" + mCustomData);
                            }


                            // Options and the content callback must be attached before show is
                            // called so they apply to this showing.
                            adLoadFinish.rewardAd.setServerSideVerificationOptions(options.build());
                            adLoadFinish.rewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(TAG, "Ad was shown.");
                                    jsOnRewardedVideoShow(adName);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Called when ad fails to show.
                                    Log.d(TAG, "Ad failed to show." + adError.toString());
                                    jsOnRewardedVideoFailedToShow(adName,adError.getCode());
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Log.d(TAG, "Ad was dismissed.");
                                    // Dismissal clears the ad and resets the status to Unknown.
                                    // getAdLoadStatus then reports Unknown and loadAd may request
                                    // a new ad for this name.
                                    RewardedAdMapData adData = mRewardedAdMap.get(adName);
                                    if(adData != null){
                                        adData.setRewardAd(null).setStatus(RewardedAdMapData.Status.Unknown);
                                        adData.rewardAd = null;
                                    }
                                    jsOnRewardedVideoDismissed(adName);
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when impression is recorded for an ad.
                                    Log.d(TAG, "Ad impression.");
                                    jsOnRewardedVideoImpression(adName);
                                }

                                @Override
                                public void onAdClicked() {
                                    // Called when ad is clicked.
                                    Log.d(TAG, "Ad Click.");
                                    jsOnRewardedVideoClicked(adName);
                                }
                            });

                            OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    Log.d(TAG, "The user earned the reward.");
                                    jsOnRewardedVideoEarnedReward(adName);
                                }
                            };
                            // The reward listener reports earning the reward separately from
                            // dismissal, so JS may receive both events for one show.
                            adLoadFinish.rewardAd.show(mActivity,onUserEarnedRewardListener);

                        }else{
                            if(adLoadFinish != null){
                                Log.d(TAG,"loadAd rewardedAd adName " + adName + " status: " + adLoadFinish.status);
                            }else{
                                Log.d(TAG,"loadAd rewardedAd adName " + adName + " data is null");
                            }
                        }

                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                    }
                }
            });


        }
    }

    public static int getAdLoadStatusEx(String adName){
        return GoogleRewardedVideoAdHelper.getInstance().getAdLoadStatus(adName);
    }

    /**
     * Returns the ordinal of the stored Status, which is its declaration position in
     * RewardedAdMapData.Status, or -1 for a name never loaded. Reordering the enum constants
     * changes the numbers JavaScript receives.
     */
    public int getAdLoadStatus(String adName){
        RewardedAdMapData adData = mRewardedAdMap.get(adName);
        if(adData != null){
            return adData.status.ordinal();
        }
        return -1;
    }

    public static void lunchTestViewEx(){
        GoogleRewardedVideoAdHelper.getInstance().launchTestView();
    }

    /**
     * Runs on the caller's thread, not the UI thread. Any exception from the launch is logged and
     * swallowed.
     */
    public void launchTestView(){
        if(mActivity != null){
            try{
                MediationTestSuite.launch(mActivity);
            }catch (Exception e){
                Log.e(TAG,e.toString());
            }
        }
    }

    public static void lunchAdInspectorEx() {
        GoogleRewardedVideoAdHelper.getInstance().launchAdInspector();
    }

    /**
     * Opens the inspector on the UI thread. The closed listener logs only a non-null error and
     * sends nothing to JS.
     */
    public void launchAdInspector(){
        Log.d(TAG,"launchAdInspector");
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try{
                        Log.d(TAG,"launchAdInspector UiThread");
                        if(mActivity != null){
                            try{
                                MobileAds.openAdInspector(mActivity, new OnAdInspectorClosedListener() {
                                    @Override
                                    public void onAdInspectorClosed(AdInspectorError error) {
                                        if(error != null){
                                            Log.e(TAG,"AdInspectorError:" + error.toString());
                                        }
                                    }
                                });
                            }catch (Exception e){
                                Log.e(TAG,e.toString());
                            }
                        }

                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                    }
                }
            });

        }
    }

    public static  void addTestAdsDeviceIdEx(String deviceId){
        GoogleRewardedVideoAdHelper.getInstance().addTestAdsDeviceId(deviceId);
    }

    /**
     * Ids are appended without a duplicate check. They take effect only when a later debug-build
     * loadAd applies them via setRequestConfiguration.
     */
    public void addTestAdsDeviceId(String deviceId){
        try{
            Log.d(TAG,"setTestAdsDeviceId : " + deviceId + " this.mTestDeviceIds:" + mTestDeviceIds);
            if(mTestDeviceIds == null){
                mTestDeviceIds = new ArrayList<String>();
            }
            mTestDeviceIds.add(deviceId);
            Log.d(TAG,"this.mTestDeviceIds: " + mTestDeviceIds);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }


    }



    public AppActivity getAppActivity(){
        return this.mActivity;
    }


    // callbacks forwarded to JS
    public static void jsOnRewardedVideoLoaded(String adName){
        // The name is wrapped in double quotes to form the callJS argument text. For example,
        // adName reward1 becomes "reward1".
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoLoaded",param);
    }

    public static void jsOnRewardedVideoFailedToLoad(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoFailedToLoad",param);
    }

    public static void jsOnRewardedVideoShow(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoShow",param);
    }

    public static void jsOnRewardedVideoFailedToShow(String adName,int errorCode){
        // Both values are passed as quoted strings separated by a comma. For example, adName
        // reward1 with error code 3 gives "reward1","3".
        String param = "\"" + adName + "\",\"" + String.valueOf(errorCode) + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoFailedToShow",param);
    }

    public static void jsOnRewardedVideoDismissed(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoDismissed",param);
    }

    public static void jsOnRewardedVideoImpression(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoImpression",param);
    }

    public static void jsOnRewardedVideoClicked(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoClicked",param);
    }

    public static void jsOnRewardedVideoEarnedReward(String adName){
        String param = "\"" + adName + "\"";
        GoogleRewardedVideoAdHelper.getInstance().getAppActivity().callJS("jsOnRewardedVideoEarnedReward",param);
    }
}
