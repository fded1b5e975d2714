/*
 * Tests the home screen against the stub feed. They cover the order of posts, the dropping of
 * posts without a label, switching tabs, the empty, error and offline states, the bell badge and
 * exiting with a double back press. Each test starts from AppTest's fresh app. ids() cuts each
 * linkId down to its last four characters so that orders can be compared briefly.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;
import start.AppStart;

public class HomeActivityTest extends AppTest {

    /**
     * ".../posts/default/1003" becomes "1003". A linkId shorter than four characters would throw.
     */
    private static List<String> ids(List<PostBean> posts) {
        List<String> ids = new ArrayList<>();
        for (PostBean post : posts)
            ids.add(post.getLinkId().substring(post.getLinkId().length() - 4));
        return ids;
    }

    @Test
    public void listsUpcomingDeadlinesFirstThenExpiredNewestFirstUnderTheFeedsTabs() throws Exception {
        HomeActivity home = home();
        // "All" comes first, followed by the labels found in the stub feed.
        assertEquals(Arrays.asList("All", "Cricket", "Football"), home.levelList);
        // Upcoming by nearest deadline, then expired by latest; 1005 has no time in its title.
        assertEquals(Arrays.asList("1003", "1002", "1001", "1005", "1004"), ids(home.postsList));
        TextView title = row(home, R.id.recycler_view, 0).findViewById(R.id.tv_title);
        assertEquals(home.postsList.get(0).getTitle(), title.getText().toString());
    }

    @Test
    public void aPostWithoutALabelIsLeftOutAndTheOthersShow() throws Exception {
        HomeActivity home = home();
        // Reads the same feed the app loaded, straight from the stub, so it can be edited and fed
        // back.
        String feed = new String(new URL(server.baseUrl() + "/feeds/BLOG_ID/posts/default?alt=json").openStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject unlabeled = JsonParser.parseString(feed).getAsJsonObject();
        // Removing category from entry 4 leaves that post without a label. The next assertion
        // shows that entry is 1005.
        unlabeled.getAsJsonObject("feed").getAsJsonArray("entry").get(4).getAsJsonObject().remove("category");
        // onResponse is called directly with the edited JSON, so no network request is involved.
        home.onResponse(unlabeled.toString(), 1234);
        assertEquals(Arrays.asList("1003", "1002", "1001", "1004"), ids(home.postsList));
    }

    @Test
    public void aTabLoadsThatLabelsFeed() throws Exception {
        HomeActivity home = home();
        row(home, R.id.recycler_tab, 2).performClick();
        // A tab click starts a new load for that label, and the test waits until its two posts
        // have arrived.
        waitFor(() -> home.postsList.size() == 2);
        assertEquals("Football", session.getTabValue());
        assertEquals(Arrays.asList("1003", "1005"), ids(home.postsList));
    }

    @Test
    public void anEmptyFeedToastsNoData() throws Exception {
        // Set before launch so the very first load asks for a label that has no posts in the stub.
        // The tabs are then only "All".
        session.setTabValue("Tennis");
        HomeActivity home = home();
        assertEquals("No Data available", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("All"), home.levelList);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorToastsAndShowsTheRefreshControl() throws Exception {
        // With the server stopped before launch the load fails. The toast comes asynchronously, so
        // the test waits for it.
        server.stop();
        HomeActivity home = (HomeActivity) AppStart.launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server not responding", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_refresh).getVisibility());
    }

    @Test
    public void offlineShowsTheRefreshControlAndPullToRefreshReloads() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back. Setting null makes the device look
        // offline, and the refresh control is asserted right after launch with no wait.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity home = (HomeActivity) AppStart.launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_refresh).getVisibility());
        shadowOf(manager).setActiveNetworkInfo(online);
        // Called directly, as a pull-to-refresh would call it.
        home.onRefresh();
        waitFor(() -> home.postsList != null);
        assertEquals(5, home.postsList.size());
        // Hidden again once the load succeeds.
        assertEquals(View.GONE, home.findViewById(R.id.tv_refresh).getVisibility());
    }

    @Test
    public void theBellBadgeCountsUnseenPushes() throws Exception {
        // Two pushes stored and one of them marked seen, so the badge shows 1.
        postPush("a/posts/1", "Cricket", "https://www.blogger.com/feeds/BLOG_ID/posts/default/1001");
        postPush("b/posts/2", "Cricket", "https://www.blogger.com/feeds/BLOG_ID/posts/default/1002");
        db.pushSeen("a/posts/1");
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.badge_count).getVisibility());
        assertEquals("1", text(home, R.id.badge_count));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling 2.1 seconds lets the first press expire. The next press only toasts again, and a
        // third press right after it finishes the activity.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
