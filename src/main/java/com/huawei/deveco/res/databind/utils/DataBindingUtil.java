package com.huawei.deveco.res.databind.utils;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the classes generated for data binding layouts.
 */
public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /**
     * The class name of a layout file name: the extension is dropped and each part between '_',
     * '-' or '.' starts with a capital, so "ability_main.xml" gives "AbilityMain".
     */
    @NotNull
    public static String convertToJavaClassName(@NotNull String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        StringBuilder result = new StringBuilder();
        boolean capitalize = true;
        for (char ch : name.toCharArray()) {
            if (ch == '_' || ch == '-' || ch == '.') {
                capitalize = true;
            } else if (capitalize) {
                result.append(Character.toUpperCase(ch));
                capitalize = false;
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }
}
