/*
 * A file type with a fixed name, description, default extension and the platform's CSS icon, tied
 * to CssLanguage's one instance; the constructor is private, so INSTANCE is the only object code
 * outside the class can hand to the platform.
 */
package com.huawei.ace.language;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds .css files to CssLanguage through one shared instance.
 */
public class CssFileType extends LanguageFileType {
    public static final CssFileType INSTANCE = new CssFileType();

    private CssFileType() {
        super(CssLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "CSS";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "CSS language file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "css";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.FileTypes.Css;
    }
}
