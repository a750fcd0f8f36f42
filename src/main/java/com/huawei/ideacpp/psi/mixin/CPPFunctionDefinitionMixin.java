/*
 * Supplies the hand-written behaviour of a C++ function-definition PSI element, which can be
 * backed either by a stub or by a parsed AST tree. Name, namespace and symbol kind come from the
 * stub when one exists. Otherwise they come from the id-expression, reached by walking from the
 * function declarator through any nested pointer declarators down to the direct declarator. The
 * return type comes from a trailing return type or from the declaration specifiers, with deduced
 * types handed to deduceReturnType. Return-type and parameter-type text are cached in two fields
 * that subtreeChanged clears, so edits below this element invalidate them. The element also
 * supplies its symbol, its navigation presentation, attribute visiting, deletion and IR building
 * for parameters, member initializers and body.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPNameReference;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin(Mixing in the missing implementation(s)) for CPPFunctionDefinition
 */
public abstract class CPPFunctionDefinitionMixin extends StubBasedPsiElementBase<CPPFunctionDefinitionStub> implements CPPFunctionDefinition, HasVarargs,
        CurrentScopeSymbolDeclarator, SymbolicElement {
    /**
     * Cached result of getReturnTypeText; null means not yet computed or cleared by
     * subtreeChanged.
     */
    private String returnTypeCache;
    /**
     * Cached result of getParamTypesText, with the same null-means-stale rule as returnTypeCache.
     */
    private String paramTypesCache;

    public CPPFunctionDefinitionMixin(@NotNull ASTNode node) {
        super(node);
    }

    public CPPFunctionDefinitionMixin(CPPFunctionDefinitionStub stub, CPPFunctionDefinitionElementType type) {
        super(stub, type);
    }

    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        // Dropping both caches here keeps getReturnTypeText and getParamTypesText, and the
        // presentation built from them, from showing text of the tree as it was before an edit.
        returnTypeCache = null;
        paramTypesCache = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.getNode().getElementType().toString() + ")";
    }

    /**
     * get Declaring Symbols
     *
     * @return a list of declaring symbols
     */
    @Override
    @NotNull
    public List<ISymbol> getDeclaringSymbols() {
        // Declares exactly one symbol, which wraps this definition itself.
        return Symbol.singletonList(new Symbol(this));
    }

    @Override
    public String getName() {
        CPPName cppName = getCPPName();
        // An unnamed definition yields the empty string, and a leading "~" is trimmed, so a
        // destructor named "~Foo" reports "Foo".
        return cppName == null ? "" : StringUtil.trimStart(cppName.getSimpleName(), "~");
    }

    public void setClassName(@NotNull String className) throws IncorrectOperationException {
        // Renames through CPPIdExpressionMixin.setDeclaratorName rather than setName; the cast
        // requires the id-expression's implementation to extend that mixin. Throws when the
        // declarator chain has no direct declarator.
        CPPDirectFunctionDeclarator directFunctionDeclarator = resolveDirectDeclarator();
        if (directFunctionDeclarator == null) {
            throw new IncorrectOperationException();
        }
        CPPIdExpression idExpression = directFunctionDeclarator.getIdExpression();
        ((CPPIdExpressionMixin) idExpression).setDeclaratorName(className);
    }

    @Override
    public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
        CPPDirectFunctionDeclarator directFunctionDeclarator = resolveDirectDeclarator();
        if (directFunctionDeclarator == null) {
            throw new IncorrectOperationException();
        }
        CPPIdExpression idExpression = directFunctionDeclarator.getIdExpression();
        // Renames in place and returns this same element, not a replacement.
        idExpression.setName(newName);
        return this;
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The stub path answers without loading the AST; only when no stub exists is the
        // declarator chain walked.
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getCPPName();
        }
        final CPPIdExpression idExpression = findIdExpression();
        if (idExpression == null) {
            return null;
        }
        return idExpression.getCPPName();
    }

    @Nullable
    public final CPPIdExpression findIdExpression() {
        // Null when neither the function declarator nor any nested pointer declarator holds a
        // direct declarator.
        final CPPDirectFunctionDeclarator directFunctionDeclarator = resolveDirectDeclarator();
        if (directFunctionDeclarator == null) {
            return null;
        }
        return directFunctionDeclarator.getIdExpression();
    }

    @Override
    @NotNull
    public CPPRootName getNamespace() {
        // Stub data wins; otherwise the interface's default computation is used.
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getNamespace();
        }
        return CPPFunctionDefinition.super.getNamespace();
    }

    /**
     * get symbol kind
     *
     * @return symbol kind
     */
    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        final CPPFunctionDefinitionStub stub = getStub();
        if (stub != null) {
            return stub.getSymbolKind();
        }
        // Both tests must pass. An out-of-class definition has no enclosing struct specifier, so
        // isMethod is false and this path yields Function.
        if (isMethod() && isConstructor()) {
            return SymbolKind.Constructor;
        }
        return SymbolKind.Function;
    }

    /**
     * returns true if it is method
     *
     * @return true if this is a method in a class definition
     */
    @Override
    public boolean isMethod() {
        // True when any ancestor is a struct specifier, so only definitions written inside a class
        // body count as methods.
        CPPStructSpecifier parentOfType = PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
        if (parentOfType != null) { return true; }
        return false;
    }

    @Override
    public boolean isConstructor() {
        // Compares the head of the containing struct's name with the head of this function's name;
        // a missing struct, function name or struct name gives false.
        StructSpecifierLike specifier = getContainingStruct();
        CPPName myName = getCPPName();
        if (specifier == null || myName == null) { return false; }
        CPPName structName = specifier.getCPPName();
        if (structName != null) { structName = structName.getHead(); }
        if (structName == null || !structName.equals(myName.getHead())) { return false; }
        return true;
    }

    @Override
    public boolean isDestructor() {
        // Defers to CPPName.isDestructor; a definition with no name is never a destructor.
        CPPName name = getCPPName();
        if (name == null || !name.isDestructor()) { return false; }
        return true;
    }

    @Override
    public boolean isDeclaredVirtual() {
        // True when any function specifier in the declaration specifiers carries the virtual
        // keyword.
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        if (specifiers != null && specifiers.getFunctionSpecifierList().stream().anyMatch(fs -> fs.isVirtual())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPure() {
        return false;
    }

    /**
     * Check if the method is defined with override qualifier
     *
     * @return true if the override node exists
     */
    @Override
    public boolean isDeclaredOverride() {
        // findChildByType searches only the direct children of this definition's node, so an
        // OVERRIDE token nested deeper is not seen.
        ASTNode overrideNode = getNode().findChildByType(CPPElementTypes.OVERRIDE);
        return overrideNode != null;
    }

    @Override
    public boolean isExplicit() {
        // Each function specifier's own node is searched for an EXPLICIT token, the same test
        // CPPFunctionSpecifierMixin.isExplicit performs.
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        if (specifiers != null && specifiers.getFunctionSpecifierList().stream().anyMatch(fs -> {
            ASTNode explicitNode = fs.getNode().findChildByType(CPPElementTypes.EXPLICIT);
            return explicitNode != null;
        })) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isResolvedVirtually() {
        // Only the virtual keyword on this definition counts here; nothing is resolved against
        // base classes.
        return isDeclaredVirtual();
    }

    @Override
    @Nullable
    public StructSpecifierLike getContainingStruct() {
        // A definition inside a class body returns the nearest enclosing struct specifier without
        // any name resolution.
        CPPStructSpecifier outerStructSpecifier = PsiTreeUtil.getParentOfType(this, CPPStructSpecifier.class);
        if (outerStructSpecifier != null) { return outerStructSpecifier; }
        CPPName name = getCPPName();
        // Otherwise the name's tail is used; a name with no tail, or no name at all, gives null.
        CPPName popped = name != null ? name.getTail() : null;
        if (popped == null) { return null; }
        // Template arguments are split off before resolving, and the reference is anchored at this
        // element. Any resolve result that is not struct-like gives null.
        CPPName templatelessName = popped.splitTemplateArguments().name;
        CPPNameReference<?> reference = new CPPNameReference<>(templatelessName, this);
        PsiElement result = reference.resolve();
        if (result instanceof StructSpecifierLike) {
            return (StructSpecifierLike) result;
        }
        return null;
    }

    /**
     * presentation, also for global functions
     *
     * @return presentation tuple  for global functions
     */
    @Override
    public ItemPresentation getPresentation() {
        final CPPName cppName = getCPPName();
        if (cppName == null) {
            return null;
        }
        String functionName;
        // Only a single-segment name inside a class body gets the struct's name appended in front
        // of it. Qualified names and free functions show their own simple name, and so does a
        // method whose struct has no name.
        if (cppName.segmentCount() == 1 && isMethod()) {
            StructSpecifierLike containingStruct = getContainingStruct();
            functionName = containingStruct == null || containingStruct.getCPPName() == null ? cppName.getSimpleName() :
                    containingStruct.getCPPName().append(cppName).getSimpleName();
        } else {
            functionName = cppName.getSimpleName();
        }
        return new ItemPresentation() {
            @Override
            public String getPresentableText() {
                final String returnTypeText = getReturnTypeText();
                // With return text "int", name "f" and empty parameter text this gives "int f()";
                // an empty return text drops both the type and its trailing space.
                return (returnTypeText.isEmpty() ? "" : returnTypeText + " ") + functionName + "(" + getParamTypesText() + ")";
            }

            /**
             * get Location String
             *
             * @return name string of namespace, or the file name for the global namespace
             */
            @Nullable
            @Override
            public String getLocationString() {
                String nameSpace = getNamespace().getSimpleName();
                // Functions in the global namespace show the containing file's name instead of an
                // empty location.
                if (nameSpace.isEmpty()) {
                    return getContainingFile().getVirtualFile().getName();
                }
                return nameSpace;
            }

            /**
             * get Icon
             *
             * @param unused unused parameter
             * @return use idea default icon
             */
            @Nullable
            public Icon getIcon(boolean unused) { return null; }
        };
    }

    /**
     * return parameter list as names with types
     *
     * @return list of parameter
     */
    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        final CPPParametersAndQualifiers paramsAndQuals = getParametersAndQualifiers();
        // Null here and an empty list below mean different things: no parameters-and-qualifiers
        // node at all, versus a parameter clause with no parameters such as f().
        if (paramsAndQuals == null) {
            // not expected
            return null;
        }
        final CPPParameterTypeList parameterTypeList = paramsAndQuals.getParameterTypeList();
        // The parameter type list is dereferenced without a null check, so a
        // parameters-and-qualifiers node is expected to always contain one.
        final CPPParameterList parameterList = parameterTypeList.getParameterList();
        if (parameterList == null) {
            // functions with 0 parameters
            return Collections.emptyList();
        }
        return parameterList.getParameterDeclarationList();
    }

    /**
     * get parameters and qualifiers from this element
     *
     * @return parameterAndQualifier
     */
    @Nullable
    @Override
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        final CPPDirectFunctionDeclarator directFunctionDeclarator = resolveDirectDeclarator();
        // Null when the declarator chain ends without a direct declarator.
        if (directFunctionDeclarator == null) {
            // not expected
            return null;
        }
        return directFunctionDeclarator.getParametersAndQualifiers();
    }

    /**
     * get return type  from this element
     *
     * @return return type
     */
    @Override
    public String getReturnTypeText() {
        if (returnTypeCache != null) { return returnTypeCache; }
        // Computed once by the interface default and reused until subtreeChanged resets the field.
        return returnTypeCache = CPPFunctionDefinition.super.getReturnTypeText();
    }

    /**
     * get input param type  list from this element
     *
     * @return parameter type
     */
    @Override
    public String getParamTypesText() {
        if (paramTypesCache != null) { return paramTypesCache; }
        // Same caching as getReturnTypeText, using paramTypesCache.
        return paramTypesCache = CPPFunctionDefinition.super.getParamTypesText();
    }

    /**
     * direct declarator from this element
     *
     * @return direct declarator
     */
    @Nullable
    private CPPDirectFunctionDeclarator resolveDirectDeclarator() {
        CPPFunctionDeclarator functionDeclarator = getFunctionDeclarator();
        // getFunctionDeclarator is dereferenced directly, so a definition is expected to always
        // have one; the search starts from its direct and pointer children.
        return findDirectDeclarator(functionDeclarator.getDirectFunctionDeclarator(), functionDeclarator.getPointerFunctionDeclarator());
    }

    // walks down nested pointer declarators until a direct declarator is found
    private CPPDirectFunctionDeclarator findDirectDeclarator(CPPDirectFunctionDeclarator directFunctionDeclarator, CPPPointerFunctionDeclarator pointerFunctionDeclarator) {
        CPPDirectFunctionDeclarator nextDirectDeclarator;
        CPPPointerFunctionDeclarator nextPointerFunctionDeclarator;
        // Each pass returns the direct declarator at the current level if there is one; otherwise
        // it steps into the pointer declarator's own direct/pointer pair. With two nested pointer
        // levels the direct declarator is returned on the third pass, and if both are missing the
        // result is null.
        while (true) {
            if (directFunctionDeclarator != null) {
                return directFunctionDeclarator;
            } else if (pointerFunctionDeclarator != null) {
                nextDirectDeclarator = pointerFunctionDeclarator.getDirectFunctionDeclarator();
                nextPointerFunctionDeclarator = pointerFunctionDeclarator.getPointerFunctionDeclarator();
            } else { return null; }
            directFunctionDeclarator = nextDirectDeclarator;
            pointerFunctionDeclarator = nextPointerFunctionDeclarator;
        }
    }

    @Override
    public CPPType getTypeOfDeclarator() {
        // Combines the return type, the parameter declarations and the varargs flag.
        // getParameterList can be null when no parameters-and-qualifiers node is found.
        return FunctionType.fromParameters(this.getReturnType(),
                this.getParameterList(), this.hasVarargs());

    }

    /**
     * functin no support Capture now
     *
     * @return list of Capture
     */
    @Override
    public List<CPPCapture> getCaptureList() {
        // A new mutable empty list is returned on each call.
        return new ArrayList<>();
    }

    /**
     * get return type from this element
     *
     * @return return type
     */
    @Override
    public CPPType getReturnType() {
        final CPPFunctionDeclarator declarator = getFunctionDeclarator();
        final CPPTrailingReturnType trailingReturnType = declarator.getTrailingReturnType();
        // A trailing return type takes precedence over the declaration specifiers, and pointer
        // declarators are not applied to it.
        if (trailingReturnType != null) {
            final CPPType type = trailingReturnType.resolveReturnType();
            if (FunctionishDefinition.isDeducedType(type)) {
                return deduceReturnType();
            } else {
                return type;
            }
        }
        final CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        // Without declaration specifiers and without a trailing return type there is no return
        // type.
        if (specifiers == null) { return null; }
        CPPType type = SimplishDeclarator.declarationSpecifiersToType(specifiers);
        // A deduced specifier type is handed to deduceReturnType before any pointer operators are
        // applied.
        if (FunctionishDefinition.isDeducedType(type)) {
            return deduceReturnType();
        }
        CPPPointerFunctionDeclarator pointer = declarator.getPointerFunctionDeclarator();
        // Walks the pointer declarators from the outermost inward and passes the type through each
        // level's pointer operator. With one pointer level, the specifier type goes through
        // applyToType exactly once.
        while (pointer != null) {
            type = pointer.getPointerOperator().applyToType(type);
            pointer = pointer.getPointerFunctionDeclarator();
        }
        return type;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // Names declared by this definition become available where the body starts. Without a body
        // they become available only past the end of the whole definition.
        final CPPCompoundStatement body = getCompoundStatement();
        if (body != null) {
            return body.getTextOffset();
        }
        // getTextOffset is overridden below to return the declarator's start, so this sum is the
        // declarator offset plus the text length of the entire definition.
        return getTextOffset() + getTextLength();
    }

    @Override
    @Nullable
    public CPPTemplateDeclaration getTemplateDeclaration() {
        // Only a direct parent counts; a template declaration further up the tree is ignored.
        PsiElement maybeTemplate = getParent();
        if (maybeTemplate instanceof CPPTemplateDeclaration) {
            return (CPPTemplateDeclaration) maybeTemplate;
        }
        return null;
    }

    /**
     * delete this function definition, together with its enclosing template declaration if any
     *
     * @exception IncorrectOperationException if the element cannot be deleted
     */
    @Override
    public void delete() throws IncorrectOperationException {
        final CPPTemplateDeclaration decl = getTemplateDeclaration();
        // When a template declaration wraps this definition, the wrapper is removed instead, so no
        // template header is left without its declaration.
        final CPPPsiElement deleteDeclaration = decl != null ? decl : this;
        final ASTNode declNode = deleteDeclaration.getNode();
        final ASTNode node = deleteDeclaration.getParent().getNode();
        node.removeChild(declNode);
    }

    @Override
    public int getTextOffset() {
        // Points the element's text offset at the function declarator rather than at the leading
        // specifiers or template header.
        return getFunctionDeclarator().getTextOffset();
    }

    /**
     * visit attributes
     *
     * @param visitAttribute attribute to be visited
     */
    @Override
    public final void visitAttributes(Consumer<Attribute> visitAttribute) {
        // The consumer sees attributes in this order: the definition's own leading sequence, then
        // each sequence inside the declaration specifiers, then the one after the parameter
        // clause.
        CPPAttributeSpecifierSeq declAss = getAttributeSpecifierSeq();
        if (declAss != null) {
            declAss.forEachAttribute(visitAttribute);
        }
        CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers != null) {
            for (CPPAttributeSpecifierSeq seq : declarationSpecifiers.getAttributeSpecifierSeqList()) {
                seq.forEachAttribute(visitAttribute);
            }
        }
        CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        if (parametersAndQualifiers != null) {
            CPPAttributeSpecifierSeq paqAss = parametersAndQualifiers.getAttributeSpecifierSeq();
            if (paqAss != null) {
                paqAss.forEachAttribute(visitAttribute);
            }
        }
    }

    /**
     * build the intermediate representation of the parameters, member initializers and body
     *
     * @param irBuilder the intermediate representation builder
     */
    @Override
    public final void buildDefinitionIR(AnalysisUnit.Builder irBuilder) {
        // Building follows source order, with parameters first, then member initializers, then the
        // body. A null parameter list is skipped.
        final List<CPPParameterDeclaration> parameterList = getParameterList();
        if (parameterList != null) {
            for (CPPParameterDeclaration declaration : parameterList) {
                declaration.buildIR(irBuilder);
            }
        }
        final CPPMemInitializerClause memInitializerClause = getMemInitializerClause();
        if (memInitializerClause != null) {
            for (CPPMemInitializer initializer : memInitializerClause.getMemInitializerList()) {
                initializer.buildIR(irBuilder);
            }
        }
        final CPPCompoundStatement compoundStatement = getCompoundStatement();
        if (compoundStatement != null) {
            compoundStatement.buildIR(irBuilder);
        }
    }
}
