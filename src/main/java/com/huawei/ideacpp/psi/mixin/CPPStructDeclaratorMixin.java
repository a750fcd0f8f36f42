/*
 * Supplies the PSI behaviour of one declarator inside a struct member declaration: its name and
 * renaming, symbol classification, function, constructor, virtual and pure flags, parameter
 * lookup, outline presentation, deletion and attribute visiting. Name, symbol kind and function
 * flag are read from the stub when one is attached and otherwise worked out from the AST.
 * Declaration specifiers and attributes come from the nearest enclosing CPPStructDeclaration,
 * which all declarators of that declaration share, and the struct name comes from the nearest
 * CPPStructSpecifier. Parameter type text is cached in a field that subtreeChanged clears, while
 * return type text is recomputed on each call because it depends on text outside this subtree.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI mixin for one declarator inside a struct member declaration. The name, symbol kind and
 * function flag come from the stub when one exists, and the parameter type text is cached until
 * the subtree changes.
 */
public abstract class CPPStructDeclaratorMixin extends StubBasedPsiElementBase<CPPStructDeclaratorStub> implements CPPStructDeclarator, CPPInitializer, SymbolicElement {
    /**
     * The word boundaries match "friend" only as a whole word, so specifiers such as "friend
     * class" match while an identifier such as "friendly" does not.
     */
    private static final Pattern FRIEND_WORD = Pattern.compile("\\bfriend\\b");

    /**
     * Null means not yet computed; getParamTypesText fills it lazily and subtreeChanged resets it.
     */
    private String cachedParamTypesText;

    public CPPStructDeclaratorMixin(@NotNull ASTNode node) { super(node); }

    public CPPStructDeclaratorMixin(CPPStructDeclaratorStub stub, CPPStructDeclaratorElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        // The cached parameter type text depends on the declarator's text, so it is cleared on
        // every edit; otherwise the presentation would keep showing the old signature.
        cachedParamTypesText = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType().toString() + ")";
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // A stub carries the name directly, so the AST does not need to be loaded.
        CPPStructDeclaratorStub stub = getStub();
        if (stub != null)
            return stub.getCPPName();

        // A plain identifier is tried first, then the declared id-expression; if neither exists
        // the result is null.
        CPPNamedElement name = getIdentifier();
        if (name == null)
            name = getDeclaredIdExpression();
        return name == null ? null : name.getCPPName();
    }

    @Nullable
    @Override
    public String getName() {
        CPPName name = getCPPName();
        // Despite the @Nullable annotation, a declarator without a name yields an empty string
        // rather than null.
        return name == null ? "" : name.getSimpleName();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Renames whichever name node getCPPName would read, in the same order, and throws when
        // the declarator has neither.
        CPPIdentifier id = getIdentifier();
        if (id != null) {
            id.setName(name);
            return this;
        }

        CPPIdExpression idExpr = getDeclaredIdExpression();
        if (idExpr != null) {
            idExpr.setName(name);
            return this;
        }

        throw new IncorrectOperationException();
    }

    @NotNull @Override public SymbolKind getSymbolKind() {
        CPPStructDeclaratorStub stub = getStub();
        if (stub != null)
            return stub.getSymbolKind();

        // The checks run in a fixed order: constructor, then typedef (Alias), then friend, then
        // Member; so a typedef declaration that also contains "friend" is reported as Alias.
        CPPStructDeclaration parent = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        if (parent == null)
            return SymbolKind.Member;

        // symbol is constructor if declarator is a function named like the enclosing struct
        if (isConstructor())
            return SymbolKind.Constructor;

        // not constructor
        CPPDeclarationSpecifiers specifiers = parent.getDeclarationSpecifiers();
        if (specifiers == null)
            return SymbolKind.Member;

        // declaration is typedef
        if (specifiers.isTypedef())
            return SymbolKind.Alias;

        // Searches the raw specifier text, so "friend void f();" gives Friend.
        if (FRIEND_WORD.matcher(specifiers.getText()).find())
            return SymbolKind.Friend;

        return SymbolKind.Member;
    }

    @Override
    public boolean isMethod() {
        return isFunction();
    }

    @Override
    public boolean isConstructor() {
        // Only function declarators can be constructors, which in turn depends on isFunction and
        // the stub.
        if (!isMethod())
            return false;

        CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
        if (structSpecifier == null)
            return false;

        CPPName structName = structSpecifier.getCPPName();
        // Example: inside "struct Foo", the declarator "Foo(int)" has the same CPPName as the
        // struct and is a constructor, while "Bar(int)" is not.
        if (structName == null || !structName.equals(getCPPName()))
            return false;

        return true;
    }

    @Override
    public boolean isDestructor() {
        CPPName cppName = getCPPName();
        // Relies only on the name's own destructor check and does not require the declarator to be
        // a function.
        if (cppName == null || !cppName.isDestructor())
            return false;

        return true;
    }

    @Override
    public boolean isDeclaredVirtual() {
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        // Specifiers belong to the whole member declaration, so every declarator in "virtual void
        // f(), g();" is reported virtual.
        if (specifiers != null && specifiers.getFunctionSpecifierList().stream().anyMatch(it -> it.isVirtual()))
            return true;
        else
            return false;
    }

    @Override
    public boolean isPure() {
        // The last child must be an integer constant whose text is exactly "0", as in "= 0"; a
        // spelling such as "0x0" does not count as pure.
        if (getLastChild() instanceof CPPIntegerConstant && getLastChild().getText().equals("0"))
            return true;
        else
            return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        // Looks only at direct child tokens of this declarator's node.
        if (getNode().findChildByType(CPPElementTypes.OVERRIDE) != null)
            return true;
        else
            return false;
    }

