/*
 * Drives MainActivity under Robolectric against a TestApi server on port 8080, then checks the
 * tabs, registration, the stored aid, toasts and the more-apps dialog. Each test starts a fresh
 * server in setUp and may add answers that override the trending and high-view pages. It then
 * launches the activity and uses TestApi.await to pump the main looper until responses from server
 * threads have been handled. Assertions read SharedPreferences, shadow toasts and dialogs, started
 * intents and the server's recorded request paths.
 */
package com.mirolix.poseforboys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirolix.poseforboys.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets its own server, so answers and recorded calls never carry over between tests.
     */
    private TestApi api;

    @Before
    public void setUp() throws Exception {
        // Both list calls get a three-pose page (ids 1 to 3) whatever their id parameter, unless a
        // test adds a later key that also matches.
        api = new TestApi().answer("getTrending.php", TestApi.walls(1, 3)).answer("getHiViews.php", TestApi.walls(1, 3));
    }

    @After
    public void tearDown() throws Exception {
        // Without this shutdown the next test's TestApi could not bind port 8080 again.
        api.stop();
    }

    /**
     * Reads the aid from the app's "Pose for Boys" preferences (mode 0 is private); null means
     * registration stored nothing.
     */
    private static String aid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pose for Boys", 0).getString("aid", null);
    }

    @Test
    public void launcherShowsThreeTabsInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText());
        assertEquals("Latest", tabs.getTabAt(1).getText());
        assertEquals("All Poses", tabs.getTabAt(2).getText());
    }

    @Test
    public void registrationStoresAidAndRebuildsPopularAndLatest() throws Exception {
        // The first pages, asked with "def", answer after the registration has replaced their fragments.
        api.answer("id=def", new MockResponse().setBody(TestApi.walls(1, 3)).setBodyDelay(2, TimeUnit.SECONDS))
                .answer("getData.php?id=com.mirolix.poseforboys",
                        new MockResponse().setBody("{\"success\":true,\"message\":\"abc\"}").setBodyDelay(1, TimeUnit.SECONDS));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The getData answer comes after 1 second, before the 2-second def answers, so the aid is
        // stored while the first pages are still pending.
        TestApi.await(() -> "abc".equals(aid()));
        // After registration both list calls are asked again with the new aid; these paths match
        // the setUp keys, not "id=def".
        TestApi.await(() -> api.calls("getTrending.php?id=abc").size() == 1 && api.calls("getHiViews.php?id=abc").size() == 1);
        // Exactly two calls carried def, one first page each for Popular and Latest, matched by
        // the "id=def" key, which was added later and so is checked first.
        assertEquals(2, api.calls("id=def").size());
        // Waits past the 2-second delay so the late def answers arrive, and the closing idle runs
        // whatever they posted to the main looper while the test is still alive.
        Thread.sleep(1500);
        TestApi.await(() -> true);
    }

    @Test
    public void failedRegistrationToastsAndTabsGoOnWithDef() throws Exception {
        // The key "getData.php" matches the registration call whatever its query, and the answer
        // reports failure.
        api.answer("getData.php", "{\"success\":false,\"message\":\"unknown app id\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApi.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to load. Please try again.", ShadowToast.getTextOfLatestToast());
        // The failed answer leaves the preference unset.
        assertEquals(null, aid());
        // Popular still asks for its first page once, with the default id def.
        assertEquals(1, api.calls("getTrending.php?id=def").size());
    }

    @Test
    public void moreAppsListsAppsAndOpensTheTappedLink() throws Exception {
        // Both icon URLs point back at the test server, where no key matches and the .png fallback
        // answers with a small image.
        api.answer("moreApps.php", "{\"apps\":[{\"name\":\"One\",\"desc\":\"d\",\"thumb\":\"" + TestApi.HOST
                + "icons/1.png\",\"link\":\"https://example.com/one\"},{\"name\":\"Two\",\"desc\":\"d\",\"thumb\":\""
                + TestApi.HOST + "icons/2.png\",\"link\":\"https://example.com/two\"}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnMoreApps).performClick();
        TestApi.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is located by a depth-first search of its decor view.
        RecyclerView list = (RecyclerView) findRecycler(dialog.getWindow().getDecorView());
        // Rows exist only after the moreApps answer has been parsed and bound, so this waits for
        // both.
        TestApi.await(() -> list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.tvAppName);
        assertEquals("Two", name.getText().toString());
        assertNotNull(name.getTypeface());
        // Tapping the second row's parent view must start a view intent for the second app's link.
        list.getChildAt(1).findViewById(R.id.parent).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/two", intent.getDataString());
    }

    @Test
    public void moreAppsWithoutBodyToasts() throws Exception {
        // A 500 status with no body.
        api.answer("moreApps.php", new MockResponse().setResponseCode(500));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops toasts shown during launch, so the awaited toast comes after this point.
        ShadowToast.reset();
        activity.findViewById(R.id.btnMoreApps).performClick();
        TestApi.await(() -> "Failed to load. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Passes when no dialog was ever created, or when one exists but is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches depth-first, children in index order, and returns the view itself if it is a
     * RecyclerView, otherwise the first one found below it, or null when the tree has none.
     */
    private static View findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
