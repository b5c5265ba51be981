/*
 * Runs the app as an interactive program: main runs the single test, run, which builds the
 * activity and reads commands from standard input until the input ends. Each command first goes to
 * system, which plays the device's part (gallery pick, activity results, permission answers,
 * network, keys and touches). Any other line goes to call, which invokes the activity's public
 * method of that name by reflection. After every command, report idles the main looper and prints
 * new Unity log lines, the latest toast, started activities and broadcasts. The counters logs,
 * toasts and broadcasts make sure each item is printed only once.
 */
package com.cyvalin.christmasgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part: Robolectric creates the app and its activity, then each line of standard input is either a call from
 * the game engine ("Method arg ...") or the system's part ("picked FILE" (the gallery hands back that image), "result CODE [RESULT]", "grant|deny|deny-always
 * PERMISSION", "online", "offline", "key CODE", "touch X Y"). What comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Counts of log entries, toasts and broadcasts already printed; report advances them.
     */
    private int logs, toasts, broadcasts;
    /**
     * The last permission request that got an answer, so a later grant or deny never answers the
     * same request twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        // Failures, including exceptions thrown out of run, are printed as stack traces; the exit
        // status is 0 only when the run passed.
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the SDK polls every frame while the game is in front: frames run only as the clock advances
        ShadowChoreographer.setPaused(true);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        GameTestSupport.network(activity, true);
        MediaStoreHost.install();
        report(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each non-blank line is echoed with "> " so the output shows which command caused the
        // lines that follow.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            // Splitting on single spaces means two spaces in a row give an empty word; for
            // example, "Toastuj hello" becomes method Toastuj with the one argument "hello".
            List<String> words = Arrays.asList(line.trim().split(" "));
            try {
                if (!system(activity, words.get(0), words.subList(1, words.size()))) call(activity, words);
            } catch (Exception e) {
                // Exceptions thrown inside an invoked method arrive wrapped, so printing the cause
                // shows the method's own error; a failing command does not end the loop.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report(activity);
        }
        // At end of input the activity goes through pause, stop and destroy, and whatever that
        // produces is printed last.
        controller.pause().stop().destroy();
        report(activity);
    }

    private static void call(UnityPlayerActivity activity, List<String> words) throws Exception {
        // The first public method, inherited ones included, whose name and parameter count match
        // is invoked with every argument as a String; a method with other parameter types fails in
        // invoke, and run prints that as an error.
        for (Method m : UnityPlayerActivity.class.getMethods()) {
            if (m.getName().equals(words.get(0)) && m.getParameterCount() == words.size() - 1) {
                Object result = m.invoke(activity, words.subList(1, words.size()).toArray());
                if (m.getReturnType() != void.class) System.out.println("returned: " + result);
                return;
            }
        }
        System.out.println("no such method: " + words.get(0) + " with " + (words.size() - 1) + " arguments");
    }

    /**
     * Returns true when it handled word as a device-side command and false to pass the line on to
     * call; a missing or non-numeric argument throws, and run reports it.
     */
    private boolean system(UnityPlayerActivity activity, String word, List<String> args) {
        ShadowActivity shadow = shadowOf(activity);
        switch (word) {
            case "picked":
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.Media.DATA, args.get(0));
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                // The reply is sent for a new intent with the same action and type as the pick
                // request, which receiveResult pairs with the request the activity started.
                shadow.receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK, new Intent().setData(uri));
                return true;
            case "result":
                // "result 2000" calls onActivityResult(2000, RESULT_CANCELED, null); a second
                // number replaces the result code, and the data is always null.
                activity.onActivityResult(Integer.parseInt(args.get(0)),
                        args.size() > 1 ? Integer.parseInt(args.get(1)) : Activity.RESULT_CANCELED, null);
                return true;
            case "grant":
            case "deny":
            case "deny-always":
                // The prefix is always added, so "grant CAMERA" means android.permission.CAMERA.
                String permission = "android.permission." + args.get(0);
                if (word.equals("grant")) shadowOf(activity.getApplication()).grantPermissions(permission);
                else shadowOf(activity.getApplication()).denyPermissions(permission);
                // Only a plain deny leaves a rationale due; deny-always clears it, which marks a
                // refusal the activity may not ask about again.
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, word.equals("deny"));
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // The latest request is answered only if it has not been answered already and it
                // asked for this permission; otherwise only the permission state changes.
                if (request != null && request != answered && Arrays.asList(request.requestedPermissions).contains(permission)) {
                    answered = request;
                    // as on a device, the answer is the request's activity result, which ends the request
                    shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                            new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {
                                            word.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
                }
                return true;
            case "online":
            case "offline":
                GameTestSupport.network(activity, word.equals("online"));
                return true;
            case "key":
                int code = Integer.parseInt(args.get(0));
                // A key press is a down event followed by an up event with the same code.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                return true;
            case "touch":
                long now = SystemClock.uptimeMillis();
                // A touch is a single down event at the current uptime, with no matching up event.
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                        Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1)), 0));
                return true;
            default:
                return false;
        }
    }

    private void report(UnityPlayerActivity activity) {
        // Idling first lets work posted by the command run before anything is read.
        GameTestSupport.idle();
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        // Only entries tagged Unity are printed, but the counter moves past every entry so none is
        // looked at twice.
        for (; logs < all.size(); logs++) {
            if ("Unity".equals(all.get(logs).tag)) System.out.println("unity: " + all.get(logs).msg);
        }
        // When several toasts appear in one command, only the latest text is printed.
        if (toasts < ShadowToast.shownToastCount()) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        // Drains every started activity; a negative request code marks a plain start, which is
        // printed without one.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            System.out.println("started" + (started.requestCode >= 0 ? " for result " + started.requestCode : "") + ": " + describe(started.intent));
        }
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) System.out.println("broadcast: " + describe(sent.get(broadcasts)));
    }

    private static String describe(Intent intent) {
        // String.valueOf prints "null" for an intent with no action; String arrays among the
        // extras are expanded because their own toString shows no contents.
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) out.append(" data=").append(intent.getData());
        if (intent.getType() != null) out.append(" type=").append(intent.getType());
        if (intent.getPackage() != null) out.append(" package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append(' ').append(key).append('=').append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        return out.toString();
    }
}
