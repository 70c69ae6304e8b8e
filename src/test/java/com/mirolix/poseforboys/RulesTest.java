/*
 * Checks rules in the app's helpers without the network: when the endless scroll listener asks for
 * more, when the wallpaper adapter shows its new badge, what size the latest/popular adapter gives
 * each cell, and how the shared progress dialog counts shows and dismisses. Poses come from JSON
 * built here and parsed with Gson through TestApi.page. Adapters are driven by creating and
 * binding one holder at a time, so no RecyclerView layout is needed.
 */
package com.mirolix.poseforboys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirolix.poseforboys.adapters.AdapterLatestPopular;
import com.mirolix.poseforboys.adapters.AdapterWallpaper;
import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.utils.DialogAsync;
import com.mirolix.poseforboys.utils.EndlessRecyclerViewScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Layout manager whose last visible position and item count the test sets directly, so each
     * scroll step can present any pair without laying out views.
     */
    private static class Manager extends LinearLayoutManager {
        int last, count;

        Manager() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int findLastVisibleItemPosition() {
            return last;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void endlessScrollLoadsAtTheLastItemOnceAndResetsOnEmptyList() {
        Manager manager = new Manager();
        List<String> loads = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loads.add(page + "/" + totalItemsCount);
            }
        };
        // Each pair is {item count, last visible position}. Positions 7 and 8 of 10 load nothing.
        // Position 9 of 10 is the last item and loads page 1 with 10, and repeating it loads
        // nothing. Position 19 of 20 loads page 2. The empty list resets, so 4 of 5 loads page 1
        // again.
        int[][] scrolls = {{10, 7}, {10, 8}, {10, 9}, {10, 9}, {20, 19}, {0, -1}, {5, 4}};
        for (int[] scroll : scrolls) {
            manager.count = scroll[0];
            manager.last = scroll[1];
            // Each step reports a downward scroll of one pixel, with null for the RecyclerView.
            listener.onScrolled(null, 0, 1);
        }
        assertEquals(List.of("1/10", "2/20", "1/5"), loads);
    }

    /**
     * Builds one pose per date, each with id 1 and an empty thumb; a null date leaves out
     * date_created entirely, so walls("x") gives one pose dated "x".
     */
    private static ArrayList<ImageModel.WallpapersBean> walls(String... dates) {
        StringBuilder list = new StringBuilder();
        for (String date : dates) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"1\",\"thumb\":\"\"")
                    .append(date == null ? "" : ",\"date_created\":\"" + date + "\"").append("}");
        }
        return new Gson().fromJson(TestApi.page(list.toString()), ImageModel.class).getWallpapers();
    }

    /**
     * Binds one position as a RecyclerView would: a holder of that position's view type, created
     * under a throwaway FrameLayout parent.
     */
    private static View bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Gives the current local time minus the given hours, in the format the poses use; a negative
     * count gives a future time, so -23 is 23 hours ahead.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void newBadgeShowsWithinDiffHoursEitherWayAndNotForBadDates() {
        // Positions hold 23 hours ago, 25 hours ago, 23 hours ahead, an unparsable date and no
        // date.
        ArrayList<ImageModel.WallpapersBean> walls = walls(hoursAgo(23), hoursAgo(25), hoursAgo(-23), "yesterday", null);
        // The 24 is the window in hours, so only the two poses 23 hours away on either side get
        // the badge.
        AdapterWallpaper adapter = new AdapterWallpaper(RuntimeEnvironment.getApplication(), "", walls, 24, null);
        int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("pose " + i, expected[i], bind(adapter, i).findViewById(R.id.tv_is_new).getVisibility());
        }
        // An unparsable date counts as 1000 hours old.
        adapter = new AdapterWallpaper(RuntimeEnvironment.getApplication(), "", walls, 1001, null);
        // 1000 is below 1001, so pose 3 now shows the badge.
        assertEquals(View.VISIBLE, bind(adapter, 3).findViewById(R.id.tv_is_new).getVisibility());
    }

    @Test
    public void wallpaperPastIndex1000IsStillAnImage() {
        // 1001 undated poses, so position 1000 is the last one.
        AdapterWallpaper adapter = new AdapterWallpaper(RuntimeEnvironment.getApplication(), "", walls(new String[1001]), 24, null);
        assertNotNull(bind(adapter, 1000).findViewById(R.id.my_image_view));
    }

    @Test
    public void cellSizesFollowTheOrientation() {
        AdapterLatestPopular adapter = new AdapterLatestPopular(RuntimeEnvironment.getApplication(), "portrait", walls("x"), null);
        String[] types = {"portrait", "landscape", "other"};
        // Expected width and height per type, in the order of types: portrait 105 by 162,
        // landscape 155 by 83, any other type 155 by 155.
        int[][] sizes = {{105, 162}, {155, 83}, {155, 155}};
        for (int i = 0; i < types.length; i++) {
            // The same adapter is rebound after each setType, so the size follows the current type
            // rather than the one given to the constructor.
            adapter.setType(types[i]);
            View image = bind(adapter, 0).findViewById(R.id.my_image_view);
            assertEquals(types[i], sizes[i][0], image.getLayoutParams().width);
            assertEquals(types[i], sizes[i][1], image.getLayoutParams().height);
        }
    }

    @Test
    public void progressDialogOpensOnFirstShowAndClosesOnLastDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two shows on the same activity: the dialog must open once and stay up until as many
        // dismisses have come.
        DialogAsync.getInstance(activity).show();
        DialogAsync.getInstance(activity).show();
        // Kept so its state can still be checked after the static reference is cleared.
        DialogAsync dialog = DialogAsync.dialogAsync;
        assertTrue(dialog.isShowing());
        DialogAsync.getInstance(activity).dismiss();
        // One dismiss after two shows keeps it open.
        assertTrue(dialog.isShowing());
        DialogAsync.getInstance(activity).dismiss();
        assertFalse(dialog.isShowing());
        // The last dismiss also clears the static instance.
        assertNull(DialogAsync.dialogAsync);
    }
}
