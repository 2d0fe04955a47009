package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.milevex.imbacase.ui.fragments.puzzles.PuzzlesFragment;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzlesTest {

    // Seed catalogue indexes: two pieces of one skin, one piece of another.
    private static final int GOLD_TOP = 3, GOLD_LEFT = 4, BLUE_RIGHT = 5;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void wonPieceShowsInTheGridAndItsDialogCountsTheMissingPieces() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "puzzles-1");
        // One piece of the gold skin is enough to make its set appear, so the grid holds one set.
        win(GOLD_TOP);

        GridView grid = openPuzzles(activity, 1);
        assertEquals(Arrays.asList("M4A4 | Puzzle Gold"), AppTestSupport.texts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With one piece held, the dialog's count reads 3.
        assertEquals(activity.getString(R.string.need_pieces_template, 3),
                ((TextView) dialog.findViewById(R.id.need_text)).getText().toString());
        // The positive button stays disabled while pieces are missing.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void setsSortByPiecesHeldMostFirst() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "puzzles-2");
        // Blue is won first, yet gold lists first because it holds two pieces. Order follows
        // pieces held, not the order they were won.
        win(BLUE_RIGHT, GOLD_TOP, GOLD_LEFT);

        GridView grid = openPuzzles(activity, 2);
        assertEquals(Arrays.asList("M4A4 | Puzzle Gold", "Glock-18 | Puzzle Blue"), AppTestSupport.texts(grid));
    }

    @Test
    public void failedRefreshEmptiesTheGridAndStopsTheSpinner() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "puzzles-3");
        win(GOLD_TOP);
        openPuzzles(activity, 1);

        // Signing out first is what makes the following refresh fail.
        activity.findViewById(R.id.logout_btn).performClick();
        waitFor(() -> !App.getInstance().getAccountManager().isLoggedIn());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        // The spinner is turned on by hand and onRefresh is called directly, standing in for a
        // swipe, so the test can see the failure turn the spinner off.
        refresh.setRefreshing(true);
        ((PuzzlesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();

        waitFor(() -> !refresh.isRefreshing());
        // After the failed refresh the grid is empty; the earlier set is not kept.
        assertEquals(0, ((GridView) activity.findViewById(R.id.puzzles_grid)).getAdapter().getCount());
    }

    private static void win(int... items) throws Exception {
        for (int item : items) {
            AppTestSupport.openCase(item, false);
        }
    }

    private static GridView openPuzzles(MainActivity activity, int sets) throws Exception {
        Bundle fresh = new Bundle();
        fresh.putBoolean("from_play", true);
        activity.showFragment(PuzzlesFragment.newInstance(), fresh);
        GridView grid = (GridView) activity.findViewById(R.id.puzzles_grid);
        // Waits for the adapter count before layout; laying out earlier could measure an empty
        // grid.
        waitFor(() -> grid.getAdapter().getCount() == sets);
        // GridView creates its child views only during layout. A fixed 1080 by 1920 size yields
        // the children that texts and performItemClick need.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }
}
