/*
 * Stand-in for the company's cloud API (replacement server, test scope): QR label sheets. Lays the
 * requested labels out on Letter or A4 pages as a PDF (OpenPDF), each with a QR code (zxing) of
 * the label URL the app reads back when it scans the label, and its caption.
 */
package com.norretec.sortlypro.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

final class LabelSheet {
    /** One label: the text encoded in its QR code and the caption printed beside it. */
    static final class Label {
        final String url;
        final String caption;

        Label(String url, String caption) {
            this.url = url;
            this.caption = caption;
        }
    }

    private static final float MARGIN = 36f;

    /**
     * Labels per row and rows per page for a label size (L, M, S or XS) on Letter or A4: the
     * sheets the app offers (LabelSize), 10, 14, 30 or 80 labels on Letter, 8, 14, 21 or 65 on A4.
     */
    static int[] grid(String labelSize, boolean a4) {
        switch (labelSize) {
            case "L":
                return a4 ? new int[]{2, 4} : new int[]{2, 5};
            case "M":
                return new int[]{2, 7};
            case "S":
                return a4 ? new int[]{3, 7} : new int[]{3, 10};
            case "XS":
                return a4 ? new int[]{5, 13} : new int[]{4, 20};
            default:
                throw new ApiExchange.Failure(422, "unknown label_size " + labelSize);
        }
    }

    /** startPosition (1-based) leaves the cells before it empty on the first page. */
    static byte[] render(List<Label> labels, boolean a4, String labelSize, int startPosition) {
        int[] grid = grid(labelSize, a4);
        int perPage = grid[0] * grid[1];
        Rectangle pageSize = a4 ? PageSize.A4 : PageSize.LETTER;
        float cellWidth = (pageSize.getWidth() - 2 * MARGIN) / grid[0];
        float cellHeight = (pageSize.getHeight() - 2 * MARGIN) / grid[1];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(pageSize, 0, 0, 0, 0);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            document.open();
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
            PdfContentByte canvas = writer.getDirectContent();
            int cell = Math.max(0, Math.min(perPage - 1, startPosition - 1));
            for (Label label : labels) {
                if (cell == perPage) {
                    document.newPage();
                    cell = 0;
                }
                float x = MARGIN + (cell % grid[0]) * cellWidth;
                float top = pageSize.getHeight() - MARGIN - (cell / grid[0]) * cellHeight;
                drawLabel(canvas, font, label, x, top, cellWidth, cellHeight);
                cell++;
            }
            document.close();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("label sheet failed: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void drawLabel(PdfContentByte canvas, BaseFont font, Label label, float x, float top, float width, float height) {
        float padding = Math.min(width, height) * 0.08f;
        float qrSize = Math.min(height, width / 2) - 2 * padding;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(label.url, BarcodeFormat.QR_CODE, 0, 0, Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        float module = qrSize / matrix.getWidth();
        float qrLeft = x + padding;
        float qrTop = top - (height - qrSize) / 2;
        canvas.setGrayFill(0f);
        for (int row = 0; row < matrix.getHeight(); row++) {
            int column = 0;
            while (column < matrix.getWidth()) {
                if (!matrix.get(column, row)) {
                    column++;
                    continue;
                }
                int run = column;
                while (run < matrix.getWidth() && matrix.get(run, row)) {
                    run++;
                }
                canvas.rectangle(qrLeft + column * module, qrTop - (row + 1) * module, (run - column) * module, module);
                column = run;
            }
        }
        canvas.fill();
        float fontSize = Math.max(5f, Math.min(12f, height / 5));
        float textLeft = qrLeft + qrSize + padding;
        String caption = fit(font, label.caption, fontSize, x + width - padding - textLeft);
        canvas.beginText();
        canvas.setFontAndSize(font, fontSize);
        canvas.showTextAligned(PdfContentByte.ALIGN_LEFT, caption, textLeft, top - height / 2 - fontSize / 3, 0);
        canvas.endText();
    }

    /** The caption, cut with "..." to the room left beside the QR code. */
    private static String fit(BaseFont font, String text, float fontSize, float room) {
        String caption = text != null ? text : "";
        if (font.getWidthPoint(caption, fontSize) <= room) {
            return caption;
        }
        while (caption.length() > 1 && font.getWidthPoint(caption + "...", fontSize) > room) {
            caption = caption.substring(0, caption.length() - 1);
        }
        return caption + "...";
    }
}
