/*
 * Abstract ad unit that an adapter creates: subclasses load it with an activity, report whether it
 * is ready, and show it at a named position.
 */
package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告收益模块
 */
public abstract class AdRevenueView {
    // 加载广告
    public abstract void load(Activity activity);
    // 广告是否预加载
    public abstract boolean isReady();
    // 展示广告
    public abstract void show(String pos);
    public abstract void show(String pos, ViewGroup rt);

}
