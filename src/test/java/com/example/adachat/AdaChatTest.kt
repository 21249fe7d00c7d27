/*
 * Exercises the adachat channel end to end under Robolectric. open initialises the chat settings,
 * submits meta fields and asks for modal support, then starts AdaChatActivity from the intent that
 * call launched. The tests read what the chat view shows as text, deliver later calls to the open
 * chat as new intents, and drive the file picker and the up button.
 */
package com.example.adachat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.view.Window
import com.selmebex.app.example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import support.ada.embed.widget.AdaEmbedView

@RunWith(RobolectricTestRunner::class)
class AdaChatTest {
    private val app = DartSide()

    // Every call answers at once.
    private fun ada(method: String, arguments: Any? = null) = app.call("adachat", method, arguments, timeoutMs = 0)?.value
    private fun nextIntent() = shadowOf(app.activity).nextStartedActivity

    private fun open(): ActivityController<AdaChatActivity> {
        // webViewTimeout is given in seconds as 7.9; the first test expects it shown as 7000 ms,
        // so the fraction is dropped.
        ada("adaWebHostInit", mapOf("handle" to "acme", "webViewTimeout" to 7.9, "language" to "de"))
        assertEquals(true, ada("submitAdaForm", mapOf("firstName" to "Ann", "email" to "ann@example.com")))
        assertEquals(true, ada("openModalSupport"))
        return Robolectric.buildActivity(AdaChatActivity::class.java, nextIntent()).setup()
    }

    private fun Activity.chat() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as AdaEmbedView
    private fun Activity.shows(vararg parts: String) = chat().text.toString().let { text ->
        parts.forEach { assertTrue("'$it' in: $text", it in text) }
    }

    @Test
    fun openModalSupportShowsTheChatWithItsSettingsAndMetaFields() {
        val chat = open().get()
        assertEquals("Support chat", chat.actionBar!!.title)
        // lastName was never submitted, yet it still appears, with an empty value.
        chat.shows("handle: acme", "language: de", "timeout: 7000 ms", "firstName=Ann", "lastName=,", "email=ann@example.com")
    }

    @Test
    fun resetChatAndDeleteHistoryReachTheOpenChat() {
        val controller = open()
        assertEquals(true, ada("resetChat", mapOf("language" to "fr")))
        // Each call starts a new intent, which is delivered to the running activity instead of
        // building another one.
        controller.newIntent(nextIntent())
        controller.get().shows("language: fr", "chat reset")
        // A reset without a language falls back to en, not to the de set at init.
        ada("resetChat", emptyMap<String, Any>())
        controller.newIntent(nextIntent())
        controller.get().shows("language: en")
        assertEquals(true, ada("deleteHistory"))
        controller.newIntent(nextIntent())
        controller.get().shows("history cleared")
        // With no activity attached nothing opens, and Dart gets false.
        app.activity.flutterEngine!!.detachFromActivity()
        assertEquals(listOf(false, false, false), listOf(ada("openModalSupport"), ada("resetChat"), ada("deleteHistory")))
    }

    @Test
    fun filePickerAnswersTheChatAndUpClosesIt() {
        val chat = open().get()
        // A click on the chat view is what starts the picker.
        chat.chat().performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        // The picker is a chooser with request code 1 that wraps GET_CONTENT for any type.
        assertEquals(1 to Intent.ACTION_CHOOSER, pick.requestCode to pick.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT to "*/*", pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let { it.action to it.type })
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/7")))
        chat.shows("file: content://files/7")
        // A cancelled result with no data still reaches the chat, as a no-file message.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        chat.shows("no file picked")

        // Selecting home must finish the activity.
        chat.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        assertTrue(chat.isFinishing)
    }
}
