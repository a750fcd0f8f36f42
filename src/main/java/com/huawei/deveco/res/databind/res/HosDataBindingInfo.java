package com.huawei.deveco.res.databind.res;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The names a data binding layout declares for its expressions.
 */
public interface HosDataBindingInfo {
    /**
     * The variables or imports by name.
     */
    @NotNull
    Map<String, PsiDataBindResourceItem> getItems(@NotNull HosDataBindingResourceType type);
}
