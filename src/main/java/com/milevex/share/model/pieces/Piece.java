/*
 * Holds one puzzle piece read from JSON: the skin it belongs to and its position as text. Each
 * check compares that text with a literal, so a null or unknown position makes all four checks
 * false.
 */
package com.milevex.share.model.pieces;

import com.google.gson.annotations.SerializedName;

import com.milevex.share.trade.item.TradeItem;

public class Piece {
    @SerializedName("cs_go_skin")
    private TradeItem skin;

    @SerializedName("piece")
    private String piece;

    public TradeItem getSkin() {
        return this.skin;
    }

    public boolean isTop() {
        return "top".equals(piece);
    }

    public boolean isLeft() {
        return "left".equals(piece);
    }

    public boolean isRight() {
        return "right".equals(piece);
    }

    public boolean isBottom() {
        return "bottom".equals(piece);
    }
}
