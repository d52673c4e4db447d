/*
 * Robolectric tests for the two screens AppActivity starts: the in-app web page used when the
 * store cannot open, and the gallery pick flow, including the storage permission step on older
 * Android levels. Each test drives AppActivity's static entry points, lets the started activity
 * run, then checks the script the engine evaluated.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AlbumAndWebViewTest extends AppTestBase {
    @Test
    public void inAppPageLoadsTheUrlWithoutPlayServices() {
        AppActivity.showWebView("https://example.org/help", "market://details?id=x");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 1002 is the request code showWebView starts the page with.
        assertEquals(1002, started.requestCode);
        AppWebView page = Robolectric.buildActivity(AppWebView.class, started.intent).setup().get();
        // AppWebView sets a bare WebView as its content, so it is the content frame's first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
    }

    private AlbumActivity pick(Intent started, int resultCode, Intent data) {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();
        // Answers the gallery intent AlbumActivity started in onCreate, then idles so the callJS
        // script is logged.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), resultCode, data);
        idle();
        return album;
    }

    @Test
    public void pickedImageIsSavedAndItsPathSentOrEmptyOnCancel() throws Exception {
        // 1 means the picker started at once, without a permission request.
        assertEquals(1, AppActivity.startAlbumSelection(2));
        Intent started = nextStarted();
        assertEquals(2, started.getIntExtra("type", 0));
        Uri image = Uri.parse("content://media/external/images/media/9");
        byte[] bytes = {1, 2, 3};
        // The content resolver serves these three bytes for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(bytes));
        assertTrue(pick(started, Activity.RESULT_OK, new Intent().setData(image)).isFinishing());
        // Wrapping the params in brackets parses them as a JSON array, e.g.
        // [2,"/.../album_<ms>.jpg"].
        JSONArray args = new JSONArray("[" + params("onAlbumSelectionResult", lastScript()) + "]");
        assertEquals(2, args.getInt(0));
        assertTrue(args.getString(1).startsWith(activity.getFilesDir().getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(args.getString(1))));
        // Reusing the same intent keeps type 2, so a cancel yields 2,"".
        pick(started, Activity.RESULT_CANCELED, null);
        assertEquals(call("onAlbumSelectionResult", "2,\"\""), lastScript());
    }

    @Test
    public void albumAsksStoragePermissionBeforeApi33() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            // At API 30 the album waits for storage permission, reported by 0 and request code 1.
            assertEquals(0, AppActivity.startAlbumSelection(4));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(call("onRequestPermissionsAlbumFail", ""), lastScript());
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // After the grant the remembered type 4 still reaches the album.
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(4, nextStarted().getIntExtra("type", 0));
        } finally {
            // Restored in finally, so a failed assertion does not leave API 30 for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
