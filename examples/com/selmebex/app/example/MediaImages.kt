package com.selmebex.app.example

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric

/**
 * Robolectric has no media store: this small in-memory one holds the images collections (path,
 * date taken, date added) and reports each insert as a change of its collection, as a camera or
 * a screenshot would.
 */
class MediaImages : ContentProvider() {
    private val rows = mutableMapOf<String, MutableList<Array<Any?>>>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val columns = projection ?: COLUMNS
        val cursor = MatrixCursor(columns)
        // Newest first, one row: what the screenshot query's "date_added desc limit 1" asks for.
        rows[uri.path].orEmpty().maxByOrNull { it[2] as Long }?.let { row ->
            cursor.addRow(columns.map { row[COLUMNS.indexOf(it)] })
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val list = rows.getOrPut(uri.path!!) { mutableListOf() }
        list.add(COLUMNS.map { values?.get(it) }.toTypedArray())
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, list.size.toLong())
    }

    override fun getType(uri: Uri): String = "image/*"
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        private val COLUMNS = arrayOf(
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED
        )

        fun install() {
            Robolectric.setupContentProvider(MediaImages::class.java, MediaStore.AUTHORITY)
        }

        /** Adds an image to the external collection, added now. */
        fun add(context: Context, path: String): Uri {
            val now = System.currentTimeMillis()
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, path)
                put(MediaStore.Images.Media.DATE_TAKEN, now)
                put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            })!!
        }
    }
}
