package com.milevex.imbacase.ui.fragments.puzzles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milevex.imbacase.MainActivity;
import com.milevex.imbacase.ui.fragments.BaseFragment;
import com.milevex.imbacase.ui.fragments.play.PlayFragment;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.callback.Callback;
import com.sunwell.studio.realcases.R;

import java.util.List;

public class PuzzlesFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, Callback<List<PieceSet>> {

    @BindView(R.id.puzzles_grid)
    GridView mPuzzlesGrid;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private Unbinder unbinder;

    private PuzzleAdapter adapter;
    private boolean fromPlay = false;

    public static PuzzlesFragment newInstance() {
        return new PuzzlesFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.puzzles_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // A true from_play argument skips the cached list below and always loads again.
        fromPlay = getArguments() != null && getArguments().getBoolean("from_play", false);
        View view = inflater.inflate(R.layout.fragment_puzzles, container, false);
        // Fills mPuzzlesGrid and mRefreshLayout; they stay usable until unbinder.unbind runs in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        adapter = new PuzzleAdapter();
        mPuzzlesGrid.setAdapter(adapter);
        mPuzzlesGrid.setOnItemClickListener(this);

        // Registered before any load starts, adapter first, so each result updates the grid before
        // the spinner is stopped.
        loader().addCallback(adapter);
        loader().addCallback(this);

        // With a cached list and no from_play, the grid is filled without a request and the
        // spinner never shows.
        if (loader().getPieces() != null && !fromPlay) {
            adapter.setPuzzles(loader().getPieces());
        } else {
            loadPuzzles();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first means a response arriving later cannot reach views that unbind has
        // just cleared.
        loader().removeCallback(adapter);
        loader().removeCallback(this);
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the request is started here.
        PuzzleDataLoader.getInstance().load();
    }

    private void loadPuzzles() {
        // Shows the spinner by hand for loads not started by a swipe.
        mRefreshLayout.setRefreshing(true);
        PuzzleDataLoader.getInstance().load();
    }

    @Override
    public void onSuccess(List<PieceSet> response) {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(ApiException error) {
        mRefreshLayout.setRefreshing(false);
        // Passes the failure to the base fragment's handler after the spinner is stopped.
        handleError(error);
    }

    @Override
    public void onCancel() {
        mRefreshLayout.setRefreshing(false);
    }

    private static PuzzleDataLoader loader() {
        return PuzzleDataLoader.getInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the adapter's sorted list, not the loader's original order.
        PieceSet puzzle = adapter.getPuzzle(position);
        showPuzzleDialog(puzzle);
    }

    private void showPuzzleDialog(PieceSet puzzle) {
        // A fragment no longer attached has no context, so no dialog is shown.
        if (getContext() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setView(createDialogView(puzzle))
                    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(R.string.win_more, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // getMainActivity may give null, in which case the play screen is not
                            // opened.
                            MainActivity activity = getMainActivity();
                            if (activity != null) {
                                activity.showFragment(PlayFragment.newInstance(), null);
                            }
                        }
                    })
                    .create();
            dialog.show();
            // Buttons exist only after show, so the send button is disabled afterwards and cannot
            // be pressed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    private View createDialogView(PieceSet puzzle) {
        View view = null;
        if (getActivity() != null) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_puzzles_dialog, null);
            ((TextView) view.findViewById(R.id.need_text)).setText(
                    getString(R.string.need_pieces_template, 4 - puzzle.getPieceCount()));
            PuzzleView puzzleView = (PuzzleView) view.findViewById(R.id.puzzle_view);
            puzzleView.setPuzzle(puzzle);
        }
        return view;
    }

}
