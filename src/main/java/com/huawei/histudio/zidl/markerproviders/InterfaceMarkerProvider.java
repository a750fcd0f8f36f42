/*
 * Adds a gutter icon to ZIDL interface definitions. The IDE calls getLineMarkerInfo for each PSI
 * element, and only a ZidlInterfaceDefinitionImpl whose interface name is non-null gets a marker;
 * every other element gets null.
 */
package com.huawei.histudio.zidl.markerproviders;

import com.huawei.histudio.zidl.ZidlIcons;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InterfaceMarkerProvider implements LineMarkerProvider {
    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement psiElement) {
        // The instanceof test guards the cast, so for other elements getInterfaceName is never
        // called and the result falls through to null.
        PsiElement interfaceName = psiElement instanceof ZidlInterfaceDefinitionImpl
                ? ((ZidlInterfaceDefinitionImpl) psiElement).getInterfaceName() : null;
        if (interfaceName != null) {
            // The name's first child is both the marker's anchor and its navigation target, so
            // clicking the icon jumps to the name itself.
            PsiElement targetElement = interfaceName.getFirstChild();
            NavigationGutterIconBuilder<PsiElement> builder =
                    NavigationGutterIconBuilder.create(ZidlIcons.INTERFACE)
                            .setTarget(targetElement).
                            setTooltipText("Interface definition");
            return builder.createLineMarkerInfo(targetElement);
        }
        return null;
    }
}
