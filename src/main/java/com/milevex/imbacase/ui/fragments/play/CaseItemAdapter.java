/*
 * Supplies the case's items to an Android list widget. The adapter stays empty until onSuccess
 * hands it a CaseInfo; after that it reports the case's item count and binds each row from the
 * sorted item list. Icon URLs that start with a dollar sign map to bundled drawables, and other
 * URLs load remotely through Picasso. Errors and cancels leave the shown data as it was.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.milevex.share.callback.Callback;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.TradeItem;
import com.sunwell.studio.realcases.R;

class CaseItemAdapter extends BaseAdapter implements Callback<CaseInfo> {
	private Context context;
	private CaseInfo caseData;

	@Override
	public Object getItem(int position) {
		return this.getCaseItem(position);
	}

	CaseItemAdapter(Context context) {
		this.setContext(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.caseData == null ? 0 : this.caseData.getItemCount();
	}

	public TradeItem getCaseItem(int position) {
		// Positions index the sorted list, so getCount relies on getItemCount matching that list's
		// size.
		return this.caseData == null ? null : this.caseData.getSortedItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A fresh view is inflated only when the list offers none to reuse; a reused view is
			// rebound below.
			view = View.inflate(this.context, R.layout.case_item_view, null);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.case_item_image);
		AppCompatTextView textView = (AppCompatTextView) view.findViewById(R.id.case_item_text);
		TradeItem item = this.getCaseItem(position);
		if (item != null) {
			String iconUrl = item.getIconUrl();
			if (iconUrl.startsWith("$")) {
				// A remote load still pending for this recycled view would replace the icon.
				Picasso.with(this.context).cancelRequest(imageView);
				// Dollar-prefixed keys name bundled drawables, and "$coins" maps to ic_coins.
				switch (iconUrl) {
					case "$coins":
						imageView.setImageResource(R.drawable.ic_coins);
						break;
				}
			} else {
				Picasso.with(this.context).load(iconUrl).into(imageView);
			}

			textView.setText(item.getName());
		} else { // Loading.
			imageView.setImageResource(R.drawable.ic_sync_black_24dp);
			textView.setText(this.context.getResources().getText(R.string.case_item_loading));
		}

		return view;
	}

	@Override
	public void onSuccess(CaseInfo result) {
		// Replacing the data and notifying makes the list re-query getCount and rebind the visible
		// rows.
		this.caseData = result;
		this.notifyDataSetChanged();
	}

	@Override
	public void onError(ApiException error) { }

	@Override
	public void onCancel() { }
}
