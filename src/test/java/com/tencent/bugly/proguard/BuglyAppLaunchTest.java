/*
 * Tests the BuglyAppLaunch adapter in two parts. First, its AppLaunch calls are recorded in the
 * LaunchTracker singleton as tags, span costs and a full-launch cost, all measured on
 * Robolectric's controllable clock. Second, its CappedFileWriter replaces any existing file
 * content and then refuses any write that would take the file past 30720 bytes.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.launch.AppLaunch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BuglyAppLaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsTagsSpansAndTheFullLaunch() {
        AppLaunch launch = new BuglyAppLaunch();
        launch.install(RuntimeEnvironment.getApplication());
        launch.addTag("cold");
        launch.spanStart("init", null);
        // ShadowSystemClock moves only when advanced, so the init span costs exactly 30 ms.
        // firstScreen is measured from launch, giving 30 + 20 = 50 ms, and the full launch
        // reported at the same moment also costs 50.
        ShadowSystemClock.advanceBy(Duration.ofMillis(30));
        launch.spanEnd("init");
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        launch.endSpanFromLaunch("firstScreen");
        launch.reportAppFullLaunch();

        LaunchTracker tracker = LaunchTracker.getInstance();
        assertEquals(Collections.singletonList("cold"), tracker.tags);
        assertEquals(30, tracker.spans.all.get("init").cost());
        assertEquals(50, tracker.spans.all.get("firstScreen").cost());
        assertEquals(50, tracker.fullLaunchCost);
    }

    @Test
    public void cappedFileWriterAppendsToANewFileUpToMaxSize() throws Exception {
        File file = folder.newFile("launch.log");
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        BuglyAppLaunch.CappedFileWriter writer = new BuglyAppLaunch.CappedFileWriter(file.getPath());
        // The file already holds "old", but the content checked below is "abé" only, so opening
        // the writer discards the previous bytes.
        assertTrue(writer.write("ab"));
        // é takes two bytes in UTF-8, so after this write the file holds 2 + 2 = 4 bytes.
        assertTrue(writer.write("\u00e9"));
        assertEquals("ab\u00e9", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // With 4 bytes written, 30717 more would total 30721, one byte over the cap, so the whole
        // write is refused and nothing is added. Writing 30716 bytes fills the file to exactly
        // 30720, after which even one more byte is refused.
        assertFalse(writer.write("x".repeat(30717)));
        assertTrue(writer.write("x".repeat(30716)));
        assertFalse(writer.write("y"));
        assertEquals(30720, file.length());
    }
}
