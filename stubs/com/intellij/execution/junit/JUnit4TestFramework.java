// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.testIntegration.TestFramework;

/** The JUnit plug-in's test framework: JUnit 4 test classes, known by their annotations. */
public class JUnit4TestFramework implements TestFramework {
    @Override
    public String getName() {
        return "JUnit4";
    }

    @Override
    public boolean isTestClass(PsiElement clazz) {
        return clazz instanceof PsiClass && JUnitUtil.isTestClass((PsiClass) clazz);
    }
}
