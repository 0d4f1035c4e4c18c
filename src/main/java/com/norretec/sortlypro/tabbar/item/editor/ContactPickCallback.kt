/*
 * Starts a contact picker for an attribute: it first records the tapped attribute view on the
 * fragment, then launches a pick intent whose result comes back under the contact request code.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.content.Intent
import android.provider.ContactsContract
import com.norretec.sortlypro.objectlayer.cloud.AttributeType as AttributeKind
import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import com.norretec.sortlypro.utils.AlphaValues
import java.lang.ref.WeakReference

internal class ContactPickCallback(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : (
    Long,
    AttributeValueView,
    AttributeKind?,
) -> Unit {
    override fun invoke(
        id: Long,
        view: AttributeValueView,
        kind: AttributeKind?
    ) {
        val fragment = ref.get()
        // Only the phone kind picks phone numbers; any other kind, null included, falls back to
        // email addresses.
        val uri = if (kind == AttributeKind.phone) {
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        } else {
            ContactsContract.CommonDataKinds.Email.CONTENT_URI
        }
        fragment?.setPendingView(WeakReference(view))
        fragment?.startActivityForResult(Intent(Intent.ACTION_PICK, uri), AlphaValues.viewTypeCodes.contactRequestCode)
    }
}
