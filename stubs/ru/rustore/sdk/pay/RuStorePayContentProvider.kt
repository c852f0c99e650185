// Stand-in for RuStore Pay's start-up provider: initialises RuStorePayClient from the meta-data console_app_id_value.
package ru.rustore.sdk.pay

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class RuStorePayContentProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val context = context ?: return false
        val appId = context.applicationInfo?.metaData?.getString("console_app_id_value") ?: return false
        RuStorePayClient.init(appId, context)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
