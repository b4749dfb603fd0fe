/*
 * Parses an order-state time given in UTC with an abbreviated month and a spaced am/pm marker,
 * converts it to the device's default time zone, and exposes locale-formatted strings. Unlike
 * OrderCompleteDate, getMonth returns the full month name. The per-field formats are replaced with
 * locale versions even when parsing fails, and in that case the getters still return "".
 */
package com.syrator.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderStateDate {

    SimpleDateFormat utcDateFormat = new SimpleDateFormat("dd,MMM yyyy, hh:mm a");
    SimpleDateFormat localDateFormat = new SimpleDateFormat("dd,MMM yyyy, hh:mm a");
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    String localDate = "";
    Calendar calendar;

    public OrderStateDate(String date, Locale locale) {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            Date dateOutput = null;
            try {
                dateOutput = utcDateFormat.parse(date);

            } catch (Exception e) {
                // The fallback pattern has no am/pm marker, so "05,Mar 2021, 10:30" is accepted as
                // 10:30 on the 12-hour clock.
                utcDateFormat = new SimpleDateFormat("dd,MMM yyyy, hh:mm");
                utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateOutput = utcDateFormat.parse(date);
            }

            // A round trip in the default zone: "05,Mar 2021, 10:30 PM" UTC on a UTC+8 device
            // becomes "06,Mar 2021, 06:30 AM". From that, getDayOfMonth gives "06" and getMonth
            // gives "March".
            String convertedDate = localDateFormat.format(dateOutput);


            Date localDateOutput = localDateFormat.parse(convertedDate);

            localDate = new SimpleDateFormat("dd,MMM yyyy, hh:mm a", locale).format(localDateOutput);

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(localDateOutput.getTime());
            calendar.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the locale formats are set whether or not parsing worked.
        utcDateFormat = new SimpleDateFormat("dd,MMM yyyy, hh:mm a", locale);
        localDateFormat = new SimpleDateFormat("dd,MMM yyyy, hh:mm a", locale);
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MMMM", locale);
        timeFormat = new SimpleDateFormat("hh:mm a", locale);

    }

    public String getLocalDate() {
        return localDate;
    }

    public String getDayOfMonth() {


        String day = "";
        try {
            // A null calendar, left by a failed parse, throws here and is caught, so the result
            // stays "".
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
