/*
 * Builds the name and package of a data-binding class for a resource file, and reports whether the
 * file's data tag gives an explicit class attribute. The constructor fixes the file, tag and
 * module package once, and each getter combines them on demand.
 */
package com.huawei.deveco.res.databind.res;

import com.huawei.common.ModuleUtil;
import com.huawei.deveco.res.databind.utils.DataBindingUtil;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

public class HosDataBindPsiClassName {
    private final PsiHosResourceFile resourceFile;

    private final XmlTag dataTag;

    private final String modulePackage;

    public HosDataBindPsiClassName(PsiHosResourceFile resourceFile, XmlTag dataTag, Module module) {
        this.resourceFile = resourceFile;
        this.dataTag = dataTag;
        // A module with no package name yields "", so the package becomes ".databinding".
        this.modulePackage = ModuleUtil.getModulePackageName(module).orElse("");
    }

    public String getClassName() {
        String fileName = resourceFile.getName();
        // The converted file name always gets the "Binding" suffix.
        return DataBindingUtil.convertToJavaClassName(fileName) + "Binding";
    }

    public String getClassPackageName() {
        return modulePackage + ".databinding";
    }

    @Nullable
    private String getClassAttrValue() {
        // Stays null when there is no data tag or no class attribute.
        String classAttrValue = null;
        if (dataTag != null) {
            classAttrValue = dataTag.getAttributeValue("class");
            if (classAttrValue != null) {
                // XML entities are decoded, so "&lt;" in the attribute reads as "<".
                classAttrValue = StringEscapeUtils.unescapeXml(classAttrValue);
            }
        }

        return classAttrValue;
    }

    public boolean isHasClassNameAttr() {
        // Both null and "" count as having no class attribute.
        return !StringUtil.isEmpty(getClassAttrValue());
    }
}
