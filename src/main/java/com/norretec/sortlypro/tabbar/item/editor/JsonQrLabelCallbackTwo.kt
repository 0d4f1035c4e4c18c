/*
 * Starts a QR label pick for the field and status, with no node; its result fills label slot 2,
 * then triggers an update and redisplay, and the JSON payload is applied once pickQrLabel returns.
 */
package com.norretec.sortlypro.tabbar.item.editor

import org.json.JSONObject

internal class JsonQrLabelCallbackTwo(
    private val fragment: AddItemOrFolderFragment
) : (
    JSONObject?,
    String?,
    String?,
) -> Unit {
    override fun invoke(
        payload: JSONObject?,
        field: String?,
        status: String?
    ) {
        fragment.pickQrLabel(field, status, null) { result ->
            fragment.labelMap[2] = result
            fragment.updateAfterQr()
            fragment.refreshDisplay()
        }
        fragment.applyJsonResult(payload)
    }
}
