/*
 * Robolectric tests of WallPaperDetailsActivity and the screens it starts, against TestApi. setUp
 * stores aid a1 and sets fixed answers: getImageDetails gives 10 views and 5 downloads, while
 * setViews and setDownloads give 11 and 6, so the shown text tells which call last updated each
 * count. open builds the bundle a grid would send, with walls whose ids start at 1, so position p
 * shows wallpaper p + 1.
 */
package com.mirolix.poseforboys;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.ui.FullScreenActivity;
import com.mirolix.poseforboys.ui.SetWallpaperActivity;
import com.mirolix.poseforboys.ui.WallPaperDetailsActivity;
import com.mirolix.poseforboys.utils.Constants;
import com.mirolix.poseforboys.utils.DialogAsync;
import com.mirolix.poseforboys.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Answer of both counting calls, each count one above getImageDetails' answer.
     */
    private static final String COUNTS = "{\"success\":true,\"views\":\"11\",\"downloads\":\"6\"}";
    private TestApi api;
    private WallPaperDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Pose for Boys", 0).edit().putString("aid", "a1").commit();
        api = new TestApi().answer("getImageDetails.php", "{\"success\":true,\"views\":\"10\",\"downloads\":\"5\"}")
                .answer("setViews.php", COUNTS).answer("setDownloads.php", COUNTS);
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /** Opens the details screen as a grid does, at position of the poses 1..count. */
    private WallPaperDetailsActivity open(int position, int currentPage, int count) {
        Bundle bundle = new Bundle();
        // Parsed through Gson into ImageModel, as the app parses pages, so the list holds real
        // WallpapersBean objects.
        bundle.putParcelableArrayList("walls_list", new Gson().fromJson(TestApi.walls(1, count), ImageModel.class).getWallpapers());
        bundle.putInt("position", position);
        bundle.putInt("current_page", currentPage);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailsActivity.class).putExtra("bundle", bundle);
        // setup runs create, start and resume; the screen is kept in activity for the other
        // helpers.
        activity = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        return activity;
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.vp_wall_details);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and collects the text of every view with the Material
     * snackbar_text id; a shown Snackbar sits inside the window's decor view.
     */
    private static List<String> snackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            snackbars(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private void awaitSnackbar(String text) throws Exception {
        TestApi.await(() -> snackbars(activity.getWindow().getDecorView(), new ArrayList<>()).contains(text));
    }

    /**
     * Where a saved image is expected: external storage, under Pose for Boys/Wallpapers, named by
     * image id, e.g. 2.png for id 2.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Pose for Boys/Wallpapers/" + name);
    }

    /**
     * Grants storage permission before the tap so no permission request interrupts. It then waits
     * for the started activity, which comes only after the image is saved, and takes that intent.
     */
    private Intent tapAndAwaitStart(int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(id).performClick();
        TestApi.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsCountsThenViewAndLoadsNextPageAtTheEnd() throws Exception {
        api.answer("getWallpapers.php?page=15&id=a1", TestApi.walls(16, 15));
        // Position 1 of three walls shows id 2, with offset 15 as the next page.
        open(1, 15, 3);
        assertEquals(1, pager().getCurrentItem());
        // Views read 11 from setViews while downloads keep 5 from getImageDetails. The order check
        // shows details are fetched before the view is counted.
        TestApi.await(() -> "11".equals(text(R.id.tvViews)) && "5".equals(text(R.id.tvDownloads)));
        assertTrue(api.calls.indexOf(api.calls("getImageDetails.php?imageId=2").get(0))
                < api.calls.indexOf(api.calls("setViews.php?id=a1&imageId=2").get(0)));
        // The pager also builds the neighbouring page, so both of the first two images must load.
        TestApi.await(() -> ((ImageView) pager().getChildAt(0).findViewById(R.id.my_image_view)).getDrawable() != null
                && ((ImageView) pager().getChildAt(1).findViewById(R.id.my_image_view)).getDrawable() != null);

        // Moving to the last item shows the loading dialog and requests offset 15. Its 15 walls
        // bring the count to 18, and the dialog field is cleared.
        pager().setCurrentItem(2);
        assertTrue(DialogAsync.dialogAsync.isShowing());
        TestApi.await(() -> pager().getAdapter().getCount() == 18);
        assertNull(DialogAsync.dialogAsync);
        // Details for the newly selected id 3 are fetched once, not again when the pages are
        // added.
        assertEquals(1, api.calls("getImageDetails.php?imageId=3").size());

        activity.findViewById(R.id.llBackParent).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextPageStopsAfterShortPageAndAfter400() throws Exception {
        // A page of only 5 walls at offset 15 gives 2 + 5 = 7 items and, being short, ends paging.
        api.answer("getWallpapers.php?page=15", TestApi.walls(16, 5));
        open(0, 15, 2);
        pager().setCurrentItem(1);
        TestApi.await(() -> pager().getAdapter().getCount() == 7);
        pager().setCurrentItem(6);
        // Reaching the last item, id 20, fetches its details but no further page, so there is one
        // page request in all.
        TestApi.await(() -> api.calls("getImageDetails.php?imageId=20").size() == 1);
        assertEquals(1, api.calls("getWallpapers.php").size());

        // A 400 at offset 30 is requested once, clears the dialog and also ends paging. Going back
        // and forth afterwards adds details requests, 7 in all, but no page request, and the count
        // stays 2.
        api.answer("getWallpapers.php?page=30", new MockResponse().setResponseCode(400));
        open(0, 30, 2);
        pager().setCurrentItem(1);
        TestApi.await(() -> api.calls("getWallpapers.php?page=30").size() == 1 && DialogAsync.dialogAsync == null);
        pager().setCurrentItem(0);
        pager().setCurrentItem(1);
        TestApi.await(() -> api.calls("getImageDetails.php").size() == 7);
        assertEquals(1, api.calls("getWallpapers.php?page=30").size());
        assertEquals(2, pager().getAdapter().getCount());
    }

    @Test
    public void downloadAsksPermissionThenSavesOnceAndCounts() throws Exception {
        open(1, Constants.invalidPage, 3);
        // Without permission the tap only requests WRITE_EXTERNAL_STORAGE; after the main looper
        // idles, no file exists.
        activity.findViewById(R.id.tvDownload).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(saved("2.png").exists());

        // With permission the tap saves 2.png, shows the snackbar and counts the download once,
        // which setDownloads' 6 confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tvDownload).performClick();
        awaitSnackbar("Wallpaper saved");
        assertTrue(saved("2.png").length() > 0);
        TestApi.await(() -> "6".equals(text(R.id.tvDownloads)));
        assertEquals(1, api.calls("setDownloads.php?id=a1&imageId=2").size());

        // A file already on disk is reported as such, and no second download is counted.
        activity.findViewById(R.id.tvDownload).performClick();
        awaitSnackbar("Wallpaper already saved");
        assertEquals(1, api.calls("setDownloads.php").size());
    }

    @Test
    public void failedDownloadSaysTryAgainAndIsFetchedAgainOnTheNextTap() throws Exception {
        // A 404 says try again and leaves no file behind.
        api.answer("images/3.png", new MockResponse().setResponseCode(404));
        open(2, Constants.invalidPage, 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tvDownload).performClick();
        awaitSnackbar("Something went wrong. Please try again.");
        assertFalse(saved("3.png").exists());

        // 64 KiB in 4 KiB chunks, cut off mid-body: the broken transfer also says try again.
        api.answer("images/3.png", new MockResponse().setChunkedBody(new Buffer().write(new byte[65536]), 4096)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        open(2, Constants.invalidPage, 3);
        activity.findViewById(R.id.tvDownload).performClick();
        awaitSnackbar("Something went wrong. Please try again.");
        // The 3-byte body then saves a 3-byte file, so the cut-off transfer did not leave a file
        // that counts as already saved.
        api.answer("images/3.png", "png");
        activity.findViewById(R.id.tvDownload).performClick();
        awaitSnackbar("Wallpaper saved");
        assertEquals(3, saved("3.png").length());
    }

    /** The device's wallpaper: Robolectric's own shadow of it does not load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read what the activity set through its own WallpaperManager
         * instance.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = BitmapFactory.decodeStream(stream);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setSavesAndSetsDeviceWallpaper() throws Exception {
        open(0, Constants.invalidPage, 2);
        // Set saves 1.png, points Constants.file and uri_setwall at it, then starts
        // SetWallpaperActivity.
        Intent intent = tapAndAwaitStart(R.id.tvSet);
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(saved("1.png"), Constants.file);
        assertEquals(Uri.fromFile(saved("1.png")), Constants.uri_setwall);

        // SetWallpaperActivity reads no extras, only Constants, so its button sets the saved file,
        // toasts and finishes.
        Activity set = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        set.findViewById(R.id.btnSetWallpaper).performClick();
        assertNotNull(WallpaperShadow.wallpaper);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void shareOffersTheSavedImageWithTextAndLink() throws Exception {
        open(0, Constants.invalidPage, 2);
        // Share saves 1.png and offers a chooser around ACTION_SEND with the file's Uri, the
        // image/jpeg type and text ending in the store link.
        Intent chooser = tapAndAwaitStart(R.id.tvShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("file://" + saved("1.png").getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Look at this pose\nPose for Boys - https://play.google.com/store/apps/details?id=com.mirolix.poseforboys",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Once SharedPrefs holds a status share link, that link ends the text instead.
        new SharedPrefs(RuntimeEnvironment.getApplication()).setStatusShareLink("https://example.com/status");
        open(0, Constants.invalidPage, 2);
        send = tapAndAwaitStart(R.id.tvShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" - https://example.com/status"));
    }

    @Test
    public void fullScreenShowsThePoseOnScreen() throws Exception {
        // The full-screen URL is the server host plus images/2.png, the image at position 1.
        open(1, Constants.invalidPage, 3);
        activity.findViewById(R.id.ivFs).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestApi.HOST + "images/2.png", intent.getStringExtra("walls_url"));

        // FullScreenActivity then loads that URL until its ImageView has a drawable.
        Activity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.iv_full_screen);
        TestApi.await(() -> image.getDrawable() != null);
    }
}
