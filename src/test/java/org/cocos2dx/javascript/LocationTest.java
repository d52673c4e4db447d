/*
 * Checks how AppActivity reports GPS positions and failures to the script: permission requests use
 * code 1000 and the location settings screen uses code 1001. A position arrives as one quoted
 * "lat,lng,0" string and a failure as ",1". Turning the provider off while listening after resume
 * gives ",2". gps toggles the GPS provider on the shadow location manager and returns it, so tests
 * can then set or simulate positions.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationTest extends AppTestBase {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The script expected whenever location is refused: onRequestPermissionsGps with the string
     * ",1".
     */
    private static final String FAILED = call("onRequestPermissionsGps", "\",1\"");

    private ShadowLocationManager gps(boolean on) {
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return locations;
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void gpsInfoAsksPermissionThenSendsLastKnownPosition() {
        // Without permission, the call reports failure to the given callback and requests location
        // permission with code 1000.
        AppActivity.getGpsInfo("onGps");
        assertEquals(call("onGps", "\",1\""), lastScript());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals("0", AppActivity.isOpenGPSPermission());

        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(1.5, 2.5));
        assertEquals("1", AppActivity.isOpenGPSPermission());
        assertEquals("1", AppActivity.isOpenGPSSetting());
        // An empty callback name sends the position to onRequestPermissionsGps, so 1.5 and 2.5
        // arrive as "1.5,2.5,0".
        AppActivity.getGpsInfo("");
        assertEquals(call("onRequestPermissionsGps", "\"1.5,2.5,0\""), lastScript());

        gps(false);
        assertEquals("0", AppActivity.isOpenGPSSetting());
        // With permission granted but the provider off, the location settings screen is started
        // for result with code 1001.
        AppActivity.getGpsInfo("onGps");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1001, settings.requestCode);
    }

    @Test
    public void deniedLocationResultsSendFailure() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(1000, LOCATION, denied);
        assertEquals(FAILED, lastScript());
        // A denied 1001 result also sends the failure, so two identical scripts are recorded.
        activity.onRequestPermissionsResult(1001, LOCATION, denied);
        assertEquals(2, scripts().size());
        assertEquals(FAILED, lastScript());
        gps(false);
        // A granted 1000 result while GPS is off leads to the location settings screen instead of
        // a position.
        activity.onRequestPermissionsResult(1000, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void updatesAfterResumeReachTheScript() {
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        // Relaunching with permission granted makes resume start listening. From then on, a
        // simulated location and a provider change each produce a script.
        activity = launch(new Intent(Intent.ACTION_MAIN));
        ShadowLocationManager locations = gps(true);
        locations.simulateLocation(at(3.0, 4.0));
        assertEquals(call("onRequestPermissionsGps", "\"3.0,4.0,0\""), lastScript());
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(call("onRequestPermissionsGps", "\",2\""), lastScript());
    }

    @Test
    public void permissionSettingOpensAppDetailsForOtherBrands() {
        // Opens the app details screen for com.ixlavio.poker.
        AppActivity.openGpsPermissionSetting();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.ixlavio.poker", details.getDataString());
    }
}
