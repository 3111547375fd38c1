package com.lannevel.adx.sdk;

/**
 * Download listener of an ADX ad, handed on to AdUtils.adClick.
 */
public interface LiquidAdDownloadListener {
}
