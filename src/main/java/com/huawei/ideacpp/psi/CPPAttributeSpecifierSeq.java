/*
 * Attribute sequence, marked Attributable, that gathers three kinds of specifier into separate
 * lists.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attributable;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPAttributeSpecifierSeq extends CPPPsiElement, Attributable {
    /**
     * All three lists are annotated never null, so each can be iterated without a null check.
     */
    @NotNull
    List<CPPAlignmentSpecifier> getAlignmentSpecifierList();

    @NotNull
    List<CPPAttributeSpecifier> getAttributeSpecifierList();

    @NotNull
    List<CPPLegacyAttributeSpecifier> getLegacyAttributeSpecifierList();
}
