/*
 * Defines the .ts file type for TypeScriptLanguage, using the language ID as its name and loading
 * its icon from the plugin's resources.
 */
package com.huawei.ace.language;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFileType extends LanguageFileType {
    /**
     * Single shared instance, which the private constructor keeps unique.
     */
    public static final TypeScriptFileType INSTANCE = new TypeScriptFileType();
    
    private TypeScriptFileType() {
        super(TypeScriptLanguage.INSTANCE);
    }
    
    public @NotNull String getName() {
        return TypeScriptLanguage.ID;
    }
    
    public @NotNull String getDescription() {
        return "TypeScript language file";
    }
    
    public @NotNull String getDefaultExtension() {
        return "ts";
    }
    
    public @Nullable Icon getIcon() {
        return IconLoader.getIcon("/icons/typeScript.svg");
    }
}
