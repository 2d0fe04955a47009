package com.milevex.imbacase.ui.fragments.puzzles;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevex.share.model.pieces.PieceSet;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;

import java.util.Arrays;

public class PuzzleView extends FrameLayout {
    private int pieceSize;
    private float nameTextSize;

    private ImageView rootImage;
    private ImageView top;
    private ImageView bottom;
    private ImageView left;
    private ImageView right;
    private TextView name;
    private ViewGroup imageBlock;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PuzzleView,
                0, 0);

        try {
            // -1 is the default when the attribute is absent and is checked below to skip the
            // override.
            pieceSize = t.getDimensionPixelSize(R.styleable.PuzzleView_pieceSize, -1);
            nameTextSize = t.getDimension(R.styleable.PuzzleView_pieceTextSize, -1);
        } finally {
            // Recycled in finally so the styled attributes are released even if a read throws.
            t.recycle();
        }

        // Inflates with this view as parent, so the children are attached before the lookups below
        // find them.
        inflate(getContext(), R.layout.puzzle_view, this);
        rootImage = (ImageView) findViewById(R.id.root_img);
        left = (ImageView) findViewById(R.id.left);
        top = (ImageView) findViewById(R.id.top);
        right = (ImageView) findViewById(R.id.right);
        bottom = (ImageView) findViewById(R.id.bottom);
        name = (TextView) findViewById(R.id.name);
        imageBlock = (ViewGroup) findViewById(R.id.img_block);

        // Must follow the lookups, since applySize reads each child's existing layout params.
        if (pieceSize != -1) {
            applySize();
        }
        if (nameTextSize != -1) {
            // getDimension already returns pixels, so the size is set in pixel units; a scaled
            // unit would convert it a second time.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        }
    }

    public void setPuzzle(PieceSet puzzle) {
        // Picasso loads the icon off the main thread and places it in rootImage when ready.
        Picasso.with(getContext()).load(puzzle.getSkin().getIconUrl()).into(rootImage);
        // Each side is shown only while its flag is false, so a set with isLeft true hides the
        // left image.
        left.setVisibility(puzzle.isLeft() ? GONE : VISIBLE);
        top.setVisibility(puzzle.isTop() ? GONE : VISIBLE);
        right.setVisibility(puzzle.isRight() ? GONE : VISIBLE);
        bottom.setVisibility(puzzle.isBottom() ? GONE : VISIBLE);
        name.setText(puzzle.getSkin().getName());
    }

    private void applySize() {
        // Gives all six views the same square size; with pieceSize 48 px each becomes 48 by 48 px.
        for (View view : Arrays.asList(rootImage, left, right, top, bottom, imageBlock)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = pieceSize;
            layoutParams.height = pieceSize;
            // Setting the params back makes the view lay itself out again with the new size.
            view.setLayoutParams(layoutParams);
        }
    }

}
