/*
 * Moves one selected class member into a target class body, rewrites references to it and cleans
 * up the source class. pullMemberUp branches on the member kind: a declarator inside a class body,
 * or a function definition. replaceReferences runs before anything is copied or deleted. It
 * requalifies id-expression uses with qualifierName and reports any out-of-class definition of a
 * declarator. addMemberToTarget then appends a copy under an access specifier, and
 * deleteRedundantAccessSpecifier tidies specifiers left with no members. lastAccessLevel persists
 * across calls on one instance, so consecutive members with equal access share one specifier.
 */
package com.huawei.ideacpp.refactoring.memberPullUp;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pull-up refactoring helper for CPP
 *
 */
public class CPPPullUpHelper {
    /**
     * Used only to qualify the out-of-class definition built when the target file is a directory;
     * reference rewriting uses qualifierName instead.
     */
    private final String targetClassName; // Class name
    /**
     * Its struct body receives every added member and access specifier.
     */
    private final CPPSimpleDeclaration targetDeclaration; // Class declaration

    // Where the element came from
    private final CPPStructSpecifier originalClass;

    // track to avoid unnecessary access specifiers
    private AccessSpecifier lastAccessLevel = null;

    // Which name should be taken in qualifier (eg. A in A::m_someValue)
    private String qualifierName;

    /**
     * Instantiates a new Pull-up refactoring helper.
     *
     * @param targetClassName the target class name
     * @param qualifierName   the qualifier name
     * @param targetClass     the target class
     */
    public CPPPullUpHelper(String targetClassName, String qualifierName, CPPSimpleDeclaration targetClass, CPPStructSpecifier originalClass) {
        // targetClassName and qualifierName may differ, so definitions and rewritten references
        // can be qualified with different class names.
        this.targetClassName = targetClassName;
        this.targetDeclaration = targetClass;
        this.qualifierName = qualifierName;
        this.originalClass = originalClass;
    }

