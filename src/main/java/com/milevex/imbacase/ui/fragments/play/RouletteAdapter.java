/*
 * Backs the roulette RecyclerView with a case's items repeated endlessly. Once onSuccess supplies
 * a CaseInfo, the adapter reports a near-infinite count and maps each position onto the sorted
 * item list by modulo. Each holder gets the item's name and an icon, which is either a bundled
 * drawable for dollar-prefixed keys or a remote image loaded through Picasso, with sizing set
 * separately for each path. Errors and cancels keep the current data.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.milevex.share.callback.Callback;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.TradeItem;
import com.sunwell.studio.realcases.R;

import java.util.List;

class RouletteAdapter extends RecyclerView.Adapter implements Callback<CaseInfo> {
	private Context context;
	private CaseInfo caseData;

	public RouletteAdapter(Context context) {
		this.setContext(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindItem((RouletteViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return this.createItemViewHolder(parent, viewType);
	}

	public RouletteViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the row gets the RecyclerView's layout
		// parameters while the RecyclerView adds it itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roullette_item, parent, false);
		return new RouletteViewHolder(view);
	}

	public void bindItem(RouletteViewHolder holder, int position) {
		TradeItem item = this.getItemAt(position);
		if (item != null) {
			String iconUrl = item.getIconUrl();
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
			// Both branches set the scale type, max width and bounds adjustment, because a
			// recycled holder keeps whatever the previous item's branch set.
			if (iconUrl.startsWith("$")) {
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Density-independent width in pixels: at a density of 2.0, 80 × 2 = 160 px.
				holder.icon.setMaxWidth(Math.round(80 * metrics.density));
				// A remote load still pending for this recycled holder would replace the icon.
				Picasso.with(this.context).cancelRequest(holder.icon);

				switch (iconUrl) {
					case "$coins":
						holder.icon.setImageResource(R.drawable.ic_coins);
						break;
				}
			} else {
				holder.icon.setMaxWidth(Math.round(100 * metrics.density));
				holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.icon.setAdjustViewBounds(false);
				Picasso.with(this.context).load(iconUrl).into(holder.icon);
			}

			holder.label.setText(item.getName());
		}
	}

	// Practically endless list so the roulette can keep scrolling; positions wrap around the items.
	@Override
	public int getItemCount() {
		// Zero while no case is loaded, so no position is bound and getItemAt never divides by a
		// zero count.
		return this.getCaseCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public int indexOfItem(TradeItem item) {
		// Gives the item's index in the sorted list, not a roulette position; it is -1 when no
		// case is loaded or the item is absent.
		return this.getItems() == null ? -1 : this.getItems().indexOf(item);
	}

	public int getCaseCount() {
		return this.caseData == null ? 0 : this.caseData.getItemCount();
	}

	private TradeItem getItemAt(int position) {
		// Wraps the endless position onto the real list: with 12 items, position 25 gives index 1.
		int index = position % this.getCaseCount();
		List<? extends TradeItem> items = this.getItems();
		return items == null ? null : items.get(index);
	}

	private List<? extends TradeItem> getItems() {
		return this.caseData == null ? null : this.caseData.getSortedItems();
	}

	@Override
	public void onSuccess(CaseInfo result) {
		this.caseData = result;
		// Notifying makes the RecyclerView re-read the count, which jumps from zero to
		// Integer.MAX_VALUE on the first load.
		this.notifyDataSetChanged();
	}

	@Override
	public void onError(ApiException error) { }

	@Override
	public void onCancel() { }
}
