/*
 * Empty base for post attachments; TradeGson picks the concrete subclass from the JSON.
 */
package com.milevex.share.trade.post.attachment;

public abstract class Attachment {}
