/*
 * Answers MediaStore requests from a counter. Each insert returns the given URI with the next id,
 * and a query on the external images URI returns one row per inserted id, with date_added equal to
 * that id.
 */
package com.dh.usdk.support.ualbum

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/** MediaStore rows for the tests, inserted through the ContentResolver (their bytes are registered with the resolver). */
class TestMediaProvider : ContentProvider() {
    private var rows = 0L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, ++rows)

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "date_added")).apply {
            // Any other URI gets an empty cursor with the same two columns.
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) (1..rows).forEach { addRow(arrayOf(it, it)) }
        }

    override fun getType(uri: Uri) = "image/png"
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}