    /**
     * Pull member up.
     *
     * @param info               the info
     * @param targetClassVFile   the target class file
     * @param superClassIncludes collects function definitions moved out of the class body
     */
    public final void pullMemberUp(CPPMemberInfo info, VirtualFile targetClassVFile, @Nullable List<PsiElement> superClassIncludes) {
        // Declarator branch: a member declared inside a class body, such as a field or a method
        // declaration.
        if (info.getMember() instanceof CPPStructDeclarator) {
            CPPStructDeclarator structDeclarator = (CPPStructDeclarator) info.getMember();
            // The cast assumes the declarator sits directly in a CPPStructDeclaration; any other
            // parent throws ClassCastException.
            CPPStructDeclaration parentDeclaration = (CPPStructDeclaration) structDeclarator.getParent();
            // Access is read before any edit, because the declaration's neighbours change once the
            // member moves.
            AccessSpecifier accessSpecifier = CPPPsiUtils.getAccessSpecifier(parentDeclaration);

            // Non-null only when a definition reference to this declarator lies inside a function
            // definition; with several such references, the last one found is kept.
            PsiElement removedRef = replaceReferences(info);

            // Collect a copy of the out-of-class definition
            if (superClassIncludes != null && removedRef != null) {
                // A copy is collected before delete, so the definition outlives its removal from
                // the source.
                superClassIncludes.add(removedRef.copy());

                // Remove from original position
                removedRef.delete();
            }

            // Returns the member only when other declarators stay in its declaration; null means
            // the whole declaration was copied.
            PsiElement keepDeclarator = addMemberToTarget(info.getMember(), accessSpecifier);

            // With keepsOriginal, the target gets a copy and the source is left untouched.
            if (!info.keepsOriginal()) {
                // Specifier and whitespace cleanup runs only when the declarator was alone in its
                // declaration; for "int a, b;" only the chosen declarator is removed.
                if (keepDeclarator == null) {
                    // Remove redundant access specifiers
                    deleteRedundantAccessSpecifier(CPPPsiUtils.getNonWhitespaceSibling(parentDeclaration, false), CPPPsiUtils.getNonWhitespaceSibling(parentDeclaration, true));

                    // Remove WhiteSpace
                    PsiElement whiteSpace = parentDeclaration.getNextSibling();
                    // Only whitespace is deleted, so a following comment or member stays in place.
                    if (whiteSpace instanceof PsiWhiteSpace) {
                        whiteSpace.delete();
                    }
                }
                info.getMember().delete();
            }
        } else if (info.getMember() instanceof CPPFunctionDefinition) {
            // Function-definition branch: the body is written inside the class.
            CPPFunctionDefinition functionDefinition = (CPPFunctionDefinition) info.getMember();
            AccessSpecifier accessSpecifier = CPPPsiUtils.getAccessSpecifier(functionDefinition);
            // The result is ignored, because definition references are skipped for function
            // definitions.
            replaceReferences(info);

            // Pure: the target gets an "= 0" declaration and the body stays in the source. "int
            // f()" becomes "virtual int f() = 0". For "virtual int f()", isVirtual is false
            // because the specifier text already carries virtual.
            if (info.isPure()) {
                addMemberToTarget(createClassDeclaration(functionDefinition, !functionDefinition.isDeclaredVirtual(), true), accessSpecifier);

                CPPDeclarationSpecifiers functionSpecifier = functionDefinition.getDeclarationSpecifiers();
                // Java asserts run only when enabled, so a null here otherwise fails on the next
                // line.
                assert functionSpecifier != null;

                // A dummy "foo() {}" is appended so the factory can parse a whole definition, from
                // which the specifiers are taken. Every occurrence of the text "virtual" in them
                // is dropped.
                functionSpecifier.replace(CPPElementFactory.produceTopLevel(functionDefinition,
                        (functionSpecifier).getText().replace("virtual", "") + " foo() {}", CPPDeclarationSpecifiers.class));
            } else {
                // Sync the virtual keyword with the selected option
                if (info.wasVirtual() && !info.isVirtual()) {
                    CPPDeclarationSpecifiers functionSpecifier = functionDefinition.getDeclarationSpecifiers();
                    assert functionSpecifier != null;

                    functionSpecifier.replace(CPPElementFactory.produceTopLevel(functionDefinition,
                            functionSpecifier.getText().replace("virtual", "") + " foo() {}", CPPDeclarationSpecifiers.class));
                } else if (!info.wasVirtual() && info.isVirtual()) {
                    CPPDeclarationSpecifiers functionSpecifier = functionDefinition.getDeclarationSpecifiers();
                    assert functionSpecifier != null;

                    if (functionSpecifier.getFunctionSpecifierList().size() == 0) {
                        functionSpecifier.replace(CPPElementFactory.produceTopLevel(functionDefinition,
                                "virtual " + functionSpecifier.getText() + " foo() {}", CPPDeclarationSpecifiers.class));
                    }
                }

                // Add declaration to target
                if (targetClassVFile.isDirectory()) {
                    // This declaration is never pure, and carries virtual only when the member is
                    // marked virtual.
                    addMemberToTarget(createClassDeclaration(functionDefinition, info.isVirtual(), false), accessSpecifier);

                    // Collect the definition qualified with the target class name
                    CPPFunctionDefinition definition = CPPElementFactory.produceTopLevel(functionDefinition,
                            String.format(Locale.ENGLISH, "%s %s%s %s",
                                    functionDefinition.getReturnTypeText(),
                                    targetClassName + "::" + functionDefinition.getName(),
                                    functionDefinition.getFunctionDeclarator().getText().substring(functionDefinition.getName().length()),
                                    functionDefinition.getCompoundStatement() == null ? "{}" : functionDefinition.getCompoundStatement().getText()),
                            CPPFunctionDefinition.class);

                    // Example: return type "int", name "f", declarator "f(int x)" and
                    // targetClassName "Base" give "int Base::f(int x) {...}". The substring
                    // assumes the declarator text begins with the name. Unlike the declarator
                    // branch, superClassIncludes is used here without a null check.
                    superClassIncludes.add(definition);
                } else {
                    // File target: the whole definition, body included, is copied into the class.
                    addMemberToTarget(functionDefinition, accessSpecifier);
                }

                // Remove redundant access specifiers
                deleteRedundantAccessSpecifier(CPPPsiUtils.getNonWhitespaceSibling(functionDefinition, false), CPPPsiUtils.getNonWhitespaceSibling(functionDefinition, true));

                // Remove WhiteSpace
                PsiElement whiteSpace = functionDefinition.getNextSibling();
                if (whiteSpace instanceof PsiWhiteSpace) {
                    whiteSpace.delete();
                }

                functionDefinition.delete();
            }
        }
    }

