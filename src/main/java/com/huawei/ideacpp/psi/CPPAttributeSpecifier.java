/*
 * Attribute specifier exposing its attributes as a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPAttributeSpecifier extends CPPPsiElement {
    @NotNull
    List<CPPAttribute> getAttributeList();
}
