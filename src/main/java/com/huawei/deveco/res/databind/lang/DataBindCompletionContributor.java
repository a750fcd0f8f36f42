/*
 * Supplies basic code completion inside data binding expressions. A single provider runs for any
 * element and decides what to offer from the tree around the caret. If the caret's parent has no
 * references, it looks one level higher. An unqualified reference expression gets layout
 * variables, imported classes and java.lang classes. A qualified reference or a function reference
 * gets the members of the qualifier's resolved model class. Otherwise the parent's own references
 * supply those members. The first invocation hides non-public fields and, for static qualifiers,
 * instance members.
 */
package com.huawei.deveco.res.databind.lang;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.databind.lang.reference.DataBindXmlReferenceContributor;
import com.huawei.deveco.res.databind.lang.reference.PsiModelClass;
import com.huawei.deveco.res.databind.lang.reference.PsiModelField;
import com.huawei.deveco.res.databind.lang.reference.PsiModelMethod;
import com.huawei.deveco.res.databind.lang.reference.ResolvesToModelClass;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosDataBindingResourceType;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.huawei.deveco.res.databind.utils.BrUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.JavaLookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.module.impl.scopes.ModulesScope;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.PsiFormatUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class DataBindCompletionContributor extends CompletionContributor {
    public DataBindCompletionContributor() {
        // The pattern psiElement() matches every element, so relevance is decided inside the
        // provider from the shape of the tree around the caret.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new DataBindCompletionProvider());
    }

    private class DataBindCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet result) {
            PsiElement position = parameters.getOriginalPosition();
            // Auto-popup (count 0) and the first explicit invocation (count 1) filter the results;
            // invoking again (count 2 or more) lifts the field visibility filter and the static
            // filters below.
            boolean onlyValidCompletions = parameters.getInvocationCount() <= 1;
            // The original position can be null, so the element from the completion copy of the
            // file is used instead.
            if (position == null) {
                position = parameters.getPosition();
            }
            PsiElement parent = position.getParent();
            PsiReference[] references = parent.getReferences();
            // With no references on the caret's parent, the grandparent is checked for a reference
            // expression or a function reference expression.
            if (references.length == 0) {
                parent = parent.getParent();
                if (parent instanceof PsiDbRefExpr) {
                    PsiDbExpr ownerExpr = ((PsiDbRefExpr) parent).getExpr();
                    // A missing qualifier means a bare name such as the start of `user`, so names
                    // in scope are offered. With a qualifier, as in `user.na`, the members of
                    // `user`'s type are listed.
                    if (ownerExpr == null) {
                        DbFile file = getFile(parent);
                        autoCompleteVariablesAndUnqualifiedFunctions(file, result);
                    } else {
                        result.addAllElements(addFieldToResult(ownerExpr, onlyValidCompletions));
                        result.addAllElements(addMethodToResult(ownerExpr, onlyValidCompletions));
                    }
                } else if (parent instanceof PsiDbFunctionRefExpr) {
                    // A function reference only gets methods, taken from the expression the
                    // function is referenced on.
                    result.addAllElements(addMethodToResult(((PsiDbFunctionRefExpr) parent).getExpr(), onlyValidCompletions));
                }
            } else {
                // The parent's own references resolve to the type whose members are listed.
                result.addAllElements(addFieldToResult(parent, onlyValidCompletions));
                result.addAllElements(addMethodToResult(parent, onlyValidCompletions));
            }
        }
    }

    /**
     * Builds field lookups for the model class of each ResolvesToModelClass reference, including
     * fields from superclasses. References of other kinds add nothing.
     */
    private List<LookupElement> addFieldToResult(PsiElement referenceExpression, boolean onlyValidCompletions) {
        List<LookupElement> result = new ArrayList<>();
        PsiReference[] references = referenceExpression.getReferences();
        for (PsiReference reference : references) {
            if (reference instanceof ResolvesToModelClass) {
                ResolvesToModelClass ref = (ResolvesToModelClass) reference;
                PsiModelClass resolvedType = ref.getResolvedType();
                // An unresolved type ends the scan, and the fields gathered so far are returned.
                if (resolvedType == null) {
                    return result;
                }
                for (PsiModelField psiModelField : resolvedType.getAllFieldsContainSuperClass()) {
                    if (onlyValidCompletions && !psiModelField.isPublic()) {
                        continue;
                    }
                    // A static qualifier, such as a class reference, only shows static fields
                    // while filtering is on.
                    if (onlyValidCompletions && ref.isStatic() && !psiModelField.isStatic()) {
                        continue;
                    }
                    // The type text shows the field's declared type, formatted without
                    // substitution.
                    result.add(JavaLookupElementBuilder
                        .forField(psiModelField.getPsiField(), psiModelField.getPsiField().getName(),
                            resolvedType.getPsiClass())
                        .withTypeText(PsiFormatUtil
                            .formatVariable(psiModelField.getPsiField(), PsiFormatUtil.SHOW_TYPE,
                                PsiSubstitutor.EMPTY)));
                }
            }
        }
        return result;
    }

    /**
     * Builds method lookups for the model class of each ResolvesToModelClass reference, including
     * inherited methods, and shows getters as properties.
     */
    private List<LookupElement> addMethodToResult(PsiElement referenceExpression, boolean onlyValidCompletions) {
        List<LookupElement> result = new ArrayList<>();
        PsiReference[] references = referenceExpression.getReferences();
        for (PsiReference reference : references) {
            if (reference instanceof ResolvesToModelClass) {
                ResolvesToModelClass ref = (ResolvesToModelClass) reference;
                PsiModelClass resolvedType = ref.getResolvedType();
                if (resolvedType == null) {
                    return result;
                }
                for (PsiModelMethod psiModelMethod : resolvedType.getAllMethodsContainSuperClass()) {
                    PsiMethod psiMethod = psiModelMethod.getPsiMethod();
                    // Constructors and non-public methods are excluded on every invocation, unlike
                    // fields, where visibility only matters while filtering is on.
                    if (psiMethod.isConstructor() || !psiModelMethod.isPublic()) {
                        continue;
                    }
                    if (onlyValidCompletions && ref.isStatic() && !psiModelMethod.isStatic()) {
                        continue;
                    }
                    // Ordinary methods use the name plus "()" as the lookup string, for example
                    // "toString()".
                    String name = psiModelMethod.getName() + "()";
                    if (BrUtil.isGetter(psiMethod)) {
                        // For getUserName, substring(3) gives "UserName" and decapitalize gives
                        // "userName". The element shows "userName" with the tail "(from
                        // getUserName())" and a field icon.
                        name = StringUtil.decapitalize((psiModelMethod.getName()).substring(3));
                        result.add(JavaLookupElementBuilder
                            .forMethod(psiMethod, name, PsiSubstitutor.EMPTY, resolvedType.getPsiClass())
                            .withPresentableText(name).withTailText("(from " + psiModelMethod.getName() + "())")
                            .withIcon(PlatformIcons.FIELD_ICON));
                    } else {
                        result.add(JavaLookupElementBuilder.forMethod(psiMethod, name, PsiSubstitutor.EMPTY, resolvedType.getPsiClass()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fills in unqualified completions from the layout's binding info: variable names, imported
     * classes under each import's item name, and the classes of java.lang.
     */
    private static void autoCompleteVariablesAndUnqualifiedFunctions(@NotNull DbFile file, @NotNull CompletionResultSet result) {
        HosDataBindingInfo dataBindingInfo = DataBindXmlReferenceContributor.getDataBindingInfo(file);
        // A file without binding info gets no suggestions from this method.
        if (dataBindingInfo == null) {
            return;
        }
        for (PsiDataBindResourceItem resourceItem : dataBindingInfo.getItems(HosDataBindingResourceType.VARIABLE).values()) {
            // Each variable lookup is backed by its XML tag, so the element points at the
            // declaring tag.
            result.addElement(LookupElementBuilder.create(resourceItem.getXmlTag(), resourceItem.getName()));
        }
        // The module is needed for class resolution scopes, and variables are added before this
        // check, so they still appear when no module is found.
        Module module = ModuleUtilCore.findModuleForPsiElement(file);
        if (module == null) {
            return;
        }
        for (PsiDataBindResourceItem resourceItem : dataBindingInfo.getItems(HosDataBindingResourceType.IMPORT).values()) {
            // Import tags without a "type" attribute are skipped.
            String type = resourceItem.getXmlTag().getAttributeValue("type");
            if (type == null) {
                continue;
            }
            // The imported type is resolved in the module plus its libraries, and types that
            // cannot be resolved yield no entry.
            PsiClass psiClass = JavaPsiFacade.getInstance(module.getProject()).
                    findClass(type, module.getModuleWithLibrariesScope());
            if (psiClass == null) {
                continue;
            }
            // The lookup string is the import item's name, not the class's own name.
            result.addElement(JavaLookupElementBuilder.forClass(psiClass, resourceItem.getName()));
        }
        // The java.lang classes are looked up in the same module-with-libraries scope and offered
        // as if implicitly imported.
        Arrays.stream(Objects.requireNonNull(JavaPsiFacade.getInstance(file.getProject()).
                findPackage("java.lang")).getClasses(ModulesScope.moduleWithLibrariesScope(module)))
                .forEach(psiClass -> result.addElement(JavaLookupElementBuilder.forClass(psiClass, psiClass.getName(), true)));
    }

    @NotNull
    private DbFile getFile(@NotNull PsiElement psiElement) {
        // walk up the tree until the enclosing data binding file is reached
        PsiElement element = psiElement;
        while (!(element instanceof DbFile)) {
            element = element.getParent();
            // Reaching a null parent means the element has no enclosing DbFile, which the
            // unqualified completion path needs.
            if (element == null) {
                throw new IllegalArgumentException();
            }
        }
        return (DbFile) element;
    }
}
