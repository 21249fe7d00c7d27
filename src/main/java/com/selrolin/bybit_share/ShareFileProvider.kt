/*
 * Maps content URIs to files by path. uriFor puts a regular file's absolute path into a URI under
 * the app's own authority. The read-side overrides turn uri.path straight back into a File, with
 * no lookup table, so the URI alone names the file. A receiver opens the file through openFile,
 * learns its MIME type from getType and its name and size from query, while insert, update and
 * delete always throw.
 */
package com.selrolin.bybit_share

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves shared files read-only as `content://<package>.bybit_share.files/<absolute path>`. It is
 * not exported: a receiver reads only the URIs a share intent grants it.
 */
class ShareFileProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * The mode argument is not consulted, so the descriptor is read-only whatever mode the caller
     * asks for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * The type comes from the extension alone: "photo.png" gives "png" and so image/png, while a
     * name with no dot gives "", which yields null when the map knows no such extension.
     */
    override fun getType(uri: Uri): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(uri.path!!).extension)

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor {
        val file = File(uri.path!!)
        // Projection, selection and sort order are ignored, and the cursor always holds one row:
        // the file's name and its length in bytes.
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
            .apply { addRow(arrayOf<Any>(file.name, file.length())) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        fun uriFor(context: Context, file: File): Uri {
            // Only an existing regular file gets a URI, so a directory or a missing path fails
            // here rather than later, when a receiver opens it.
            if (!file.isFile) throw FileNotFoundException(file.path)
            return Uri.Builder().scheme("content").authority(context.packageName + ".bybit_share.files")
                .path(file.absolutePath).build()
        }
    }
}
