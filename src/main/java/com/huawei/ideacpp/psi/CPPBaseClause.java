/*
 * Base clause exposing its base specifiers as a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPBaseClause extends CPPPsiElement {
    @NotNull
    List<CPPBaseSpecifier> getBaseSpecifierList();
}
