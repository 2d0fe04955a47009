/*
 * Item subtype with no members of its own, selected by PrizeType.FAKE_STEAM_ITEM.
 */
package com.milevex.share.trade.item;

public class FakeSteamItem extends Item {}
