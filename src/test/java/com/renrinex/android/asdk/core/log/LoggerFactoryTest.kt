/*
 * Checks LoggerFactory's two outputs: the host callback set with setLoggedCallBack, and the text
 * files under SAVE_FILE_PATH. setUp initializes the factory with the application and installs a
 * callback that records entries into a list, keeping only this test's tags. One test follows an
 * info entry to the callback and then waits up to ten seconds for it to appear in a file. The
 * other checks that debug entries are dropped and how throwables are formatted.
 */
package com.renrinex.android.asdk.core.log

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LoggerFactoryTest {
    /**
     * A CopyOnWriteArrayList, because the callback can be called from threads other than the
     * test's.
     */
    private val entries = CopyOnWriteArrayList<Triple<Int, String, String>>()

    @Before
    fun setUp() {
        LoggerFactory.initLogFactory(RuntimeEnvironment.getApplication())
        // Work left running by other tests logs too; keep this test's tags only.
        LoggerFactory.setLoggedCallBack { level, tag, message ->
            if (tag == "asdk_pay" || tag == "refund failed") entries.add(Triple(level, tag, message))
        }
    }

    @Test
    fun entriesReachTheHostCallbackAndTheHourlyFile() {
        // A logger named pay logs under the tag asdk_pay, and the {} placeholders are filled in
        // order, first with 3 and then with gems.
        LoggerFactory.getLogger("pay").info("paid {} of {}", 3, "gems")

        assertEquals(Triple(Log.INFO, "asdk_pay", "paid 3 of gems"), entries.single())
        // The file is written asynchronously, so the test polls every 10 ms for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        fun fileText() = File(LoggerFactory.SAVE_FILE_PATH).listFiles()!!.filter { it.name.endsWith(".txt") }
            .joinToString("") { it.readText() }
        // In the file a line reads level letter, dash, tag, space, then the message.
        while (!fileText().contains("I-asdk_pay paid 3 of gems")) {
            check(System.currentTimeMillis() < end) { "nothing written: " + File(LoggerFactory.SAVE_FILE_PATH).list()!!.toList() }
            Thread.sleep(10)
        }
        // Every file in the directory is named as a date plus a two-digit hour with .txt.
        assertTrue(File(LoggerFactory.SAVE_FILE_PATH).list()!!.all { Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d\\.txt").matches(it) })
    }

    @Test
    fun debugIsOffAndThrowablesCarryTheirStack() {
        val logger = LoggerFactory.getLogger("pay")
        logger.debug("hidden")
        // warn with a throwable takes its first argument as the tag of the entries it produces.
        logger.warn("refund failed", IllegalStateException("boom"))
        logger.info("order {} failed", "o-1", IllegalArgumentException("bad id"))

        // Three entries: debug logged nothing, warn gave a ---crash--- marker followed by the
        // message with its stack, and info gave one entry.
        assertEquals(3, entries.size)
        assertEquals(Triple(Log.WARN, "refund failed", "---crash---"), entries[0])
        // The stack frames follow the message on tab-indented lines, which is why this test class
        // shows up in the text.
        assertTrue(entries[1].third.startsWith("refund failed,message: boom\n\t\t"))
        assertTrue(entries[1].third.contains("LoggerFactoryTest"))
        // A throwable after the placeholder arguments does not fill a placeholder: o-1 fills the
        // only {}, and the exception's message follows on its own line.
        assertTrue(entries[2].third.startsWith("order o-1 failed\nmessage: bad id\n"))
    }
}
