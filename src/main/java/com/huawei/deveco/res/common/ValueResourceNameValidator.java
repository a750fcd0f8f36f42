package com.huawei.deveco.res.common;

import org.jetbrains.annotations.Nullable;

/**
 * Checks the names of value resources, the "name" entries of element files.
 */
public final class ValueResourceNameValidator {
    private ValueResourceNameValidator() {
    }

    /**
     * A name is letters, digits and '_', and does not start with a digit.
     *
     * @param name the resource name
     * @return the error, or null for a valid name
     */
    @Nullable
    public static String getErrorText(@Nullable String name) {
        if (name == null || name.isEmpty()) {
            return "The resource name is empty";
        }
        if (Character.isDigit(name.charAt(0))) {
            return "The resource name must not start with a digit: " + name;
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch != '_' && !Character.isLetterOrDigit(ch)) {
                return "'" + ch + "' is not a valid resource name character";
            }
        }
        return null;
    }
}
