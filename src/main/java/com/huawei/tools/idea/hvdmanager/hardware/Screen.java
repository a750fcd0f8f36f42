/*
 * Models a device screen: its diagonal in inches, pixel width and height, unit, round flag, and a
 * density that is either a named bucket or a custom dpi. Density comes from the pixel diagonal
 * (the width for round screens) divided by the physical diagonal, then snapped to the nearest
 * bucket within 30 dpi; otherwise it stays UNKNOWN and the raw dpi is kept in myCustomDpi. The
 * three-argument setResolution and getDensity run this derivation; the two-argument setResolution
 * and both setDensity overloads store values without it.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class Screen {
    private static final int MAX_RESOLUTION = 61440;
    private static final int MIN_RESOLUTION = 0;

    private static final int MIN_SCREEN_SIZE = 0;

    private static final int MIN_DPI_RANGE = 30;
    private static final int MIN_DPI = 0;
    private static final int INVALID_DPI = -1;

    /**
     * UNKNOWN must stay last: calculateDensity skips the final entry, and its -1 dpi never matches
     * a positive value.
     */
    public enum Density {
        LDPI("ldpi", "120dpi",120),
        MDPI("mdpi", "160dpi", 160),
        TVDPI("tvdpi", "213dpi", 213),
        HDPI("hdpi", "240dpi", 240),
        XHDPI("xhdpi", "320dpi", 320),
        DPI_420("dpi420", "420dpi", 420),
        DPI_450("dpi450", "450dpi", 450),
        XXHDPI("xxhdpi", "480dpi", 480),
        DPI_560("dpi560", "560dpi", 560),
        XXXHDPI("xxxhdpi", "640dpi", 640),
        UNKNOWN("unknowndpi", "xxxdpi", INVALID_DPI);

        private String myName;
        private String myValue;
        private int myDpi;
        Density(String name, String value, int dpi) {
            this.myName = name;
            this.myValue = value;
            this.myDpi = dpi;
        }

        public String getName() {
            return this.myName;
        }

        public String getValue() {
            return this.myValue;
        }

        public int getDpi(){
            return this.myDpi;
        }
    }

    private double myDiagonal;
    private int myWidth;
    private int myHeight;

    private String myUnit = "px";

    @NotNull
    private Density myDensity;
    /**
     * A value of -1 means unset, 0 means a bucket was matched, and only positive values count as a
     * custom dpi in getDpi and getDensityValue.
     */
    private int myCustomDpi = INVALID_DPI;
    private boolean roundShape = false;

    public Screen(double diagonal, int width, int height) {
        this(diagonal, width, height, false);
    }

    public  Screen(double diagonal) {
        this(diagonal, 1, 1);
    }

    public Screen(double diagonal, int width, int height, boolean roundShape) {
        this.myDiagonal = diagonal;
        this.myWidth = width;
        this.myHeight = height;
        this.roundShape = roundShape;
        this.myDensity = Density.UNKNOWN;
    }

    /**
     * roundShape is copied before the resolution call because the dpi calculation reads it. The
     * copied density and custom dpi are then overwritten by values recomputed from the copied
     * size. A null argument throws.
     */
    public void updateFrom(Screen otherScreen) {
        this.roundShape = otherScreen.roundShape;
        this.myCustomDpi = otherScreen.myCustomDpi;
        this.myDensity = otherScreen.myDensity;
        this.myUnit = otherScreen.myUnit;
        this.setResolution(otherScreen.myWidth, otherScreen.myHeight, otherScreen.myDiagonal);
    }

    public double getDiagonal() {
        return this.myDiagonal;
    }

    public void setDiagonal(double diagonal) {
        if (diagonal > 0){
            this.myDiagonal = diagonal;
        } else {
            this.myDiagonal = 0.0;
        }
    }

    /**
     * Keeps the bucket with the smallest gap below 30; on a tie the earlier bucket wins, because
     * the check is strict. For example, 422.5 gives DPI_420 (gap 2.5), while 380 gives UNKNOWN,
     * since the nearest bucket, 420, is 40 away.
     */
    public Density calculateDensity(double Dpi) {
        double minGap = MIN_DPI_RANGE;
        Density targetDensity = Density.UNKNOWN;
        for (int i = 0; i < Density.values().length - 1; i++) {
            Density density = Density.values()[i];
            if (Math.abs(density.myDpi - Dpi) < minGap) {
                minGap = Math.abs(density.myDpi - Dpi);
                targetDensity = density;
            }
        }
        return targetDensity;
    }

    /**
     * For example, 1080x2340 has a pixel diagonal of about 2577.2, which divided by 6.1 gives
     * about 422.5. A zero pixel diagonal returns 0 before the division.
     */
    public static double calculateDpi(int width, int height, double diagonal, boolean roundShape){
        double diagonalresolution = 0.0;
        if (roundShape) {
            diagonalresolution = width;
        } else {
            diagonalresolution = Math.sqrt((double)width*(double)width+(double)height*height);
        }
        if (diagonalresolution == 0.0){
            return 0.0;
        }
        return diagonalresolution/diagonal;
    }

    public int getWidth() {
        return this.myWidth;
    }

    public int getHeight() {
        return this.myHeight;
    }

    public void setResolution(int width, int height, double diagonal) {
        this.myWidth = width;
        this.myHeight = height;
        this.myDiagonal = diagonal;
        // intValue truncates, so a miss at 380.7 dpi stores 380 as the custom dpi, while a match
        // stores 0.
        Double dpi = calculateDpi(this.myWidth, this.myHeight, diagonal, this.roundShape);
        Density density = calculateDensity(dpi);
        if (density == Density.UNKNOWN) {
            this.myCustomDpi = dpi.intValue();
        } else {
            this.myCustomDpi = MIN_DPI;
        }
        this.myDensity = density;
    }

    /**
     * Only the size changes here. Density is recomputed later by getDensity, and only if the
     * current density is UNKNOWN.
     */
    public void setResolution(int width, int height) {
        this.myWidth = width;
        this.myHeight = height;
    }

    public String getUnit() {
        return this.myUnit;
    }

    public void setUnit(String unit) {
        this.myUnit = unit;
    }

    /**
     * A matched bucket is cached in myDensity. A miss leaves UNKNOWN and refreshes myCustomDpi, so
     * the calculation runs again on each call.
     */
    public Density getDensity() {
        if (this.myDensity == null || this.myDensity == Density.UNKNOWN) {
            Double dpi = calculateDpi(this.myWidth, this.myHeight, this.myDiagonal, this.roundShape);
            Density density = calculateDensity(dpi);
            if (density == Density.UNKNOWN) {
                this.myCustomDpi = dpi.intValue();
            } else {
                this.myDensity = density;
                this.myCustomDpi = MIN_DPI;
            }
        }
        return this.myDensity;
    }

    /**
     * Resetting the custom dpi to -1 makes getDpi report this bucket's dpi.
     */
    public void setDensity(Density density) {
        this.myDensity = density;
        this.myCustomDpi = INVALID_DPI;
    }

    /**
     * An exact bucket dpi sets the bucket but leaves myCustomDpi unchanged, so a positive custom
     * value still wins in getDpi. Any other positive dpi is stored as custom, and the bucket stays
     * as it was.
     */
    public void setDensity(int dpi) {
        if (dpi > 0) {
            for (int i = 0; i < Density.values().length; i++) {
                Density density = Density.values()[i];
                if (density.myDpi == dpi) {
                    this.myDensity = density;
                    return;
                }
            }
            this.myCustomDpi = dpi;
        }
    }

    /**
     * A custom dpi of 380 returns 380; otherwise the bucket's dpi is returned, which is -1 for
     * UNKNOWN.
     */
    public int getDpi() {
        if (this.myCustomDpi > MIN_DPI) {
            return this.myCustomDpi;
        } else {
            return this.myDensity.myDpi;
        }
    }

    /**
     * getDensity is called first because it may refresh myCustomDpi. An UNKNOWN screen with custom
     * dpi 380 yields "380dpi".
     */
    public String getDensityValue() {
        Density density = getDensity();
        if (density == Density.UNKNOWN && this.myCustomDpi > MIN_DPI) {
            return String.valueOf(this.myCustomDpi) + "dpi";
        }
        return this.myDensity.getValue();
    }

    public boolean isRoundShape() {
        return this.roundShape;
    }

    public void setRoundShape(boolean roundShape) {
        this.roundShape = roundShape;
    }

    /**
     * After trimming, any non-digit (including a sign) fails the check. A parse failure, such as
     * an empty string or a number too large for int, also returns false.
     */
    public boolean validScreenWidthOrHeight(String value) {
        String valueTrim = value.trim();
        String regEx = "[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(valueTrim);
        if (matcher.find()) {
            return false;
        }

        Integer mySize;
        try {
            mySize = Integer.valueOf(valueTrim);
        } catch (NumberFormatException e) {
            return false;
        }
        return validScreenWidthOrHeight(mySize);
    }

    /**
     * Accepts values from 0 to 61440 inclusive.
     */
    public boolean validScreenWidthOrHeight(int value) {
        if (value < MIN_SCREEN_SIZE || value > MAX_RESOLUTION) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With the default unit this gives, for example, "1080x2340px".
     */
    public String getScreenResolution() {
        return String.format(Locale.ROOT, "%dx%d%s", this.myWidth, this.myHeight, this.myUnit);
    }
}
