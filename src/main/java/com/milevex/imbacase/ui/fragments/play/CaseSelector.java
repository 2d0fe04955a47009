/*
 * Process-wide holder of the most recently loaded case. load asks the item API to fetch case info
 * with this singleton as the callback, and each outcome is stored and then relayed to the
 * registered listeners. Success keeps the result and clears any stored error, error clears the
 * result, and cancel changes no state. Listeners are iterated over a copy, so one may add or
 * remove listeners while it is being notified.
 */
package com.milevex.imbacase.ui.fragments.play;

import com.milevex.imbacase.App;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.CallbackHolder;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.ItemApi;
import com.milevex.share.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class CaseSelector implements Callback<CaseInfo> {
	private static final CaseSelector instance = new CaseSelector();

	public static CaseSelector getInstance() {
		return instance;
	}

	private ArrayList<Callback<CaseInfo>> listeners = new ArrayList<>();

	private CaseInfo selectedCase;
	private ApiException error;

	private CaseSelector() {
	}

	public void addListener(Callback<CaseInfo> listener) {
		this.listeners.add(listener);
	}

	public void removeListener(Callback<CaseInfo> listener) {
		// Exact removal is tried first; only if that fails is every CallbackHolder wrapping this
		// same instance removed, which may be more than one.
		if (!this.listeners.remove(listener)) {
			// The listener may have been registered wrapped in a holder.
			Iterator<Callback<CaseInfo>> iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				CallbackHolder holder =
						Utils.castIfInstance(CallbackHolder.class, iterator.next());
				if (holder != null) {
					if (holder.getCallback() == listener) {
						iterator.remove();
					}
				}
			}
		}
	}

	public void load() {
		getService().loadCaseInfo(this);
	}

	@Override
	public void onSuccess(CaseInfo result) {
		this.selectedCase = result;
		this.error = null;
		for (Callback<CaseInfo> listener : new ArrayList<>(this.listeners)) {
			listener.onSuccess(result);
		}
	}

	@Override
	public void onError(ApiException error) {
		this.selectedCase = null;
		this.error = error;
		for (Callback<CaseInfo> listener : new ArrayList<>(this.listeners)) {
			listener.onError(error);
		}
	}

	@Override
	public void onCancel() {
		for (Callback<CaseInfo> listener : new ArrayList<>(this.listeners)) {
			listener.onCancel();
		}
	}

	public CaseInfo getCase() {
		return this.selectedCase;
	}

	private static ItemApi getService() {
		return App.getAppComponent().getItemApi();
	}
}
