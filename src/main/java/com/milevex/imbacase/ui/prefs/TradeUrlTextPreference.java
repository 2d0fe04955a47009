/*
 * Edits the user's trade URL in a preference dialog. Input is checked by validate, and saveValue
 * sends it to the user API and hands the stored URL back. Failures become text through
 * formatError, and a progress overlay is added to and removed from the open dialog. A neutral
 * button opens a tutorial that leads back to the editor.
 */
package com.milevex.imbacase.ui.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.imbacase.App;
import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.MappingCallback;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.ui.prefs.AsyncEditTextPreference;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

public class TradeUrlTextPreference extends AsyncEditTextPreference {

	public TradeUrlTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public TradeUrlTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TradeUrlTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeUrlTextPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Pressing a dialog button closes the editor, so the tutorial's OK button calls
		// reopenDialog to bring it back.
		builder.setNeutralButton(R.string.trade_url_help_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new android.support.v7.app.AlertDialog.Builder(getContext())
						.setView(R.layout.trade_url_tutorial)
						.setTitle(R.string.trade_url_tutorial_header)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								reopenDialog();
							}
						})
						.create()
						.show();
			}
		});
	}

	@Override
	protected void saveValue(String tradeUrl, Callback<String> callback) {
		// Setting the trade URL yields the updated user. Only that user's trade URL reaches the
		// callback.
		App.getAppComponent().getUserApi().setTradeUrl(tradeUrl, new MappingCallback(callback) {
			@Override
			protected Object map(Object result) {
				// The result is cast to CurrentUser; a result of any other type throws
				// ClassCastException.
				return tradeUrlOf((CurrentUser) result);
			}

			protected String tradeUrlOf(CurrentUser user) {
				return user.getTradeUrl();
			}
		});
	}

	@Override
	protected String formatError(ApiException e) {
		// Without a context no message can be looked up, so the error text is empty.
		return getContext() == null ? "" : ErrorFormatter.format(e, getContext());
	}

	@Override
	protected String validate(String value) {
		// An empty value is accepted; a non-empty one must match the whole pattern, or the
		// localized message is returned, while null means valid.
		return !TextUtils.isEmpty(value) && !Utils.tradeUrlPattern.matcher(value).matches() ? getContext().getString(R.string.trade_url_invalid_format) : null;
	}

	@Override
	protected void showProgress() {
		AlertDialog d = getAlertDialog();
		// Skipping when a view with the overlay's id is already present keeps repeated calls from
		// stacking overlays.
		if (d == null || d.findViewById(R.id.async_pref_progress) != null) {
			return;
		}
		LayoutInflater inflater = d.getLayoutInflater();

		// Passing the decor view as root attaches the overlay over the whole dialog window.
		inflater.inflate(R.layout.async_pref_progress, (ViewGroup) d.getWindow().getDecorView().getRootView());
	}

	@Override
	protected void hideProgress() {
		AlertDialog d = getAlertDialog();
		View progress = d.findViewById(R.id.async_pref_progress);
		// There is nothing to remove when the overlay was never shown or is already gone.
		if (progress == null) {
			return;
		}

		((ViewGroup) progress.getParent()).removeView(progress);
	}
}
