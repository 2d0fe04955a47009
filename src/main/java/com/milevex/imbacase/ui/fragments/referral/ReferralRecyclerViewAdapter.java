/*
 * Shows one row per ReferralUser in the list given at construction, inflating the item layout and
 * filling in each friend's display name and amount. The ViewHolder takes the login as the name,
 * falls back to a formatted first and last name, and then falls back to a no-name text. A static
 * "#.##" formatter formats the amounts, and the fragment also uses it for the total bonus.
 * ViewHolder_ViewBinder creates a ReferralViewHolderBinder for a holder.
 */
package com.milevex.imbacase.ui.fragments.referral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milevex.share.model.referral.ReferralUser;
import com.sunwell.studio.realcases.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

class ReferralRecyclerViewAdapter extends RecyclerView.Adapter<ReferralRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as given, not copied. Both the item count and the row contents read directly from it.
     */
    private final List<ReferralUser> items;

    public ReferralRecyclerViewAdapter(List<ReferralUser> items) {
        this.items = items;
    }

    @Override
    public ReferralRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ReferralRecyclerViewAdapter.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_referral_friends_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bindFriend(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        @BindView(R.id.user_login)
        public TextView mLogin;
        @BindView(R.id.amount)
        public TextView mAmount;
        public ReferralUser friend;

        /**
         * Binding here fills `mLogin` and `mAmount` before `bindFriend` uses them.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);
        }

        public void bindFriend(ReferralUser friend) {
            this.friend = friend;
            final Context context = this.view.getContext();
            String title = friend.getLogin();

            // An empty or null login falls back to the first and last name through a format
            // resource.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.first_last_name, friend.getFirstName(), friend.getLastName());
            }

            // Replaces an empty result from the name fallback with the no-name text.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.no_name);
            }

            mLogin.setText(title);

            mAmount.setText(formatAmount(friend.getAmount()));
        }

        /**
         * Keeps at most two fraction digits and drops trailing zeros, using DecimalFormat's
         * default half-even rounding. For example, 3.456 becomes "3.46" and 10.0 becomes "10".
         */
        static String formatAmount(float money) {
            return ReferralRecyclerViewAdapter.amountFormat.format(money);
        }

    }

    public static final class ViewHolder_ViewBinder implements ViewBinder<ViewHolder> {
        @Override
        public Unbinder bind(Finder finder, ViewHolder target, Object source) {
            return new ReferralViewHolderBinder<>(target, finder, source);
        }
    }

    /**
     * One shared instance is used by every holder and by the fragment's total bonus.
     */
    private static final NumberFormat amountFormat = new DecimalFormat("#.##");
}