    /**
     * Create a Virtual Declaration.
     *
     * @param functionDefinition the base fucntion
     * @param isVirtual          unused, the declaration is always virtual
     * @param isPure             unused, the declaration is always pure virtual
     * @return a Declaration (CPPStructDeclaration).
     */
    public static CPPStructDeclaration createVirtualDeclaration(CPPStructDeclarator functionDefinition, boolean isVirtual, boolean isPure) {
        // Both flags are ignored; the result is always pure virtual.
        String virtualVary = "virtual ";
        String pureVirtual = " = 0";

        // Filter out body
        String joined = Arrays.stream(functionDefinition.getChildren()).filter(element -> !(element instanceof CPPCompoundStatement)).
                map(PsiElement::getText).collect(Collectors.joining(" "));

        // The declarator's non-body children are joined with spaces and wrapped in a throwaway
        // class "A", so the factory parses them as a member declaration.
        String result = String.format(Locale.ENGLISH, "class A { %s%s%s; };", virtualVary, joined, pureVirtual);
        return CPPElementFactory.produceTopLevel(functionDefinition, result, CPPStructDeclaration.class);
    }

    /**
     * Create a declaration.
     *
     * @param func      the base fucntion
     * @param isVirtual Virtual keyword
     * @param pure      Pure virtual keyword
     * @return a Declaration (CPPStructDeclaration).
     */
    public static CPPStructDeclaration createClassDeclaration(CPPFunctionDefinition func, boolean isVirtual, boolean pure) {
        String specifier;
        String function;
        String arguments;

        // Build the declaration parts from the definition
        specifier = func.getDeclarationSpecifiers() != null ? func.getDeclarationSpecifiers().getText() : "";
        // Falls back to getName() when no CPPName is available.
        function = func.getCPPName() != null ? func.getCPPName().getHead().getSimpleName() : func.getName();
        // findChildOfType searches all descendants and takes the first match; if there is none,
        // getText throws NullPointerException.
        arguments = PsiTreeUtil.findChildOfType(func, CPPParametersAndQualifiers.class).getText();

        String declaration = String.format(Locale.ENGLISH, "%s %s%s", specifier, function, arguments);
        // Example: specifier "int", name "f", arguments "(int x)", isVirtual and pure both true
        // give "class A { virtual int f(int x) = 0; };", parsed back as a member declaration.
        String result = String.format(Locale.ENGLISH, "class A { %s%s%s; };", isVirtual ? "virtual " : "", declaration, pure ? " = 0" : "");
        return CPPElementFactory.produceTopLevel(func, result, CPPStructDeclaration.class);
    }

    @Nullable
    private PsiElement replaceReferences(CPPMemberInfo member) {
        // Update references & definitions to member qualified name
        Collection<PsiReference> referencesList = ReferencesSearch.search(member.getMember()).findAll();

        PsiElement memberDefinitionRef = null;

        // Each reference is handled on its own; only id-expressions are rewritten.
        for (PsiReference ref : referencesList) {
            // A function definition is itself the member being moved, so its definition references
            // are not touched.
            if (member.getMember() instanceof CPPFunctionDefinition && ref instanceof CPPFunctionDefinitionReference) {
                continue;
            }

            // For a declarator, a definition reference names its out-of-class definition, whose
            // enclosing function definition is recorded for the caller.
            if (member.getMember() instanceof CPPStructDeclarator && ref instanceof CPPFunctionDefinitionReference) {
                CPPFunctionDefinition definition = PsiTreeUtil.getParentOfType(ref.getElement(), CPPFunctionDefinition.class);
                if (definition != null) {
                    memberDefinitionRef = definition;
                }
            }

            // Don't update references inside the original class or its member definitions
            if (ref.getElement() instanceof CPPIdExpression) {
                CPPIdExpression refId = (CPPIdExpression) ref.getElement();

                // The assert only enforces that the target has a struct specifier; the value is
                // not read after it.
                CPPStructSpecifier parentClass = targetDeclaration.getDeclarationSpecifiers().getStructSpecifier();
                assert parentClass != null;

                CPPStructSpecifier refParent = PsiTreeUtil.getParentOfType(refId, CPPStructSpecifier.class);

                // Uses stay unqualified when they sit inside the original class body, or inside a
                // function whose name starts with "Original::", unless the id is that function's
                // own declarator name. Example: x inside "Derived::g() { x; }" is left as is.
                if ((refParent != null && PsiEquivalenceUtil.areElementsEquivalent(originalClass, refParent)) ||
                        (!(refId.getParent() instanceof CPPDirectFunctionDeclarator) && (PsiTreeUtil.getParentOfType(refId, CPPFunctionDefinition.class, true) != null && PsiTreeUtil.getParentOfType(refId, CPPFunctionDefinition.class, true).getName().startsWith(originalClass.getName() + "::")))
                ) {
                    continue;
                }

                // Example: qualifierName "Base" and a use of "x" give "Base::x".
                CPPName qualifiedName = CPPName.fromString(qualifierName);

                ref.getElement().replace(CPPElementFactory.createIdExpression(member.getMember(),
                        qualifiedName.append(refId.getCPPName().getHead()).toString()));
            }
        }
        return memberDefinitionRef;
    }

