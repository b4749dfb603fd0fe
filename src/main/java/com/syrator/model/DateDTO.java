package com.syrator.model;

import java.io.Serializable;

/**
 * Date of an order state comment, in parts: day "05", month "Jan", year "2017", time "03:30 PM"
 * (OrderDetailListAdapter joins them as "dd,MMM yyyy, hh:mm a").
 */
public class DateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String day;
    private String month;
    private String year;
    private String time;

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getTime() {
        return time;
    }
}
