package com.cybenia.modules.adrevenue.adapter;

/**
 * Hears what becomes of an ad an IAdRevenueAdapter created.
 */
public interface OnAdRevenueFullInfoListener {
}
