package com.huawei.deveco.res.common.config;

import java.util.regex.Pattern;

/**
 * The mobile country and network code part of a folder name, such as "mcc460" or "mcc460_mnc101".
 */
public class MccMncQualifier extends PatternBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Mobile Country Code";

    private static final Pattern VALUE_PATTERN = Pattern.compile("mcc\\d{3}(_mnc\\d{2,3})?");

    public MccMncQualifier() {
        this(null);
    }

    public MccMncQualifier(String value) {
        super(QUALIFIER_NAME, VALUE_PATTERN, value);
    }

    @Override
    void set(String value, FolderProperty config) {
        config.setMccMncQualifier(new MccMncQualifier(value));
    }
}
