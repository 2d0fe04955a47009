/*
 * Nothing is asserted. The run passes as long as every view it looks up exists and the wait for a
 * filled case grid succeeds, and its value lies in the printed intro texts, title, play-screen
 * texts and case item names.
 */
package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.texts;
import static com.milevex.imbacase.AppTestSupport.waitFor;

import android.view.View;
import android.widget.GridView;

import com.milevex.share.trade.item.TradeItem;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start run (see the README): Robolectric plays Android. It starts the backend stand-in,
 * launches the launcher activity from the manifest, leaves the first-start intro for the first
 * free play, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startBackend() {
        System.out.println("Backend stand-in: " + AppTestSupport.backend().baseUrl());
    }

    @Test
    public void start() throws Exception {
        // Passing false keeps the intro on screen, which the next lines print and then dismiss.
        final MainActivity activity = AppTestSupport.launch(false);
        System.out.println("Intro screen: " + texts(activity.findViewById(R.id.content_frame)));
        activity.findViewById(R.id.intro_done_btn).performClick();
        // The grid and its adapter may not exist until the play screen has loaded, so each is
        // null-checked on every poll.
        waitFor(() -> {
            GridView grid = (GridView) activity.findViewById(R.id.case_grid_view);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        System.out.println("Title: " + activity.getTitle());
        View content = activity.findViewById(R.id.content_frame);
        System.out.println("Play screen: " + texts(content));
        GridView grid = (GridView) activity.findViewById(R.id.case_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The case grid's adapter items are TradeItems, which is why the cast holds.
            System.out.println("Case item: " + ((TradeItem) grid.getAdapter().getItem(i)).getName());
        }
    }
}
