package com.norretec.sortlypro.objectlayer.converter;

import java.util.Date;

/**
 * Room type converter for the date columns: a Date is stored as its epoch milliseconds, and a
 * NULL column reads back as a null Date.
 */
public class DateConverter {

    public Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value.longValue());
    }

    public Long toTimestamp(Date date) {
        return date == null ? null : Long.valueOf(date.getTime());
    }
}
