/*
 * Adds an "ACE CSS" live-template context that is active only in files of this plugin's CSS type
 * whose names end in the css extension.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.CssFileType;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CssContextType.
 */
public class CssContextType extends TemplateContextType  {

    /**
     * Creates a template context type with the specified ID and presentable name.
     */
    public CssContextType() {
        super("ACE_CSS", "ACE CSS");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        return isCssFile(templateActionContext.getFile());
    }

    public static boolean isCssFile(@Nullable PsiFile file) {
        // Both checks must pass. A file named "a.css" of another type fails, and so does a file of
        // this type named "a.less". A null file gives false.
        return file != null && file.getFileType() == CssFileType.INSTANCE &&
                FileUtilRt.extensionEquals(file.getName(), "css");
    }
}
