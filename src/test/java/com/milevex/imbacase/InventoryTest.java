/*
 * Covers the inventory screen from winning an item to sending it as a Steam trade.
 * inventoryWithAWonSkin launches and signs in, opens cases on the server to win a skin (optionally
 * a coin prize first), shows InventoryFragment and waits until the skin's row is laid out, leaving
 * that launch in the activity field for later steps. Rows are tapped with real touch events and
 * the action dialog's first entry is chosen, so the app's own click handling decides what follows.
 * Server state is read back through the item API in serverItem and the trade URL is set through
 * the user API in setTradeUrl, each waiting for its listener.
 */
package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.texts;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.milevex.imbacase.ui.fragments.PaginateListFragment;
import com.milevex.imbacase.ui.fragments.inventory.InventoryFragment;
import com.milevex.share.callback.Listener;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.OrderStatus;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateList;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    private static final String TRADE_URL = "https://steamcommunity.com/tradeoffer/new/?partner=123&token=ab-C9";
    private static final String SKIN = "AK-47 | Test Pattern";
    private static BackendStandIn backend;
    /**
     * Written by inventoryWithAWonSkin and used by the later steps of the same test.
     */
    private MainActivity activity;

    @BeforeClass
    public static void startBackend() {
        backend = AppTestSupport.backend();
    }

    @Test
    public void wonSkinShowsInInventoryAndSendingItTradesItOnTheServer() throws Exception {
        // A coin prize has no icon: its row shows beside the skin's.
        PaginateList list = inventoryWithAWonSkin("inv-1", true);
        // Case 1 was opened first here, so its coin row is there beside the skin's.
        assertTrue(texts(list).contains("3 coins"));
        setTradeUrl(TRADE_URL);

        tapRow(list);
        // With a trade URL saved, send goes straight to the server.
        chooseSend();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The items were sent. Accept the trade offer on Steam within 10 minutes."));
        // The trade request moves the item to WAITING_PROCESSING on the server.
        assertEquals(OrderStatus.WAITING_PROCESSING, serverItem().getOrderStatus());
    }

    @Test
    public void sendRepliedAfterLeavingTheScreenIsKept() throws Exception {
        PaginateList list = inventoryWithAWonSkin("inv-5", false);
        setTradeUrl(TRADE_URL);
        tapRow(list);
        chooseSend();
        // The fragment is removed right after send, so the reply arrives with nothing on screen to
        // update.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).commitNow();
        waitFor(() -> serverItem().getOrderStatus() == OrderStatus.WAITING_PROCESSING);
        // Settling afterwards lets that late reply be handled with the fragment gone.
        AppTestSupport.settle();
    }

    @Test
    public void checkedRowStaysCheckedWhenANewerItemArrivesAbove() throws Exception {
        PaginateList list = inventoryWithAWonSkin("inv-6", false);
        InventoryFragment fragment = (InventoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A long click on row 0, the skin, checks that row.
        fragment.onItemLongClick(list.getLayoutManager().findViewByPosition(0), 0);
        // The coin prize from case 1 is newer than the skin and arrives with the refresh.
        AppTestSupport.openCase(1, false);
        fragment.onRefresh();
        waitFor(() -> {
            layout(list);
            return texts(list).contains("3 coins");
        });
        // The coin row is now at position 0 and the skin at 1, the reverse of before.
        assertEquals(Arrays.asList("3 coins", SKIN), Arrays.asList(
                texts(list.getLayoutManager().findViewByPosition(0)).get(0),
                texts(list.getLayoutManager().findViewByPosition(1)).get(0)));
        // The check follows the item, not the position: the new row at 0 is unchecked and the skin
        // at 1 still is.
        assertFalse(list.getLayoutManager().findViewByPosition(0).isActivated());
        assertTrue(list.getLayoutManager().findViewByPosition(1).isActivated());
    }

    @Test
    public void withoutTradeUrlSendOffersSettingsAndSendsNothing() throws Exception {
        PaginateList list = inventoryWithAWonSkin("inv-2", false);
        // Taken before the send so it can be matched against the ids handed to settings.
        int id = serverItem().getId();

        tapRow(list);
        chooseSend();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("You have no trade URL"));
        // Without a trade URL, the positive button opens settings instead of sending.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Masking keeps the low 16 bits, so any bits set above them in the recorded request code
        // do not affect the comparison with 123.
        assertEquals(123, started.requestCode & 0xffff);
        // The item's id is passed along so the trade can go on once settings return.
        assertEquals(Collections.singletonList(id), started.intent.getIntegerArrayListExtra("items_ids"));
        assertFalse(backend.lastRequest().endsWith("prizes/trade"));
        // No trade was sent, so the item stays RESERVED.
        assertEquals(OrderStatus.RESERVED, serverItem().getOrderStatus());
    }

    @Test
    public void settingsRefuseABadTradeUrlAndReturnToTheTradeOnceAGoodOneIsSaved() throws Exception {
        signIn(AppTestSupport.launch(true), "inv-3");
        Intent intent = new Intent(App.getInstance(), SettingsActivity.class)
                .putIntegerArrayListExtra("items_ids", new ArrayList<>(Collections.singletonList(7)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Settings open the trade URL editor at once as the latest dialog; its field has the
        // platform edit id.
        android.app.AlertDialog editor = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editor.findViewById(android.R.id.edit);

        // A profile link is refused: the dialog stays open, the field shows the format error and
        // no save request goes out.
        field.setText("https://steamcommunity.com/id/someone");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertTrue(editor.isShowing());
        assertEquals(settings.getString(R.string.trade_url_invalid_format), field.getError().toString());
        assertFalse(backend.lastRequest().endsWith("users/set_trade_url"));

        field.setText(TRADE_URL);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid URL is saved on the server, then settings finish with RESULT_OK and return the
        // same item ids.
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(Collections.singletonList(7), shadowOf(settings).getResultIntent().getIntegerArrayListExtra("items_ids"));
        // The saved URL is also on the app's current user.
        assertEquals(TRADE_URL, App.getAppComponent().getUserApi().getCurrentUser().getTradeUrl());
    }

    @Test
    public void shortPageEndsPaging() throws Exception {
        PaginateList list = inventoryWithAWonSkin("inv-4", false);
        // getAdapter is not public, so it is reached through reflection.
        Method getAdapter = PaginateListFragment.class.getDeclaredMethod("getAdapter");
        getAdapter.setAccessible(true);
        PaginateAdapter<?, ?> adapter = (PaginateAdapter<?, ?>) getAdapter.invoke(
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // The first page came back short, so the adapter marks paging as finished.
        assertTrue(adapter.hasLoadedAllItems());

        // Any request made after this one would replace lastRequest, so it serves as a marker.
        setTradeUrl("");
        adapter.notifyDataSetChanged();
        AppTestSupport.settle();
        // Rebinding fetches no further page: one row, the skin, and the last request is still the
        // trade URL save.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(backend.lastRequest().endsWith("users/set_trade_url"));
    }

    private PaginateList inventoryWithAWonSkin(String fbId, boolean coinsFirst) throws Exception {
        activity = AppTestSupport.launch(true);
        signIn(activity, fbId);
        if (coinsFirst) {
            // Case 1 is opened first, so its coin prize is older than the skin.
            AppTestSupport.openCase(1, false);
        }
        AppTestSupport.openCase(0, false);

        activity.showFragment(InventoryFragment.newInstance(), null);
        // The fragment's view is created asynchronously, so the list is looked up only once it
        // exists.
        waitFor(() -> activity.findViewById(R.id.list_view) != null);
        PaginateList list = activity.findViewById(R.id.list_view);
        waitFor(() -> {
            // Laying out inside the wait turns newly loaded items into child rows that texts can
            // see.
            layout(list);
            return texts(list).contains(SKIN);
        });
        return list;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A 1080 by 1920 box is large enough for the few rows these tests need.
        view.layout(0, 0, 1080, 1920);
    }

    private static void tapRow(PaginateList list) {
        View row = list.getLayoutManager().findViewByPosition(0);
        // The touch lands at the centre of row 0, taken from its laid-out bounds.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart reach the list's own touch handling as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void chooseSend() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView actions = ((AlertDialog) dialog).getListView();
        // The assertion catches any menu whose first entry is not Send before it is chosen.
        assertEquals("Send", actions.getAdapter().getItem(0).toString());
        // performItemClick with the entry's view goes through the dialog's item listener as a real
        // choice would.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
    }

    private static void setTradeUrl(String url) throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        App.getAppComponent().getUserApi().setTradeUrl(url, new Listener<CurrentUser>() {
            @Override
            public void onSuccess(CurrentUser user) {
                saved.set(true);
            }
        });
        // Waits for the server's confirmation, so later steps see the new URL.
        waitFor(saved::get);
    }

    private static Item serverItem() throws Exception {
        AtomicReference<List<Item>> items = new AtomicReference<>();
        // Loads 25 items from offset 0 through the app's API; the first item of the result is
        // returned.
        App.getAppComponent().getItemApi().loadItems(25, 0, new Listener<List<Item>>() {
            @Override
            public void onSuccess(List<Item> result) {
                items.set(result);
            }
        });
        waitFor(() -> items.get() != null);
        return items.get().get(0);
    }
}
