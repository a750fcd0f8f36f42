/*
 * Enumerates screen density qualifiers, each pairing a folder value string with a display label, a
 * dpi number and a since level. Lookups by string go through a map built once at class load.
 * Lookups by dpi scan the constants in declaration order. NODPI and ANYDPI are the only constants
 * reported as not valid for a device.
 */
package com.huawei.deveco.res.common.config;

import com.google.common.collect.Maps;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum Density implements ResourceEnum {
    NODPI("nodpi", "No Density", 0xFFFF, 1),
    ANYDPI("anydpi", "Any Density", 0xFFFE, 1),
    SMALL("sdpi", "Small Density", 120, 1),
    MEDIUM("mdpi", "Medium Density", 160, 1),
    LARGE("ldpi", "Large Density", 240, 1),
    XLARGE("xldpi", "X-Large Density", 320, 1),
    XXLARGE("xxldpi", "XX-Large Density", 480, 1),
    XXXLARGE("xxxldpi", "XXX-Large Density", 640, 1);

    /**
     * Sized from the constant count so the map can hold every constant without growing; the static
     * block below fills it.
     */
    private static final Map<String, Density> DENSITY_BY_VALUE = Maps.newHashMapWithExpectedSize(values().length);

    static {
        // Static initializers run in text order, so the map already exists here; each constant's
        // value string becomes its key.
        Density[] densities = values();
        int count = densities.length;

        for (int i = 0; i < count; ++i) {
            Density density = densities[i];
            DENSITY_BY_VALUE.put(density.value, density);
        }
    }

    private final
    @NotNull String value;
    private final
    @NotNull String displayValue;
    private final int dpi;
    private final int since;

    private Density(@NotNull String value, @NotNull String displayValue, int density, int since) {
        this.value = value;
        this.displayValue = displayValue;
        this.dpi = density;
        this.since = since;
    }

    @Nullable
    public static Density getEnum(@Nullable String value) {
        // An unknown or null string gives null, since HashMap lookups accept a null key; for
        // example "mdpi" gives MEDIUM.
        return DENSITY_BY_VALUE.get(value);
    }

    @Nullable
    public static Density getEnum(int dpiValue) {
        // Returns the first constant whose dpi matches, so 240 gives LARGE; a number not listed
        // gives null.
        Density[] densities = values();
        int count = densities.length;

        for (int i = 0; i < count; ++i) {
            Density density = densities[i];
            if (density.dpi == dpiValue) {
                return density;
            }
        }

        return null;
    }

    @NotNull
    @Override
    public String getResourceValue() {
        return this.value;
    }

    public int getDpiValue() {
        return this.dpi;
    }

    public int since() {
        return this.since;
    }

    @NotNull
    @Override
    public String getShortDisplayValue() {
        return this.displayValue;
    }

    @NotNull
    @Override
    public String getLongDisplayValue() {
        return this.displayValue;
    }

    @Override
    public boolean isFakeValue() {
        return false;
    }

    @Override
    public boolean isValidValueForDevice() {
        // Every constant except these two counts as a real device density.
        return this != NODPI && this != ANYDPI;
    }

}
