/*
 * Annotator that puts a warning on interface definitions whose name does not begin with "I" and
 * attaches an InterfaceProfixReplacer quick fix bound to the name element.
 */
package com.huawei.histudio.zidl.annotations;

import com.huawei.histudio.zidl.intentions.InterfaceProfixReplacer;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Warns about interface names that are not prefixed by 'I'.
 */
class InterfaceAnnotation implements Annotator {

    /**
     * 注解
     *
     * @param psiElement        psiElement
     * @param annotationHolder  annotationHolder
     */
    @Override
    public void annotate(@NotNull PsiElement psiElement, @NotNull AnnotationHolder annotationHolder) {
        // Only interface definition nodes are checked; every other element gets no annotation.
        if (!(psiElement instanceof ZidlInterfaceDefinitionImpl)) {
            return;
        }
        ZidlInterfaceDefinitionImpl zidlInterfaceDefinitionImpl = (ZidlInterfaceDefinitionImpl) psiElement;
        final PsiElement interfaceName = zidlInterfaceDefinitionImpl.getInterfaceName();
        // Definitions that have no name element yet are skipped.
        if (interfaceName == null) {
            return;
        }
        final String nameText = interfaceName.getText();
        // The check is case-sensitive and looks only at the first character, so "Iface" passes and
        // "iFoo" is flagged.
        if (nameText.startsWith("I")) {
            return;
        }

        // 修复
        annotationHolder.newAnnotation(HighlightSeverity.WARNING, "Interface name should be prefixed by 'I'")
                .newFix(new InterfaceProfixReplacer(interfaceName)).registerFix().create();
    }
}
