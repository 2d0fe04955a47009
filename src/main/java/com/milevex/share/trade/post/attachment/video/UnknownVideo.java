/*
 * Memberless video built for any provider VideoProvider cannot match.
 */
package com.milevex.share.trade.post.attachment.video;

public class UnknownVideo extends VideoAttachment {}
