/*
 * Lists the tag names a layout file in a given module may use as its root. It takes the module's
 * view class map and passes it through HosDomUtil.removeUnambiguousNames. A null module or null
 * result goes to reportNull, which throws in every case.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.utils.HosDomUtil;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class HosLayoutUtil {

    private HosLayoutUtil() {
    }

    @NotNull
    public static List<String> getPossibleRoots(@NotNull Module module) {
        // A null module fails with IllegalArgumentException before any lookup runs.
        if (module == null) {
            reportNull(0);
        }

        List<String> result = new ArrayList<>();
        // The filtered names are added to a new ArrayList, so the caller gets its own list.
        result.addAll(HosDomUtil.removeUnambiguousNames(AttributeProcessingUtil.getViewClassMap(module)));
        if (result == null) {
            reportNull(1);
        }

        return result;
    }

    /**
     * Code 1 means a null return and throws IllegalStateException naming the class and method; any
     * other code means a null module argument and throws IllegalArgumentException naming the
     * parameter, class and method.
     */
    private static void reportNull(int code) {
        String format;
        switch (code) {
            case 1:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }
        // Code 1's format has two placeholders and the other has three, so the array length
        // follows the code.
        Object[] args = new Object[code == 1 ? 2 : 3];
        switch (code) {
            case 1:
                args[0] = "com/huawei/deveco/res/dom/layout/HosLayoutUtil";
                break;
            default:
                args[0] = "module";
                break;
        }
        switch (code) {
            case 1:
                args[1] = "getPossibleRoots";
                break;
            default:
                args[1] = "com/huawei/deveco/res/dom/layout/HosLayoutUtil";
                break;
        }
        switch (code) {
            case 1:
                break;
            default:
                args[2] = "getPossibleRoots";
                break;
        }
        String message = String.format(format, args);
        switch (code) {
            case 1:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }
}
