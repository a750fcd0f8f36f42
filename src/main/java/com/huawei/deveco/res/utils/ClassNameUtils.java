package com.huawei.deveco.res.utils;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;

import java.util.Optional;

/**
 * Utility class for operations related to class names.
 *
 */
public class ClassNameUtils {
    /**
     * Returns the last component of a possibly qualified name
     *
     * @param qualifiedName the full qualified name (ex: android.view.View)
     * @return the rightmost component of this name (ex: "View")
     */
    public static Optional<String> getUnqualifiedName(String qualifiedName) {
        if (StringUtil.isEmpty(qualifiedName)) {
            return Optional.empty();
        }

        int start = qualifiedName.lastIndexOf('.');
        // No dot means the name has no qualifier, and a trailing dot leaves nothing after it. Both
        // return empty, e.g. "View" or "a.b.".
        if (start == -1 || start + 1 == qualifiedName.length()) {
            return Optional.empty();
        }

        return Optional.of(qualifiedName.substring(start + 1));
    }

    /**
     * Return true if it is a HMOS UI Component class
     *
     * @param qualifiedName the full qualified name (ex: android.view.View)
     * @return true or false
     */
    public static boolean containComponentPackage(String qualifiedName) {
        // True only for a class directly in ohos.agp.components, e.g. "ohos.agp.components.Text".
        // Subpackages fail: "ohos.agp.components.x.Text" maps to "ohos.agp.components.Text", which
        // differs.
        return getUnqualifiedName(qualifiedName)
                .map(unqualifiedName -> "ohos.agp.components." + unqualifiedName)
                .filter(agpComponentPackage -> agpComponentPackage.equals(qualifiedName))
                .isPresent();
    }

    /**
     * A null class, or one whose qualified name is null or empty, gives false.
     */
    public static boolean containComponentPackage(PsiClass psiClass) {
        return psiClass != null && containComponentPackage(psiClass.getQualifiedName());
    }
}
