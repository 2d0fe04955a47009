/*
 * Maps the server's prize type strings to the Item subclass Gson should build; TradeGson's Item
 * type selector uses it. Each known constant's toString returns a server string that parse maps
 * back to that constant. UNKNOWN keeps its default name, which parse also sends to UNKNOWN.
 */
package com.milevex.share.trade.item;

public enum PrizeType {
    STEAM_ITEM {
        @Override
        public Class<? extends Item> getItemClass() {
            return SteamItem.class;
        }

        @Override
        public String toString() {
            return "Prize::SteamSkin";
        }
    },
    COINS_ITEM {
        @Override
        public Class<? extends Item> getItemClass() {
            return IconlessItem.class;
        }

        @Override
        public String toString() {
            return "Prize::Coins";
        }
    },
    FAKE_STEAM_ITEM {
        @Override
        public Class<? extends Item> getItemClass() {
            return FakeSteamItem.class;
        }

        @Override
        public String toString() {
            return "Prize::FakeSteamSkin";
        }
    },
    UNKNOWN {
        @Override
        public Class<? extends Item> getItemClass() {
            return UnknownItem.class;
        }
    };

    public static PrizeType parse(final String type) {
        PrizeType result;
        if (type == null) {
            // Unlike the status enums, null gives UNKNOWN rather than null, so getItemClass can be
            // called on any result.
            result = UNKNOWN;
        } else {
            // Matching is exact and case-sensitive, so "prize::coins" falls to UNKNOWN. Five
            // spellings share STEAM_ITEM, so that constant's toString does not echo every input.
            switch (type) {
                case "Prize::SteamSkin":
                case "Prize::CheapSteamSkin":
                case "Prize::ModerateSteamSkin":
                case "Prize::ExpensiveSteamSkin":
                case "CsGoSkin":
                    result = STEAM_ITEM;
                    break;
                case "Prize::Coins":
                    result = COINS_ITEM;
                    break;
                case "Prize::FakeSteamSkin":
                    result = FAKE_STEAM_ITEM;
                    break;
                default:
                    result = UNKNOWN;
                    break;
            }
        }
        return result;
    }

    public abstract Class<? extends Item> getItemClass();
}
