/*
 * Checks and requests two runtime permissions, storage write and camera, each keyed by an integer
 * code that this class maps to a manifest permission. RequestUserPermission picks one of three
 * paths. If Android says a rationale should be shown, it records in default SharedPreferences that
 * the user refused once and shows the system dialog again. If Android says no but that flag is
 * stored, it opens the app's settings screen. Otherwise it shows the system dialog. The same code
 * serves as the permission request code and the activity result code, so the hosting activity gets
 * 2000 or 2001 back in its result callbacks.
 */
package com.cyvalin.christmasgames;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class UserPermisionsHelper {

    /**
     * Each code is passed unchanged to requestPermissions and startActivityForResult, so result
     * callbacks can tell storage from camera.
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public static final int sPERMISSIONS_CAMERA_REQUEST_CONST = 2001;

    boolean explanationDialogShown = false;
    /**
     * Combined with the decimal request code to form one preference key per permission; for camera
     * the key is this prefix followed by "2001".
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";
    /**
     * Sentinel meaning the code matched neither constant; both public entry points compare against
     * it to reject unknown codes.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    private Activity activityInstance;

    SharedPreferences sp;


    /**
     * The refusal flags go into the activity's default SharedPreferences, so they survive restarts
     * and are shared with any other user of that file.
     */
    public UserPermisionsHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
        sp = PreferenceManager.getDefaultSharedPreferences(this.activityInstance);
    }

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    /**
     * Maps the code to a manifest permission and compares the check result with
     * PERMISSION_GRANTED; any other code, such as 1999, returns false without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(int permisionCode ){
        String permission = userPermissionNotFound;
        if (permisionCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (permisionCode == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            permission = Manifest.permission.CAMERA;
        }
        /* Permison return value -1 - PackageManager.PERMISSION_DENIED; 0 - PackageManager.PERMISSION_GRANTED */
        if (permission.equals(userPermissionNotFound)){
            return false;
        }

        return (ContextCompat.checkSelfPermission(activityInstance, permission) == PackageManager.PERMISSION_GRANTED);
    }


    public void RequestUserPermission(int permissionCode) {
        String permission = userPermissionNotFound;
        if (permissionCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (permissionCode == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            permission = Manifest.permission.CAMERA;
        }

        // Unknown codes are only logged, and no dialog or settings screen is shown.
        if (permission.equals(userPermissionNotFound)){
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission userPermissionNotFound *******");
            return;
        }

        // The support library returns true here only after the user has denied the permission at
        // least once without blocking further prompts.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, permission)){
            /* User je vec jednom odbio permisiju, pamtimo to i ponovo trazimo permisiju */

            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission shouldShowRequestPermissionRationale *******");
            // Only true is ever written to this key here, so once set, a later call where Android
            // no longer suggests a rationale opens the settings screen instead of the system
            // dialog.
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+ Integer.toString(permissionCode), true).apply();
            ShowSystemDialogForPermission(permission, permissionCode);
            return;
        }
        else if (sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(permissionCode), false)) {
            /* User je bio na ekranu, pa onda markirao don't show this message again
               Prikazujemo sledeci skup koraka u tom slucaju
            * */
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission ShowBackupDialogIfNotShownAgainChoosen *******");
            ShowBackupDialogIfNotShownAgainChoosen(permissionCode);
        } else {
            /* User jos nije odbio permisiju, prikazujemo sistemski dijalog */
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper RequestUserPermission ShowSystemDialogForPermission *******");
            // Covers both the first request and a request after the permission was granted and
            // later revoked before any refusal was recorded.
            ShowSystemDialogForPermission(permission, permissionCode);
        }
    }

    /**
     * The request is asynchronous; the user's answer arrives in the activity's
     * onRequestPermissionsResult with requestCode unchanged.
     */
    private void ShowSystemDialogForPermission(String permission, int requestCode ) {
        ActivityCompat.requestPermissions(activityInstance,
                new String[]{permission},
                requestCode);

    }

    /* Za sada samo loguje */
    @TargetApi(23)
    private void ShowBackupDialogIfUserRefused(String permission, int requestCode) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused *******");
        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");
        } else if (requestCode == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfUserRefused writeExternal *******");
        }
    }

    /**
     * Convenience entry point that routes through the full three-way decision in
     * RequestUserPermission with the storage code.
     */
    public void PozoviPermisijuExternalStorage(String feature) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper PozoviPermisijuExternalStorage *******");
        RequestUserPermission(sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    public void PozoviPermisijuCamera(String feature) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper PozoviPermisijuCamera *******");
        RequestUserPermission(sPERMISSIONS_CAMERA_REQUEST_CONST);
    }


    @TargetApi(23)
    private void ShowBackupDialogIfNotShownAgainChoosen(int requestCode) {
        Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen *******");
        //Vodi korisnika na settings ekran aplikacije
        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen writeExternal *******");
            GoToSettingsExternalStorage("drugi dijalog");
        } else if (requestCode == sPERMISSIONS_CAMERA_REQUEST_CONST) {
            Log.i("PERMISIJE", "******** AS UserPermisionsHelper ShowBackupDialogIfNotShownAgainChoosen camera *******");
            GoToSettingsCamera("drugi dijalog");
        }
    }

    /**
     * Opens this package's system app-details page, where the user can turn the permission on by
     * hand; on return the activity's onActivityResult sees request code 2000.
     */
    public void GoToSettingsExternalStorage(String message) {
        Intent lAppSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        lAppSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(lAppSettingsIntent, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    /**
     * Same settings page as the storage variant, but reports request code 2001 so the activity can
     * tell which permission sent the user there.
     */
    public void GoToSettingsCamera(String message) {
        Intent lAppSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        lAppSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(lAppSettingsIntent, sPERMISSIONS_CAMERA_REQUEST_CONST);
    }

}
