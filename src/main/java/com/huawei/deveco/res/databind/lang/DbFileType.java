/*
 * Defines the one file type for binding expression text and ties it to the binding language. It
 * also gives the name, description and default extension the platform shows for it, and supplies
 * no icon.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file type of data binding expressions, such as the text of "${user.name}".
 */
public class DbFileType extends LanguageFileType {
    public static final DbFileType INSTANCE = new DbFileType();

    /**
     * Private so that INSTANCE stays the only file type object for this language.
     */
    private DbFileType() {
        super(DbLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "HarmonyDataBinding";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "HarmonyOS data binding expression";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "hos_data_binding";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return null;
    }
}
