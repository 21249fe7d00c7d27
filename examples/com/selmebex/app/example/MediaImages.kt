/*
 * Rows are kept per URI path, each row an array in COLUMNS order, so a query sees only what was
 * inserted under the same collection path. insert appends a row, returns the collection URI with
 * the row's 1-based position as its id, and notifies observers of that item URI. query returns at
 * most one row, the one with the greatest date-added seconds, projected to the requested columns.
 * install() registers the provider under the media authority so content-resolver calls reach it,
 * and add() is the insert helper the examples use.
 */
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
 * date taken, date added) and, as the platform's does, reports each insert as a change of the new
 * item's URI (below its collection) and refuses a limit in the sort order.
 */
class MediaImages : ContentProvider() {
    /**
     * Keyed by URI path; each list holds rows in insertion order, indexed like COLUMNS.
     */
    private val rows = mutableMapOf<String, MutableList<Array<Any?>>>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // A null projection means all three columns; a requested column outside COLUMNS has index
        // -1, and the row lookup below then throws.
        val columns = projection ?: COLUMNS
        // maxByOrNull keeps the first maximum it meets, so after asReversed a tie on date added
        // goes to the later insert.
        val cursor = MatrixCursor(columns)
        // A sort order containing limit, in any letter case, throws IllegalArgumentException
        // before any row is read; selection and selectionArgs are never applied.
        require(sortOrder?.contains("limit", ignoreCase = true) != true) { "Invalid token LIMIT" }
        // Newest first (the one row the screenshot query reads); of those added in one second, the
        // last added.
        rows[uri.path].orEmpty().asReversed().maxByOrNull { it[2] as Long }?.let { row ->
            cursor.addRow(columns.map { row[COLUMNS.indexOf(it)] })
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // uri.path!! throws for a URI with no path; the first insert under a path creates its
        // list.
        val list = rows.getOrPut(uri.path!!) { mutableListOf() }
        // Values are taken in COLUMNS order and a missing key is stored as null; a null date added
        // would fail query's Long cast.
        list.add(COLUMNS.map { values?.get(it) }.toTypedArray())
        // The id is the new list size, so the third image in a collection gets .../3, and ids
        // count separately for each path.
        val item = ContentUris.withAppendedId(uri, list.size.toLong())
        // The item URI sits below its collection, so observers registered on the collection with
        // descendants also see this change.
        context!!.contentResolver.notifyChange(item, null)
        return item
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
                // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, for example 12345 ms
                // gives 12 s, so images added within the same second tie in query.
                put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            })!!
        }
    }
}
