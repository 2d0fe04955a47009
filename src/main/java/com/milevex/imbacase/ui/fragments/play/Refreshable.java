/*
 * Contract for components that can reload their contents on request.
 */
package com.milevex.imbacase.ui.fragments.play;

public interface Refreshable {
	void refresh();
}
