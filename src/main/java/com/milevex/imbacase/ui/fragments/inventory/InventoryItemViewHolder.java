package com.milevex.imbacase.ui.fragments.inventory;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milevex.imbacase.util.UrlFormatter;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.OrderStatus;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.a.a.e.q;
import org.a.a.e.r;
import org.a.a.i;
import org.a.a.s;

/**
 * Row for one inventory item. Every live holder is registered for the shared one-second expiry
 * countdown.
 */
class InventoryItemViewHolder extends PaginateViewHolder<Item> {

    private static q countdownFormatter = new r()
            .g().a(2).c(":")
            .h().a(2).c(":")
            .i().a(2)
            .a();

    private static q durationFormatter = new r()
            .g().a(" hour", " hours").c(" ")
            .h().a(" minute", " minutes").c(" ")
            .a();

    /**
     * Weak keys let holders that are no longer referenced drop out of the countdown; the values
     * are unused nulls.
     */
    private static WeakHashMap<InventoryItemViewHolder, Boolean> instances = new WeakHashMap<>();
    private static NumberFormat priceFormat = NumberFormat.getCurrencyInstance();

    static {
        // Prices always use USD, while number formatting still follows the device locale.
        priceFormat.setCurrency(Currency.getInstance("USD"));
    }

    @BindView
    ImageView mIcon;
    @BindView
    TextView mExpiresAt;
    @BindView
    TextView mStatus;
    @BindView
    TextView mTitle;
    @BindView
    TextView mPrice;
    @BindView
    ImageView mWasted;
    @BindView
    ProgressBar mProgressBar;

    private static Handler handler = new Handler();
    // Refreshes the expiry countdown of all live holders once per second
    private static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception is swallowed, and the finally block reposts the tick, so one failing
            // holder never stops the countdown for the others.
            try {
                Iterator it = instances.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    ((InventoryItemViewHolder) pair.getKey()).refreshExpiry();
                }
            } catch (Exception e) {
            } finally {
                //also call the same runnable
                handler.postDelayed(tickRunnable, 1000);
            }
        }
    };

    private Item item;

    static {
        // Starts the tick once, when the class is loaded. It must stay below the handler and
        // tickRunnable fields; static initializers run in source order, so these fields would
        // still be null if it were moved above them.
        tickRunnable.run();
    }

    InventoryItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        instances.put(this, null);
    }

    void setItemActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    void setLoading(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        // Views are touched only when the visibility actually changes. A row is disabled while its
        // progress bar shows.
        if (mProgressBar.getVisibility() != visibility) {
            mProgressBar.setVisibility(visibility);
            itemView.setEnabled(!visible);
        }
    }

    @Override
    public void bind(Item item, Context context) {
        this.item = item;

        mTitle.setText(item.getTitle());
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.inv_item_icon_size);

        Picasso.with(context)
                .load(item.getIconUrl(imageSize, imageSize))
                .into(mIcon);

        Integer statusIconRes = getStatusIconRes(item.getStatus());
        // INVISIBLE rather than GONE keeps the icon's space in the row when there is no icon.
        int visibility = statusIconRes == null ? View.INVISIBLE : View.VISIBLE;
        // The tag caches the current icon resource, so the image is not set again when it has not
        // changed.
        if (statusIconRes != null && !statusIconRes.equals(mWasted.getTag())) {
            mWasted.setImageResource(statusIconRes);
            mWasted.setTag(statusIconRes);
        }

        if (mWasted.getVisibility() != visibility)
            mWasted.setVisibility(visibility);

        mStatus.setText(getStatusText(item, context));
        mPrice.setText(formatPrice(item.getPrice()));

        refreshExpiry();
    }

    private void refreshExpiry() {
        // The tick can run before the first bind, so a holder without an item is skipped.
        if (item != null && mExpiresAt != null) {
            b_2 date = item.getExpiresAt();
            // The countdown shows only for inactive statuses and only when the date check passes;
            // otherwise it is hidden.
            if (date != null && date.i() && isInactiveStatus(item.getStatus())) {
                mExpiresAt.setVisibility(View.VISIBLE);
                mExpiresAt.setText(formatExpiryDate(date, mExpiresAt.getContext()));
            } else
                mExpiresAt.setVisibility(View.GONE);
        }
    }

    private static String getStatusText(Item item, Context context) {
        OrderStatus status = item.getStatus();
        return status == OrderStatus.EXPIRED ?
                getExpiredText(item, context)
                : context.getString(UrlFormatter.getStatusTextRes(status));
    }

    private static String getExpiredText(Item item, Context context) {
        b_2 expires = item.getExpiresAt();
        b_2 updated = item.getUpdatedAt();

        String res;
        // Falls back to the plain expired text when either timestamp is missing or the comparison
        // fails.
        if (expires != null
                && updated != null
                && !updated.c(expires)) {
            s period = new s(updated, expires, org.a.a.t.a(new i[]{i.d(), i.c()}));
            res = context.getString(R.string.steam_item_expired_template, durationFormatter.a(period));
        } else
            res = context.getString(R.string.steam_item_expired);

        return res;
    }

    /**
     * Returns null for a null status or any status not listed here, and bind then hides the icon.
     */
    private static Integer getStatusIconRes(OrderStatus status) {
        Integer iconRes = null;
        if (status != null) {
            switch (status) {
                case SENDED:
                    iconRes = R.drawable.sent_bold;
                    break;
                case ACCEPTED:
                    iconRes = R.drawable.received_bold;
                    break;
                case INVALID:
                case INVALID_ITEMS:
                case INVALID_TRADE_URL:
                case UNKNOWN_ERROR:
                case PRIVATE_INVENTORY:
                case NOT_AVAILABLE_TO_TRADE:
                case USER_DECLINED:
                case CANCELLED_BY_SECOND_FACTOR:
                case COUNTERED:
                case STEAM_UNREACHABLE:
                    iconRes = R.drawable.invalid_bold;
                    break;
                case EXPIRED:
                    iconRes = R.drawable.wasted;
                    break;
                default:
                    break;
            }
        }
        return iconRes;
    }

    private static String formatPrice(float price) {
        return priceFormat.format(price);
    }

    private static String formatExpiryDate(b_2 date, Context context) {
        // The period runs from now to the expiry date, so each one-second tick shows a new value.
        s period = new s(b_2.a(), date,
                org.a.a.t.a(new i[]{i.d(), i.c(), i.b()}));
        return context.getString(R.string.inv_item_expires_at, countdownFormatter.a(period));
    }

    /**
     * These are the statuses that show the expiry countdown. This includes RESERVED and
     * BOT_CANCELLED, which get no status icon.
     */
    private static boolean isInactiveStatus(OrderStatus status) {
        return status == OrderStatus.USER_DECLINED
                || status == OrderStatus.BOT_CANCELLED
                || status == OrderStatus.INVALID
                || status == OrderStatus.COUNTERED
                || status == OrderStatus.INVALID_ITEMS
                || status == OrderStatus.CANCELLED_BY_SECOND_FACTOR
                || status == OrderStatus.INVALID_TRADE_URL
                || status == OrderStatus.UNKNOWN_ERROR
                || status == OrderStatus.PRIVATE_INVENTORY
                || status == OrderStatus.NOT_AVAILABLE_TO_TRADE
                || status == OrderStatus.STEAM_UNREACHABLE
                || status == OrderStatus.RESERVED;
    }
}