    @Override
    public boolean isExplicit() {
        if (getNode().findChildByType(CPPElementTypes.EXPLICIT) != null)
            return true;
        else
            return false;
    }

    @Override
    public boolean isResolvedVirtually() {
        // Declared virtuality alone decides this; override markers and base classes are not
        // consulted.
        return isDeclaredVirtual();
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        // A braced initializer list takes precedence over a plain expression initializer.
        CPPBracedInitList bracedInit = getBracedInitList();
        if (bracedInit != null)
            return bracedInit;
        else
            return getExpression();
    }

    @Override
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        CPPStructDeclaration parent = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        return parent == null ? null : parent.getDeclarationSpecifiers();
    }

    @Override
    public boolean isFunction() {
        // Without a stub, a declarator is a function exactly when getParameterList returns
        // non-null, which covers "()" as well.
        CPPStructDeclaratorStub stub = getStub();
        if (stub != null)
            return stub.isFunction();

        return getParameterList() != null;
    }

    @Override public CPPType getReturnType() {
        CPPType type = getTypeOfDeclarator();
        // Null for data members and any declarator whose computed type is not a FunctionType.
        return type instanceof FunctionType ? ((FunctionType) type).getReturnType() : null;
    }

    /**
     * Null means "not a function", while an empty list means a function with no parameters, e.g.
     * "f()"; callers such as isFunction rely on that difference.
     */
    @Override public List<CPPParameterDeclaration> getParameterList() {
        CPPParametersAndQualifiers paramsAndQualifiers = getParametersAndQualifiers();
        if (paramsAndQualifiers == null)
            return null;

        CPPParameterList parameterList = paramsAndQualifiers.getParameterTypeList().getParameterList();
        return parameterList == null ? new ArrayList<>() : parameterList.getParameterDeclarationList();
    }

    @Override @Nullable public CPPParametersAndQualifiers getParametersAndQualifiers() {
        // The direct declarator to inspect is found from both the direct and the pointer
        // declarator of this node.
        CPPDirectDeclarator directDeclarator = findInnermostDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
        if (directDeclarator == null)
            return null;

        List<CPPParametersAndQualifiers> pandQsList = directDeclarator.getParametersAndQualifiersList();
        // Only exactly one parameter group makes this a function; zero or several groups yield
        // null.
        if (pandQsList.size() != 1) {
            return null;
        }

        return pandQsList.get(0);
    }

    @Override
    public String getReturnTypeText() {
        // Computed on every call, since the declaration specifiers lie outside this subtree.
        return CPPStructDeclarator.super.getReturnTypeText();
    }

    @Override
    public String getParamTypesText() {
        // The assignment inside the expression stores the computed text, so later calls return it
        // until the next edit.
        return cachedParamTypesText != null ? cachedParamTypesText : (cachedParamTypesText = CPPStructDeclarator.super.getParamTypesText());
    }

    @Override
    public ItemPresentation getPresentation() {
        // Declarators outside a struct specifier have no presentation.
        final CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
        if (structSpecifier == null)
            return null;

        return new ItemPresentation() {
            @Override @Nullable
            public String getPresentableText() {
                CPPName nameNode = getCPPName();
                String name = nameNode == null ? "<anon>" : nameNode.getSimpleName();
                String returnType = getReturnTypeText();
                if (isFunction()) {
                    // Example: return text "int", name "get" and parameter text "int, char" give
                    // "int get(int, char)"; a constructor with empty return text gives "Foo(int)".
                    String prefix = returnType.isEmpty() ? "" : returnType + " ";

                    return prefix + name + "(" + getParamTypesText() + ")";
                } else {
                    return name;
                }
            }

            @Override @Nullable
            public String getLocationString() {
                // The location shown is the enclosing struct's root name.
                return structSpecifier.getCPPRootName().getSimpleName();
            }

            @Override @Nullable
            public Icon getIcon(boolean open) {
                return CPPIcons.cIcon;
            }
        };
    }

    @Override public int getDeclarationAvailableOffset() {
        // a function declaration becomes available only after its whole text
        return getTextOffset() + (isFunction() ? getTextLength() : 0);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        CPPStructDeclaration parent = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        // With several declarators only this one is removed together with its comma, so deleting
        // "b" from "int a, b;" leaves "int a;".
        if (parent != null && parent.getStructDeclaratorList().size() > 1) {
            CPPPsiUtils.removeWithComma(this);
        } else {
            // With a single declarator the whole declaration goes; when a template declaration is
            // found, that is removed instead of the struct declaration alone.
            CPPPsiElement declaration = getTemplateDeclaration();
            if (declaration == null)
                declaration = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);

            if (declaration != null) {
                CPPPsiUtils.removeDeclaration(declaration);
            }
        }
    }

    @Override public final void visitAttributes(Consumer<Attribute> visitAttribute) {
        // Attributes are visited in a fixed order: first the sequence on the member declaration,
        // then each sequence inside its declaration specifiers; nothing is visited outside a
        // struct declaration.
        CPPStructDeclaration declParent = PsiTreeUtil.getParentOfType(this, CPPStructDeclaration.class);
        if (declParent == null)
            return;

        CPPAttributeSpecifierSeq declAss = declParent.getAttributeSpecifierSeq();
        if (declAss != null)
            declAss.forEachAttribute(visitAttribute);

        CPPDeclarationSpecifiers declSpecif = declParent.getDeclarationSpecifiers();
        if (declSpecif != null) {
            for (CPPAttributeSpecifierSeq specSeq : declSpecif.getAttributeSpecifierSeqList()) {
                specSeq.forEachAttribute(visitAttribute);
            }
        }
    }

    @Nullable
    public StructSpecifierLike getContainingStruct() {
        // Returns the nearest enclosing struct specifier, or null when there is none.
        return PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
    }
}
