/*
 * Maps each supported barcode symbology to a fixed raw identifier string and, where one exists, to
 * the matching ZXing BarcodeFormat, so one enum value can serve both string-based code and ZXing
 * encoding or decoding.
 */
package com.norretec.sortlypro.image;

import com.google.zxing.BarcodeFormat;

import kotlin.NoWhenBranchMatchedException;

public enum BarcodeType {
    AZTEC("org.iso.Aztec"),
    CODE_39("org.iso.Code39"),
    CODE_93("com.intermec.Code93"),
    CODE_128("org.iso.Code128"),
    DATA_MATRIX("org.iso.DataMatrix"),
    EAN_8("org.gs1.EAN-8"),
    EAN_13("org.gs1.EAN-13"),
    ITF("org.ansi.Interleaved2of5"),
    PDF_417("org.iso.PDF417"),
    QR_CODE("org.iso.QRCode"),
    UPC_E("org.gs1.UPC-E"),
    /**
     * UPC_A carries the same raw string as EAN_13, so the raw value alone cannot tell these two
     * constants apart.
     */
    UPC_A("org.gs1.EAN-13"),
    NorretecLabel("com.norretec.norretecLabel");
    
    /**
     * Set once per constant in the constructor and never changed afterwards.
     */
    private final String raw;

    private BarcodeType(String str) {
        this.raw = str;
    }

    public final String getRaw() {
        return this.raw;
    }

    /**
     * Returns null for NorretecLabel, which has no ZXing format, so callers must handle null.
     */
    public final BarcodeFormat getBarcodeFormat() {
        switch (this) {
            case AZTEC:
                return BarcodeFormat.AZTEC;
            case CODE_39:
                return BarcodeFormat.CODE_39;
            case CODE_93:
                return BarcodeFormat.CODE_93;
            case CODE_128:
                return BarcodeFormat.CODE_128;
            case DATA_MATRIX:
                return BarcodeFormat.DATA_MATRIX;
            case EAN_8:
                return BarcodeFormat.EAN_8;
            case EAN_13:
                return BarcodeFormat.EAN_13;
            case ITF:
                return BarcodeFormat.ITF;
            case PDF_417:
                return BarcodeFormat.PDF_417;
            case QR_CODE:
                return BarcodeFormat.QR_CODE;
            case UPC_E:
                return BarcodeFormat.UPC_E;
            case UPC_A:
                return BarcodeFormat.UPC_A;
            case NorretecLabel:
                return null;
            default:
                // Every current constant has its own case, so this branch is reached only if a
                // constant is added without a matching case.
                throw new NoWhenBranchMatchedException();
        }
    }
}
