/*
 * Holds the pieces a user has for one skin, as a list of position names read from JSON; each
 * position check asks whether that name is in the list.
 */
package com.milevex.share.model.pieces;

import com.google.gson.annotations.SerializedName;

import com.milevex.share.trade.item.TradeItem;

import java.util.List;

public class PieceSet {
    @SerializedName("cs_go_skin")
    private TradeItem skin;

    @SerializedName("pieces")
    private List<String> pieces;

    public TradeItem getSkin() {
        return skin;
    }

    public boolean isTop() {
        return hasPiece("top");
    }

    public boolean isLeft() {
        return hasPiece("left");
    }

    public boolean isRight() {
        return hasPiece("right");
    }

    public boolean isBottom() {
        return hasPiece("bottom");
    }

    /**
     * Counts list entries, so a name that appears twice counts twice.
     */
    public int getPieceCount() {
        return pieces.size();
    }

    private boolean hasPiece(String piece) {
        return pieces.contains(piece);
    }
}
