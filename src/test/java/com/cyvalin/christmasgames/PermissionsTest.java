/*
 * Checks how the activity requests camera (code 2001) and storage (code 2000) permissions and when
 * it tells Unity about a grant. answer delivers onRequestPermissionsResult, and for a grant it
 * also grants the permission in the shadow application so later checks agree. Returns from the
 * settings screen are simulated by calling onActivityResult directly. The tests expect one Unity
 * message before the permission flow begins, so counts and sublists start after it.
 */
package com.cyvalin.christmasgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class PermissionsTest extends GameTestSupport {
    private static final String CAMERA_GRANTED = "Komunikacija.ProsoPermisijuZaKameru(camera)";
    private static final String GALLERY_GRANTED = "Komunikacija.ProsoPermisijuZaGaleriju(writeExternal)";

    private void answer(int requestCode, String permission, boolean granted) {
        // Granting before the callback means any permission check made while the callback is
        // handled already sees the grant.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[] {permission},
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void cameraIsRequestedAndUnityToldOnlyOnGrant() {
        start();
        activity.TraziPermisijuZaKameru();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // A refusal sends nothing to Unity.
        answer(2001, Manifest.permission.CAMERA, false);
        assertEquals(1, unityMessages().size());
        answer(2001, Manifest.permission.CAMERA, true);
        assertEquals(CAMERA_GRANTED, unityMessages().get(1));
        // With the permission already held, asking again reports the grant straight away, with no
        // answer in between.
        activity.TraziPermisijuZaKameru();
        assertEquals(List.of(CAMERA_GRANTED, CAMERA_GRANTED), unityMessages().subList(1, 3));
    }

    @Test
    public void refusedOnceThenNotAskedAgainLeadsToTheSettingsScreen() {
        start();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // While a rationale is due, the activity makes a normal request, which Robolectric records
        // both as a permission request and as a started ACTION_REQUEST_PERMISSIONS activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        activity.TraziPermisijuZaGaleriju();
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // No rationale while the permission is still refused is the never-ask-again case; the
        // check then opens this app's details settings page for result under code 2000.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        activity.ProveriPermisijuExternalStorage("x");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.cyvalin.christmasgames", settings.intent.getDataString());
        assertEquals(2000, settings.requestCode);
    }

    @Test
    public void returnFromSettingsReachesUnityOnlyWhenGranted() {
        start();
        // The result code is ignored: with nothing granted both returns are silent, and after
        // granting, the same cancelled returns report gallery and then camera, in call order.
        activity.onActivityResult(2000, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(2001, Activity.RESULT_CANCELED, null);
        assertEquals(1, unityMessages().size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.onActivityResult(2000, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(2001, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(GALLERY_GRANTED, CAMERA_GRANTED), unityMessages().subList(1, 3));
        assertTrue(activity.CheckCameraPermision("x") && activity.CheckExternalStoragePermision("x"));
    }
}
