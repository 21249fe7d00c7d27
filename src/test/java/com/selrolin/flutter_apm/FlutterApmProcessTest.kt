/*
 * Reads startup times and session ids over the APM channel: the times must be ordered from
 * application init through activity create to resume, and a session id exists only while the
 * activity is in foreground.
 */
package com.selrolin.flutter_apm

import com.selmebex.app.example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Startup times and sessions belong to the process: pom.xml runs this class in a JVM of its own,
 * so its Application is the first that MyApplication's APM setup sees.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterApmProcessTest {
    @Test
    fun startupTimesAndForegroundSessionsFollowTheProcess() {
        val app = DartSide()
        val times = app.call("com.selrolin.flutter_apm", "getStartupInfo")!!.value as Map<*, *>
        val init = times["applicationInit"] as Long
        val create = times["activityCreate"] as Long
        assertTrue(times["processStart"] as Long > 0)
        // The map itself is the failure message, so a wrong order shows all times.
        assertTrue("$times", init >= 0 && create >= init && times["activityResume"] as Long >= create)

        fun session() = app.call("com.selrolin.flutter_apm", "getSessionInfo")!!.value as String
        val first = session()
        // A live session is a 36-character string.
        assertEquals(36, first.length)
        app.controller.pause().stop()
        // After stop there is no session and the answer is an empty string.
        assertEquals("", session())
        app.controller.restart().resume()
        val second = session()
        assertEquals(36, second.length)
        // Coming back to foreground starts a new session with a different id.
        assertNotEquals(first, second)
    }
}
