/*
 * Adapts the IDE's rename refactoring to C++ PSI elements, so that a class and its constructors,
 * destructors and member definitions written outside the class body are renamed together.
 * findReferences widens each search to the element's enclosing declarator. prepareRenaming adds
 * extra entries to the rename map, some of them encoded as "Class::member" or "Class::".
 * renameElement later splits those encoded names to set a class qualifier and, if one is given, a
 * member name. Because of this, renameElement relies on prepareRenaming having filled the map
 * first.
 */
package com.huawei.ideacpp.psi.rename;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPFunctionDefinitionMixin;
import com.huawei.ideacpp.psi.mixin.CPPIdExpressionMixin;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPIdReference;
import com.huawei.ideacpp.psi.stub.index.CPPOutOfBodyFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPsiRenameProcessor extends RenamePsiElementProcessor {

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        // Whole files are excluded, so renaming a C++ file falls back to the platform's default
        // file rename.
        return element instanceof CPPPsiElement && !(element instanceof CPPFile);
    }

    @Override
    @NotNull
    public Collection<PsiReference> findReferences(@NotNull PsiElement element, @NotNull SearchScope searchScope, boolean searchInCommentsAndStrings) {
        Collection<PsiReference> references = super.findReferences(element, searchScope, searchInCommentsAndStrings);

        // also collect the references to the enclosing declarator of the element
        element = CPPPsiUtils.findEnclosingDeclarator(element);
        // The second search runs only for these declarator-like kinds, and its results are
        // appended to the first search's results without merging.
        if (element instanceof CPPInitDeclarator || element instanceof CPPParameterDeclaration
                || element instanceof CPPStructDeclarator || element instanceof CPPStructSpecifier
                || element instanceof CPPFunctionDefinition || element instanceof CPPEnumSpecifier
                || element instanceof CPPEnumerator) {

            Collection<PsiReference> definitionReferences = super.findReferences(element, searchScope, searchInCommentsAndStrings);
            references.addAll(definitionReferences);
        }

        return references;
    }

    @Override
    public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName, @NotNull Map<PsiElement, String> allRenames) {
        PsiElement unwrapped;
        // Each branch works on the enclosing declarator rather than on the identifier the user
        // clicked, so renaming either the name or its declaration behaves the same.
        if ((unwrapped = CPPPsiUtils.findEnclosingDeclarator(element)) instanceof CPPStructSpecifier) {
            renameSpecialStructMembers(newName, allRenames, (CPPStructSpecifier) unwrapped);

            renameOutOfBodyDefinitions(newName, allRenames, (CPPStructSpecifier) unwrapped);
        } else if (unwrapped instanceof CPPSimpleDeclaration || unwrapped instanceof CPPStructDeclarator) {

            CPPStructSpecifier structSpecifier;
            // A constructor or destructor declared inside a struct body renames the struct as
            // well, which in turn renames every other special member and out-of-body definition of
            // that struct.
            if ((structSpecifier = PsiTreeUtil.getParentOfType(unwrapped, CPPStructSpecifier.class)) != null
                    && isConstructorOrDestructor(unwrapped)) {

                allRenames.put(structSpecifier, newName);
                renameSpecialStructMembers(newName, allRenames, structSpecifier);
                renameOutOfBodyDefinitions(newName, allRenames, structSpecifier);
            }
        } else if (unwrapped instanceof FunctionishDefinition) {
            FunctionishDefinition functionish = (FunctionishDefinition) unwrapped;
            StructSpecifierLike containingStruct;
            if (isConstructorOrDestructor(functionish)
                    && (containingStruct = functionish.getContainingStruct()) != null) {
                allRenames.put(containingStruct, newName);
                renameSpecialStructMembers(newName, allRenames, containingStruct);

                renameOutOfBodyDefinitions(newName, allRenames, containingStruct);
            }
        } else if (unwrapped instanceof CPPEnumSpecifier) {
            CPPEnumSpecifier specifier = (CPPEnumSpecifier) unwrapped;
            // Renaming an enum rewrites the qualifier of enumerator uses, so Color::Red becomes
            // NewName::Red while unqualified Red is left alone.
            for (CPPEnumerator enumMember : specifier.getEnumeratorList()) {
                Collection<PsiReference> references =
                        super.findReferences(enumMember, GlobalSearchScope.allScope(element.getProject()), true);

                // qualified references to enum members get the new enum name as their qualifier
                for (PsiReference reference : references) {
                    if (reference instanceof CPPIdReference) {
                        CPPIdReference cppReference = (CPPIdReference) reference;
                        CPPIdExpression cppIdExpression = cppReference.getElement();
                        CPPName cppName = cppIdExpression.getCPPName();

                        if (cppName == null) {
                            // A reference whose expression has no C++ name aborts the whole rename
                            // instead of skipping that use.
                            throw new IncorrectOperationException();
                        }

                        if (cppName.segmentCount() > 1) {
                            // The trailing "::" tells renameElement to change only the qualifier:
                            // "NewName::".split("::") yields ["NewName"], so no member name is
                            // set.
                            allRenames.put(reference.getElement(), newName + "::");
                        }
                    }
                }
            }
        }

        // The extra entries are added before the base class runs, so it sees the complete rename
        // map.
        super.prepareRenaming(element, newName, allRenames);
    }

    private void renameOutOfBodyDefinitions(String newName, Map<PsiElement, String> allRenames,
                                            StructSpecifierLike unwrapped) {
        // The out-of-body index is looked up by the struct's root simple name, across the whole
        // project and libraries.
        String fullName = unwrapped.getCPPRootName().getSimpleName();
        Collection<CPPFunctionDefinition> allDefinition =
                CPPOutOfBodyFunctionDefinitionIndex.getInstance().get(fullName, unwrapped.getProject(),
                        GlobalSearchScope.allScope(unwrapped.getProject()));
        for (CPPFunctionDefinition fnDefinition : allDefinition) {
            // For constructors and destructors, "New::New" replaces both the qualifier and the
            // member name. For other members, "New::" replaces only the qualifier, keeping names
            // like New::size().
            allRenames.put(fnDefinition,
                    newName + "::" + (isConstructorOrDestructor(fnDefinition) ? newName : ""));
        }
    }

    @Override
    public void renameElement(@NotNull PsiElement element, @NotNull String newName, @NotNull UsageInfo[] usages,
                              @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        // Only names built by prepareRenaming contain "::", because a plain identifier entered by
        // the user cannot.
        if (newName.contains("::")) { // set class name

            String[] nameParts = newName.split("::");
            String className = nameParts[0];

            if (element instanceof CPPFunctionDefinitionMixin) {
                ((CPPFunctionDefinitionMixin) element).setClassName(className);
            } else if (element instanceof CPPIdExpression) {
                ((CPPIdExpressionMixin) element).setDeclaratorName(className);
            } else {
                // Only function definitions and id expressions can take a class qualifier, so any
                // other element with an encoded name stops the refactoring.
                throw new IncorrectOperationException();
            }

            // set specialMember name

            if (nameParts.length > 1 && !nameParts[1].equals("")) {
                String methodName = nameParts[1];
                ((PsiNamedElement) element).setName(methodName);
            }
        } else {
            super.renameElement(element, newName, usages, listener);
        }
    }

    /**
     * A non-Functionish element, such as a plain variable declaration, is never treated as a
     * special member.
     */
    private static boolean isConstructorOrDestructor(PsiElement unwrapped) {
        if (!(unwrapped instanceof Functionish)) {
            return false;
        }

        Functionish functionish = (Functionish) unwrapped;
        if (functionish.isDestructor() || functionish.isConstructor()) {
            return true;
        }

        return false;
    }

    /**
     * Each declared symbol in the struct body is examined. Destructors get "~" + newName, and
     * constructors get newName exactly, so Foo renamed to Bar gives ~Bar and Bar.
     */
    private static void renameSpecialStructMembers(@NotNull String newName, @NotNull Map<PsiElement, String> allRenames,
                                                   @NotNull StructSpecifierLike structSpecifier) {
        PsiElement[] children;
        // A struct with no children, such as a forward declaration, has no special members to
        // rename.
        if ((children = structSpecifier.getStructChildren()) == null) {
            return;
        }

        for (PsiElement child : children) {
            if (child instanceof CurrentScopeSymbolDeclarator) {
                for (ISymbol declaringSymbol : ((CurrentScopeSymbolDeclarator) child).getDeclaringSymbols()) {
                    PsiElement psi;
                    if ((psi = declaringSymbol.getPsi()) instanceof Functionish
                            && ((Functionish) psi).isDestructor()) {
                        allRenames.put(psi, "~" + newName);
                    }
                    if (psi instanceof Functionish && ((Functionish) psi).isConstructor()) {
                        allRenames.put(psi, newName);
                    }
                }
            }
        }
    }
}
