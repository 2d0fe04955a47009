/*
 * Gson-read post author carrying only the display name.
 */
package com.milevex.share.trade.post;

import com.google.gson.annotations.SerializedName;

public class PostAuthor {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
