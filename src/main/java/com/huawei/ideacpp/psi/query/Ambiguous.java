/*
 * Describes a PSI element whose parse is ambiguous, exposing the chosen element, the candidates
 * that resolve to types, and each ambiguous identifier paired with its resolved symbols.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.openapi.util.Pair;

import java.util.List;

public interface Ambiguous extends CPPPsiElement {
    CPPPsiElement getDisambiguatedElement();

    List<CPPPsiElement> getElementsResolvingToTypes();

    List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> getElementsWithResolution();
}
