/*
 * Checks WebActivity as launched by startPage. The test takes the intent that startPage starts
 * from the base activity and builds the page from it. It then checks the title, the loaded URL,
 * the progress bar and the static back callback, whose calls are counted in backs.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocos.game.WebActivity;
import com.soltefen.hchess.mi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends AppTestBase {
    private final int[] backs = {0};

    private WebActivity open(String title, String url) {
        // The callback is static, so it is set again before each page opens.
        WebActivity.setCallback(() -> backs[0]++);
        WebActivity.startPage(activity, title, url);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, started).setup().get();
    }

    @Test
    public void startPageShowsTheTitleAndLoadsTheUrlAndTheBackButtonCallsBack() {
        WebActivity page = open("Help", "https://help.example/faq");
        assertEquals("Help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://help.example/faq", shadowOf(web).getLastLoadedUrl());
        ProgressBar progress = page.findViewById(R.id.progress_bar);
        // Progress 40 shows the bar at 40; 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // The back key calls back once; the tv_back click calls again and finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
        page.findViewById(R.id.tv_back).performClick();
        assertEquals(2, backs[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyUrlCallsBackAndFinishes() {
        // An empty URL calls back during setup and finishes the page, leaving the launching
        // activity open.
        WebActivity page = open("Help", "");
        assertEquals(1, backs[0]);
        assertTrue(page.isFinishing());
        assertFalse(activity.isFinishing());
    }
}
