/*
 * Handles a picked dropdown option: it notifies the view's listener, shows the option on the view,
 * then refreshes the fragment if it still exists. The view is held strongly; only the fragment is
 * weak.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Record as DropdownOption
import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import java.lang.ref.WeakReference

internal class DropdownOptionLambda(private val view: AttributeValueView, private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    (DropdownOption) -> Unit {
    override fun invoke(option: DropdownOption) {
        // The listener is optional; if it is unset, the option is still shown. It receives the
        // view's tag, the option and the view.
        this@DropdownOptionLambda.view.dropdownValueDidChange?.invoke(this@DropdownOptionLambda.view.tagLong, option, this@DropdownOptionLambda.view)
        this@DropdownOptionLambda.view.setDropdownOption(option)
        ((this@DropdownOptionLambda.fragmentRef.get()))?.refreshValues()
    }

}
