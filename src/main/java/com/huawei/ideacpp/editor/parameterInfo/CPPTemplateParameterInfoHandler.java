/*
 * Supplies parameter-info hints for the template arguments of C++ names.
 * findElementForParameterInfo walks up from the caret to the innermost named element whose name
 * splits into template arguments. showParameterInfo resolves that element's reference to every
 * candidate and hands the results to the hint context, along with overload data stored in the
 * inherited overloads field. For each candidate, getParameterDescriptions renders the template
 * parameters of its template declaration. getParameterElements and getArgumentTypes expose the
 * written template arguments and their types by index.
 */
package com.huawei.ideacpp.editor.parameterInfo;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateParameterInfoHandler extends CPPParameterInfoHandlerBase {
    @Override
    @Nullable
    public final List<String> getParameterDescriptions(ResolveResult result) {
        // Returns null both when the result does not resolve and when the resolved element has no
        // template declaration; a resolved element is cast to CPPPsiElement without a check.
        if (result.getElement() == null) {
            return null;
        }
        CPPTemplateDeclaration decl = ((CPPPsiElement)result.getElement()).getTemplateDeclaration();
        if (decl == null) {
            return null;
        }
        return decl.getTemplateParameterList().getTemplateParameterList().stream().map(
                this::describeTemplateParameter).collect(Collectors.toList());
    }

    private String describeTemplateParameter(CPPTemplateParameter param) {
        CPPTypeParameter typeParam = param.getTypeParameter();
        // A template parameter without a type parameter is shown as a bare question mark with no
        // suffix.
        if (typeParam == null) {
            return "?";
        }

        String suffix = "";
        CPPTemplateParameterList templateTemplateParams = typeParam.getTemplateParameterList();
        if (templateTemplateParams != null) {
            // the following just counts the size of templateTemplateParams, it is used to
            // describe how many templateTemplateParams the template parameter expects.
            // Example: "template <template<int, int> T" --> "T<,>"
            int count = templateTemplateParams.getTemplateParameterList().size();
            // With a count of zero this gives "<>"; with three it gives "<,,>".
            suffix = "<" + String.join(",", Collections.nCopies(count, "")) + ">";
        }

        CPPName typeName = typeParam.getCPPName();
        // An unnamed template template parameter still keeps its suffix, for example "?<,>".
        if (typeName == null) {
            return "?" + suffix;
        }
        return typeName.toString() + suffix;
    }

    @Override
    final List getArgumentTypes(PsiElement element) {
        // Arguments that are not CPPPsiElement map to null rather than being dropped, so types
        // stay aligned by index with getParameterElements.
        return ContainerUtil.map(getNameElements((CPPNamedElement) element), e -> {
            if (e instanceof CPPPsiElement)
                return ((CPPPsiElement) e).getType();
            return null;
        });
    }

    @Override
    final PsiElement[] getParameterElements(PsiElement element) {
        return getNameElements((CPPNamedElement) element);
    }

    /**
     * Returns null when the element has no name; otherwise returns the template arguments of the
     * split name, which findElementForParameterInfo treats as absent when they are null.
     */
    private static PsiElement[] getNameElements(CPPNamedElement namedType) {
        CPPName name = namedType.getCPPName();
        if (name == null) {
            return null;
        }

        return name.splitTemplateArguments().templateArguments;
    }

    public void showParameterInfo(@NotNull Object o, @NotNull CreateParameterInfoContext context) {
        CPPNamedElement element = (CPPNamedElement)o;

        PsiReference r = element.getReference();
        if (r instanceof PsiPolyVariantReference) {
            // Passes true for incompleteCode so that partially written code can still resolve; a
            // reference that is not poly-variant shows no hint.
            ResolveResult[] results = ((PsiPolyVariantReference) r).multiResolve(true);
            if (results.length == 0) {
                return;
            }
            // The overloads list is rebuilt on every call from the same results array, so it
            // matches the items by index.
            context.setItemsToShow(results);
            overloads = Arrays.stream(results).map(OverloadUtil::toOverload).collect(Collectors.toList());

            // The hint is anchored one character past the start of the element's text.
            context.showHint(element, element.getTextOffset() + 1, this);
        }
    }

    @Nullable
    public Object findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
        // Looks one character left of the caret so that a caret placed right after a token still
        // finds that token; offset 0 stays 0.
        int pos = context.getOffset() == 0 ? 0 : context.getOffset() - 1;
        PsiElement parent = context.getFile().findElementAt(pos);
        boolean first = false;
        // The first call is non-strict so the element at the caret can itself match. After that,
        // strict is true; a non-strict call on the current element would return that same element
        // and loop forever.
        while ((parent = PsiTreeUtil.getParentOfType(parent, CPPNamedElement.class, first)) != null) {
            first = true;
            CPPName name = ((CPPNamedElement) parent).getCPPName();
            if (name == null)
                continue;
            // The innermost named element whose name carries template arguments wins; outer ones
            // are never reached.
            if (name.splitTemplateArguments().templateArguments != null) {
                return (CPPNamedElement) parent;
            }
        }

        return null;
    }
}
