/*
 * Checks that the first play over the sound channel answers success at once but plays only after
 * the pool reports the sound loaded, and that a later play starts immediately.
 */
package com.selrolin.sound

import android.media.SoundPool
import com.selmebex.app.example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SoundPluginTest {
    @Test
    fun firstPlayWaitsForTheLoadThenPlays() {
        val app = DartSide()
        // The SoundPool is read from the player's private soundPool field so its shadow can report
        // the load.
        val pool = shadowOf(ReflectionHelpers.getField<SoundPool>(SoundPlayer.instance, "soundPool"))
        assertEquals(DartSide.Reply("success", null), app.call("com.selrolin.sound", "play"))
        assertFalse(pool.wasResourcePlayed(R.raw.order_success))
        pool.notifyResourceLoaded(R.raw.order_success, true)
        assertEquals(1, pool.getResourcePlaybacks(R.raw.order_success).size)
        // With timeoutMs 0 the reply is not waited for; the sound is already loaded, so playback
        // is counted right away.
        app.call("com.selrolin.sound", "play", timeoutMs = 0)
        assertEquals(2, pool.getResourcePlaybacks(R.raw.order_success).size)
    }
}
