/*
 * Gson-read result of opening a case, also used as the item type of CaseInfo's list. It is
 * separate from the Item hierarchy and may carry the updated current user and a puzzle piece.
 * Equality and hash codes use only the id.
 */
package com.milevex.share.trade.item;

import com.milevex.share.trade.TradeGson;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.model.pieces.Piece;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class TradeItem {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_url")
    private String iconUrl;

    /**
     * Boxed so a missing price stays null; CaseInfo sorts such items first.
     */
    @SerializedName("price")
    private Float price;

    @SerializedName("prize_type")
    private String prizeType;

    @SerializedName("expires_at")
    private String expiresAt;

    @SerializedName("user")
    private CurrentUser user;

    @SerializedName("puzzle_item_piece")
    private Piece puzzlePiece;


    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Float getPrice() {
        return price;
    }

    public PrizeType getPrizeType() {
        // Parsed on each call; a missing prize_type gives UNKNOWN.
        return PrizeType.parse(prizeType);
    }

    public DateTime getExpiresDate() {
        return TradeGson.parseDateTime(expiresAt);
    }

    public CurrentUser getUser() {
        return user;
    }

    public Piece getPuzzlePiece() { return puzzlePiece; }

    public boolean hasPuzzlePiece() { return puzzlePiece != null; }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof TradeItem) {
            // Two items with null ids are equal, and differing names or prices are ignored.
            return Objects.equals(id, ((TradeItem)o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
