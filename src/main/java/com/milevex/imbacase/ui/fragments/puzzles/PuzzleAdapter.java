/*
 * Shows a list of piece sets in a grid, each drawn by a PuzzleView, sorted with the fullest sets
 * first. It gets its data directly through setPuzzles or as a loader callback, where onSuccess
 * replaces the list and onError or onCancel clear it. Each change copies and sorts the incoming
 * list, then notifies the grid so it asks again for count, ids and views.
 */
package com.milevex.imbacase.ui.fragments.puzzles;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milevex.share.callback.Callback;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.pieces.PieceSet;
import com.sunwell.studio.realcases.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The raw Callback makes onSuccess take Object, which is cast to the list the loader
 * delivers.
 */
class PuzzleAdapter extends BaseAdapter implements Callback {
    /**
     * Null until the first delivery and again after an error or cancel; getCount reads null as
     * zero items, so the other accessors are only reached for positions below the count.
     */
    private List<PieceSet> puzzles;

    @Override
    public void onSuccess(Object puzzles) {
        // Unchecked cast: the registered loader only ever passes a List of PieceSet here.
        updatePuzzles((List<PieceSet>) puzzles);
    }

    @Override
    public Object getItem(int position) {
        return getPuzzle(position);
    }

    @Override
    public int getCount() {
        return puzzles != null ? puzzles.size() : 0;
    }

    public PieceSet getPuzzle(int index) {
        return puzzles.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Uses the skin id as the stable row id, so the grid identifies items by skin rather than
        // by position.
        return puzzles.get(position).getSkin().getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The grid passes back a scrolled-off row for reuse; only a missing one is inflated, and
        // both are then rebound to the new position.
        if (view == null) {
            // This a new view we inflate the new layout
            view = View.inflate(parent.getContext(),
                    R.layout.fragment_puzzles_item, null);
        }
        PieceSet puzzle = getPuzzle(position);
        PuzzleView puzzleView = (PuzzleView) view.findViewById(R.id.puzzle_view);
        puzzleView.setPuzzle(puzzle);

        return view;
    }

    /**
     * The null guard leaves the current list untouched when nothing is given, since the copy step
     * below cannot take null.
     */
    void setPuzzles(List<PieceSet> puzzles) {
        if (puzzles != null) {
            updatePuzzles(puzzles);
        }
    }

    public void updatePuzzles(List<PieceSet> puzzles) {
        // Sorts a copy, so the caller's list keeps its order; the loader caches that same list and
        // hands it to other callbacks.
        ArrayList<PieceSet> sortedPuzzles = new ArrayList<>(puzzles);
        Collections.sort(sortedPuzzles, new Comparator<PieceSet>() {
            @Override
            public int compare(PieceSet o1, PieceSet o2) {
                // Descending by piece count: with counts 3 and 1, compare(set1, set3) gives 3 - 1
                // = 2, so the set with 3 is placed first.
                return o2.getPieceCount() - o1.getPieceCount();
            }
        });
        this.puzzles = sortedPuzzles;
        notifyDataSetChanged();
    }

    @Override
    public void onError(ApiException exception) {
        this.puzzles = null;
        notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        this.puzzles = null;
        notifyDataSetChanged();
    }
}
