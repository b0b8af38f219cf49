package io.dalronia.tintensifyplus.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValueFormat {
    /**
     * Keeps at most one fraction digit and drops trailing zeros. For example, 2.0 becomes "2" and
     * 1.26 becomes "1.3" (HALF_EVEN rounding), always with a '.' whatever the default locale, so
     * the text parses back. The format is shared static state and is not thread-safe.
     */
    public  static DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static String formatDouble(double d) {
        return decimalFormat.format(d);
    }

    public static String scriptFormatDouble(String s) {
        if (s.charAt(s.length() - 1) == '%') {
            // In this branch the percent sign is dropped from the output, unlike
            // formatDouble(String).
            return decimalFormat.format(Double.parseDouble(ScriptExecutor.executeScript(s.substring(0, s.length() - 1))));
        }
        return decimalFormat.format(Double.parseDouble(ScriptExecutor.executeScript(s)));
    }

    public static String formatDouble(String s) {
        if (s.charAt(s.length() - 1) == '%') {
            return decimalFormat.format(Double.parseDouble(s.substring(0, s.length() - 1))) + '%';
        }
        return decimalFormat.format(Double.parseDouble(s));
    }
    public static String addValue(String percentage1, String percentage2) {
        // Both operands are added as plain numbers. The result carries % if either input had it,
        // so "5%" plus "3" gives "8%".
        boolean hasPercentages = percentage1.contains("%") || percentage2.contains("%");
        double value1 = Double.parseDouble(percentage1.replace("%", ""));
        double value2 = Double.parseDouble(percentage2.replace("%", ""));
        double result = value1 + value2;
        return hasPercentages ? formatDouble(result) + "%" : formatDouble(result);
    }

    public static String multiplyPercentages(String percentage1, double d) {
        double value1 = Double.parseDouble(percentage1.replace("%", ""));
        double result = value1 * d;
        // The result is always marked as a percentage. For example, "10%" × 1.5 gives "15%".
        return formatDouble(result) + "%";
    }
}
