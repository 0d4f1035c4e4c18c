/*
 * Rebuilds the view for one custom field on a weakly held fragment and, when asked, restores its
 * dropdown state. It returns without effect if the fragment has been collected or has no context,
 * which is the case when it is not attached.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue as CustomFieldValue
import com.norretec.sortlypro.objectlayer.model.CustomField2 as CustomField
import com.norretec.sortlypro.objectlayer.model.Record as DropdownOption
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference

internal class ApplyDropdownRunnable(private val fragmentRef: WeakReference<AddItemOrFolderFragment>, private val field: CustomField, private val value: CustomFieldValue, private val updateDropdown: Boolean, private val optionRef: Ref.ObjectRef<*>, private val options: ArrayList<DropdownOptionItem>) :
    Runnable {
    override fun run() {
        ((this@ApplyDropdownRunnable.fragmentRef.get()))?.let { fragment ->
            fragment.context?.let { context ->
                val view = fragment.createAttributeView(context, this@ApplyDropdownRunnable.field, this@ApplyDropdownRunnable.value)
                // When updateDropdown is false, only the view is created.
                if (this@ApplyDropdownRunnable.updateDropdown) {
                    // optionRef is a mutable holder, so the option is read when this runs, not
                    // when the runnable was built. The element may be null.
                    view?.currentDropdownOption = this@ApplyDropdownRunnable.optionRef.element as DropdownOption?
                    view?.dropdownOptions = this@ApplyDropdownRunnable.options
                    view?.setDropdownOption(this@ApplyDropdownRunnable.optionRef.element as DropdownOption?)
                }
            }
        }
    }

}
