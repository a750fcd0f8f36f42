package com.huawei.deveco.res.common;

import org.jetbrains.annotations.Nullable;

/**
 * Checks the names of file resources, the file name without its extension.
 */
public final class FileResourceNameValidator {
    private FileResourceNameValidator() {
    }

    /**
     * A file resource name follows the value name rules and has no '.'.
     *
     * @param name the file name without extension
     * @return the error, or null for a valid name
     */
    @Nullable
    public static String getErrorTextForNameWithoutExtension(@Nullable String name) {
        if (name != null && name.indexOf('.') >= 0) {
            return "'.' is not a valid file-based resource name character";
        }
        String error = ValueResourceNameValidator.getErrorText(name);
        return error == null ? null : error.replace("resource name", "file-based resource name");
    }
}
