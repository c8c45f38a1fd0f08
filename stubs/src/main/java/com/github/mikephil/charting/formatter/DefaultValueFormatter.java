// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats with the given number of decimals, e.g. 3 digits: "###,###,##0.000". */
public class DefaultValueFormatter extends ValueFormatter {
    protected DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) b.append(".");
            b.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b);
    }

    @Override
    public String getFormattedValue(float value) { return mFormat.format(value); }
}
