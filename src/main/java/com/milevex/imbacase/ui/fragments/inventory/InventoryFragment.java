/*
 * Lists the user's inventory items page by page and lets them send reserved Steam items. Items go
 * one at a time from a per-item dialog, or several at once through a selection mode started by a
 * long press. A send needs a fetched user profile and a trade URL; without a URL the user goes to
 * settings, and ids returned from there are sent then. While a request runs, its items are marked
 * processing and loading, and a pending-request count keeps the main navigation view locked. The
 * reply sets the final status and shows the accept time or a retry offer.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.milevex.imbacase.App;
import com.milevex.imbacase.MainActivity;
import com.milevex.imbacase.SettingsActivity;
import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.imbacase.ui.ItemTouchListener;
import com.milevex.imbacase.ui.fragments.PaginateListFragment;
import com.milevex.imbacase.ui.fragments.play.PlayFragment;
import com.milevex.share.Tasks;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.callback.Listener;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.trade.item.AcceptTimeInfo;
import com.milevex.share.trade.item.CaseStatus;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.OrderStatus;
import com.milevex.share.trade.item.SteamItem;
import com.milevex.share.ui.paginatelist.PaginateAdapter;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class InventoryFragment extends PaginateListFragment<Item> implements ActionMode.Callback, ItemTouchListener.Listener {

    private Unbinder unbinder;
    /**
     * Non-null only while selection mode is shown; clicks check it to choose between toggling a
     * row and opening its dialog.
     */
    ActionMode actionMode;

    /**
     * Prints only hours and minutes, for example a 5400-second period as 1 hour 30 minutes.
     */
    private static PeriodFormatter durationFormatter = new PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hour", " hours").appendSeparator(" ")
            .appendMinutes().appendSuffix(" minute", " minutes").appendSeparator(" ")
            .toFormatter();

    /**
     * Set after a failed send when the network is up; each new failure replaces it.
     */
    private Tasks.Task retryAction;
    /**
     * Number of send requests started and not yet answered; any non-zero value locks the
     * navigation view.
     */
    private int pendingRequests = 0;

    public static InventoryFragment newInstance() {
        return new InventoryFragment();
    }

    @Override
    protected PaginateAdapter<? extends PaginateViewHolder<Item>, Item> createAdapter() {
        return new InventoryAdapter(getContext(), getPageSize());
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.empty_inventory_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // The play-again button is added as the first child of the list container, but only when
        // the arguments set showPlayAgain.
        if (args != null && args.getBoolean("showPlayAgain", false)) {
            View root = inflater.inflate(R.layout.fragment_inventory_play_again_btn, null);
            getListContainer().addView(root, 0);
        }

        unbinder = ButterKnife.bind(this, view);

        // ItemTouchListener detects taps and long presses on rows and reports them to onItemClick
        // and onItemLongClick.
        getPaginateList().addOnItemTouchListener(new ItemTouchListener(getContext(), this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // In selection mode a tap toggles the row's check; otherwise it opens the per-item action
        // dialog.
        if (actionMode != null)
            toggleSelection(position);
        else
            openItemActions(position);
        return true;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press starts selection only when none is active, and it checks the pressed row as
        // the first selection; without an attached activity nothing happens.
        if (actionMode == null && startActionMode())
            toggleSelection(position);
    }

    private boolean startActionMode() {
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            // This fragment is the ActionMode.Callback, so the mode's menu and its clicks come
            // back to the callbacks below.
            actionMode = parentActivity.startActionMode(this);
            return true;
        }
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.inventory_fragment_title;
    }

    // Action mode callbacks

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_inventory_action, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu is not changed here; the Send item is enabled in
        // updateActionMode.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // Toggles between all and none: if not every item is checked, checkAll is
                // called, otherwise the selection is cleared.
                if (getInventoryAdapter().getItemCount() != getInventoryAdapter().getCheckedCount())
                    getInventoryAdapter().checkAll();
                else
                    getInventoryAdapter().clearChecked();
                updateActionMode();
                break;
            case R.id.menu_send:
                if (isActionAllowed()) {
                    // Only reserved items that are not loading are actually sent. The mode is
                    // closed right after, which clears the checks through onDestroyActionMode.
                    sendItems(getInventoryAdapter().getCheckedItems());
                    mode.finish();
                }
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field takes row clicks out of selection mode. Clearing the adapter's checks
        // removes the highlights however the mode was closed.
        actionMode = null;
        getInventoryAdapter().clearChecked();
    }

    private void toggleSelection(int position) {
        getInventoryAdapter().toggleChecked(position);
        updateActionMode();
    }

    private void updateActionMode() {
        if (actionMode != null) {
            // The title is just the checked count, for example 3 for three checked rows.
            String title = "" + getInventoryAdapter().getCheckedCount();
            actionMode.setTitle(title);

            // update state of 'Send' action MenuItem
            boolean enabled = hasSendableItems(getInventoryAdapter().getCheckedItems());
            actionMode.getMenu().findItem(R.id.menu_send).setEnabled(enabled);
        }
    }

    private void openItemActions(int position) {
        Item item = getAdapter().getItem(position);
        if (item != null) {
            AlertDialog dialog = buildItemActionDialog(item);
            if (dialog != null)
                showDialog(dialog);
        }
    }

    private AlertDialog buildItemActionDialog(Item item) {
        // A non-Steam item gives null from the cast, so buildActionDialog returns null and no
        // dialog opens.
        return buildActionDialog(Utils.castIfInstance(SteamItem.class, item));
    }

    private AlertDialog buildActionDialog(final SteamItem steamItem) {
        FragmentActivity parentActivity = getActivity();
        // A dialog is built only for a reserved or invalid Steam item that is not loading, and
        // only while an activity can host it; otherwise the result is null. Invalid items get the
        // invalid-item list, whose first entry sends through sendItem. Reserved items get the
        // normal list, whose first entry goes through sendItems. Any other entry shows a
        // not-implemented message.
        return (steamItem != null && parentActivity != null) &&
                (steamItem.isReserved() || steamItem.isInvalid()) &&
                !getInventoryAdapter().isItemLoading(steamItem) ?

                steamItem.isInvalid() ?
                        new AlertDialog.Builder(parentActivity)
                                .setTitle(getString(R.string.choose_action_dialog_header))
                                .setItems(R.array.steam_invalid_item_actions, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Send
                                                if (isActionAllowed())
                                                    sendItem(steamItem);
                                                break;
                                            default:
                                                errorHandler.showMessage("Not implemented");
                                                break;
                                        }
                                    }
                                }).create()
                        : new AlertDialog.Builder(parentActivity)
                        .setTitle(getString(R.string.choose_action_dialog_header))
                        .setItems(R.array.steam_item_actions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Send
                                        if (isActionAllowed())
                                            sendItems(Collections.singletonList(steamItem));
                                        break;
                                    default:
                                        errorHandler.showMessage("Not implemented");
                                        break;
                                }
                            }
                        }).create()

                : null;
    }


    private void sendItems(final List<? extends Item> items) {
        // Items that are not reserved Steam items, or that are already loading, are dropped here.
        // A mixed selection therefore sends only its eligible part, and an empty result returns at
        // once.
        final List<SteamItem> sendable = collectSendableItems(items);
        if (sendable.size() == 0) return;

        if (getUserApi().getCurrentUser() == null)
            errorHandler.showMessage("User profile not fetched");
        else if (checkTradeUrl(items)) {
            // Marking the items processing and loading before the call makes collectSendableItems
            // skip them, so the same rows can't be sent again while this request runs.
            updateItemsState(sendable, OrderStatus.PROCESSING, null, true);
            startPendingRequest();
            App.getAppComponent().getItemApi().sendItems(sendable, new Listener<AcceptTimeInfo>() {
                @Override
                public void onSuccess(AcceptTimeInfo result) {
                    // On success the items move to waiting-processing, their case status is closed
                    // and the loading flag is cleared.
                    updateItemsState(sendable, OrderStatus.WAITING_PROCESSING, CaseStatus.CLOSED, false);
                    finishPendingRequest();
                    showSentMessage(result);
                }

                @Override
                public void onError(ApiException exception) {
                    // On failure the items go back to RESERVED with loading cleared, which makes
                    // them sendable again. A retry is offered only when the network is available,
                    // and every failure still goes to the error handler.
                    updateItemsState(sendable, OrderStatus.RESERVED, null, false);
                    finishPendingRequest();
                    if (isNetworkAvailable()) {
                        retryAction = new Tasks.BaseTask() {
                            @Override
                            public void run() {
                                // The retry resends by id and looks the items up again in the
                                // adapter, so it acts on the rows present at retry time rather
                                // than on the objects captured now.
                                sendSelectedItems(sendable);
                            }
                        };
                        showRetryMessage(retryAction, ErrorFormatter.format(exception, getContext()), getString(R.string.retry));
                    }
                    errorHandler.handleError(exception);
                }
            });

        }
    }

    private void sendSelectedItems(List<? extends Item> items) {
        sendItemsByIds(collectItemIds(items));
    }

    private void sendItemsByIds(List<Integer> ids) {
        // Turns ids back into the adapter's current items and sends them through the same checks
        // as a normal send.
        sendItems(getInventoryAdapter().itemsForIds(ids));
    }

    private ArrayList<Integer> collectItemIds(List<? extends Item> items) {
        ArrayList<Integer> result = new ArrayList<>();
        for (Item item : items)
            result.add(item.getId());
        return result;
    }


    private void sendItem(final SteamItem steamItem) {
        if (steamItem == null) return;
        if (getUserApi().getCurrentUser() == null)
            errorHandler.showMessage("User profile not fetched");
        else if (checkTradeUrl(null)) {

            final List<SteamItem> single = Collections.singletonList(steamItem);
            // Remembered so that a failed request restores the item's exact earlier status, such
            // as INVALID, instead of forcing RESERVED as the batch path does.
            final OrderStatus previousState = steamItem.getOrderStatus();

            updateItemsState(single, OrderStatus.PROCESSING, null, true);
            startPendingRequest();
            App.getAppComponent().getItemApi().sendItem(steamItem, new Listener<AcceptTimeInfo>() {
                @Override
                public void onSuccess(AcceptTimeInfo result) {
                    // Unlike the batch path, this leaves the case status unchanged.
                    updateItemsState(single, OrderStatus.WAITING_PROCESSING, null, false);
                    finishPendingRequest();
                    showSentMessage(result);
                }

                @Override
                public void onError(ApiException exception) {
                    updateItemsState(single, previousState, null, false);
                    finishPendingRequest();
                    if (isNetworkAvailable()) {
                        retryAction = new Tasks.BaseTask() {
                            @Override
                            public void run() {
                                // The retry sends the same captured item object again.
                                sendItem(steamItem);
                            }
                        };
                        showRetryMessage(retryAction, ErrorFormatter.format(exception, getContext()), getString(R.string.retry));
                    }

                    errorHandler.handleError(exception);
                }
            });
        }
    }

    /**
     * A null newStatus or caseStatus leaves that field as it is. Every call in this class passes
     * true or false for loading.
     */
    private void updateItemsState(List<? extends Item> items, OrderStatus newStatus, CaseStatus caseStatus, Boolean loading) {
        for (Item item : items) {
            if (newStatus != null)
                item.setOrderStatus(newStatus);
            if (caseStatus != null)
                item.setStatus(caseStatus);

            if (loading == null)
                loading = getInventoryAdapter().isItemLoading(item);
            getInventoryAdapter().setItemLoading(item, loading);
        }
    }

    private void startPendingRequest() {
        // Each start is paired with one finishPendingRequest, called in both the success and error
        // callbacks; without that pairing the navigation view would stay locked.
        ++pendingRequests;
        updateNavViewLock();
    }

    private void finishPendingRequest() {
        --pendingRequests;
        updateNavViewLock();
    }

    // Locks the navigation view while send requests are pending
    private void updateNavViewLock() {
        MainActivity mainActivity = Utils.castIfInstance(MainActivity.class, getActivity());
        if (mainActivity != null) {
            // The view stays locked while any request is in flight: two sends started and one
            // answered leave the count at 1 and the view locked.
            mainActivity.mNavView.setLockedState(pendingRequests != 0);
        }
    }

    private void showSentMessage(AcceptTimeInfo timeInfo) {
        // The reply can arrive after the fragment is detached, when getContext returns null, so
        // the message is skipped then.
        if (!isAdded()) {
            return;
        }
        // The accept time is multiplied by 1000 to get milliseconds and split into hours and
        // minutes only: 5400 gives 1 hour 30 minutes, and leftover seconds are dropped from the
        // text.
        Period period = new Period(timeInfo.getTimeToAcceptTrade() * 1000, PeriodType.forFields(new DurationFieldType[]{DurationFieldType.hours(), DurationFieldType.minutes()}));
        String periodStr = durationFormatter.print(period);
        showInfoMessage(getContext().getString(R.string.post_send_message_template, periodStr));
    }

    private InventoryAdapter getInventoryAdapter() {
        // The cast holds because createAdapter returns an InventoryAdapter.
        return (InventoryAdapter) getAdapter();
    }

    private UserApi getUserApi() {
        return App.getAppComponent().getUserApi();
    }

    private List<SteamItem> collectSendableItems(List<? extends Item> itemList) {
        List<SteamItem> sendable = new ArrayList<>();
        for (Item item : itemList) {
            SteamItem steamItem = Utils.castIfInstance(SteamItem.class, item);
            if ((steamItem != null && steamItem.isReserved()) && !getInventoryAdapter().isItemLoading(steamItem))
                sendable.add(steamItem);

        }
        return sendable;
    }

    private boolean hasSendableItems(List<Item> itemList) {
        // Returns true if at least one item is a reserved Steam item that is not loading; an empty
        // selection gives false. The result enables or disables Send.
        boolean res = false;
        for (Item item : itemList) {
            SteamItem steamItem = Utils.castIfInstance(SteamItem.class, item);
            res = (steamItem != null && steamItem.isReserved()) && !getInventoryAdapter().isItemLoading(steamItem) || res;
        }
        return res;
    }

    private boolean checkTradeUrl(final List<? extends Item> items) {
        boolean res = false;
        final Activity activity = getActivity();
        if (activity != null) {
            // Both callers return early when getCurrentUser is null, so the user is present here.
            String tradeUrl = App.getAppComponent().getUserApi().getCurrentUser().getTradeUrl();
            // A null or empty trade URL shows a dialog and returns false instead of sending. A
            // send then happens only if the settings screen returns RESULT_OK with item ids.
            if (TextUtils.isEmpty(tradeUrl))
                showDialog(new AlertDialog.Builder(activity)
                        .setTitle(R.string.you_have_no_trade_url)
                        .setMessage(R.string.you_want_to_set_trade_url)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(activity, SettingsActivity.class);
                                if (items != null) {
                                    ArrayList<Integer> ids = collectItemIds(items);
                                    intent.putIntegerArrayListExtra("items_ids", ids);
                                }
                                // Request code 123 is matched in onActivityResult.
                                startActivityForResult(intent, 123);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create());
            else
                res = true;
        }

        return res;
    }

    @OnClick
    @Optional
    void onPlayAgainBtnClick() {
        MainActivity mainActivity = Utils.castIfInstance(MainActivity.class, getActivity());
        // Switches the host to the play screen; nothing happens when the host is not a
        // MainActivity.
        if (mainActivity != null)
            mainActivity.showFragment(PlayFragment.newInstance(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // Sends only when the returned intent carries items_ids, and resolves those ids
            // against the adapter's current items.
            if (data.hasExtra("items_ids")) {
                ArrayList<Integer> itemsIds = data.getIntegerArrayListExtra("items_ids");
                sendItemsByIds(itemsIds);
            }
        }
    }
}
