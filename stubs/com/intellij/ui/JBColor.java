// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import javax.swing.UIManager;

/**
 * A colour for the light theme and one for the dark; the stand-in runs the light theme.
 */
public class JBColor extends Color {
    public static final JBColor WHITE = new JBColor(Color.WHITE, Color.BLACK);

    public static final JBColor BLACK = new JBColor(Color.BLACK, Color.WHITE);

    public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);

    public static final JBColor DARK_GRAY = new JBColor(Color.DARK_GRAY, Color.LIGHT_GRAY);

    public static final JBColor LIGHT_GRAY = new JBColor(Color.LIGHT_GRAY, Color.DARK_GRAY);

    public static final JBColor RED = new JBColor(Color.RED, Color.RED);

    public static final JBColor BLUE = new JBColor(Color.BLUE, Color.BLUE);

    public static final JBColor GREEN = new JBColor(Color.GREEN, Color.GREEN);

    private final Color myDarkColor;

    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
        myDarkColor = dark;
    }

    public JBColor(int rgb, int darkRgb) {
        this(new Color(rgb), new Color(darkRgb));
    }

    public static boolean isBright() {
        return true;
    }

    /**
     * The look and feel's colour under the name, else the given default.
     */
    public static JBColor namedColor(String propertyName, Color defaultColor) {
        Color color = UIManager.getColor(propertyName);
        Color chosen = color != null ? color : defaultColor;
        return chosen instanceof JBColor ? (JBColor) chosen : new JBColor(chosen, chosen);
    }

    public static JBColor namedColor(String propertyName, int defaultRgb) {
        return namedColor(propertyName, new Color(defaultRgb));
    }

    public static Color background() {
        return namedColor("Panel.background", Color.WHITE);
    }

    public static Color foreground() {
        return namedColor("Label.foreground", Color.BLACK);
    }

    public static Color border() {
        return namedColor("Component.borderColor", Color.GRAY);
    }
}
