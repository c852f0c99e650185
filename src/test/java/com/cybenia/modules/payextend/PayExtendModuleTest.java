/*
 * Checks that MainModule's PayExtendModule passes init and pay through to its adapters. It reads
 * RuPayApi's static application and activity fields and collects the strings its pay callback
 * answers.
 */
package com.cybenia.modules.payextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.cybenia.common.MainModule;
import com.cybenia.module.pay.RuPayApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayExtendModuleTest {

    @Test
    public void handsCallsToItsAdapters() {
        // RuPayApi already holds the test application before the module is touched here.
        assertSame(RuntimeEnvironment.getApplication(), RuPayApi.application);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayExtendModule module = MainModule.getInstance().getPayExtendModule();

        module.init(game);
        List<String> answers = new ArrayList<>();
        // The order JSON is empty; answers::add collects each reply string, so the list counts how
        // many adapters answered.
        module.pay(game, new JSONObject(), answers::add);

        assertSame(game, RuPayApi.activity);
        // the default empty adapter stays silent; the RuStore module answers unpaid
        assertEquals(Collections.singletonList("{\"code\":1,\"msg\":\"unpaid\"}"), answers);
    }
}
