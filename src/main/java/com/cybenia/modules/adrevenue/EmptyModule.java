/*
 * Stands in as an ad adapter that does nothing: both SDK hooks are empty and every create method
 * returns null. Any caller that shows the returned AdRevenueView must check for null first.
 */
package com.cybenia.modules.adrevenue;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

/**
 * No-op ad adapter: starts nothing and creates no ad (null).
 */
public class EmptyModule implements IAdRevenueAdapter {
    @Override
    public void initSDK(Context applicationContext) {
    }

    @Override
    public void initAcSDK(Context activityContext) {
    }

    @Override
    public AdRevenueView createSplashAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        // Null here means no splash ad was made, and the listener is never called, so nothing will
        // report on this ad.
        return null;
    }

    @Override
    public AdRevenueView createRewardAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        return null;
    }

    @Override
    public AdRevenueView createInterstitialAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        return null;
    }
}
