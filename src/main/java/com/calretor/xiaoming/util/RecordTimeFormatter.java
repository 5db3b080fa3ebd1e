/*
 * Formats a "yyyy-MM-dd HH:mm:ss" timestamp as "M-d HH:mm" when it falls in the current year, and
 * as "yyyy-M-d HH:mm" otherwise. For example, 9:07 on the 5th of March in the current year gives
 * "3-5 09:07". Month and day are not zero-padded, but hour and minute are.
 */
package com.calretor.xiaoming.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RecordTimeFormatter {
    public static String formatRecordTime(String oldTime) {
        SimpleDateFormat mFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date oldDate = null;
        // oldTime must parse, because oldDate is used below without a null check.
        try {
            oldDate = mFormat.parse(oldTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        String timeNow = mFormat.format(new Date(System
                .currentTimeMillis()));
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            startDate = simpleDate.parse(oldTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Date endDate = null;
        try {
            endDate = simpleDate.parse(timeNow);//此时时间
        } catch (ParseException e1) {
            e1.printStackTrace();
            // Only a failure on the current time returns early with an empty string.
            return "";
        }
        long betweenDate = (endDate.getTime() - startDate.getTime())
                / (1000 * 60 * 60 * 24);
        //设置时间格式
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(oldDate);

        // The deprecated Date getters count years from 1900 on both sides, so equal values mean
        // the same calendar year. Month is zero-based, hence the + 1.
        String date = oldDate.getYear() == endDate.getYear() ? oldDate.getMonth() + 1 + "-" + oldDate.getDate()
                : gc.get(Calendar.YEAR) + "-" + (oldDate.getMonth() + 1) + "-" + oldDate.getDate();
        String hour = Integer.toString(oldDate.getHours());
        // 0 + hour is string concatenation, so an hour of 7 becomes "07".
        hour = (oldDate.getHours() < 10) ? 0 + hour : hour;
        String minute = Integer.toString(oldDate.getMinutes());
        minute = (oldDate.getMinutes() < 10) ? 0 + minute
                : minute;
        return date + " " + hour + ":"
                + minute;
    }
}
