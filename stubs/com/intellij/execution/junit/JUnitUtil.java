// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.execution.Location;
import com.intellij.execution.junit2.info.MethodLocation;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;

/** Finds JUnit 4 tests by their annotations. */
public class JUnitUtil {
    public static final String TEST_ANNOTATION = "org.junit.Test";
    public static final String RUN_WITH = "org.junit.runner.RunWith";
    public static final String PARAMETERIZED = "org.junit.runners.Parameterized";

    public static boolean isTestClass(PsiClass psiClass) {
        // Only JUnit 4 annotations count here, while the IDE's check also accepts JUnit 3 test
        // cases and classes with a suite method.
        return isJUnit4TestClass(psiClass, true);
    }

    /** A class that is run with a runner or has a @Test method; with checkAbstract, not an abstract one. */
    public static boolean isJUnit4TestClass(PsiClass psiClass, boolean checkAbstract) {
        if (psiClass == null || psiClass.isInterface()
                || checkAbstract && psiClass.hasModifierProperty(PsiModifier.ABSTRACT)) {
            return false;
        }
        return getRunWithAnnotation(psiClass) != null || findFirstTestMethod(psiClass) != null;
    }

    public static PsiMethod findFirstTestMethod(PsiClass psiClass) {
        for (PsiMethod method : psiClass.getAllMethods()) {
            if (AnnotationUtil.isAnnotated(method, TEST_ANNOTATION, 0)) {
                return method;
            }
        }
        return null;
    }

    public static PsiMethod getTestMethod(PsiElement element) {
        return getTestMethod(element, true);
    }

    /** The @Test method that is or holds the element; with checkAbstract, not an abstract one. */
    public static PsiMethod getTestMethod(PsiElement element, boolean checkAbstract) {
        PsiElement current = element;
        while (current != null && !(current instanceof PsiMethod)) {
            current = current.getParent();
        }
        PsiMethod method = (PsiMethod) current;
        if (method == null || !AnnotationUtil.isAnnotated(method, TEST_ANNOTATION, 0)
                || checkAbstract && method.hasModifierProperty(PsiModifier.ABSTRACT)) {
            return null;
        }
        return method;
    }

    public static boolean isTestMethod(Location<? extends PsiMethod> location) {
        PsiMethod method = location == null ? null : location.getPsiElement();
        return method != null && AnnotationUtil.isAnnotated(method, TEST_ANNOTATION, 0);
    }

    public static PsiAnnotation getRunWithAnnotation(PsiClass psiClass) {
        PsiModifierList modifierList = psiClass.getModifierList();
        return modifierList == null ? null : modifierList.findAnnotation(RUN_WITH);
    }

    /** Whether the @RunWith annotation names one of the runners, by qualified or simple name. */
    public static boolean isInheritorOrSelfRunner(PsiAnnotation annotation, String... runners) {
        PsiAnnotationMemberValue value = annotation.findAttributeValue("value");
        // The runner is compared by its source text only, so a runner's subclass or a differently
        // written reference does not match; the IDE resolves the class and also accepts
        // inheritors.
        String text = value == null ? "" : value.getText().replace(".class", "").trim();
        for (String runner : runners) {
            if (runner.equals(text) || runner.endsWith("." + text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isParameterized(PsiAnnotation annotation) {
        return isInheritorOrSelfRunner(annotation, PARAMETERIZED);
    }

    /** Accepts the test methods of a class. */
    public static class TestMethodFilter implements Condition<PsiMethod> {
        private final PsiClass psiClass;

        public TestMethodFilter(PsiClass psiClass) {
            this.psiClass = psiClass;
        }

        @Override
        public boolean value(PsiMethod method) {
            return isTestMethod(MethodLocation.elementInClass(method, psiClass));
        }
    }
}
