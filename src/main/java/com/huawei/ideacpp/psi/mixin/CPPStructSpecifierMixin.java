/*
 * Models a C and C++ class, struct or union specifier in the IntelliJ PSI tree and answers the
 * questions that type analysis asks about it: its declared symbols, its type, its constructors,
 * its conversions, its members and the access level of each member. Most answers come from walking
 * the children of the struct body and asking each one that declares symbols for its symbols.
 * Member lists, conversions and access levels are built lazily on first request and cached in
 * fields. subtreeChanged clears all of those caches, so an edit to the tree forces a rebuild. When
 * a stub is present, the name, namespace and class key come from the stub, so the AST does not
 * have to be loaded.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPStructSpecifierReference;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.StructSymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStructSpecifierMixin extends StubBasedPsiElementBase<CPPStructSpecifierStub>
        implements CPPStructSpecifier, CurrentScopeSymbolDeclarator, SymbolicElement {
    // Access level of each member, keyed by the member's text.
    private Map<String, AccessSpecifier> accessSpecifiers;
    /**
     * Conversion operators declared explicit, each paired with its target type; null until
     * collectConversions runs.
     */
    private ArrayList<Pair<Functionish, CPPType>> explicitConversions;
    /**
     * Non-explicit conversion operators with their target types; base-class conversions are not
     * stored here but added per call by getImplicitConversions.
     */
    private ArrayList<Pair<Functionish, CPPType>> implicitConversions;
    /**
     * The four member lists below are filled together by collectMembers; any one being null means
     * all must be rebuilt.
     */
    private List<SimplishDeclarator> instanceFields;
    private List<SimplishDeclarator> staticFields;
    private List<Functionish> instanceMethods;
    private List<Functionish> staticMethods;

    public CPPStructSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    public CPPStructSpecifierMixin(CPPStructSpecifierStub stub, CPPStructSpecifierElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType().toString() + ")";
    }

    @NotNull
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        ArrayList<ISymbol> symbols = new ArrayList<>();
        if (getNumParts() > 0) {
            symbols.add(new StructSymbol(this));
            if (!getContainingFile().getLanguage().equals(CLanguage.INSTANCE)) {
                symbols.add(new Symbol(this));
            }
        }
        return symbols;
    }

    /**
     * Fills both conversion caches in one pass over the body children. It finds each declared
     * function's id expression and keeps only those that name a conversion function. For example,
     * `operator int**()` yields int wrapped in two PointerTypes.
     */
    private void collectConversions() {
        explicitConversions = new ArrayList<>();
        implicitConversions = new ArrayList<>();
        PsiElement[] elements = getStructChildren();
        int length = elements.length;

        for (int index = 0; index < length; ++index) {
            PsiElement element = elements[index];
            if (element instanceof CurrentScopeSymbolDeclarator) {
                List<ISymbol> symbols = ((CurrentScopeSymbolDeclarator) element).getDeclaringSymbols();
                Iterator symbolIterator = symbols.iterator();

                while (symbolIterator.hasNext()) {
                    ISymbol symbol = (ISymbol) symbolIterator.next();
                    CPPPsiElement psi = (CPPPsiElement) symbol.getPsi();
                    CPPIdExpression id = null;
                    // Initializers and function definitions expose their id expression through
                    // different methods; any other PSI leaves id null and is skipped.
                    if (psi instanceof CPPInitializer) {
                        id = ((CPPInitializer) psi).getDeclaredIdExpression();
                    } else if (psi instanceof CPPFunctionDefinitionMixin) {
                        id = ((CPPFunctionDefinitionMixin) psi).findIdExpression();
                    }

                    if (symbol.getPsi() instanceof Functionish && id != null) {
                        CPPConversionFunctionId fid = id.getConversionFunctionId();
                        if (fid != null) {
                            CPPType type = SimplishDeclarator.declarationSpecifiersToType(fid.getDeclarationSpecifiers());
                            // A conversion whose specifiers cannot be turned into a type is
                            // dropped, not recorded with a null type.
                            if (type != null) {
                                List<?> pointerOperatorList = fid.getPointerOperatorList();

                                // Each pointer operator wraps the target type once more.
                                for (int i = 0; i < pointerOperatorList.size(); ++i) {
                                    type = new PointerType(type);
                                }

                                Functionish converter = (Functionish) symbol.getPsi();
                                if (converter.isExplicit()) {
                                    explicitConversions.add(Pair.create(converter, type));
                                } else {
                                    implicitConversions.add(Pair.create(converter, type));
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public List<Pair<Functionish, CPPType>> getExplicitConversions() {
        if (explicitConversions == null) {
            collectConversions();
        }

        return explicitConversions;
    }

    @Override
    public List<Pair<Functionish, CPPType>> getImplicitConversions() {
        if (implicitConversions == null) {
            collectConversions();
        }

        // Copies the cached list so that adding base classes below never changes the cache.
        List<Pair<Functionish, CPPType>> allImplicitConversions = new ArrayList<>(implicitConversions);
        CPPBaseClause baseClause = getBaseClause();
        if (baseClause != null) {
            Iterator baseSpecifierIterator = baseClause.getBaseSpecifierList().iterator();

            while (baseSpecifierIterator.hasNext()) {
                CPPBaseSpecifier baseSpecifier = (CPPBaseSpecifier) baseSpecifierIterator.next();
                PsiReference reference = baseSpecifier.getReference();
                CPPType converter = TypeProvider.resolveType(reference);
                if (converter != null) {
                    // Each base class that resolves adds a derived-to-base conversion with no
                    // converting function, hence the null first element.
                    allImplicitConversions.add(Pair.create(null, converter));
                }
            }
        }

        return allImplicitConversions;
    }

    @Nullable
    @Override
    public PsiElement getPathContributor() {
        // Names declared inside the class are scoped by its body.
        return getStructBody();
    }

    private int getNumParts() {
        return getIdentifierList().size() + getSimpleTemplateIdList().size();
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        CPPStructSpecifierStub stub = getStub();
        // Reads the name from the stub when one exists; otherwise it builds the name from the
        // child PSI elements.
        return stub != null ? stub.getCPPName() : CPPName.fromPsiElements(getChildren());
    }

    @Override
    public String getName() {
        CPPName name = getCPPName();
        return name == null ? "" : name.getSimpleName();
    }

    @Override
    public int getDeclarationAvailableOffset() {
        CPPStructBody structBody = getStructBody();
        // Members become visible from the start of the body. Without a body, as in `struct S;`,
        // the name becomes available only after the end of the whole specifier.
        return structBody == null ? getNode().getStartOffset() + getTextLength() : structBody.getNode().getStartOffset();
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Only the last identifier is renamed, so in a qualified name such as `struct A::B` only B
        // changes. A specifier with no identifier cannot be renamed.
        List<CPPIdentifier> idents = getIdentifierList();
        if (idents.isEmpty()) {
            throw new IncorrectOperationException();
        } else {
            idents.get(idents.size() - 1).setName(name);
            return this;
        }
    }

    @NotNull
    @Override
    public CPPRootName getNamespace() {
        CPPStructSpecifierStub stub = getStub();
        return stub != null ? stub.getNamespace() : CPPStructSpecifier.super.getNamespace();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.Class;
    }

    @Override
    public int getTextOffset() {
        // Points navigation at the first identifier token rather than at the class keyword.
        ASTNode ident = this.getNode().findChildByType(CPPElementTypes.IDENTIFIER);
        if (ident != null) {
            return ident.getStartOffset();
        } else {
            return super.getTextOffset();
        }
    }

    @Override
    public boolean isStruct() {
        // The stub answer is preferred so that the check does not force the AST to load; the three
        // kind checks below follow the same pattern.
        CPPStructSpecifierStub stub = this.getStub();
        if (stub != null) {
            return stub.isStruct();
        } else if (findChildByType(CPPElementTypes.STRUCT) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isClass() {
        CPPStructSpecifierStub stub = this.getStub();
        if (stub != null) {
            return stub.isClass();
        } else if (findChildByType(CPPElementTypes.CLASS) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isUnion() {
        CPPStructSpecifierStub stub = this.getStub();
        if (stub != null) {
            return stub.isUnion();
        } else if (findChildByType(CPPElementTypes.UNION) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public PsiReference getReference() {
        // Only a specifier without a body or base clause refers to a class defined elsewhere, as
        // in `struct S *p;`. Definitions return null here.
        if (getStructBody() == null && getBaseClause() == null) {
            return new CPPStructSpecifierReference(this);
        } else {
            return null;
        }
    }

    @Override
    public final CPPType getType2() {
        // A definition is its own type. A reference is resolved and the type of the target
        // specifier is returned, or null when the reference does not resolve to a struct
        // specifier.
        PsiReference reference = this.getReference();
        if (reference == null) {
            return new StructType(this);
        } else {
            PsiElement resolved = reference.resolve();
            if (resolved instanceof CPPStructSpecifier) {
                CPPStructSpecifier spec = (CPPStructSpecifier) resolved;
                return spec.getType2();
            } else {
                return null;
            }
        }
    }

    @Override
    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                CPPName name = CPPStructSpecifierMixin.this.getCPPName();
                return name == null ? "" : name.getSimpleName();
            }

            @Nullable
            @Override
            public String getLocationString() {
                // Falls back to the file name for classes in the global namespace, whose namespace
                // simple name is empty.
                String location = CPPStructSpecifierMixin.this.getNamespace().getSimpleName();
                if (location.isEmpty()) {
                    location = CPPStructSpecifierMixin.this.getContainingFile().getVirtualFile().getName();
                }

                return location;
            }

            @Nullable
            @Override
            public Icon getIcon(boolean open) {
                return CPPIcons.cIcon;
            }
        };
    }

    @Override
    public PsiElement[] getStructChildren() {
        CPPStructBody body = getStructBody();
        // A specifier without a body yields an empty array, so every loop over these children
        // simply does nothing.
        return body == null ? PsiElement.EMPTY_ARRAY : body.getChildren();
    }

    @Override
    public CPPStructSpecifier getUnderlyingStructSpecifier() {
        return this;
    }

    @Override
    public List<OverloadUtil.Overload> getConstructors() {
        ArrayList<OverloadUtil.Overload> ctors = new ArrayList<>();
        boolean hasExplicitCopyConstructor = false;
        boolean hasExplicitMoveConstructor = false;
        CPPType type = getType2();
        if (type == null) {
            return ctors;
        }
        // Reference and rvalue-reference forms of this class's type are used both to detect copy
        // and move constructors and to build their synthetic signatures.
        CPPType constRef = type.asReference();
        CPPType rvalueRef = constRef.asRvalueReference();
        CPPStructBody body = getStructBody();
        if (body == null) {
            return ctors;
        } else {
            PsiElement[] children = body.getChildren();
            int length = children.length;

            for (int index = 0; index < length; ++index) {
                PsiElement child = children[index];
                if (child instanceof CurrentScopeSymbolDeclarator) {
                    Iterator symbolIterator = ((CurrentScopeSymbolDeclarator) child).getDeclaringSymbols().iterator();

                    while (symbolIterator.hasNext()) {
                        ISymbol symbol = (ISymbol) symbolIterator.next();
                        CPPPsiElement psi = (CPPPsiElement) symbol.getPsi();
                        if (psi instanceof Functionish && ((Functionish) psi).isConstructor() && psi instanceof Declarator) {
                            CPPType ctorType = ((Declarator) psi).getTypeOfDeclarator();
                            if (ctorType instanceof FunctionType) {
                                FunctionType ctorFn = (FunctionType) ctorType;
                                List<CPPType> params = ctorFn.getParameterTypes();
                                // A single parameter of type T& or const T& counts as a copy
                                // constructor. The next test treats T&& or const T&& as a move
                                // constructor.
                                if (params.size() == 1 && (constRef.asConst().isEquivalentTo(params.get(0)) || constRef.isEquivalentTo(params.get(0)))) {
                                    hasExplicitCopyConstructor = true;
                                }

                                if (params.size() == 1 && (rvalueRef.asConst().isEquivalentTo(params.get(0)) || rvalueRef.isEquivalentTo(params.get(0)))) {
                                    hasExplicitMoveConstructor = true;
                                }

                                // Each declared constructor is recorded with this class as its
                                // invocant type, whatever its parameters.
                                ctors.add(new OverloadUtil.Overload(psi, ctorFn.withInvocantType(type)));
                            }
                        }
                    }
                }
            }

            // Implicitly declared default, copy and move constructors.
            if (ctors.isEmpty()) {
                // The default constructor is added only when no constructor is declared at all.
                // For example, `struct S { S(int); };` gets no default constructor, only S(int)
                // plus the synthetic copy and move constructors.
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(), FunctionType.fromTypes(type, Collections.<CPPType>emptyList()).withInvocantType(type)));
            }

            // Declaring either a copy or a move constructor suppresses the synthetic copy
            // constructor, so `S(S&&)` alone leaves no copy constructor.
            if (!hasExplicitCopyConstructor && !hasExplicitMoveConstructor) {
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(), FunctionType.fromTypes(type, Collections.singletonList(constRef.asConst())).withInvocantType(type)));
            }

            // An empty body `{}` ends with three entries: default, copy and move.
            if (!hasExplicitMoveConstructor) {
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(), FunctionType.fromTypes(type, Collections.singletonList(rvalueRef.asConst())).withInvocantType(type)));
            }

            return ctors;
        }
    }

    @Override
    public final boolean isAnonymous() {
        Iterator i = this.getConstructors().iterator();

        OverloadUtil.Overload ctor;
        do {
            if (!i.hasNext()) {
                return false;
            }

            ctor = (OverloadUtil.Overload) i.next();
        } while (!ctor.type.getParameterTypes().isEmpty());

        return true;
    }

    @Override
    public Functionish getDestructor() {
        // Returns the first instance method whose name is a destructor name, or null when the
        // class declares none.
        Iterator i = this.getInstanceMethods().iterator();

        while (i.hasNext()) {
            Functionish fn = (Functionish) i.next();
            if (fn instanceof CPPNamedElement) {
                CPPName name = ((CPPNamedElement) fn).getCPPName();
                if (name != null && name.isDestructor()) {
                    return fn;
                }
            }
        }

        return null;
    }

    @Override
    public List<SimplishDeclarator> getInstanceFields() {
        if (instanceFields == null) {
            collectMembers();
        }

        return instanceFields;
    }

    @Override
    public List<SimplishDeclarator> getStaticFields() {
        if (staticFields == null) {
            collectMembers();
        }

        return staticFields;
    }

    @Override
    public List<Functionish> getInstanceMethods() {
        if (instanceMethods == null) {
            collectMembers();
        }

        return instanceMethods;
    }

    @Override
    public List<Functionish> getStaticMethods() {
        if (staticMethods == null) {
            collectMembers();
        }

        return staticMethods;
    }

    /**
     * Classifies each symbol declared in the body by two flags. A function definition, or a
     * declarator that is a method, is a function. The static flag comes from its declaration
     * specifiers, and missing specifiers count as non-static.
     */
    private void collectMembers() {
        instanceFields = new ArrayList<>();
        staticFields = new ArrayList<>();
        instanceMethods = new ArrayList<>();
        staticMethods = new ArrayList<>();
        PsiElement[] children = getStructChildren();
        int length = children.length;

        for (int index = 0; index < length; ++index) {
            PsiElement child = children[index];
            if (child instanceof CurrentScopeSymbolDeclarator) {
                Iterator symbolIterator = ((CurrentScopeSymbolDeclarator) child).getDeclaringSymbols().iterator();

                while (symbolIterator.hasNext()) {
                    ISymbol symbol = (ISymbol) symbolIterator.next();
                    PsiElement psi = symbol.getPsi();
                    if (psi instanceof SimplishDeclarator || psi instanceof CPPFunctionDefinition) {
                        CPPDeclarationSpecifiers specifiers = null;
                        if (psi instanceof CPPFunctionDefinition) {
                            specifiers = ((CPPFunctionDefinition) psi).getDeclarationSpecifiers();
                        } else {
                            specifiers = ((SimplishDeclarator) psi).getDeclarationSpecifiers();
                        }

                        boolean isStatic = specifiers != null && specifiers.isStatic();
                        boolean isFn = psi instanceof CPPFunctionDefinition || psi instanceof Functionish && ((Functionish) psi).isMethod();
                        if (isFn && isStatic) {
                            staticMethods.add((Functionish) psi);
                        } else if (isFn) {
                            instanceMethods.add((Functionish) psi);
                        } else if (isStatic) {
                            staticFields.add((SimplishDeclarator) psi);
                        } else {
                            instanceFields.add((SimplishDeclarator) psi);
                        }
                    }
                }
            }
        }

    }

    @NotNull
    @Override
    public AccessSpecifier getLastAccessSpecifier() {
        CPPStructBody structBody = this.getStructBody();
        AccessSpecifier access = this.isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
        if (structBody == null) {
            return access;
        } else {
            List<CPPStructAccessSpecifier> accessList = ContainerUtil.filterIsInstance(Arrays.asList(structBody.getChildren()), CPPStructAccessSpecifier.class);
            return accessList.isEmpty() ? access : accessList.get(accessList.size() - 1).getAccessSpecifier().getAccessSpecifier();
        }
    }

    @Override
    public final PsiElement findEnclosingElement(PsiElement member) {
        CPPStructBody structBody = this.getStructBody();
        AccessSpecifier last = getLastAccessSpecifier();
        if (last != AccessSpecifier.PUBLIC) {
            CPPStructAccessSpecifier acessSpecfier = CPPElementFactory.produceStructAccessSpecifier(member, "public");
            structBody.addBefore(acessSpecfier, structBody.getLastChild());
        }

        return structBody.addBefore(member, structBody.getLastChild());
    }

    @Nullable
    @Override
    public CPPTemplateDeclaration getTemplateDeclaration() {
        // The specifier counts as templated only when the element three parents up is a template
        // declaration.
        PsiElement elem = getParent().getParent().getParent();
        if (elem instanceof CPPTemplateDeclaration) {
            return (CPPTemplateDeclaration) elem;
        } else {
            return null;
        }
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletes the whole enclosing declaration rather than just the specifier. That is the
        // template declaration if there is one, otherwise the nearest simple or struct
        // declaration. If neither exists, nothing is removed.
        CPPTemplateDeclaration template = getTemplateDeclaration();
        CPPPsiElement which = template != null ? template : (CPPPsiElement) PsiTreeUtil.getParentOfType(this, new Class[]{CPPSimpleDeclaration.class, CPPStructDeclaration.class});
        if (which != null) {
            ASTNode toRemove = which.getNode();
            ASTNode parent = which.getParent().getNode();
            parent.removeChild(toRemove);
        }

    }

    @Override
    public void subtreeChanged() {
        // Resets every lazy cache after the tree changes, so the next getter call rebuilds it from
        // the edited body.
        synchronized (this) {
            super.subtreeChanged();
            this.explicitConversions = null;
            this.implicitConversions = null;
            this.accessSpecifiers = null;
            this.instanceFields = null;
            this.staticFields = null;
            this.instanceMethods = null;
            this.staticMethods = null;
        }
    }

    @Nullable
    @Override
    public final AccessSpecifier getAccessSpecifierOf(PsiElement member) {
        CPPStructSpecifierMixin mixin = this;
        AccessSpecifier access;
        if (this.accessSpecifiers == null) {
            access = mixin.isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
            mixin.accessSpecifiers = new HashMap<>();
            PsiElement[] elements = mixin.getStructChildren();
            if (elements != null) {
                int length = elements.length;

                for (int index = 0; index < length; ++index) {
                    PsiElement element = elements[index];
                    if (!(element instanceof CPPStructAccessSpecifier)) {
                        mixin.accessSpecifiers.put(element.getText(), access);
                    } else {
                        CPPStructAccessSpecifier spec = (CPPStructAccessSpecifier) element;
                        access = spec.getAccessSpecifier().getAccessSpecifier();
                    }
                }
            }
        }

        // Lookup is by exact text, so the member must match a direct body child's text, and null
        // is returned when none matches.
        access = this.accessSpecifiers.get(member.getText());
        return access;
    }

    @NotNull
    @Override
    public String getClassKey() {
        // Returns the text of whichever of class, struct or union is present; the assertion
        // requires that one of them exists.
        ASTNode node = this.getNode().findChildByType(TokenSet.create(new IElementType[]{CPPElementTypes.CLASS, CPPElementTypes.STRUCT, CPPElementTypes.UNION}));

        assert node != null;

        return node.getText();
    }

    // Stands in for a constructor the compiler declares implicitly.
    public class SyntheticConstructor extends ASTDelegatePsiElement implements CPPPsiElement {
        /**
         * Being an inner class, each instance is tied to the specifier that created it, and it
         * borrows that specifier's tree position.
         */
        private CPPStructSpecifierMixin owner;

        public SyntheticConstructor() {
            this.owner = CPPStructSpecifierMixin.this;
        }

        @Override
        public PsiElement getParent() {
            return this.owner.getParent();
        }

        @NotNull
        @Override
        public ASTNode getNode() {
            // Shares the owner's AST node, so offsets and navigation resolve to the class
            // specifier.
            return this.owner.getNode();
        }

        @Override
        public boolean isEquivalentTo(PsiElement another) {
            // Equivalence is delegated to the owner, so a synthetic constructor matches whatever
            // matches its class.
            return another.isEquivalentTo(this.owner);
        }
    }
}
