/*
 * shareText and shareFiles each build a send intent and pass it to start. start alone decides
 * between a direct package target and the chooser, and between a launch that returns a result and
 * a new-task launch. The file path also needs content URIs, one MIME type computed from all the
 * given types, and a ClipData listing every URI so that the read grant reaches the receiver.
 */
package com.selrolin.bybit_share

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Starts the plugin's shares: text, or files (as [ShareFileProvider] content URIs that the receiver
 * is granted to read) with the text beside them. With a package the share goes to that app (request
 * code [PACKAGE_REQUEST_CODE]), without one through the system chooser ([CHOOSER_REQUEST_CODE]);
 * the plugin reports both results to Dart. With no activity it starts in a new task, no result.
 */
class ShareDispatcher(private val context: Context, private val activity: Activity?) {

    fun shareText(content: String?, subject: String?, packageName: String?) {
        // A null content still sets EXTRA_TEXT, as null. The subject is added only when given.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, content)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        start(intent, packageName)
    }

    /** Throws when there is no path or a file does not exist. */
    fun shareFiles(
        paths: List<String>?, mimeTypes: List<String>?, content: String?, subject: String?,
        packageName: String?,
    ) {
        // Throws IllegalArgumentException for a null or empty list, before any URI is made.
        require(!paths.isNullOrEmpty()) { "no files to share" }
        val uris = ArrayList<Uri>(paths.map { ShareFileProvider.uriFor(context, File(it)) })
        // One file goes as a single EXTRA_STREAM. Two or more need ACTION_SEND_MULTIPLE with a
        // list.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = mimeType(mimeTypes.orEmpty())
        // The ClipData holds every URI, the first one included, so FLAG_GRANT_READ_URI_PERMISSION
        // applies to all of them.
        intent.clipData = ClipData.newRawUri(null, uris[0]).apply {
            uris.drop(1).forEach { addItem(ClipData.Item(it)) }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Unlike shareText, this leaves out an empty text.
        if (!content.isNullOrEmpty()) intent.putExtra(Intent.EXTRA_TEXT, content)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        start(intent, packageName)
    }

    /** One type as it is, one family as `family/`*, else any. */
    private fun mimeType(mimeTypes: List<String>): String {
        val types = mimeTypes.distinct()
        val families = types.map { it.substringBefore('/') }.distinct()
        return when {
            types.size == 1 -> types[0]
            families.size == 1 -> families[0] + "/*"
            else -> "*/*"
        }
    }

    private fun start(intent: Intent, packageName: String?) {
        // setPackage changes and returns the same intent. The chooser wraps it with no title.
        val target = if (packageName != null) intent.setPackage(packageName) else Intent.createChooser(intent, null)
        if (activity != null) {
            activity.startActivityForResult(target, if (packageName != null) PACKAGE_REQUEST_CODE else CHOOSER_REQUEST_CODE)
        } else {
            // Starting an activity from a non-activity context needs a new task, and no result
            // comes back.
            context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        const val CHOOSER_REQUEST_CODE = 0xC0CE
        const val PACKAGE_REQUEST_CODE = 0xC0C3
    }
}
