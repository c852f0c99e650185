// Stand-in for the TopOn ads module: starts, and has no ad to show.
package com.cybenia.admonetize;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

public class ToponAutoApi implements IAdRevenueAdapter {
    /** The context the ad SDK was started with; null until initSDK. */
    public static Context started;

    @Override
    public void initSDK(Context applicationContext) {
        started = applicationContext;
    }

    @Override
    public void initAcSDK(Context activityContext) {
    }

    @Override
    public AdRevenueView createSplashAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        return new NoAd();
    }

    @Override
    public AdRevenueView createRewardAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        return new NoAd();
    }

    @Override
    public AdRevenueView createInterstitialAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener) {
        return new NoAd();
    }

    static class NoAd extends AdRevenueView {
        @Override
        public void load(Activity activity) {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void show(String pos) {
        }

        @Override
        public void show(String pos, ViewGroup rt) {
        }
    }
}
