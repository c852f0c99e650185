/*
 * Checks that ConfigINIUtil reads a config value and a boolean switch by their ConfigKey under
 * Robolectric's application, and hands back the caller's default for keys that have no value.
 */
package com.cybenia.base.tools.parmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigINIUtilTest {

    @Test
    public void readsKeysByTheirKeyStringAndDefaultsMissingOnes() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1001", ConfigINIUtil.getConfigValue(context, ConfigKey.APP_ID, ""));
        assertTrue(ConfigINIUtil.getBooleanConfig(context, ConfigKey.ADVERT_REPORT_SWITCH, false));
        // TOPON_APPID and SDK_LOG_SWITCH both come back as the defaults passed in, so the bundled
        // config must leave them unset.
        assertEquals("none", ConfigINIUtil.getConfigValue(context, ConfigKey.TOPON_APPID, "none"));
        assertTrue(ConfigINIUtil.getBooleanConfig(context, ConfigKey.SDK_LOG_SWITCH, true));
    }
}
