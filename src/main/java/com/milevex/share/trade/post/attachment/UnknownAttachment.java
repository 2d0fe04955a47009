/*
 * Memberless attachment built for any type AttachmentType cannot match.
 */
package com.milevex.share.trade.post.attachment;

public class UnknownAttachment extends Attachment {}
