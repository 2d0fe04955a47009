package com.milevex.imbacase.ui.fragments.puzzles;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import butterknife.Unbinder;

import com.sunwell.studio.realcases.R;

/**
 * Связывает поля представлений PuzzlesFragment с разметкой и очищает их при отвязке
 */
public class PuzzlesFragmentViewBinding<T extends PuzzlesFragment> implements Unbinder {
    protected T target;

    public PuzzlesFragmentViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;
        // Fails with the given field description if the id is absent or the view has another type.
        target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mPuzzlesGrid = finder.findRequiredViewAsType(source, R.id.puzzles_grid, "field 'mPuzzlesGrid'", GridView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // Guards against a second unbind after the target has been released.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRefreshLayout = null;
        target.mPuzzlesGrid = null;

        this.target = null;
    }
}
