package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milevex.imbacase.ui.fragments.transactions.TransactionsFragment;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Catalogue indexes passed to openCase.
     */
    private static final int SKIN = 0, COINS = 1, EXPENSIVE_SKIN = 2;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void twoSpinsShowAsTransactionsNewestFirst() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        AppTestSupport.signIn(activity, "transactions-1");
        AppTestSupport.openCase(SKIN, false);
        AppTestSupport.settle();
        AppTestSupport.openCase(EXPENSIVE_SKIN, true);

        RecyclerView list = openTransactions(activity, 2);
        // The boosted spin was made second, yet it heads the list: newest first.
        assertEquals(Arrays.asList(Arrays.asList("Case opened with boost", "-6"), Arrays.asList("Case opened", "-5")),
                rows(list));
    }

    @Test
    public void negativeAmountsTakeTheNegativeColour() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        AppTestSupport.signIn(activity, "transactions-2");
        AppTestSupport.openCase(COINS, false);

        // One coins spin yields two rows, the case cost and the coins won, hence the count of 2.
        RecyclerView list = openTransactions(activity, 2);
        assertEquals(activity.getResources().getColor(R.color.negative_trans), amountColour(list, "Case opened"));
        assertEquals(activity.getResources().getColor(R.color.positive_trans), amountColour(list, "Won 3 coins"));
    }

    @Test
    public void aPageAsksForThePageSizeFromTheItemsHeld() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        AppTestSupport.signIn(activity, "transactions-3");
        // Each coins spin adds two transactions, so 13 spins make 26. That is more than one page
        // of 25, so a second page is asked for.
        for (int i = 0; i < 13; i++) {
            AppTestSupport.openCase(COINS, false);
        }

        openTransactions(activity, 26);
        BackendStandIn backend = AppTestSupport.backend();
        assertEquals("GET /api/v1/user_transactions", backend.lastRequest());
        // The second page keeps a limit of 25 and starts at offset 25.
        assertEquals("limit=25&offset=25", backend.lastQuery());
    }

    private static RecyclerView openTransactions(MainActivity activity, int count) throws Exception {
        activity.showFragment(TransactionsFragment.newInstance(), null);
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list_view);
            if (list == null) return false;
            // RecyclerView creates only the rows that fit, so the list is measured 8000 tall
            // inside the wait. With that height all 26 rows become children before counting.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            return rows(list).size() == count;
        });
        return activity.findViewById(R.id.list_view);
    }

    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without an amount view are left out.
            if (row.findViewById(R.id.amount) != null) {
                rows.add(Arrays.asList(text(row, R.id.comment), text(row, R.id.amount)));
            }
        }
        return rows;
    }

    private static int amountColour(RecyclerView list, String comment) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.amount) != null && comment.equals(text(row, R.id.comment))) {
                return ((TextView) row.findViewById(R.id.amount)).getCurrentTextColor();
            }
        }
        // The test fails if no amount row carries the given comment.
        throw new AssertionError("no row for " + comment);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
