/*
 * Describes what a class-like declaration must answer about itself: its base clause, its direct
 * children, its members split into instance and static fields and methods, constructors and
 * destructor, and its conversion functions. It also covers access control, through the last access
 * specifier and the specifier that governs a given element, along with its name, class key and
 * anonymity.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StructSpecifierLike extends CPPPsiElement, ClassHeadTokenTypes, CPPNamedElement {

    @Nullable
    CPPBaseClause getBaseClause();

    PsiElement[] getStructChildren();

    /**
     * Each pair links a conversion member to a CPPType; explicit and implicit conversions are kept
     * in separate lists.
     */
    List<Pair<Functionish, CPPType>> getExplicitConversions();

    List<Pair<Functionish, CPPType>> getImplicitConversions();

    CPPStructSpecifier getUnderlyingStructSpecifier();

    /**
     * Implementations that are not templates keep this empty default.
     */
    default String getTemplateParamString() {
        return "";
    }

    List<OverloadUtil.Overload> getConstructors();

    boolean isAnonymous();

    Functionish getDestructor();

    List<SimplishDeclarator> getInstanceFields();

    List<SimplishDeclarator> getStaticFields();

    List<Functionish> getInstanceMethods();

    List<Functionish> getStaticMethods();

    AccessSpecifier getLastAccessSpecifier();

    String getName();

    PsiElement findEnclosingElement(PsiElement base);

    /**
     * May return null when no access specifier applies to the given element.
     */
    @Nullable
    AccessSpecifier getAccessSpecifierOf(PsiElement base);

    @NotNull String getClassKey();
}
