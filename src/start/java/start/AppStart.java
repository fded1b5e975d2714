/*
 * start() starts the stub server, puts its address in the ApiHelper system property and only then
 * launches the app, so the app's first requests already reach the stub. launch() registers the
 * manifest's content providers before starting the launcher activity. waitFor() advances the main
 * looper itself while the network works in the background, since under Robolectric the main looper
 * only moves when a test drives it. launch, start and waitFor are public and static, and AppTest
 * builds its helpers on them.
 */
package start;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import stub.StubServer;

/**
 * The app's start here: the stub server of stubs/, then the manifest's launcher activity under
 * Robolectric, pointed at it. When the feed has loaded it prints the texts on the screen and saves
 * the window as target/home.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, "fantasy_cricket_team");
        // Must come before launch, because the activity starts loading while it is being created.
        System.setProperty(ApiHelper.BASE_URL_PROPERTY, server.baseUrl());
        Activity activity = launch();
        RecyclerView posts = activity.findViewById(R.id.recycler_view);
        // Two waits: first for laid-out rows, then for the first row's banner, which loads later.
        // Without the second wait the banner would be blank in the saved PNG.
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() > 0);
        waitFor(() -> ((ImageView) posts.getChildAt(0).findViewById(R.id.iv_banner)).getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(root);
        // The decor view is sized from the w360dp-h640dp qualifier. NATIVE graphics mode makes
        // root.draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist under the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the window as target/home.png");
        server.stop();
    }

    /**
     * Starts the activity that the manifest names as launcher, after its content providers, which
     * Android creates with the app and Robolectric does not.
     */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS is needed for the providers array to be filled. Each provider class is
        // loaded by name and registered under its manifest authority.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        // getLaunchIntentForPackage resolves the activity with the MAIN action and LAUNCHER
        // category.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named component is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create and resume until it is
        // visible, so its views are ready on return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 100 ms. After the limit it returns without failing, so a caller's
        // next assertion reports the timeout. A condition that already holds returns at once
        // without idling the looper. The sleep gives background threads real time, and the idle
        // runs queued main-thread work and moves the clock forward by 100 ms.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // TextViews with empty text are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
