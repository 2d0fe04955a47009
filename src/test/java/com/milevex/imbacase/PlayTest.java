package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.milevex.imbacase.ui.fragments.play.PlayFragment;
import com.milevex.imbacase.ui.fragments.play.PuzzlePieceView;
import com.milevex.share.callback.Callback;
import com.milevex.share.trade.TradeGson;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.TradeItem;
import com.sunwell.studio.realcases.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private BackendStandIn backend;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    @Test
    public void playSpinsShowsTheWonItemAndChargesTheCase() throws Exception {
        MainActivity activity = launched();
        // Before sign-in the signed-out case is shown, priced at 0 coins.
        assertEquals("Play for 0 coins", ((TextView) activity.findViewById(R.id.play_btn)).getText().toString());
        // Signing in on Play shows the signed-in case in place of the signed-out one.
        int userId = Integer.parseInt(signIn(activity, "play-1").getId());
        // Waits for the enabled button and the 5-coin price together, since the signed-in case
        // replaces the first one asynchronously.
        waitFor(() -> activity.findViewById(R.id.play_btn).isEnabled()
                && "Play for 5 coins".equals(((TextView) activity.findViewById(R.id.play_btn)).getText().toString()));
        GridView grid = (GridView) activity.findViewById(R.id.case_grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TradeItem) grid.getAdapter().getItem(i)).getName());
        }
        // The grid lists the case's items, among them the coin prize and both skins.
        assertTrue(names.containsAll(Arrays.asList("3 coins", "AK-47 | Test Pattern", "AWP | Seed Sky")));

        // Index 0 is expected to give the AK-47 skin, as wonItem checks below.
        backend.forceNextItem(0);
        activity.findViewById(R.id.play_btn).performClick();
        assertEquals("AK-47 | Test Pattern", wonItem());
        // 10000 minus the 500 the case costs leaves 9500, shown as 95.00 coins.
        assertEquals(9500, backend.balance(userId));
        assertEquals("Balance: 95.00 coins", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void notEnoughCoinsShowsTheDialogAndSendsNoSpin() throws Exception {
        MainActivity activity = launched();
        int userId = Integer.parseInt(signIn(activity, "play-2").getId());
        // 100 hundredths is 1 coin, less than the 5-coin price.
        backend.setBalance(userId, 100);
        App.getAppComponent().getUserApi().refreshUser();
        // Waits until the app's own copy of the balance is 1 coin.
        waitFor(() -> App.getInstance().getAccountManager().getCurrentUser().getBalance() == 1f);
        // The server could pay now, so only the app's own check can stop the spin.
        backend.setBalance(userId, 10000);
        openPlay(activity);

        activity.findViewById(R.id.play_btn).performClick();
        AppTestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The app shows its insufficient-funds dialog instead of spinning.
        assertEquals(activity.getString(R.string.insufficient_funds_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(backend.lastRequest().endsWith("cases/open"));
        // The server balance is untouched, so no spin was charged.
        assertEquals(10000, backend.balance(userId));
    }

    @Test
    public void boostAddsItsPriceToTheSpin() throws Exception {
        MainActivity activity = launched();
        int userId = Integer.parseInt(signIn(activity, "play-3").getId());
        openPlay(activity);

        activity.findViewById(R.id.boost_btn).performClick();
        // The boost raises the price from 5 to 6.5 coins.
        waitFor(() -> "Play for 6.5 coins".equals(((TextView) activity.findViewById(R.id.play_btn)).getText().toString()));
        backend.forceNextItem(2);
        activity.findViewById(R.id.play_btn).performClick();
        assertEquals("AWP | Seed Sky", wonItem());
        // 650 hundredths are charged: 10000 - 650 = 9350, shown as 93.50 coins.
        assertEquals(10000 - 650, backend.balance(userId));
        assertEquals("Balance: 93.50 coins", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void firstPlayOpensTheFirstCaseWithoutAUser() throws Exception {
        MainActivity activity = launched();
        activity.showFirstPlay();
        // First play needs no user; the button is enabled once its case has loaded.
        waitFor(() -> activity.findViewById(R.id.play_btn).isEnabled());

        backend.forceNextItem(2);
        activity.findViewById(R.id.play_btn).performClick();
        assertEquals("AWP | Seed Sky", wonItem());
        // The spin goes to the open_first endpoint and the app stays signed out.
        assertTrue(backend.lastRequest().endsWith("cases/open_first"));
        assertFalse(App.getInstance().getAccountManager().isLoggedIn());
    }

    @Test
    public void recycledRowsKeepTheCoinIconOverAnEarlierRemoteLoad() throws Exception {
        MainActivity activity = launched();
        RecyclerView roulette = (RecyclerView) activity.findViewById(R.id.roulette_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = roulette.getAdapter();
        GridView grid = (GridView) activity.findViewById(R.id.case_grid_view);
        // A local file URI gives Picasso a real image to load without a network.
        String icon = new File("src/main/res/drawable/ic_like.png").toURI().toString();
        // Item 1 has a remote icon; item 2 has the coin marker that the adapters show as the
        // ic_coins drawable.
        CaseInfo twoItems = TradeGson.createGson().fromJson("{\"open_case\":500,\"items\":["
                + "{\"id\":1,\"price\":1,\"icon_url\":\"" + icon + "\"},{\"id\":2,\"price\":2,\"icon_url\":\"$coins\"}]}", CaseInfo.class);
        ((Callback<CaseInfo>) adapter).onSuccess(twoItems);
        ((Callback<CaseInfo>) grid.getAdapter()).onSuccess(twoItems);
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(roulette, 0);
        RecyclerView.ViewHolder witness = adapter.createViewHolder(roulette, 0);
        // recycled starts loading item 1's remote icon and is then rebound to the coin item before
        // that load finishes; witness keeps the same load so the test can tell when it is
        // delivered.
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(witness, 0);
        adapter.bindViewHolder(recycled, 1);
        // The grid cell does the same through getView's convert view: made for the remote item,
        // then reused for the coin item.
        View recycledCell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, recycledCell, grid);
        // Picasso delivers loaded images in delayed batches: the clock is moved on while waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) witness.itemView.findViewById(R.id.icon)).getDrawable() != null;
        });
        // Once the earlier load has arrived, both reused views still show the coin icon, so the
        // late remote image did not replace it.
        assertEquals(R.drawable.ic_coins, shadowOf(((ImageView) recycled.itemView.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_coins, shadowOf(((ImageView) recycledCell.findViewById(R.id.case_item_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pieceNameTextSizeIsTakenInPixels() {
        // 10dp at xhdpi, density 2, is 20 px, which getTextSize reports.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pieceTextSize, "10dp").build();
        PuzzlePieceView piece = new PuzzlePieceView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(20f, ((TextView) piece.findViewById(R.id.name)).getTextSize(), 0.01f);
    }

    // Waits for the launch's own case load so that it cannot land after a later one.
    private static MainActivity launched() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        // A non-empty grid means the launch's own case load has arrived.
        waitFor(() -> ((GridView) activity.findViewById(R.id.case_grid_view)).getAdapter().getCount() > 0);
        return activity;
    }

    private static void openPlay(MainActivity activity) throws Exception {
        activity.showFragment(PlayFragment.newInstance(), null);
        // The play button is enabled only once the case for this screen has loaded.
        waitFor(() -> activity.findViewById(R.id.play_btn).isEnabled());
    }

    private static String wonItem() throws Exception {
        // Requiring an item_name view tells the spin's result dialog apart from any other dialog
        // that may be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.item_name) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_name)).getText().toString();
    }
}
