/*
 * Base class for the app's Robolectric tests. Before each test it clears the static singletons
 * that would otherwise carry over from the previous test in the same JVM, rebuilds the session and
 * database on the new application, and points ApiHelper at a new stub server. After the test it
 * stops that server. The helpers build on AppStart: they launch the home screen, open the screen
 * an activity started, wait on the looper, read texts, and hand data messages to
 * MyFirebaseMessagingService the way FCM would.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.notifications.MyFirebaseMessagingService;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;
import start.AppStart;
import stub.StubServer;

/** A fresh app process per test, pointed at the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set again in startApp for every test and shared with subclasses, which assert against the
     * stub's recorded traffic, the session and the database.
     */
    protected StubServer server;
    protected Context context;
    protected SessionUtils session;
    protected DatabaseHelper db;

    @Before
    public void startApp() throws Exception {
        // The fields have to be cleared before getInstance is called, or getInstance would return
        // objects built on the previous test's application. Picasso is cleared too so its
        // singleton is rebuilt for the new context.
        resetSingleton(SessionUtils.class, "appInstance");
        resetSingleton(DatabaseHelper.class, "instance");
        resetSingleton(Picasso.class, "singleton");
        context = RuntimeEnvironment.getApplication();
        session = SessionUtils.getInstance(context);
        db = DatabaseHelper.getInstance(context);
        server = new StubServer(0, "fantasy_cricket_team");
        System.setProperty(ApiHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void resetSingleton(Class<?> type, String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if a singleton field is renamed, so every
        // test fails in setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }

    /** The launcher screen once its feed has answered. */
    protected HomeActivity home() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        // Returns even if postsList is still null after waitFor's 20 seconds, because waitFor does
        // not fail.
        waitFor(() -> home.postsList != null);
        return home;
    }

    /** Opens the screen that the activity started last. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each follow needs its
        // own started activity.
        return AppStart.start(shadowOf(from).getNextStartedActivity());
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStart.waitFor(condition);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view at the position once the list has laid it out. */
    protected static View row(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // Waits until a view holder is bound at that adapter position, which happens only after
        // the list has been laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands a data message to the app's messaging service, as FCM does. */
    protected void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are taken in key/value pairs. postPush("x", "Cricket", "u") puts linkId=x,
        // post_title="Title x", post_content="Body x", level=Cricket and post_url=u.
        for (int i = 0; i < keysAndValues.length; i += 2)
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // create() followed by startCommand delivers the intent within this call, so tests can
        // assert right after push without waiting.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    protected void postPush(String linkId, String level, String postUrl) {
        // Title and content are built from the linkId, so tests can check which push a row or
        // notification came from.
        push("linkId", linkId, "post_title", "Title " + linkId, "post_content", "Body " + linkId, "level", level, "post_url", postUrl);
    }
}
