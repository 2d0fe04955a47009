/*
 * Shows one puzzle piece as a compound view: the skin's icon and name, with four edge images
 * around it. setPiece loads the icon with Picasso and hides each edge image on any side where the
 * piece reports true. Two optional XML attributes, pieceSize and pieceTextSize, override the
 * layout's sizes once, at construction; when they are absent, the inflated layout keeps its own
 * sizes.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevex.share.model.pieces.Piece;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;

import java.util.Arrays;

public class PuzzlePieceView extends FrameLayout {

    private int pieceSize, nameTextSize;
    private ImageView rootImage, leftEdge, topEdge, rightEdge, bottomEdge;
    private ViewGroup imageBlock;
    private TextView nameView;

    public PuzzlePieceView(final Context context,
                           final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PuzzlePieceView,
                0, 0);

        try {
            // -1 means unset and keeps the layout's own sizes.
            pieceSize = a.getDimensionPixelSize(R.styleable.PuzzlePieceView_pieceSize, -1);
            nameTextSize = a.getDimensionPixelSize(R.styleable.PuzzlePieceView_pieceTextSize, -1);
        } finally {
            a.recycle();
        }

        // The layout is inflated into this view before the child lookups and size overrides,
        // because both need those children to exist.
        inflate(getContext(), R.layout.puzzle_piece_view, this);
        rootImage = (ImageView) findViewById(R.id.root_img);
        leftEdge = (ImageView) findViewById(R.id.left);
        topEdge = (ImageView) findViewById(R.id.top);
        rightEdge = (ImageView) findViewById(R.id.right);
        bottomEdge = (ImageView) findViewById(R.id.bottom);
        nameView = (TextView) findViewById(R.id.name);
        imageBlock = (ViewGroup) findViewById(R.id.img_block);

        if (pieceSize != -1) {
            applyPieceSize();
        }
        if (nameTextSize != -1) {
            // The attribute is read as a pixel size, so the text size is set in pixel units rather
            // than sp.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        }
    }

    void setPiece(final Piece piece) {
        Picasso.with(getContext())
                .load(piece.getSkin().getIconUrl())
                .into(rootImage);
        // Each edge image shows only when the matching side flag is false.
        leftEdge.setVisibility(piece.isLeft() ? GONE : VISIBLE);
        topEdge.setVisibility(piece.isTop() ? GONE : VISIBLE);
        rightEdge.setVisibility(piece.isRight() ? GONE : VISIBLE);
        bottomEdge.setVisibility(piece.isBottom() ? GONE : VISIBLE);
        nameView.setText(piece.getSkin().getName());
    }

    /**
     * Gives the icon, the four edges and the image block the same square size; for example, a
     * pieceSize of 48 px makes each of them 48 × 48 px.
     */
    private void applyPieceSize() {
        for (final View v : Arrays.asList(
                rootImage,
                leftEdge,
                rightEdge,
                topEdge,
                bottomEdge,
                imageBlock)) {
            final ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = pieceSize;
            params.height = pieceSize;
            v.setLayoutParams(params);
        }
    }
}