    /**
     * Appends a copy of member to the target body and returns member only when sibling declarators
     * stay behind in the source.
     */
    private PsiElement addMemberToTarget(@NotNull PsiElement member, AccessSpecifier accessSpecifier) {
        CPPStructBody targetClassBody = PsiTreeUtil.findChildOfType(this.targetDeclaration, CPPStructBody.class);
        assert targetClassBody != null;
        // Every insertion goes before the body's last child, so added items keep the order of the
        // calls.
        PsiElement lastElementInBody = targetClassBody.getLastChild();

        PsiElement elementToAdd = null;
        boolean multipleDeclRemains = false;

        // Private becomes protected, so the source class can still reach the member once it lives
        // in the target.
        if (accessSpecifier == AccessSpecifier.PRIVATE) {
            // when pulling up private member add it as a protected member
            accessSpecifier = AccessSpecifier.PROTECTED;
        }

        // A specifier is emitted only when the level differs from this helper's previous call; the
        // first call always emits one. Specifiers already in the target body are not consulted.
        if (lastAccessLevel == null || lastAccessLevel != accessSpecifier) {
            lastAccessLevel = accessSpecifier;
            targetClassBody.addBefore(CPPElementFactory.produceStructAccessSpecifier(member, accessSpecifier.toString()), lastElementInBody);
        }

        // Several declarators share the declaration, so only this one is rebuilt with the shared
        // specifiers: moving b from "static int a, b;" adds "static int b;".
        if (member instanceof CPPStructDeclarator && member.getParent() instanceof CPPStructDeclaration
                && ((CPPStructDeclaration) member.getParent()).getStructDeclaratorList().size() != 1) {
            // Only this declarator moves; the rest of the declaration stays in place
            multipleDeclRemains = true;

            CPPStructDeclaration nextToClone = PsiTreeUtil.getParentOfType(member, CPPStructDeclaration.class);
            CPPDeclarationSpecifiers specifiers = nextToClone != null ? nextToClone.getDeclarationSpecifiers() : null;
            if (specifiers != null) {
                String newDeclaration = String.format(Locale.ENGLISH, "%s %s;", specifiers.getText(), member.getText());
                elementToAdd = (PsiElement) CPPElementFactory.produceClassLevel(member, newDeclaration, CPPStructDeclaration.class);
            }
        } else {
            // Single declarator or function definition: the nearest enclosing definition or
            // declaration, the member included, is copied whole.
            CurrentScopeSymbolDeclarator copySource = (CurrentScopeSymbolDeclarator) PsiTreeUtil.getNonStrictParentOfType(member,
                    new Class[]{CPPFunctionDefinition.class, CPPStructDeclaration.class});

            if (copySource != null) {
                elementToAdd = copySource.copy();
            }
        }

        // When nothing could be built, only the access specifier is added.
        if (elementToAdd != null) {
            targetClassBody.addBefore(elementToAdd, lastElementInBody);
        }

        // Tells pullMemberUp whether the source declaration survives, and so whether to skip its
        // cleanup.
        return multipleDeclRemains ? member : null;
    }

    /**
     * Remove redundant access specifier element.
     *
     * @param leftSibling  the left sibling
     * @param rightSibling the right sibling
     */
    public static void deleteRedundantAccessSpecifier(PsiElement leftSibling, PsiElement rightSibling) {
        // A specifier followed directly by another specifier or by the closing brace governs no
        // members. Example: in "public: protected: int x;", "public:" is deleted.
        if (rightSibling != null && leftSibling instanceof CPPStructAccessSpecifier &&
                (rightSibling instanceof CPPStructAccessSpecifier || rightSibling.getNode().getElementType() == CPPElementTypes.RBRACE)) {
            leftSibling.delete();
        }
    }
}
