package com.huawei.deveco.res.common.config;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The mobile country and network code part of a folder name, such as "mcc460" or "mcc460_mnc101".
 */
public class MccMncQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "Mobile Country Code";

    private static final Pattern VALUE_PATTERN = Pattern.compile("mcc\\d{3}(_mnc\\d{2,3})?");

    private final String value;

    public MccMncQualifier() {
        this(null);
    }

    public MccMncQualifier(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public String getShortName() {
        return QUALIFIER_NAME;
    }

    @Override
    public int since() {
        return 1;
    }

    @Override
    public boolean checkAndSet(String value, FolderProperty config) {
        if (value == null || !VALUE_PATTERN.matcher(value).matches()) {
            return false;
        }
        config.setMccMncQualifier(new MccMncQualifier(value));
        return true;
    }

    @NotNull
    @Override
    public String getFolderSegment() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() && Objects.equals(value, ((MccMncQualifier) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), value);
    }
}
