/*
 * A file type with a fixed name, description, default extension "js" and the platform's JavaScript
 * icon, tied to JavaScriptLanguage's one instance; the constructor is private, so every lookup
 * outside the class yields INSTANCE.
 */
package com.huawei.ace.language;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds .js files to JavaScriptLanguage through one shared instance.
 */
public class JavaScriptFileType extends LanguageFileType {
    public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

    private JavaScriptFileType() {
        super(JavaScriptLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "JavaScript";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "JavaScript language file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "js";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.FileTypes.JavaScript;
    }
}
