/*
 * Converts hex color strings to AWT colors: eight digits are read as alpha, red, green and blue
 * bytes, three digits are widened to six, and anything else goes to Color.decode; a number that
 * fails to parse yields null.
 */
package com.huawei.ace.utils;

import java.awt.Color;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ColorViewUtil {

    private static String getValueByThreeDigit(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        String r = str.substring(1, 2);
        String g = str.substring(2, 3);
        String b = str.substring(3, 4);

        // Each digit is doubled, so "#f0a" becomes "#ff00aa".
        return "#" + r + r + g + g + b + b;
    }

    public static Color getHexColor(String str) {
        try {
            if (Pattern.matches("^#[a-zA-Z0-9]{8}$", str)) {
                Long longColor = Long.valueOf(str.substring(1), 16);
                // The top byte is alpha, and the long keeps the shift unsigned, so "#80ff0000"
                // gives alpha 128/255, about 0.5.
                float fAlpha = ((longColor >> 24) / 255f);
                float fR = (((longColor >> 16) & 0xFF) / 255f);
                float fG = (((longColor >> 8) & 0xFF) / 255f);
                float fB = ((longColor & 0xFF) / 255f);
                return new Color(fR, fG, fB, fAlpha);
            }
            if (Pattern.matches("^#[a-fA-F0-9]{3}$", str)) {
                return Color.decode(getValueByThreeDigit(str));
            }

            return Color.decode(str);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
