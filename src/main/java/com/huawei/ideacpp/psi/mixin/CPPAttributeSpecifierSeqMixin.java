/*
 * Walks the attributes attached to a specifier sequence and hands each one to a caller-supplied
 * consumer. Callers therefore see standard and legacy attributes through a single Attribute view.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.query.Attribute;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public abstract class CPPAttributeSpecifierSeqMixin extends ASTWrapperPsiElement implements CPPAttributeSpecifierSeq {

    public CPPAttributeSpecifierSeqMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final void forEachAttribute(Consumer<Attribute> visitAttribute) {
        // Standard specifiers are visited first, each contributing its inner attributes in list
        // order; a specifier with an empty attribute list contributes nothing.
        for (CPPAttributeSpecifier attributeSpec : this.getAttributeSpecifierList()) {
            for (CPPAttribute attribute : attributeSpec.getAttributeList()) {
                visitAttribute.accept(attribute);
            }
        }

        // Legacy specifiers are passed whole rather than unpacked, so they always reach the
        // consumer after every standard attribute, whatever their position in the source.
        for (CPPLegacyAttributeSpecifier attribute : this.getLegacyAttributeSpecifierList()) {
            visitAttribute.accept(attribute);
        }
    }
}
