/*
 * Holds one roulette row's icon and label, looked up once when the holder is created so that
 * binding reuses them without repeated view searches.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunwell.studio.realcases.R;

class RouletteViewHolder extends RecyclerView.ViewHolder {
	public ImageView icon;
	public TextView label;

	public RouletteViewHolder(View itemView) {
		super(itemView);
		this.icon = (ImageView) itemView.findViewById(R.id.icon);
		this.label = (TextView) itemView.findViewById(R.id.text);
	}
}
