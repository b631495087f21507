package com.cyrivex;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/**
 * Not a test: starts the app as its host does (the server replacement, then Robolectric launches
 * MainActivity), lets the Timeline load and prints what it shows. Run it with
 * mvn -q test -Dtest=StartExample -Dmaven.test.redirectTestOutputToFile=false
 */
public class StartExample extends AppTesting {

    @Test
    public void start() {
        MainActivity activity = launch(0).get();
        RecyclerView list = list(activity);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(' ').append(tabs.getTabAt(i).getText());
        }
        shown.append("\nTimeline:");
        for (String name : TimelineTest.names(list)) {
            shown.append("\n  ").append(name);
        }
        System.out.println(shown);
    }
}
