/*
 * Item subtype with no members, built for any prize type PrizeType cannot match.
 */
package com.milevex.share.trade.item;

public class UnknownItem extends Item {}
