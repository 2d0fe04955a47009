/*
 * Supplies the row shown at the end of a paginated list while a page loads, inflating one fixed
 * layout resource for each holder and binding no data into it.
 */
package com.milevex.share.ui.paginatelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.paginate.recycler.LoadingListItemCreator;

public class LoadingItemFactory implements LoadingListItemCreator {

    private int layoutRes;

    public LoadingItemFactory(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract;
        // attachToRoot is false so the RecyclerView attaches the view itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
