// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.res;

import java.awt.Color;
import java.util.Locale;

/** Helpers of Android resources. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /** "#RRGGBB" for an opaque colour, else "#AARRGGBB". */
    public static String colorToString(Color color) {
        int alpha = color.getAlpha();
        String rgb = String.format(Locale.ROOT, "%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        return alpha == 0xFF ? "#" + rgb : String.format(Locale.ROOT, "#%02X", alpha) + rgb;
    }
}
