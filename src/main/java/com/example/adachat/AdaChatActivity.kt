/*
 * Shows an Ada chat view as the whole screen and configures it from the Intent extras it receives.
 * Settings are applied once at creation, meta fields on every resume, and clear or reset commands
 * when a new intent reaches a running instance. File uploads go through a system content chooser:
 * the view's callback is stored, the chooser runs under request code 1, and onActivityResult
 * returns the picked Uri, or null, to that stored callback.
 */
package com.example.adachat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import support.ada.embed.widget.AdaEmbedView

class AdaChatActivity : AppCompatActivity() {

    private var embedView: AdaEmbedView? = null
    private var filePickerCallback: AdaEmbedView.FilePickerCallback? = null

    /**
     * The action bar's Up button is routed through the normal back handling instead of navigating
     * to a parent screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * Only request code 1, the chooser started in onCreate, is handled. A cancel or any other
     * non-OK result still answers the stored callback with null, and an OK result with no data
     * also passes null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedImage = data?.data
                filePickerCallback?.onFilePicked(selectedImage)
            } else {
                filePickerCallback?.onFilePicked(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.chat_title)

        embedView = createEmbedView()
        embedView?.setFilePickerCallback { callback ->
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            // The callback is kept in a field because the chosen file only arrives later, in
            // onActivityResult.
            filePickerCallback = callback
            try {
                startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    1
                )
            } catch (ex: Exception) {
                // the chooser could not be started; ignored
            }
            true
        }
        setContentView(embedView)
    }

    private fun createEmbedView(): AdaEmbedView {
        val embedView = AdaEmbedView(this)
        val extras = intent.extras
        if (extras != null) {
            // Settings are optional; without them initialize is not called.
            val settings = extras.get("key_settings")
            if (settings != null) {
                // The extra must be an AdaEmbedView.Settings, as AdaChatPlugin puts it; any other
                // type makes this cast throw.
                embedView.initialize(settings as AdaEmbedView.Settings)
            }
        }
        return embedView
    }

    /**
     * When key_action is "action_clear", the history is deleted; when it is "action_reset", the
     * chat is reset to key_lang, or to "en" if that extra is absent. Any other action, or a
     * missing one, does nothing. onCreate never reads key_action.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val action = extras.get("key_action")
                if (action != null) {
                    if (action == "action_clear") {
                        embedView?.deleteHistory()
                    } else if (action == "action_reset") {
                        var lang: String? = null
                        if (intent != null) {
                            val lastIntentExtras = intent.extras
                            if (lastIntentExtras != null) {
                                lang = lastIntentExtras.get("key_lang") as String?
                            }
                        }
                        embedView?.reset(lang ?: "en")
                    }
                }
            }
        }
    }

    /**
     * Meta fields are reapplied on every resume. The unchecked cast expects the map of strings
     * that AdaChatPlugin stores under key_meta.
     */
    override fun onResume() {
        super.onResume()
        val extras = intent.extras
        if (extras != null) {
            val fieldsCustom = extras.get("key_meta")
            if (fieldsCustom != null) {
                embedView?.setMetaFields(fieldsCustom as Map<String, String>)
            }
        }
    }
}
