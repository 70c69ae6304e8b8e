/*
 * Supplies the three tabs of a ViewPager, matching each position to a fragment and to a title from
 * TAB_TITLES. getCount, the cases in getItem and TAB_TITLES must stay in step, because a position
 * past the end of the array fails in getPageTitle.
 */
package com.mirolix.poseforboys.adapters;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.ui.fragments.AllPosesFragment;
import com.mirolix.poseforboys.ui.fragments.LatestFragment;
import com.mirolix.poseforboys.ui.fragments.PopularFragment;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};

    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        // With this behavior only the page on screen is resumed, and the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                // Each fragment gets its page number counted from one: 1 for PopularFragment, 2
                // for LatestFragment and 3 for AllPosesFragment.
                return PopularFragment.newInstance(position + 1);
            case 1:
                return LatestFragment.newInstance(position + 1);
            case 2:
                return AllPosesFragment.newInstance(position + 1);
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof AllPosesFragment) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
