package com.milevex.imbacase;

import com.sunwell.studio.realcases.R;

/**
 * Attribute arrays for the puzzle views: index 0 is the piece size, 1 the name text size. The ids
 * are ascending, as obtainStyledAttributes requires.
 */
public final class AppStyleables {

    public static final class styleable {
        public static final int[] PuzzlePieceView = {R.attr.pieceSize, R.attr.pieceTextSize};
    }

    public static final class PuzzleViewStyleable {
        public static final int[] PuzzleView = {R.attr.pieceSize, R.attr.pieceTextSize};
    }
}
