/*
 * Reads the channel string once through ChannelReader and caches it in the shared static field.
 * One overload reads from ASDKManager.app and the other from the caller's Context. Both log the
 * raw read and never return null, so whichever call stores a value first fixes it for all later
 * calls.
 */
package com.renrinex.android.asdk.core.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.log.LogHelper;
import com.renrinex.android.asdk.core.utils.ChannelReader;
import com.renrinex.android.asdk.core.utils.SdkUtils;

public abstract class ClientUtils {

    public static String channel = null;

    /**
     * @return 当前系统所支持的指令集
     */
    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        // A stored value, even the empty string, ends every later call here; while the field is
        // null, each call reads again.
        if (channel != null) {
            return channel;
        }
        String readChanel = ChannelReader.readChannel(ASDKManager.app);
        LogHelper.log("ClientUtilsLog", "readChanel: " + readChanel);
        if (readChanel != null) {
            channel = readChanel;
        }

        // Matters only when the read gave null: storing "" then stops further reads, while without
        // permission the field stays null and "" is returned uncached.
        if (TextUtils.isEmpty(channel) && SdkUtils.isDefaultChannelAllowed()) {
            channel = "";// default
        }
        return channel != null ? channel : "";

    }

    public static String getChannel(Context mContext) {
        if (channel != null) {
            return channel;
        }
        String readChanel = ChannelReader.readChannel(mContext);

        LogHelper.log("ClientUtilsLog", "readChanel: " + readChanel);
        if (readChanel != null) {
            channel = readChanel;

        }

        if (TextUtils.isEmpty(channel) && SdkUtils.isDefaultChannelAllowed()) {
            channel = "";// default
        }
        return channel != null ? channel : "";

    }
}
