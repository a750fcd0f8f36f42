/*
 * Turns a string element naming a project module into a reference to that module's base directory.
 * The text is unquoted and one leading colon is dropped, so ':entry' is looked up as module
 * 'entry'. When the module, the virtual file for its base path and the PSI directory all resolve,
 * a single GroovyModuleReference is returned; otherwise the result is an empty array. Exceptions
 * during lookup are logged and also give the empty array.
 */
package com.huawei.deveco.res.reference.groovy;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.huawei.deveco.res.utils.StringsUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.file.PsiJavaDirectoryFactory;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class GroovyModuleReferenceProvider extends PsiReferenceProvider {

    private static final Logger LOG = Logger.getInstance(GroovyModuleReferenceProvider.class);

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        String text = element.getText();
        text = StringsUtil.unQuote(text);
        // Only one colon is removed, so '::a' becomes ':a', which must then match a module name
        // exactly.
        if (text.startsWith(":")) {
            text = text.substring(1);
        }
        PsiDirectory directory = null;
        // Any failure while resolving the directory yields no references.
        try {
            // A string naming a module resolves to that module's base directory.
            Module module = ModuleManager.getInstance(element.getProject()).findModuleByName(text);
            // An unknown module name skips this block and falls through to the empty result below.
            if (module != null) {
                String path = ModulePathUtil.getBasePath(module);
                VirtualFile dir = ModulePathUtil.convertPath2Vf(path);
                if (dir != null) {
                    // If the factory returns null, nothing is returned here and control falls
                    // through to the empty result at the end.
                    directory = PsiJavaDirectoryFactory.getInstance(element.getProject()).createDirectory(dir);
                    if (directory != null) {
                        return toArray(new GroovyModuleReference(element, directory));
                    }
                } else {
                    // return empty array when the input dir is null.
                    return PsiReference.EMPTY_ARRAY;
                }
            }
        } catch (Exception e) {
            LOG.info("This is not a literal string that stand a psiDirectory.");
        }

        return PsiReference.EMPTY_ARRAY;
    }

    @Override
    public boolean acceptsTarget(@NotNull PsiElement target) {
        // Returns true for any target element, so this provider rejects no target.
        return true;
    }

    /**
     * The varargs parameter is itself the returned array, holding exactly the references passed.
     */
    private PsiReference[] toArray(PsiReference... refs) {
        return refs;
    }
}
