/*
 * Plugs C++ PSI declarations into the IDE's Find Usages feature. canFindUsagesFor decides which
 * elements can start a search. getType turns each of those elements into a label for the usage
 * view, either by asking the element whether it is a function, class or union, or by looking at
 * its parent chain. getDescriptiveName and getNodeText supply the shown name from the element's
 * CPPName. getWordsScanner returns null, so this class supplies no word scanner.
 */
package com.huawei.ideacpp.findUsages;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFindUsagesProvider implements FindUsagesProvider {

    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // Only these seven element types can start a search; any other element yields false.
        return psiElement instanceof CPPInitDeclarator || psiElement instanceof CPPParameterDeclaration || psiElement instanceof CPPStructSpecifier || psiElement instanceof CPPEnumSpecifier || psiElement instanceof CPPEnumerator || psiElement instanceof CPPFunctionDefinition || psiElement instanceof CPPStructDeclarator;
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        // Every element shares one generic help topic id.
        return "reference.dialogs.findUsages.other";
    }

    @NotNull
    @Override
    public String getType(@NotNull PsiElement element) {
        // Branches are tested in order and each one returns; an element matching none gets the
        // generic "C++ Element" label.
        if (element instanceof CPPInitDeclarator) {
            return getTypeCPPInitDeclarator((CPPInitDeclarator) element);
        } else if (element instanceof CPPParameterDeclaration) {
            return "Parameter declaration";
        } else if (element instanceof CPPStructSpecifier) {
            // isClass is checked before isUnion, and anything that is neither is labelled a
            // struct.
            if (((CPPStructSpecifier) element).isClass()) {
                return "Class declaration";
            } else if (((CPPStructSpecifier) element).isUnion()) {
                return "Union declaration";
            }
            return "Struct declaration";
        } else if (element instanceof CPPEnumSpecifier) {
            return "Enum declaration";
        } else if (element instanceof CPPEnumerator) {
            return "Enum value";
        } else if (element instanceof CPPFunctionDefinition) {
            // Only a definition whose direct parent is a CPPStructBody counts as a method; one
            // nested deeper, or placed outside a struct body, is labelled a function.
            if (element.getParent() instanceof CPPStructBody) {
                return "Method definition";
            } else {
                return "Function definition";
            }
        } else if (element instanceof CPPStructDeclarator) {
            // isFunction separates member functions that are only declared from data members.
            if (((CPPStructDeclarator) element).isFunction()) return "Method forward declaration";
            else return "Member declaration";
        } else {
            return "C++ Element";
        }
    }

    @NotNull
    private String getTypeCPPInitDeclarator(@NotNull CPPInitDeclarator element) {
        if(element.isFunction()){
            return "Function forward declaration";
        }

        CPPDeclarationSpecifiers decl = element.getDeclarationSpecifiers();
        // Declarator without declaration specifiers skips the typedef test and goes on to the
        // scope test.
        if(decl != null && decl.isTypedef()) return "Typedef";

        // An enclosing CPPFunctionDefinition at any depth makes the variable local; a declarator
        // with none is labelled global.
        if(PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class) != null) return "Local variable declaration";
        return "Global variable declaration";
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement element) {
        // Elements that are not CPPNamedElement, or that have no CPPName, give an empty string
        // rather than null, keeping the @NotNull contract.
        CPPName name = element instanceof CPPNamedElement ? ((CPPNamedElement) element).getCPPName() : null;
        return name == null ? "" : name.getSimpleName();
    }

    @NotNull
    @Override
    public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
        String nodeText;
        // With useFullName the text comes from getCPPRootName instead of getCPPName; only its
        // simple name is shown, and a missing root name gives an empty string.
        if (useFullName && element instanceof CPPNamedElement) {
            CPPName fullName = ((CPPNamedElement) element).getCPPRootName();
            nodeText = fullName == null ? "" : fullName.getSimpleName();
        } else {
            nodeText = getDescriptiveName(element);
        }
        return nodeText;
    }
}
