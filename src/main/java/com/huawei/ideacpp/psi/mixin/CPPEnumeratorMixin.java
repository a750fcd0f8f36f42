/*
 * PSI element for one C++ enumerator, built either from an index stub or from a parsed tree node.
 * Its name comes from the stub when one is attached and from the identifier child otherwise;
 * getName, the presentation and the single declared symbol all build on that. The type and the
 * presentation are found by walking up to the enclosing enum specifier. IR building uses the
 * explicit initializer when there is one.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for CPPEnumerator.
 */
public abstract class CPPEnumeratorMixin extends StubBasedPsiElementBase<CPPEnumeratorStub>
        implements CPPEnumerator, SymbolicElement {
    /**
    * CPPEnumeratorMixin constructor.
    *
    * @param node ASTNode
    */
    public CPPEnumeratorMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * constructor function.
     *
     * @param stub CPPEnumeratorStub
     * @param nodeType CPPEnumeratorElementType
     */
    public CPPEnumeratorMixin(CPPEnumeratorStub stub, CPPEnumeratorElementType nodeType) {
        // Used when the element is created from an index stub rather than from a loaded tree node.
        super(stub, nodeType);
    }

    /**
     * Class name followed by the element type.
     *
     * @return string.
     */
    @Override
    public String toString() {
        // A subclass named X whose node type prints as T yields the string X(T).
        return getClass().getSimpleName() + "(" + getNode().getElementType().toString() + ")";
    }

    @NotNull
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // The enumerator declares exactly one symbol, which is itself.
        return Symbol.singletonList(new Symbol(this));
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // Reading the stub first answers from the index without loading the file's tree; the
        // identifier child is used only when no stub is attached.
        CPPEnumeratorStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }

        return getIdentifier().getCPPName();
    }

    @Override
    public String getName() {
        CPPName name = getCPPName();
        // A missing name becomes the empty string, not null.
        if (name == null) {
            return "";
        }

        return name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Builds a throwaway enumerator with the new name through the element factory and takes
        // its first child as the replacement identifier; the old identifier is likewise this
        // element's first child.
        CPPIdentifier newIdentifier = (CPPIdentifier) CPPElementFactory.createEnumerator(this, name).getFirstChild();
        CPPIdentifier oldIdentifier = (CPPIdentifier) getFirstChild();

        if (newIdentifier == null || oldIdentifier == null)
            throw new IncorrectOperationException();

        // Only the identifier node is swapped, so the rest of this element stays in place and the
        // method returns this same element.
        oldIdentifier.replace(newIdentifier);

        return this;
    }

    /**
     * getSymbolKind.
     *
     * @return SymbolKind
     */
    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.EnumValue;
    }

    @Override
    public ItemPresentation getPresentation() {
        // Returns null when the enumerator is not nested in an enum specifier; the specifier found
        // here is captured for the location string.
        final CPPEnumSpecifier enumSpecifier = PsiTreeUtil.getParentOfType(this, CPPEnumSpecifier.class);
        if (enumSpecifier == null)
            return null;

        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                CPPName name = getCPPName();
                if (name == null)
                    return "";

                return name.getSimpleName();
            }

            @Nullable
            @Override
            public String getLocationString() {
                // The location shown is the simple part of the enclosing enum's root name.
                return enumSpecifier.getCPPRootName().getSimpleName();
            }

            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return CPPIcons.cIcon;
            }
        };
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The type is a new EnumType over the nearest enclosing enum specifier, made on each call,
        // or null outside one.
        CPPEnumSpecifier spec = PsiTreeUtil.getParentOfType(this, CPPEnumSpecifier.class);
        if (spec == null)
            return null;

        return new EnumType(spec);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletion goes through CPPPsiUtils.removeWithComma instead of the default element
        // removal.
        CPPPsiUtils.removeWithComma(this);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // An explicit initializer gives the value; otherwise use the default handling.
        CPPExpression e = getExpression();
        if (e != null) {
            return e.buildIR(builder);
        }

        // Without an initializer, the default buildIR of the CPPEnumerator interface supplies the
        // value.
        return CPPEnumerator.super.buildIR(builder);
    }
}
