/*
 * Creates and shares Firebase Dynamic Links and reads the one that opened the app, through one
 * lazily created instance. init must run first, because every link method uses the stored
 * AppActivity to scope listeners, launch the share chooser or read the launch intent, and the two
 * link builders also use it for callJS. setSocialParam and setUrl fill shared state that later
 * builds read. getShortDeepLink turns a raw link into a long dynamic link with buildDeepLink, then
 * asks Firebase for a short one and reports a JSON array to a script callback. buildShortDeepLink
 * shortens a given long link, opens the share chooser on success and reports "1" or the error
 * text. getDataUrl passes the incoming link, or an empty string, to caller callbacks.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseHelper {
    private static final String TAG = "FirebaseHelper";
    /**
     * Shared instance, created by the first getInstance call and reused afterwards.
     */
    private static FirebaseHelper instance = null;
    /**
     * Stays null until setSocialParam runs; buildDeepLink attaches whatever value it holds at call
     * time.
     */
    private DynamicLink.SocialMetaTagParameters socialParam = null;
    private final String androidPackageName = "com.ixlavio.poker";
    private final String iosBundleId = "com.poker.tongits";
    private final String iosStoreId = "YOUR_APP_STORE_ID";
    /**
     * Share message template; shareDeepLink replaces each "{0}" in it with the short link, and
     * buildShortDeepLink keeps the previous value when given empty text.
     */
    private String shareText = "";
    private String selectTitle = "";
    public AppActivity mActivity = null;
    /**
     * Domain prefix for long links built by buildDeepLink; shortUrl is the prefix for short-link
     * requests, and setUrl overwrites both with one value.
     */
    private String url = "https://links.example/";
    private String shortUrl = "https://links.example/";
    /**
     * Default message used by shareDeepLink when shareText is empty.
     */
    private static final String SHARE_PREFIX_TEXT = "เข้าเล่นเกมผ่านคำเชิญลิงค์นี้จะได้รับรางวัลชิปนะ รีบมาเล่นด้วยกัน ";

    /**
     * Lazy creation: the first call builds the instance, later calls return the same object.
     */
    static FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    /**
     * Must run before any link method, because they use mActivity for listeners, intents and
     * callJS.
     */
    public void init(AppActivity context){
        this.mActivity = context;
        FirebaseApp.initializeApp(context);
    }

    /**
     * Builds the social preview tags (title, description, image) that later long links carry;
     * imageUrl goes through Uri.parse.
     */
    public void setSocialParam(String title, String description, String imageUrl){
        Log.d(TAG, "setSocialParam title:"+title);
        Log.d(TAG, "setSocialParam title:"+description);
        Log.d(TAG, "setSocialParam title:"+imageUrl);
        this.socialParam = new DynamicLink.SocialMetaTagParameters.Builder()
        .setDescription(description)
        .setTitle(title)
        .setImageUrl(Uri.parse(imageUrl))
        .build();
    }

    /**
     * Both prefixes receive the same value, so long and short links then share one domain.
     */
    public void setUrl(String inputUrl){
        this.url = this.shortUrl = inputUrl; 
    }

    /**
     * Builds the long link locally with no network request, from the url prefix, the package and
     * bundle identifiers, socialParam and the given minimum version; getShortDeepLink passes 0.
     */
    public Uri buildDeepLink(Uri deepLink, int minimumVersion) {
        DynamicLink.AndroidParameters.Builder androidParamsBuilder = new DynamicLink.AndroidParameters.Builder(this.androidPackageName);
        DynamicLink.IosParameters.Builder iosParamsBuilder = new DynamicLink.IosParameters.Builder(this.iosBundleId);
        iosParamsBuilder.setAppStoreId(this.iosStoreId);

        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setDomainUriPrefix(this.url)
            .setIosParameters(iosParamsBuilder.build())
            .setAndroidParameters(androidParamsBuilder.build())
            .setSocialMetaTagParameters(this.socialParam)
            .setAndroidParameters(
                new DynamicLink.AndroidParameters.Builder()
                    .setMinimumVersion(minimumVersion) 
                    .build())
            .setLink(deepLink)
            .buildDynamicLink();
        Uri shortLink = dynamicLink.getUri();
        Log.d(TAG, "getDynamicLink buildDeepLink: "+shortLink);
        return shortLink;
    }

    /**
     * Asynchronous: returns at once, and the listener below later shares the link and calls the
     * script callback.
     */
    public void buildShortDeepLink(Uri longLink, String text ,final String callBack) {
        // Empty text keeps the earlier template; for example after "Join {0}" a call with "" still
        // shares "Join {0}".
        this.shareText = "".equals(text) ? this.shareText : text;
        DynamicLink.AndroidParameters.Builder androidParamsBuilder = new DynamicLink.AndroidParameters.Builder(this.androidPackageName);
        DynamicLink.IosParameters.Builder iosParamsBuilder = new DynamicLink.IosParameters.Builder(this.iosBundleId);
        iosParamsBuilder.setAppStoreId(this.iosStoreId);

        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(longLink)
            .setDomainUriPrefix(this.shortUrl)
            .setAndroidParameters(androidParamsBuilder.build())
            .setIosParameters(iosParamsBuilder.build())
            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
            .addOnCompleteListener(this.mActivity, new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(Task<ShortDynamicLink> task) {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        Log.d(TAG, "getDynamicLink createLink success:"+shortLink.toString());
                        // The share chooser opens before the callback fires; the callback argument
                        // is the quoted literal "1", not a JSON object.
                        shareDeepLink(shortLink.toString());
                        mActivity.callJS(callBack, "\"1\"");
                    }else {
                        Log.e(TAG, "getDynamicLink onComplete-error! Msg:" + task.getException().toString());
                        // The exception text is wrapped in quotes so the script receives it as a
                        // string literal.
                        mActivity.callJS(callBack, "\""+task.getException().toString()+"\"");
                    }
                }
            });
    }

    /**
     * Returns "" right away in every case; the real result reaches callBack later, and an empty
     * deepLink makes no request and never calls back.
     */
    public String getShortDeepLink(String deepLink , final String callBack) {
        try{
            if(deepLink.length()>0){
                Uri deepLinkUri = Uri.parse(deepLink);
                // The long link carries socialParam and the url prefix, and is then shortened with
                // shortUrl as the domain.
                Uri longLink = buildDeepLink(deepLinkUri, 0);
        
                DynamicLink.AndroidParameters.Builder androidParamsBuilder = new DynamicLink.AndroidParameters.Builder(this.androidPackageName);
                DynamicLink.IosParameters.Builder iosParamsBuilder = new DynamicLink.IosParameters.Builder(this.iosBundleId);
                iosParamsBuilder.setAppStoreId(this.iosStoreId);
        
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(longLink)
                    .setDomainUriPrefix(this.shortUrl)
                    .setAndroidParameters(androidParamsBuilder.build())
                    .setIosParameters(iosParamsBuilder.build())
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener(this.mActivity, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                Log.d(TAG, "getDynamicLink createLink success:"+shortLink.toString());
                                // Success payload is [{"responseCode":1,"extraMessage":"<short
                                // link>"}]; each put has its own try so one failing key does not
                                // skip the other.
                                JSONObject obj = new JSONObject();
                                try {

                                    obj.put("responseCode", 1);
            
                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                                try {

                                    obj.put("extraMessage", shortLink.toString());
           
                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                                JSONArray array = new JSONArray();

                                array.put(obj);

                                mActivity.callJS(callBack, array);
                            }else {
                                Log.e(TAG, "getDynamicLink onComplete-error! Msg:" + task.getException().toString());
                                // Failure payload is
                                // [{"responseCode":0,"extraMessage":"\"<exception text>\""}], with
                                // the message already wrapped in quotes.
                                JSONObject obj = new JSONObject();
                                try {

                                    obj.put("responseCode", 0);
           
                                    obj.put("extraMessage", "\""+task.getException().toString()+"\"");

                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                                JSONArray array = new JSONArray();

                                array.put(obj);

                                mActivity.callJS(callBack, array);
                            }
                        }
                    });
            }
        }catch(Exception e){
            // Only synchronous errors land here, such as a null deepLink or a failure while
            // building; request failures go through the else branch above.
            Log.e(TAG, "getShortDeepLink Exception:" + e.toString());
            e.printStackTrace();
        }
        return ""; 
    }

    /**
     * Title falls back to "Invite Friend" and the text to SHARE_PREFIX_TEXT; a chooser lets the
     * user pick the app that sends it.
     */
    private void shareDeepLink(String url){
        String title = this.selectTitle == "" ? "Invite Friend" : this.selectTitle;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,title);
        String content = (this.shareText == "" ? FirebaseHelper.SHARE_PREFIX_TEXT : this.shareText);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content.replace("{0}",url));
        mActivity.startActivity(Intent.createChooser(intent, title));
    }

    public void getDataUrl(OnSuccessListener<String> successCallback, OnFailureListener failureCallback) {
        // Reads the link from the intent that launched mActivity, so init must have stored the
        // activity first.
        Task<PendingDynamicLinkData> task = FirebaseDynamicLinks.getInstance().getDynamicLink(this.mActivity.getIntent());
        task.addOnSuccessListener(this.mActivity, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                Uri deepLink = null;
                // Firebase reports null data when no dynamic link is in the intent, and the
                // success callback then receives "".
                if(pendingDynamicLinkData != null){
                    deepLink = pendingDynamicLinkData.getLink();
                    Log.e(TAG, "getDynamicLink onSuccess: " + deepLink);
                }else{
                    Log.e(TAG, "getDynamicLink onSuccess: have no deepLinkData");
                }
                if(successCallback != null)
                    successCallback.onSuccess(deepLink == null ? "" : deepLink.toString());
            }
        }).addOnFailureListener(this.mActivity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, "getDynamicLink:onFailure", e);
                // Both callbacks are optional; a null one is skipped after the log line.
                if(failureCallback != null)
                    failureCallback.onFailure(e);
            }
        });
    }

}
