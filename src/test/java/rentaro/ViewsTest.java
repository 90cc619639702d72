/*
 * Checks the app's small views and helpers under Robolectric. It covers the single loading dialog
 * kept by DialogHelper, the cancelable LoadingDialog and the stroke width that the bold texts set.
 * It also covers the countdown timer's text and the device id with its header string. Tests use
 * the base class's activity and idle the main looper where timing matters.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.soltefen.hchess.mi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import rentaro.sdks.DialogHelper;
import rentaro.sdks.view.LoadingDialog;
import rentaro.sdks.view.WSEditText;
import rentaro.sdks.view.WSTextView;
import rentaro.utils.DeviceInfoHelper;
import rentaro.utils.SimpleCountDownTimer;

public class ViewsTest extends AppTestBase {

    /**
     * Reads the message a LoadingDialog shows in its tv_loading view.
     */
    private static String text(LoadingDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString();
    }

    @Test
    public void theLoadingDialogIsShownRetextedReusedAndReplacedForAnotherContext() {
        LoadingDialog dialog = DialogHelper.showProgressDialog(activity, "上传中");
        assertTrue(DialogHelper.isShowing());
        assertEquals("上传中", text(dialog));
        DialogHelper.setMessage("50%");
        assertEquals("50%", text(dialog));
        // DialogHelper keeps one dialog: showing again on the same activity returns that same
        // dialog with the new text instead of building another.
        assertSame(dialog, DialogHelper.showProgressDialog(activity, "again"));
        assertEquals("again", text(dialog));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing on another activity builds a new dialog and closes the old one;
        // dismissProgressDialog then closes the new one.
        LoadingDialog second = DialogHelper.showProgressDialog(other, "other");
        assertNotSame(dialog, second);
        assertFalse(dialog.isShowing());
        DialogHelper.dismissProgressDialog();
        assertFalse(second.isShowing());
        assertFalse(DialogHelper.isShowing());
    }

    @Test
    public void aCancelableLoadingDialogClosesOnBackAndOneNeverShownDismisses() {
        // Dismissing a dialog that was never shown must not throw.
        new LoadingDialog(activity, "never shown").dismiss();
        LoadingDialog dialog = new LoadingDialog(activity, R.style.LoadingDialog, "上传中", true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();  // attaches its window, which tracks keys
        // Both halves of the press are sent, since a Dialog acts on back at key up and only for a
        // press it tracked from its key down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    /**
     * The bold level reaches the paint only when drawing, so the stroke width is read after onDraw
     * on an empty Canvas; the casts pick each view's own onDraw.
     */
    private static float strokeAfterDraw(TextView view) {
        if (view instanceof WSTextView) ((WSTextView) view).onDraw(new Canvas());
        else ((WSEditText) view).onDraw(new Canvas());
        return view.getPaint().getStrokeWidth();
    }

    @Test
    public void boldTextReadsItsLevelFromXmlOrSetBold() {
        AttributeSet bold = Robolectric.buildAttributeSet().addAttribute(R.attr.bold, "bold").build();
        AttributeSet medium = Robolectric.buildAttributeSet().addAttribute(R.attr.bold, "medium").build();
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // Widths are 1.5 for bold, 0.5 for medium and 0 with no attribute; a WSEditText built
        // without any AttributeSet draws at 0.5, unlike a WSTextView given an empty one.
        assertEquals(1.5f, strokeAfterDraw(new WSTextView(activity, bold)), 0f);
        assertEquals(0.5f, strokeAfterDraw(new WSEditText(activity, medium)), 0f);
        assertEquals(0f, strokeAfterDraw(new WSTextView(activity, none)), 0f);
        assertEquals(0.5f, strokeAfterDraw(new WSEditText(activity)), 0f);
        WSTextView view = new WSTextView(activity);
        // setBold changes the level after construction, and the next draw applies it.
        view.setBold(WSTextView.BOLD_BOLD);
        assertEquals(1.5f, strokeAfterDraw(view), 0f);
        view.setBold(WSTextView.BOLD_REGULAR);
        assertEquals(0f, strokeAfterDraw(view), 0f);
    }

    @Test
    public void theCountDownShowsTheSecondsLeftThenThePrompt() {
        TextView view = new TextView(activity);
        // Counts 3000 ms down in 1000 ms ticks; after 1100 ms the text reads 2s or 1s, and the
        // pattern accepts either.
        SimpleCountDownTimer timer = new SimpleCountDownTimer(activity, view, 3000, 1000);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.getText().toString().matches("[12]s"));
        assertFalse(timer.isCountDownFinish());
        // Another 3 s takes it past the end, where the text becomes the prompt and
        // isCountDownFinish turns true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(timer.isCountDownFinish());
    }

    @Test
    public void theDeviceKeepsOneIdAcrossCalls() {
        String id = DeviceInfoHelper.getUUID();
        assertEquals(id, DeviceInfoHelper.getUUID());
        DeviceInfoHelper device = DeviceInfoHelper.getInstance();
        // With the serial number empty, the header string falls back to the UUID, as in
        // name=<name>,serialNumber=<id>,deviceType=ANDROID.
        device.setSerialNumber("");
        assertEquals("name=" + device.getName() + ",serialNumber=" + id + ",deviceType=ANDROID", device.getHeaderProvideStr());
    }
}
