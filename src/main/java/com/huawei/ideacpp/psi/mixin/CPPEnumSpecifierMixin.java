/*
 * Stub-backed PSI for an enum specifier. The enum's name and namespace come from the stub when one
 * is present and from the AST otherwise. A specifier with a brace body is the definition: it has
 * no reference, and its type is an EnumType built on itself. Other specifiers, such as "enum E;"
 * or "enum E x;", resolve through CPPEnumSpecifierReference and take the type of the enum they
 * resolve to. An enum always declares an EnumSymbol, plus an ordinary Symbol when the file is not
 * C. Deleting the enum removes its whole enclosing declaration.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.references.CPPEnumSpecifierReference;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.EnumSymbol;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for custom PSI implementations of the enumSpecifier rule.
 */
public abstract class CPPEnumSpecifierMixin extends StubBasedPsiElementBase<CPPEnumSpecifierStub> implements
        CPPEnumSpecifier, CPPNamedElement, CurrentScopeSymbolDeclarator,
        SymbolicElement {

    /**
     * Used when the element is built from the parsed tree.
     */
    public CPPEnumSpecifierMixin(@NotNull final ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is restored from its stub without parsing the file.
     */
    public CPPEnumSpecifierMixin(final CPPEnumSpecifierStub stub, final CPPEnumSpecifierElementType type) {
        super(stub, type);
    }

    @Override
    public String toString() {
        // Debug text is the class's simple name followed by the node's element type in
        // parentheses.
        return getClass().getSimpleName() + "(" + getNode().getElementType().toString() + ")";
    }

    @NotNull
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        final ArrayList<ISymbol> symbols = new ArrayList<>();
        // The enum symbol is always added first, whatever the language.
        symbols.add(new EnumSymbol(this));

        // outside of C, the enum is also declared as an ordinary symbol:
        if (!getContainingFile().getLanguage().equals(CLanguage.INSTANCE)) {
            // In C an enum tag can be named only together with the enum keyword, so C files get
            // just the EnumSymbol.
            symbols.add(new Symbol(this));
        }

        return symbols;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    /**
     * Scoped enums such as "enum class E" or "enum struct E" count as opaque; only direct child
     * tokens of the node are checked.
     */
    @Override
    public boolean isOpaque() {
        // enums declared with one of these tokens are opaque:
        return getNode().getChildren(OPAQUE_TOKENS).length != 0;
    }

    private static final TokenSet OPAQUE_TOKENS = TokenSet.create(CPPElementTypes.CLASS, CPPElementTypes.STRUCT);

    @Override
    @Nullable
    public PsiElement getPathContributor() {
        return this;
    }

    @Override
    public CPPName getCPPName() {
        // The stub is read first so the name can be obtained without loading the AST.
        final CPPEnumSpecifierStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }

        final List<CPPIdentifier> identifiers = getIdentifierList();
        // An anonymous enum has no identifiers and therefore no name.
        if (identifiers.size() == 0) {
            return null;
        }

        // A qualified specifier such as "enum Outer::Inner" has several identifiers, joined in
        // source order into one name.
        return CPPName.join(ContainerUtil.map2Array(identifiers, CPPName.class,
                cppIdentifier -> cppIdentifier.getCPPName()));
    }

    @Override
    public String getName() {
        final CPPName name = getCPPName();
        if (name == null) {
            // Anonymous enums report an empty name instead of null.
            return "";
        }
        return name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Renaming swaps the token of the first identifier for a freshly parsed one.
        final PsiElement oldIdent = getIdentifierList().get(0).getIdent();

        final CPPIdExpression newIdent = CPPElementFactory.createIdExpression(this, name);
        if (newIdent == null) {
            // A null result from the factory means the text could not be parsed as an
            // id-expression, and the rename is refused.
            throw new IncorrectOperationException();
        }

        oldIdent.replace(newIdent);
        // Returns this specifier, not the new identifier.
        return this;
    }

    @NotNull
    @Override
    public CPPRootName getNamespace() {
        final CPPEnumSpecifierStub stub = getStub();
        final CPPRootName namespace;
        // The stub's stored namespace is preferred; otherwise the interface's default computes it
        // from the tree.
        if (stub != null) {
            namespace = stub.getNamespace();
        } else {
            namespace = CPPEnumSpecifier.super.getNamespace();
        }
        return namespace;
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.Enum;
    }

    @Override
    public int getTextOffset() {
        // Navigation offsets point at the enum's name instead of the "enum" keyword.
        final ASTNode firstIdentifier = getNode().findChildByType(CPPElementTypes.IDENTIFIER);
        if (firstIdentifier != null) {
            return firstIdentifier.getStartOffset();
        }
        // Anonymous enums keep the default offset.
        return super.getTextOffset();
    }

    @Override
    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                final CPPName name = getCPPName();
                if (name == null) {
                    return "";
                }
                return name.getSimpleName();
            }

            @Nullable
            @Override
            public String getLocationString() {
                // An enum in the global namespace has an empty namespace name, so its file name is
                // shown instead.
                final String namespace = getNamespace().getSimpleName();
                if (namespace.isEmpty()) {
                    return getContainingFile().getVirtualFile().getName();
                }
                return namespace;
            }

            @Nullable
            @Override
            public Icon getIcon(boolean b) {
                return CPPIcons.cIcon;
            }
        };
    }

    @Override
    public final CPPType getType() {
        // A null reference means this is the definition, so the enum is its own type.
        final PsiReference ref = getReference();
        if (ref == null) {
            return new EnumType(this);
        }
        // If resolution fails or lands on something other than an enum specifier, the type is
        // null.
        final PsiElement r = ref.resolve();
        if (r instanceof CPPEnumSpecifier) {
            return ((CPPEnumSpecifier) r).getType();
        }
        return null;
    }

    @Override
    public PsiReference getReference() {
        // A brace marks the definition with its enumerator list, as in "enum E { A };" compared
        // with "enum E;".
        if (getNode().findChildByType(CPPElementTypes.LBRACE) != null) {
            // this is the definition itself, no further reference needed:
            return null;
        }
        return new CPPEnumSpecifierReference(this);
    }

    /**
     * Deletes the containing declaration tree.
     **/
    @Override
    public void delete() throws IncorrectOperationException {
        // Looks for the nearest simple or struct declaration that contains the enum.
        final CPPPsiElement parentDeclaration = (CPPPsiElement) PsiTreeUtil.getParentOfType(this,
                CPPSimpleDeclaration.class, CPPStructDeclaration.class);
        // With no such ancestor, delete removes nothing.
        if (parentDeclaration != null) {
            final ASTNode parentDeclarationNode = parentDeclaration.getNode();
            final ASTNode parentNode = parentDeclaration.getParent().getNode();
            // The whole declaration goes, so in "enum E { A } x;" the variable x is deleted too.
            parentNode.removeChild(parentDeclarationNode);
        }
    }
}
