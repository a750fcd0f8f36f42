/*
 * Models one declarator inside a declaration, such as `x = 1` or `f(int)`, and can be backed
 * either by an AST node or by a stub. The name, namespace and function flag are read from the stub
 * when one exists, and from the tree otherwise. A declarator counts as a function when the
 * innermost direct declarator has exactly one parameters-and-qualifiers clause. Symbol kind,
 * parameter list, presentation, declaration offset and IR building all build on that test.
 * Return-type and parameter-type texts are cached in fields that subtreeChanged clears.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * mixin
 *
 */
public abstract class CPPInitDeclaratorMixin extends StubBasedPsiElementBase<CPPInitDeclaratorStub>
    implements CPPInitDeclarator, CPPInitializer, SymbolicElement {
    /**
     * 返回类型缓存
     */
    private String cachedReturnTypeText;
    /**
     * 形参类型缓存
     */
    private String cachedParamTypesText;

    /**
     * Constructor
     *
     * @param node node
     */
    public CPPInitDeclaratorMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * 构造函数
     *
     * @param stub stub
     * @param nodeType  nodeType
     */
    public CPPInitDeclaratorMixin(CPPInitDeclaratorStub stub, CPPInitDeclaratorElementType nodeType) {
        // Stub-based construction lets the name, namespace and function flag be answered from the
        // stub without loading the AST.
        super(stub, nodeType);
    }

    @Override
    public void subtreeChanged() {
        // Both text caches are dropped on any edit below this element, so the presentation cannot
        // keep showing a stale return or parameter type.
        super.subtreeChanged();
        cachedReturnTypeText = null;
        cachedParamTypesText = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType().toString() + ")";
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        CPPInitDeclaratorStub stub;
        // The stub answer is preferred; otherwise the name comes from the declared id expression,
        // and null means the declarator has no id.
        if ((stub = getStub()) != null) {
            return stub.getCPPName();
        }

        CPPIdExpression idExpr;
        if ((idExpr = getDeclaredIdExpression()) == null) {
            return null;
        } else {
            return idExpr.getCPPName();
        }
    }

    @Override
    public String getName() {
        CPPName cppName;
        // Returns an empty string instead of null when there is no name; the presentation uses
        // getCPPName directly and shows `<anon>` instead.
        if ((cppName = getCPPName()) == null) {
            return "";
        } else {
            return cppName.getSimpleName();
        }
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        CPPIdExpression idExpr;
        // A rename edits the declared id expression in place, and fails with
        // IncorrectOperationException when the declarator has no id to rename.
        if ((idExpr = getDeclaredIdExpression()) == null) {
            throw new IncorrectOperationException();
        }
        idExpr.setName(name);
        return this;
    }

    @Override
    @NotNull
    public SearchScope getUseScope() {
        PsiElement fn;
        // The search stops at the nearest compound statement or file, whichever comes first. A
        // local `int i` in a function body is searched only in that block, and a file-level
        // declaration only in its file. The default scope is used only when neither ancestor
        // exists.
        if ((fn = PsiTreeUtil.getParentOfType(this, CPPCompoundStatement.class, CPPFile.class)) == null) {
            return super.getUseScope();
        }
        return new LocalSearchScope(fn);
    }

    @Override
    @NotNull
    public CPPRootName getNamespace() {
        CPPInitDeclaratorStub stub;
        // Same stub-first rule as getCPPName; without a stub the interface default is used.
        return (stub = getStub()) != null ? stub.getNamespace() : CPPInitDeclarator.super.getNamespace();
    }

    @Override
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        CPPSimpleDeclaration declaration;
        // The specifiers belong to the enclosing simple declaration, so all declarators in `int a,
        // *b;` share them; null when there is no such declaration.
        if ((declaration = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class)) == null) {
            return null;
        } else {
            return declaration.getDeclarationSpecifiers();
        }
    }

    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        // The checks run in order, so a typedef wins: `typedef int F(int);` is an Alias, not a
        // Function. Function also needs an enclosing simple declaration and a parameters clause;
        // anything else is a Variable.
        CPPSimpleDeclaration parent;
        if ((parent = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class)) != null
            && parent.getDeclarationSpecifiers().isTypedef()) {
            return SymbolKind.Alias;
        } else if (parent != null && getParametersAndQualifiers() != null) {
            return SymbolKind.Function;
        } else {
            return SymbolKind.Variable;
        }
    }

    @Override
    public boolean isFunction() {
        CPPInitDeclaratorStub stub;
        if ((stub = getStub()) != null) {
            return stub.isFunction();
        }

        // `f()` yields an empty list rather than null, so it still counts as a function; only a
        // missing parameters clause gives false.
        if (getParameterList() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMethod() {
        // These predicates, down to isResolvedVirtually, return fixed false answers; only
        // isDeclaredVirtual inspects the code.
        return false;
    }

    @Override
    public boolean isConst() {
        return false;
    }

    @Override
    public boolean isConstructor() {
        return false;
    }

    @Override
    public boolean isDestructor() {
        return false;
    }

    @Override
    public boolean isDeclaredVirtual() {
        CPPDeclarationSpecifiers specifiers;
        // True only when a function specifier of the enclosing declaration reports virtual; false
        // when there are no specifiers.
        if ((specifiers = getDeclarationSpecifiers()) != null
            && specifiers.getFunctionSpecifierList().stream()
            .anyMatch(fs -> fs.isVirtual())) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isPure() {
        return false;
    }

    @Override
    public boolean isDeclaredOverride() {
        return false;
    }

    @Override
    public boolean isExplicit() {
        return false;
    }

    @Override
    public boolean isResolvedVirtually() {
        return false;
    }

    @Override
    public CPPType getReturnType() {
        CPPType declaratorType;
        // A return type exists only when the declarator's type resolves to a FunctionType;
        // variables and aliases give null.
        if ((declaratorType = getTypeOfDeclarator()) instanceof FunctionType) {
            return ((FunctionType) declaratorType).getReturnType();
        }
        return null;
    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        CPPParametersAndQualifiers paramsQual;
        // There are three outcomes: null when there is no parameters clause, an empty list for
        // `f()`, and the parameter declarations otherwise.
        if ((paramsQual = getParametersAndQualifiers()) == null) {
            return null;
        }

        CPPParameterList list;
        if ((list = paramsQual.getParameterTypeList().getParameterList()) == null) {
            return new ArrayList<>();
        } else {
            return list.getParameterDeclarationList();
        }
    }

    @Nullable
    @Override
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        CPPDirectDeclarator directDecl;
        // The innermost direct declarator is found through the direct and pointer declarators, and
        // that is where the parameter clauses hang.
        if ((directDecl = findInnermostDirectDeclarator(
            getDirectDeclarator(),
            getPointerDeclarator())) == null) {
            return null;
        }

        List<CPPParametersAndQualifiers> paramsQualList;
        // Exactly one clause is required: zero clauses or more than one both give null, and
        // isFunction, getSymbolKind and getDeclarationAvailableOffset then treat the declarator as
        // a non-function.
        if ((paramsQualList = directDecl.getParametersAndQualifiersList()).size() == 1) {
            return paramsQualList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public String getReturnTypeText() {
        // Null means not yet computed. An empty result is non-null and is cached as well, until
        // subtreeChanged clears it.
        if (cachedReturnTypeText != null) {
            return cachedReturnTypeText;
        }
        return cachedReturnTypeText = CPPInitDeclarator.super.getReturnTypeText();
    }

    @Override
    public String getParamTypesText() {
        if (cachedParamTypesText != null) {
            return cachedParamTypesText;
        }
        return cachedParamTypesText = CPPInitDeclarator.super.getParamTypesText();
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        // Forms are tried in this order: braced list, plain expression, initializer list. So `int
        // a{1}` yields the braced list and `int a = 1` yields the expression.
        CPPBracedInitList bracedInitList;
        if ((bracedInitList = getBracedInitList()) != null) {
            return bracedInitList;
        }

        CPPExpression expression;
        if ((expression = getExpression()) != null) {
            return expression;
        }

        CPPInitializerList initializerList;
        if ((initializerList = getInitializerList()) != null) {
            return initializerList;
        }

        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        // A new presentation object is returned on each call, and its methods read the
        // declarator's current state every time they run.
        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                CPPName name;
                String nameStr = (name = getCPPName()) == null ? "<anon>" : name.getSimpleName();
                String returnType = getReturnTypeText();

                // Worked example: for `int f(char)` with return text `int` and parameter text
                // `char`, the result is `int f(char)`. An empty return text drops the leading
                // space, giving `f(char)`, and a variable shows just its name.
                if (isFunction()) {
                    return (returnType.isEmpty() ? "" : returnType + " ")
                        + nameStr + "(" + getParamTypesText() + ")";
                }
                return nameStr;
            }

            @Nullable
            @Override
            public String getLocationString() {
                // The location is the simple name of the namespace from getNamespace, which comes
                // from the stub when present.
                return getNamespace().getSimpleName();
            }

            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return CPPIcons.cIcon;
            }
        };
    }

    @Override
    public int getDeclarationAvailableOffset() {
        CPPDirectDeclarator directDecl;
        // This repeats the single-clause test of getParametersAndQualifiers but keeps the clause,
        // so its end offset can be used.
        if (isFunction() && (directDecl = findInnermostDirectDeclarator(
            getDirectDeclarator(),
            getPointerDeclarator())) != null) {
            List<CPPParametersAndQualifiers> paramsQualList;
            if ((paramsQualList = directDecl.getParametersAndQualifiersList()).size() == 1) {
                CPPParametersAndQualifiers paramsQual = paramsQualList.get(0);
                // The result is the offset just past the clause's closing parenthesis: in `void
                // f(int)` at offset 0, `(int)` starts at 6 with length 5, giving 11.
                return paramsQual.getTextOffset() + paramsQual.getTextLength();
            }
        }
        // Non-functions, and functions without exactly one clause, use the declarator's own start
        // offset.
        return getTextOffset();
    }

    @Nullable
    @Override
    public CPPTemplateDeclaration getTemplateDeclaration() {
        PsiElement maybeTemplate;
        // The template declaration must be exactly three parents up; any other nesting depth gives
        // null.
        if ((maybeTemplate = getParent().getParent().getParent()) instanceof CPPTemplateDeclaration) {
            return (CPPTemplateDeclaration) maybeTemplate;
        } else {
            return null;
        }
    }

    @Override
    public void delete() throws IncorrectOperationException {
        CPPInitDeclaratorList maybeList;
        // When siblings exist, only this declarator and its comma are removed, so `int a, b;`
        // deleting `a` leaves `int b;`.
        if ((maybeList = PsiTreeUtil.getParentOfType(this,
            CPPInitDeclaratorList.class)) != null && maybeList.getInitDeclaratorList().size() > 1) {
            CPPPsiUtils.removeWithComma(this);
            return;
        }

        CPPTemplateDeclaration templateDecl;
        // Otherwise the whole declaration goes, including its template wrapper, so no bare
        // `template<...>` header is left behind. Nothing is removed when neither a template nor a
        // simple declaration is found.
        CPPPsiElement deletionTarget = (templateDecl = getTemplateDeclaration()) != null ? templateDecl :
            (CPPPsiElement) PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class);
        if (deletionTarget != null) {
            CPPPsiUtils.removeDeclaration(deletionTarget);
        }
    }

    /**
     * 访问属性
     *
     * @param visitAttribute visitAttribute
     */
    @Override
    public final void visitAttributes(Consumer<Attribute> visitAttribute) {
        CPPSimpleDeclaration declaration;
        // Attributes are visited in order: those on the declaration, then those in its specifiers,
        // then those on the parameters clause. The first two groups are shared with sibling
        // declarators.
        if ((declaration = PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class))
            != null) {
            CPPAttributeSpecifierSeq declAss;
            if ((declAss = declaration.getAttributeSpecifierSeq()) != null) {
                declAss.forEachAttribute(visitAttribute);
            }

            CPPDeclarationSpecifiers declarationSpecifiers;
            for (CPPAttributeSpecifierSeq seq : (declarationSpecifiers
                = declaration.getDeclarationSpecifiers()).getAttributeSpecifierSeqList()) {
                seq.forEachAttribute(visitAttribute);
            }
        }
        CPPParametersAndQualifiers parametersAndQualifiers;
        CPPAttributeSpecifierSeq paqAss;
        if ((parametersAndQualifiers = getParametersAndQualifiers()) != null
            && (paqAss = parametersAndQualifiers.getAttributeSpecifierSeq()) != null) {
            paqAss.forEachAttribute(visitAttribute);
        }
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        if (isFunction()) {
            /* no IR is generated here for function declarators */
            return 0;
        }
        // Only the plain expression initializer is passed; braced and initializer-list forms reach
        // compileDeclaration as null.
        return IRCompilationUtil.compileDeclaration(builder, this, getExpression());
    }
}
