package com.elrevik.chatapp.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the selected country calling code ("+60") and lets the user pick another from a list.
 * The default country is the device's, if it is in the list, else the first entry.
 */
public class CountryCodePicker extends TextView {

    // ISO code, name, calling code
    private static final String[][] COUNTRIES = {
            {"MY", "Malaysia", "60"}, {"SG", "Singapore", "65"}, {"TH", "Thailand", "66"},
            {"ID", "Indonesia", "62"}, {"PH", "Philippines", "63"}, {"VN", "Vietnam", "84"},
            {"CN", "China", "86"}, {"HK", "Hong Kong", "852"}, {"TW", "Taiwan", "886"},
            {"JP", "Japan", "81"}, {"KR", "South Korea", "82"}, {"IN", "India", "91"},
            {"AU", "Australia", "61"}, {"GB", "United Kingdom", "44"}, {"US", "United States", "1"}};

    private int defaultIndex = 0;
    private int selectedIndex;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equals(Locale.getDefault().getCountry())) {
                defaultIndex = i;
            }
        }
        select(defaultIndex);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = new String[COUNTRIES.length];
                for (int i = 0; i < COUNTRIES.length; i++) {
                    items[i] = COUNTRIES[i][1] + " (+" + COUNTRIES[i][2] + ")";
                }
                new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(which);
                    }
                }).show();
            }
        });
    }

    private void select(int index) {
        selectedIndex = index;
        setText("+" + COUNTRIES[index][2]);
    }

    public String getDefaultCountryName() {
        return COUNTRIES[defaultIndex][1];
    }

    /** The calling code without "+", e.g. "60". */
    public String getSelectedCountryCode() {
        return COUNTRIES[selectedIndex][2];
    }
}
