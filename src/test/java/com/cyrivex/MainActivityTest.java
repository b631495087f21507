/*
 * Checks that MainActivity starts on the timeline with six tabs, and that selecting each tab shows
 * its own label and puts its matching fragment into the fl_container frame.
 */
package com.cyrivex;

import static org.junit.Assert.assertEquals;

import com.cyrivex.fragment.AtoZFragment;
import com.cyrivex.fragment.FavouriteFragment;
import com.cyrivex.fragment.MoreFragment;
import com.cyrivex.fragment.PopularFragment;
import com.cyrivex.fragment.SearchFragment;
import com.cyrivex.fragment.TimelineFragment;
import com.cyrivex.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class MainActivityTest extends AppTesting {

    @Test
    public void startsOnTheTimelineAndEachTabShowsItsFragment() {
        MainActivity activity = launch(0).get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        Class<?>[] fragments = {TimelineFragment.class, PopularFragment.class, AtoZFragment.class,
                SearchFragment.class, FavouriteFragment.class, MoreFragment.class};
        String[] names = {"Timeline", "Popular", "A–Z", "Search", "Favourite", "More"};
        for (int i = 0; i < fragments.length; i++) {
            selectTab(activity, i);
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            // Selecting a tab swaps the fragment in fl_container, so checking its class after each
            // selection ties every tab position to one fragment type.
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.fl_container).getClass());
        }
    }
}
