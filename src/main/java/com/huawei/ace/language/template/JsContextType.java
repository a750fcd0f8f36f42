/*
 * Template context that is active only in .js files of the plugin's JavaScript file type. The
 * language at the start offset must be JavaScript or a kind of it, and the element found there
 * must not be whitespace. Subclasses decide the rest by implementing the element-level
 * isInContext. That method is called last, so it only ever receives a non-null, non-whitespace
 * element.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsContextType extends TemplateContextType {
    protected JsContextType(@NonNls @NotNull String id, @NotNull String presentableName,
                            @Nullable Class<? extends TemplateContextType> baseContextType) {
        super(id, presentableName, baseContextType);
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        boolean isJavaScriptFile = isJsFile(templateActionContext.getFile());

        if (!isJavaScriptFile) {
            return false;
        }

        Language language = PsiUtilCore.getLanguageAtOffset(
                templateActionContext.getFile(), templateActionContext.getStartOffset());
        // A null language at the start offset disables the template.
        if(null == language) {
            return false;
        }

        if (language.isKindOf(JavaScriptLanguage.INSTANCE)) {
            PsiElement element = templateActionContext.getFile().findElementAt(
                    templateActionContext.getStartOffset());

            // Whitespace at the start offset is rejected, so subclass checks always see a real
            // token.
            if(element instanceof PsiWhiteSpace) {
                return false;
            }

            return element != null && isInContext(element);
        }
        return false;
    }


    public static boolean isJsFile(@Nullable PsiFile file) {
        // Both the registered file type and a literal js extension are required, so a file of this
        // type with any other extension is excluded.
        return file != null && file.getFileType() == JavaScriptFileType.INSTANCE && FileUtilRt.extensionEquals(file.getName(),"js");
    }

    /**
     * Receives the leaf element at the start offset; implementations walk up from it as needed.
     */
    protected abstract boolean isInContext(@NotNull PsiElement element);
}
