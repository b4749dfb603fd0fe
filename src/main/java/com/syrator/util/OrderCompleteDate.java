/*
 * Parses an order time string given in UTC, converts it to the device's default time zone, and
 * exposes it as a full date string plus day, short month and time strings formatted for the given
 * locale. If parsing fails, localDate stays "" and calendar stays null, so every getter returns
 * "".
 */
package com.syrator.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderCompleteDate {

    /**
     * These default-locale formats do the parsing; on success they are replaced with formats for
     * the caller's locale.
     */
    SimpleDateFormat utcDateFormat = new SimpleDateFormat("dd,MMMM yyyy, hh:mma");
    SimpleDateFormat localDateFormat = new SimpleDateFormat("dd,MMMM yyyy, hh:mma");
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    String localDate = "";
    Calendar calendar;

    public OrderCompleteDate(String date, Locale locale) {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            Date dateOutput = null;
            try {
                dateOutput = utcDateFormat.parse(date);

            } catch (Exception e) {
                // The fallback pattern has no am/pm marker, so "05,March 2021, 10:30" is read as
                // 10:30 on the 12-hour clock.
                utcDateFormat = new SimpleDateFormat("dd,MMMM yyyy, hh:mm");
                utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateOutput = utcDateFormat.parse(date);
            }

            // Formats and re-parses in the default zone, which keeps the same instant: "05,March
            // 2021, 10:30PM" UTC on a UTC+8 device becomes "06,March 2021, 06:30AM".
            String convertedDate = localDateFormat.format(dateOutput);


            Date localDateOutput = localDateFormat.parse(convertedDate);
            // These are only assigned when parsing succeeds; after a failure the default-locale
            // formats stay in place, but calendar is null anyway.
            utcDateFormat = new SimpleDateFormat("dd,MMMM yyyy, hh:mma", locale);
            localDateFormat = new SimpleDateFormat("dd,MMMM yyyy, hh:mma", locale);
            dayFormat = new SimpleDateFormat("dd", locale);
            monthFormat = new SimpleDateFormat("MMM", locale);
            timeFormat = new SimpleDateFormat("hh:mm a", locale);

            localDate = localDateFormat.format(localDateOutput);

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(localDateOutput.getTime());
            calendar.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public String getLocalDate() {
        return localDate;
    }

    public String getDayOfMonth() {


        String day = "";
        try {
            // A null calendar throws here and is caught, so the result stays ""; the other two
            // getters do the same.
            Date myDate = calendar.getTime();
            day = dayFormat.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return day;

    }

    public String getMonth() {

        String day = "";
        try {
            Date myDate = calendar.getTime();
            day = monthFormat.format(myDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    public String getTime() {

        String time = "";
        try {
            Date myDate = calendar.getTime();
            time = timeFormat.format(myDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;

    }

}
