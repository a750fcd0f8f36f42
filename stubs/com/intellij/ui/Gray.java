// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Color;

public class Gray extends Color {
    public static final Gray _120 = new Gray(120);

    public static final Gray _140 = new Gray(140);

    private Gray(int num) {
        super(num, num, num);
    }
}
