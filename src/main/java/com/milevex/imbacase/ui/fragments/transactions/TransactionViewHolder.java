/*
 * Renders one transaction row: bind fills the comment, a whole-number amount colored by its sign,
 * and a relative creation time, using the views injected from the item layout.
 */
package com.milevex.imbacase.ui.fragments.transactions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milevex.share.model.account.Transaction;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;
import com.sunwell.studio.realcases.R;

import java.text.NumberFormat;

import org.joda.time.DateTime;

class TransactionViewHolder extends PaginateViewHolder<Transaction> {

    @BindView(R.id.comment)
    TextView mComment;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.amount)
    TextView mAmount;

    private Transaction t;

    /**
     * One integer formatter is shared by all rows; it uses the default locale and groups digits as
     * that locale does.
     */
    private static final NumberFormat FORMAT = NumberFormat.getIntegerInstance();

    TransactionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Transaction t, Context ctx) {
        mComment.setText(t.getLocalizedComment());
        mAmount.setText(formatAmount(t.getAmount()));
        mAmount.setTextColor(getAmountColor(t.getAmount(), ctx));
        mTime.setText(formatTime(t.getCreatedAt(), ctx));

        this.t = t;
    }

    private static int getAmountColor(float amount, Context ctx) {
        // Zero counts as positive, so only amounts below zero get the negative color.
        int color = amount < 0 ? R.color.negative_trans : R.color.positive_trans;
        return ctx.getResources().getColor(color);
    }

    private static String formatAmount(float amount) {
        // Math.round rounds half up, so 2.5 shows as 3 and -2.5 as -2; 1234.6 becomes 1235, shown
        // as 1,235 in an English locale.
        return FORMAT.format(Math.round(amount));
    }

    private static String formatTime(DateTime date, Context ctx) {
        return net.danlew.android.joda.DateUtils.getRelativeTimeSpanString(ctx, date).toString();
    }

}
