/*
 * Contract for an ad provider: it initializes its SDK from an application context or an activity
 * context, then builds splash, rewarded and interstitial AdRevenueView instances from a QxAdInfo
 * and reports through the given listener.
 */
package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.feature.QxAdInfo;

public interface IAdRevenueAdapter {
    // SDK初始化
    void initSDK(Context applicationContext);
    void initAcSDK(Context activityContext);
    // 创建广告
    AdRevenueView createSplashAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener);
    AdRevenueView createRewardAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener);
    AdRevenueView createInterstitialAd(Activity context, QxAdInfo info, OnAdRevenueFullInfoListener listener);
}
