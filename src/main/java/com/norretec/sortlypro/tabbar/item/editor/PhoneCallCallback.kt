/*
 * Records the tapped attribute view on the fragment, then opens the dialer with the contact as a
 * tel URI, so 555123 becomes tel:555123.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import java.lang.ref.WeakReference

internal class PhoneCallCallback(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : (
    String,
    AttributeValueView,
) -> Unit {
    override fun invoke(
        contact: String,
        view: AttributeValueView
    ) {
        val fragment = ref.get()
        fragment?.setPendingView(WeakReference(view))
        fragment?.openDialer("tel:" + contact)
    }
}
