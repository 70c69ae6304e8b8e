/*
 * Launches MainActivity and waits until registration has stored an aid and all three tabs hold
 * loaded poses. It then prints the aid, followed by each tab's title with the ids of the poses it
 * holds. Selecting the third page makes the pager create that page's fragment, so all three
 * fragments exist to be read. Each fragment's poses are read from its private arrayList field by
 * reflection.
 */
package com.mirolix.poseforboys;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.poseforboys.models.ImageModel;
import com.mirolix.poseforboys.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: launches the app as the launcher does, against the API stand-in server
 * already listening at the base URL, and prints what each tab shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TestApi.await(() -> activity.getSharedPreferences("Pose for Boys", 0).contains("aid"));
        // Moving to page 2 makes the ViewPager build the third fragment, which its default
        // offscreen limit of one leaves unbuilt while page 0 is shown.
        pager.setCurrentItem(2);
        // Waits for three fragments with a non-empty list in each; await fails after about 5
        // seconds otherwise.
        TestApi.await(() -> activity.getSupportFragmentManager().getFragments().size() == 3
                && shown(activity).stream().noneMatch(List::isEmpty));
        System.out.println("aid: " + activity.getSharedPreferences("Pose for Boys", 0).getString("aid", ""));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Takes the tab index from the fragment's class name: Popular is 0, Latest 1 and
            // anything else 2, and the index picks the printed title.
            int tab = fragment.getClass().getSimpleName().startsWith("Popular") ? 0
                    : fragment.getClass().getSimpleName().startsWith("Latest") ? 1 : 2;
            List<String> ids = new ArrayList<>();
            for (ImageModel.WallpapersBean wall : poses(fragment)) {
                ids.add(wall.getId());
            }
            System.out.println(pager.getAdapter().getPageTitle(tab) + ": " + ids);
        }
    }

    private static List<List<ImageModel.WallpapersBean>> shown(MainActivity activity) {
        List<List<ImageModel.WallpapersBean>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown.add(poses(fragment));
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<ImageModel.WallpapersBean> poses(Fragment fragment) {
        try {
            Field field = fragment.getClass().getDeclaredField("arrayList");
            field.setAccessible(true);
            return (List<ImageModel.WallpapersBean>) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
