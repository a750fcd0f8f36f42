// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** A .properties file parsed from its text. */
public class PropertiesFileImpl extends PsiFileBase implements PropertiesFile {
    public PropertiesFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, PropertiesLanguage.INSTANCE);
    }

    @Override
    public List<Property> getProperties() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, Property.class);
    }
}
