/*
 * Attaches references to each reference expression in a binding expression. A name with no
 * qualifier is looked up among the variables, then the imports, of the layout holding it. A
 * qualified name asks the qualifier's own references for a model class, then looks for a field
 * and, failing that, a getter. So "user.name" resolves only after "user" resolves through this
 * same provider.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.lang.DbFile;
import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosDataBindingResourceType;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the names of binding expressions: a name alone to a variable or import of the layout,
 * a name after a qualifier to a field or getter of the qualifier's class.
 */
public class DataBindXmlReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(PsiDbRefExpr.class), new PsiReferenceProvider() {
            @NotNull
            @Override
            public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                // The pattern above matches only PsiDbRefExpr elements, so the cast holds.
                return getReferences((PsiDbRefExpr) element);
            }
        });
    }

    /**
     * The data binding declarations of the layout that holds the expression, or null when the
     * expression is not in a known layout.
     */
    @Nullable
    public static HosDataBindingInfo getDataBindingInfo(@NotNull DbFile file) {
        // The file's context is the element holding the expression, and that element's containing
        // file is the layout.
        PsiElement host = file.getContext();
        PsiFile layout = host == null ? null : host.getContainingFile();
        // Uses the original file so that a copy of the layout, such as one made for completion,
        // still maps to its virtual file.
        VirtualFile layoutFile = layout == null ? null : layout.getOriginalFile().getVirtualFile();
        if (layoutFile == null) {
            return null;
        }
        ResourceFolderRegistry registry = ResourceFolderRegistry.getInstance(file.getProject());
        // Walks up the parent folders and stops at the first one with a repository. If that
        // repository has no PSI-backed entry for the layout, the result is null and no higher
        // folder is tried.
        for (VirtualFile dir = layoutFile.getParent(); dir != null; dir = dir.getParent()) {
            ResourceFolderRepository repository = registry.getIfPresent(dir);
            if (repository != null) {
                HosResourceItemSource<?> source = repository.mySources.get(layoutFile);
                return source instanceof PsiHosResourceFile ? ((PsiHosResourceFile) source).getDataBindingInfo() : null;
            }
        }
        return null;
    }

    private static PsiReference[] getReferences(@NotNull PsiDbRefExpr refExpr) {
        PsiElement id = refExpr.getId();
        if (id == null) {
            // While the name after a '.' is still missing there is nothing to resolve.
            return PsiReference.EMPTY_ARRAY;
        }
        String name = id.getText();
        PsiDbExpr qualifier = refExpr.getExpr();
        if (qualifier == null) {
            return getDefinitionReferences(refExpr, name);
        }
        ResolvesToModelClass qualifierReference = getModelReference(qualifier);
        // When the qualifier has no model class reference, type stays null and the method returns
        // before qualifierReference is used again.
        PsiModelClass type = qualifierReference == null ? null : qualifierReference.getResolvedType();
        if (type == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The static flag comes from the qualifier's reference; when it is true only static fields
        // and getters match.
        boolean staticOnly = qualifierReference.isStatic();
        // A field is preferred: for "user.name" a field "name" is returned, and the getter is
        // looked up only when no field exists.
        PsiModelField field = type.findField(name, false, staticOnly);
        if (field != null) {
            return new PsiReference[] {new PsiFieldReference(refExpr, field.getPsiField())};
        }
        PsiModelMethod getter = type.findGetterMethod(name, staticOnly);
        if (getter != null) {
            return new PsiReference[] {new PsiMethodReference(refExpr, getter.getPsiMethod())};
        }
        return PsiReference.EMPTY_ARRAY;
    }

    private static PsiReference[] getDefinitionReferences(@NotNull PsiDbRefExpr refExpr, @NotNull String name) {
        PsiFile file = refExpr.getContainingFile();
        HosDataBindingInfo info = file instanceof DbFile ? getDataBindingInfo((DbFile) file) : null;
        Module module = ModuleUtilCore.findModuleForPsiElement(refExpr);
        if (info == null || module == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // Variables are checked before imports, so a variable and an import with the same name
        // resolve to the variable.
        PsiDataBindResourceItem variable = info.getItems(HosDataBindingResourceType.VARIABLE).get(name);
        if (variable != null) {
            return new PsiReference[] {new VariableDefinitionReference(refExpr, variable.getXmlTag(), variable, info, module)};
        }
        PsiDataBindResourceItem importItem = info.getItems(HosDataBindingResourceType.IMPORT).get(name);
        if (importItem != null) {
            return new PsiReference[] {new ImportDefinitionReference(refExpr, importItem.getXmlTag(), importItem, info, module)};
        }
        return PsiReference.EMPTY_ARRAY;
    }

    @Nullable
    private static ResolvesToModelClass getModelReference(@NotNull PsiElement element) {
        // Returns the first reference that yields a model class, or null. For a qualifier like
        // "user" these references are built by this contributor.
        for (PsiReference reference : element.getReferences()) {
            if (reference instanceof ResolvesToModelClass) {
                return (ResolvesToModelClass) reference;
            }
        }
        return null;
    }
}
