package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class CancelClickListener(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    View.OnClickListener {
    override fun onClick(v: View) {
        ((this@CancelClickListener.fragmentRef.get()))?.openLegalPage(com.norretec.sortlypro.style.AppConfig.LegalConfig.LegalLinks.termsUrl())
    }

}
