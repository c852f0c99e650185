package com.cybenia.base.tools.parmas;

import android.content.Context;

import com.cybenia.base.tools.futils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's settings, KEY=value lines of the asset config.ini, once.
 */
public class ConfigINIUtil {
    private static final String CONFIG_FILE = "config.ini";
    private static Properties config;

    private static synchronized Properties load(Context context) {
        if (config == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (IOException e) {
                Logger.d("No " + CONFIG_FILE + ", every setting takes its default: " + e);
            }
            config = properties;
        }
        return config;
    }

    public static String getConfigValue(Context context, ConfigKey key, String defaultValue) {
        return load(context).getProperty(key.getKey(), defaultValue).trim();
    }

    /**
     * "true" (any case) is true; any other value is false; a missing key gives the default.
     */
    public static boolean getBooleanConfig(Context context, ConfigKey key, boolean defaultValue) {
        String value = load(context).getProperty(key.getKey());
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
