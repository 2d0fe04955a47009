/*
 * Base holder for PaginateAdapter rows; subclasses fill their view from one item in bind, which
 * can receive null for a position out of range.
 */
package com.milevex.share.ui.paginatelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PaginateViewHolder<T> extends RecyclerView.ViewHolder {

    public PaginateViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return this.itemView;
    }

    public abstract void bind(T item, Context context);
}
