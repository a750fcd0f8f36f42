/*
 * Ties the .idl extension, the display name and the icon to ZidlLanguage. INSTANCE is the only
 * object of this type, and ZidlFile reports it as its file type.
 */
package com.huawei.histudio.zidl;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The .idl files of ZIDL interfaces.
 */
public class ZidlFileType extends LanguageFileType {
    public static final ZidlFileType INSTANCE = new ZidlFileType();

    /**
     * Private, so INSTANCE stays the one file type object.
     */
    private ZidlFileType() {
        super(ZidlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "ZIDL";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "ZIDL interface definition";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "idl";
    }

    @Override
    public Icon getIcon() {
        return ZidlIcons.INTERFACE;
    }
}
