/*
 * Shows one celebrity's events by hosting a TimelineFragment that is given the celebrity's name as
 * its celebId argument. The name comes from a search entry extra, or otherwise from an event
 * detail extra, and it also becomes the header.
 */
package com.cyrivex.ui;

import android.os.Bundle;

import com.cyrivex.R;
import com.cyrivex.fragment.TimelineFragment;
import com.cyrivex.responsemodel.EventDetailModel;
import com.cyrivex.responsemodel.SearchModel;

/**
 * One celebrity's events: the Timeline, filtered by the celebrity's name.
 */
public class CelebrityEventsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrity_events);
        String celebId;
        if (getIntent().hasExtra("celebModel")) {
            celebId = ((SearchModel.Data) getIntent().getSerializableExtra("celebModel")).celebrity_name;
        } else {
            celebId = ((EventDetailModel) getIntent().getSerializableExtra("model")).celebrity_name;
        }
        setHeader(celebId);
        // Runs only on first creation; after a recreate the fragment manager restores the existing
        // fragment with its arguments, so a fresh one is not built and loaded again.
        if (savedInstanceState == null) {
            TimelineFragment fragment = TimelineFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("celebId", celebId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    }
}
