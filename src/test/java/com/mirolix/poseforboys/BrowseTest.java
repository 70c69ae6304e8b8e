/*
 * Robolectric tests of MainActivity's three tabs against TestApi, a local server whose answers are
 * set per request path and which records the paths it receives. setUp stores aid a1, so
 * MainActivity skips registration and tab requests carry id=a1. Each test picks a tab and waits
 * for its grid. It then checks the grid's contents, the bundle passed to WallPaperDetailsActivity,
 * paging, retries or error toasts.
 */
package com.mirolix.poseforboys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.ui.MainActivity;
import com.mirolix.poseforboys.ui.WallPaperDetailsActivity;
import com.mirolix.poseforboys.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static final String FAILED = "Failed to load. Please try again.";
    private TestApi api;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // commit, not apply, so the id is written before the activity is built; the file and key
        // must match MainActivity's.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pose for Boys", 0).edit().putString("aid", "a1").commit();
        api = new TestApi();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /**
     * Builds a fresh MainActivity on each call and keeps it in activity for open. The wait covers
     * a tab page that is built only once it is selected.
     */
    private RecyclerView grid(int tab, int id) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
        TestApi.await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Taps the cell at index and answers the bundle the details screen is started with. */
    private Bundle open(RecyclerView grid, int index) throws Exception {
        TestApi.await(() -> grid.getChildCount() > index);
        grid.getChildAt(index).findViewById(R.id.my_image_view).performClick();
        // getNextStartedActivity removes the intent, so each tap is checked once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle");
    }

    /**
     * Ids in the order the bundle carries them, so one check covers both order and contents.
     */
    private static List<String> ids(Bundle bundle) {
        List<String> ids = new ArrayList<>();
        for (ImageModel.WallpapersBean wall : bundle.<ImageModel.WallpapersBean>getParcelableArrayList("walls_list")) {
            ids.add(wall.getId());
        }
        return ids;
    }

    @Test
    public void popularShowsTrendingInServerOrderAndOpensTappedPose() throws Exception {
        // Ids 7, 3, 5 are out of order, so the later check proves the grid keeps server order
        // rather than sorting.
        api.answer("getTrending.php?id=a1", TestApi.page(TestApi.wall(7, "") + "," + TestApi.wall(3, "") + "," + TestApi.wall(5, "")));
        RecyclerView grid = grid(0, R.id.rv_popular);
        TestApi.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // Three thumbnail requests show that each cell loaded its image.
        TestApi.await(() -> api.calls("thumbs/").size() == 3);
        Bundle bundle = open(grid, 1);
        assertEquals(List.of("7", "3", "5"), ids(bundle));
        assertEquals(1, bundle.getInt("position"));
        // Popular passes Constants.invalidPage rather than a page offset.
        assertEquals(Constants.invalidPage, bundle.getInt("current_page"));
    }

    @Test
    public void latestShowsMostViewedAndOpensTappedPose() throws Exception {
        // walls(20, 4) yields ids 20 to 23, as the assertion below shows.
        api.answer("getHiViews.php?id=a1", TestApi.walls(20, 4));
        RecyclerView grid = grid(1, R.id.rv_latest);
        Bundle bundle = open(grid, 3);
        assertEquals(List.of("20", "21", "22", "23"), ids(bundle));
        assertEquals(3, bundle.getInt("position"));
        assertEquals(Constants.invalidPage, bundle.getInt("current_page"));
    }

    @Test
    public void popularWithoutBodyToastsError() throws Exception {
        // A 500 gives no parsed body, which the tab treats as a load failure and toasts.
        api.answer("getTrending.php", new MockResponse().setResponseCode(500));
        grid(0, R.id.rv_popular);
        TestApi.await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allPosesPagesOnScrollMarksNewAndEndsOnEmptyPage() throws Exception {
        // Formatted in date_created's pattern, so wall 1 counts as new; the other walls, dated
        // 2020, do not.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder first = new StringBuilder(TestApi.wall(1, now));
        for (int id = 2; id <= 15; id++) {
            first.append(",").append(TestApi.wall(id, "2020-01-01 00:00:00"));
        }
        // page is an offset: 0, then 15 after a full first page, then 30.
        api.answer("getWallpapers.php?page=0&id=a1", TestApi.page(first.toString()))
                .answer("getWallpapers.php?page=15&id=a1", TestApi.walls(16, 15))
                .answer("getWallpapers.php?page=30&id=a1", TestApi.page(""));
        RecyclerView grid = grid(2, R.id.rv_all);
        TestApi.await(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
        // 15 walls plus one extra row at the end, the row found at position 30 below after the
        // second page.
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_is_new).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_is_new).getVisibility());
        // The bundle carries the next offset, 15, so the details screen can go on paging.
        assertEquals(15, open(grid, 2).getInt("current_page"));

        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // Scrolling to the trailing row loads offset 15. Its 30 walls plus the row give 31,
        // appended to the same adapter, as assertSame checks.
        grid.scrollToPosition(15);
        TestApi.await(() -> adapter.getItemCount() == 31);
        assertSame(adapter, grid.getAdapter());
        // The empty page at offset 30 ends paging: the trailing row turns GONE, the count stays
        // 31, and scrolling there again sends no further request.
        grid.scrollToPosition(30);
        TestApi.await(() -> api.calls("getWallpapers.php?page=30").size() == 1);
        grid.scrollToPosition(30);
        TestApi.await(() -> grid.findViewHolderForAdapterPosition(30) != null
                && grid.findViewHolderForAdapterPosition(30).itemView.getVisibility() == View.GONE);
        assertEquals(31, adapter.getItemCount());
        assertEquals(1, api.calls("getWallpapers.php?page=30").size());
    }

    @Test
    public void loadAgainTriesThreeTimesThenShowsErrorAndUsesNoTryOffline() throws Exception {
        api.answer("getWallpapers.php", new MockResponse().setResponseCode(500));
        grid(2, R.id.rv_all);
        View button = activity.findViewById(R.id.btnLoadAgain);
        TestApi.await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the click toasts and sends nothing, so the count stays at 1.
        shadowOf(manager).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.calls("getWallpapers.php").size());
        shadowOf(manager).setActiveNetworkInfo(online);

        // Each of three clicks sends exactly one request, for counts 2, 3 and 4, and the button
        // comes back after each.
        for (int tries = 1; tries <= 3; tries++) {
            button.performClick();
            int calls = tries + 1;
            TestApi.await(() -> api.calls("getWallpapers.php").size() == calls && button.getVisibility() == View.VISIBLE);
        }
        // The fourth click disables the button and shows tvError without another request, leaving
        // 4.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(4, api.calls("getWallpapers.php").size());
    }

    @Test
    public void failedCallIsRetriedThreeTimesThenOffersLoadAgain() throws Exception {
        // An unparsable body fails the call: the first request plus three automatic retries make 4
        // before the button shows.
        api.answer("getWallpapers.php", "not json");
        grid(2, R.id.rv_all);
        View button = activity.findViewById(R.id.btnLoadAgain);
        TestApi.await(() -> api.calls("getWallpapers.php").size() == 4 && button.getVisibility() == View.VISIBLE);
        // A click sends one request and no automatic retries after it. The 300 ms pause gives any
        // delayed retry time to run before the count is checked.
        button.performClick();
        TestApi.await(() -> api.calls("getWallpapers.php").size() == 5 && button.getVisibility() == View.VISIBLE);
        Thread.sleep(300);
        TestApi.await(() -> true);
        assertEquals(5, api.calls("getWallpapers.php").size());
    }

    @Test
    public void allPosesFirstPageWithoutBodyAfterLeavingStillToasts() throws Exception {
        // The All Poses answer is held for one second, so it arrives after the activity is
        // destroyed; the other tabs get one wall each.
        api.answer("getTrending.php", TestApi.walls(1, 1)).answer("getHiViews.php", TestApi.walls(1, 1))
                .answer("getWallpapers.php", new MockResponse().setResponseCode(500).setBody("error").setBodyDelay(1, TimeUnit.SECONDS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Waits until the request is sent before tearing down, so only the answer comes after
        // destroy. The failure toast must still appear then.
        TestApi.await(() -> api.calls("getWallpapers.php").size() == 1);
        controller.pause().stop().destroy();
        TestApi.await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }
}
