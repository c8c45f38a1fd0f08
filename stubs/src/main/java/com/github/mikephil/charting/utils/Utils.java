// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class Utils {
    /**
     * The number with digitCount decimals after a ',' (the library's own decimal mark), with '.'
     * between thousands when separateThousands is set.
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat format = new DecimalFormat(digitCount > 0 ? "#,##0." + "0".repeat(digitCount) : "#,##0", symbols);
        format.setGroupingUsed(separateThousands);
        return format.format(number);
    }
}
