/*
 * Groups a QR code's identifier string, its URL string, a label object and an attribute row for
 * the machine-readable code. The four fields are set only in the constructor, since no setters
 * exist. Equality, hashing and the text form all use these same four fields, so two instances with
 * equal fields behave as the same map key.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.objectlayer.label.NorretecLabel;
import com.norretec.sortlypro.tabbar.attribute.AttributeRow;

import java.util.Objects;

public final class QRLabelStruct {
    private String qrUUID;
    private String qrURL;
    private NorretecLabel qrLabel;
    private AttributeRow machineReadableCode;

    public QRLabelStruct(String qrUUID, String qrURL, NorretecLabel qrLabel, AttributeRow machineReadableCode) {
        this.qrUUID = qrUUID;
        this.qrURL = qrURL;
        this.qrLabel = qrLabel;
        this.machineReadableCode = machineReadableCode;
    }

    public String getQrUUID() {
        return qrUUID;
    }

    public String getQrURL() {
        return qrURL;
    }

    public NorretecLabel getQrLabel() {
        return qrLabel;
    }

    public AttributeRow getMachineReadableCode() {
        return machineReadableCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so instanceof here matches exactly this type. All four fields must
        // then be equal, with nulls matching nulls.
        if (o instanceof QRLabelStruct) {
            QRLabelStruct struct = (QRLabelStruct) o;
            return (
                    Objects.equals(this.qrUUID, struct.qrUUID)
                            && Objects.equals(this.qrURL, struct.qrURL)
                            && Objects.equals(this.qrLabel, struct.qrLabel)
                            && Objects.equals(this.machineReadableCode, struct.machineReadableCode)
            );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and the fold over 31 uses the same fields as equals, which
        // keeps hashCode consistent with it.
        int result = qrUUID != null ? qrUUID.hashCode() : 0;
        result = 31 * result + (qrURL != null ? qrURL.hashCode() : 0);
        result = 31 * result + (qrLabel != null ? qrLabel.hashCode() : 0);
        result = 31 * result + (machineReadableCode != null ? machineReadableCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QRLabelStruct(" +
                "qrUUID=" + qrUUID + ", " +
                "qrURL=" + qrURL + ", " +
                "qrLabel=" + qrLabel + ", " +
                "machineReadableCode=" + machineReadableCode + ")";
    }
}
