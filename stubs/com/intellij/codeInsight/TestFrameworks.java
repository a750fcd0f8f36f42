// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiClass;
import com.intellij.testIntegration.TestFramework;

public class TestFrameworks {
    /** The registered framework whose test class this is, or null. */
    public static TestFramework detectFramework(PsiClass psiClass) {
        for (TestFramework framework : TestFramework.EXTENSION_NAME.getExtensionList()) {
            if (framework.isTestClass(psiClass)) {
                return framework;
            }
        }
        return null;
    }
}
