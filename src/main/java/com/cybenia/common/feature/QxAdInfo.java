package com.cybenia.common.feature;

/**
 * The ad slot an IAdRevenueAdapter creates an ad for.
 */
public class QxAdInfo {
}
