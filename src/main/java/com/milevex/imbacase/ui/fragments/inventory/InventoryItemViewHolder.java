/*
 * Binds one inventory row: the name, an icon loaded with Picasso, a status icon and status text, a
 * USD price, and a live countdown to expiry. Each holder registers itself in a weak static map
 * when created. A single static runnable, started when the class loads, walks that map once a
 * second and redraws each holder's countdown from the item last given to bind. Holders reclaimed
 * by the garbage collector leave the weak map without any unregister step.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milevex.imbacase.util.ErrorFormatter;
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
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.PeriodType;

class InventoryItemViewHolder extends PaginateViewHolder<Item> {

    /**
     * The two-digit minimum is set after the hours field, so it applies only to minutes and
     * seconds: 1 h 5 min 9 s prints as 1:05:09. Under the builder's default zero rule, zero hours
     * are left out, so 5 min 9 s prints as 05:09.
     */
    private static PeriodFormatter countdownFormatter = new PeriodFormatterBuilder()
            .appendHours().minimumPrintedDigits(2).appendSeparator(":")
            .appendMinutes().minimumPrintedDigits(2).appendSeparator(":")
            .appendSeconds().minimumPrintedDigits(2)
            .toFormatter();

    private static PeriodFormatter durationFormatter = new PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hour", " hours").appendSeparator(" ")
            .appendMinutes().appendSuffix(" minute", " minutes").appendSeparator(" ")
            .toFormatter();

    /**
     * Only the keys matter; the values are unused. Weak keys let a holder that is no longer
     * referenced be collected without being removed by hand.
     */
    private static WeakHashMap<InventoryItemViewHolder, Boolean> instances = new WeakHashMap<>();
    /**
     * A locale-based currency format forced to USD, so 12.5 prints as $12.50 in a US locale; the
     * placement and decimal mark follow the device locale.
     */
    private static NumberFormat priceFormat = NumberFormat.getCurrencyInstance();

    static {
        priceFormat.setCurrency(Currency.getInstance("USD"));
    }

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.expires_at)
    TextView mExpiresAt;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.wasted)
    ImageView mWasted;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Created when the class loads, so it posts to the Looper of the thread that first uses the
     * class.
     */
    private static Handler handler = new Handler();
    // Refreshes the expiry countdown of all live holders once per second
    private static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // An exception during the pass is caught and ignored, and the finally block still
                // schedules the next tick, so one failing holder does not stop the ticking.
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
        // Runs the first tick at class load; from then on each run reposts itself after 1000 ms.
        tickRunnable.run();
    }

    InventoryItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Registers the holder for ticks; the null value is never read.
        instances.put(this, null);
    }

    void setItemActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    void setLoading(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        // The spinner and the row's enabled state change only on a real visibility change; the row
        // is disabled while the spinner shows.
        if (mProgressBar.getVisibility() != visibility) {
            mProgressBar.setVisibility(visibility);
            itemView.setEnabled(!visible);
        }
    }

    @Override
    public void bind(Item item, Context context) {
        // Kept so that the per-second tick can redraw the countdown without another bind.
        this.item = item;

        mTitle.setText(item.getName());
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.inv_item_icon_size);

        Picasso.with(context)
                .load(item.getSizedIconUrl(imageSize, imageSize))
                .into(mIcon);

        Integer statusIconRes = getStatusIconRes(item.getOrderStatus());
        // INVISIBLE instead of GONE keeps the icon's space, so the row layout does not shift
        // between statuses.
        int visibility = statusIconRes == null ? View.INVISIBLE : View.VISIBLE;
        // The drawable id is cached in the view's tag, so rebinding with the same status skips
        // setting the image again.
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
        // item stays null until the first bind, while ticks reach the holder from construction on.
        if (item != null && mExpiresAt != null) {
            DateTime date = item.getExpiresDate();
            // The countdown shows only for a future expiry and a status accepted by
            // isInactiveStatus; once the time passes, the next tick hides it.
            if (date != null && date.isAfterNow() && isInactiveStatus(item.getOrderStatus())) {
                mExpiresAt.setVisibility(View.VISIBLE);
                mExpiresAt.setText(formatExpiryDate(date, mExpiresAt.getContext()));
            } else
                mExpiresAt.setVisibility(View.GONE);
        }
    }

    private static String getStatusText(Item item, Context context) {
        OrderStatus status = item.getOrderStatus();
        return status == OrderStatus.EXPIRED ?
                getExpiredText(item, context)
                : context.getString(ErrorFormatter.getStatusTextRes(status));
    }

    private static String getExpiredText(Item item, Context context) {
        DateTime expires = item.getExpiresDate();
        DateTime updated = item.getUpdatedDate();

        String res;
        // The elapsed text needs both dates and an update no later than expiry: an update at 10:00
        // with expiry at 12:15 gives 2 hours 15 minutes. Otherwise the plain expired string is
        // used.
        if (expires != null
                && updated != null
                && !updated.isAfter(expires)) {
            Period period = new Period(updated, expires, PeriodType.forFields(new DurationFieldType[]{DurationFieldType.hours(), DurationFieldType.minutes()}));
            res = context.getString(R.string.steam_item_expired_template, durationFormatter.print(period));
        } else
            res = context.getString(R.string.steam_item_expired);

        return res;
    }

    private static Integer getStatusIconRes(OrderStatus status) {
        // Statuses not listed, and null, give no icon, which bind shows as an invisible slot.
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

    private static String formatExpiryDate(DateTime date, Context context) {
        // Includes seconds, unlike the duration texts, because this value is redrawn every second.
        Period period = new Period(DateTime.now(), date,
                PeriodType.forFields(new DurationFieldType[]{DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()}));
        return context.getString(R.string.inv_item_expires_at, countdownFormatter.print(period));
    }

    private static boolean isInactiveStatus(OrderStatus status) {
        // RESERVED counts here along with the failed and declined statuses, so reserved items also
        // show the expiry countdown.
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
