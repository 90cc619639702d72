/*
 * Runs the app as a scripted harness instead of an assertion test. main runs the single JUnit test
 * under Robolectric and exits with 0 or 1. run grants every permission the manifest requests,
 * starts AppActivity, then reads lines: each line is either fired at the bridge as an event or,
 * for @ commands, handled as the device or the user would act. After each line, settle drains the
 * main looper until the app goes quiet and prints any new dialogs, and call invokes static methods
 * by reflection for @call.
 */
package rentaro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.soltefen.hchess.mi.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import rentaro.sdks.chat.RecorderManager;

/**
 * The start command: boots AppActivity under Robolectric with the manifest's permissions granted
 * and plays the game script's part. Each line of the script file (-Dscript) or of standard input
 * is "EVENT payload", fired at the bridge; every event and script call that the app sends back is
 * printed. Lines starting with @ play the device and the user: "@pick FILE" (album pick),
 * "@fix LAT LNG" (location fix), "@provider on|off", "@mic TEXT" (what the microphone records),
 * "@key CODE", "@dialog confirm|cancel", "@wait MILLIS", and "@call CLASS.METHOD [json args]" for
 * the script's calls of static Java methods (a Context parameter gets the activity).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        // Goes through JUnitCore so that the Robolectric runner sets up its sandbox; failure
        // traces are printed and the exit code reports success.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission listed in the package's requestedPermissions, so no permission
        // request interrupts a scripted run.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without -Dscript, lines are read from standard input through /dev/stdin.
        String script = System.getProperty("script", "/dev/stdin");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script), UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("script -> " + line);
            // Splits once at the first space: the first word is the event or command, and the
            // trimmed rest is its argument. For example, "@fix 31.23 121.47" gives "@fix" and
            // "31.23 121.47".
            String[] parts = line.trim().split(" ", 2);
            String arg = parts.length > 1 ? parts[1].trim() : "";
            switch (parts[0]) {
                case "@pick":
                    // Answers the most recent startActivityForResult with RESULT_OK and a file
                    // URI, as if the user had picked that file.
                    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg))));
                    break;
                case "@fix":
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(arg.split(" ")[0]));
                    location.setLongitude(Double.parseDouble(arg.split(" ")[1]));
                    location.setTime(System.currentTimeMillis());
                    shadowOf(locationManager).simulateLocation(location);
                    break;
                case "@provider":
                    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, arg.equals("on"));
                    shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, arg.equals("on"));
                    break;
                case "@mic":
                    // Writes the text's UTF-8 bytes to the cache file named by
                    // RecorderManager.RECORD_FILE, as the microphone's recording.
                    Files.write(new File(activity.getCacheDir(), RecorderManager.RECORD_FILE).toPath(), arg.getBytes(UTF_8));
                    break;
                case "@key":
                    int code = Integer.parseInt(arg);
                    // Only a key-down is sent, straight to the activity; "@key 4" is the back key.
                    activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    break;
                case "@dialog":
                    // Clicks confirm for "confirm" and cancel for any other argument, on the most
                    // recently created dialog.
                    ShadowDialog.getLatestDialog().findViewById(arg.equals("confirm") ? R.id.tv_confirm : R.id.tv_cancel).performClick();
                    break;
                case "@wait":
                    // Advances the main looper's clock by the given milliseconds and runs whatever
                    // falls due, such as timeouts.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                    break;
                case "@call":
                    // The first word is the target and the rest is a JSON array of arguments; with
                    // no rest, an empty array is used.
                    call(activity, arg.split(" ", 2)[0], JsonParser.parseString(arg.contains(" ") ? arg.split(" ", 2)[1] : "[]").getAsJsonArray());
                    break;
                default:
                    // Any other word is taken as an event name and dispatched with the rest of the
                    // line as its payload.
                    JsbBridgeWrapper.getInstance().dispatchEventToNative(parts[0], arg);
            }
            // Settling after every line keeps each line's output printed before the next line is
            // read.
            settle();
        }
    }

    /**
     * Count of dialogs already printed, so each settle prints only the dialogs shown since the
     * previous one.
     */
    private static int dialogsSeen;

    /**
     * Runs the main looper until the app has sent nothing for half a second (ten seconds at most),
     * then prints the dialogs shown meanwhile.
     */
    private static void settle() throws InterruptedException {
        // The app counts as quiet once sentToScript's size has stayed the same for 500 ms. sent
        // starts at -1, so the first pass always counts as a change. Example: replies at 0 and 300
        // ms end the loop near 800 ms, while a steady stream is cut off at ten seconds.
        long end = System.currentTimeMillis() + 10_000, quietSince = System.currentTimeMillis();
        int sent = -1;
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (sent != JsbBridgeWrapper.getInstance().sentToScript.size()) {
                sent = JsbBridgeWrapper.getInstance().sentToScript.size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(dialogsSeen, shown.size())) {
            // Each new dialog is printed with whether it is still showing or was already
            // dismissed.
            System.out.println("dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " shown and dismissed"));
        }
        dialogsSeen = shown.size();
    }

    private static void call(Context context, String target, JsonArray args) throws Exception {
        // lastIndexOf splits "a.b.C.m" into the class "a.b.C" and the method "m".
        int dot = target.lastIndexOf('.');
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // A leading Context parameter is filled with the activity and not counted against the
            // JSON arguments. The first public method whose name and remaining count match is the
            // one used.
            int contexts = types.length > 0 && types[0] == Context.class ? 1 : 0;
            if (!method.getName().equals(target.substring(dot + 1)) || types.length - contexts != args.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Boolean parameters get JSON booleans and every other parameter gets the argument
                // as a string. invoke with a null receiver limits this to static methods.
                values[i] = i < contexts ? context : types[i] == boolean.class ? args.get(i - contexts).getAsBoolean() : args.get(i - contexts).getAsString();
            }
            System.out.println("script call returned " + method.invoke(null, values));
            return;
        }
        // Reached when no public method matches both the name and the argument count.
        throw new NoSuchMethodException(target);
    }
}
