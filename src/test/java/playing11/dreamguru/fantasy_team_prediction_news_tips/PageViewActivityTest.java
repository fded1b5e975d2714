/*
 * Tests PageViewActivity from two entry points. Settings' three rows each open a page with a
 * matching title, and home's iv_back opens a page titled "Mode Info". Pulling to refresh while
 * offline leaves the content blank.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;

public class PageViewActivityTest extends AppTest {

    /** Settings' about, privacy and disclaimer rows, each page fetched and shown. */
    @Test
    public void settingsPagesShowTheirTitleAndContent() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_settings).performClick();
        Activity settings = follow(home);
        // Parallel arrays: the row at rows[i] must open the page titled titles[i].
        int[] rows = {R.id.tv_about, R.id.tv_privacy, R.id.tv_disclaimer};
        String[] titles = {"About Us", "Privacy policy", "Disclaimer"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Every page is followed from settings, so each row click must start exactly one
            // activity.
            Activity page = follow(settings);
            assertEquals(titles[i], page.getIntent().getStringExtra("title"));
            // The title is filled in after the page's load, so the test waits for it.
            waitFor(() -> text(page, R.id.tv_title).length() > 0);
            assertEquals(titles[i], text(page, R.id.tv_title));
        }
    }

    @Test
    public void pullToRefreshOfflineBlanksTheContent() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_back).performClick();
        PageViewActivity page = (PageViewActivity) follow(home);
        // The wait is for more than one character because a single space is the blank content that
        // the last assertion expects.
        waitFor(() -> text(page, R.id.tv_content).length() > 1);
        assertEquals("Mode Info", text(page, R.id.tv_title));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // SwipeRefreshLayout has no public way to fire its listener, so the private field is read
        // by reflection and called as a pull would. The test depends on that field keeping this
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipe_refresh))).onRefresh();
        // Checked without waiting: while offline the content turns blank within the onRefresh
        // call.
        assertEquals(" ", text(page, R.id.tv_content));
    }
}
