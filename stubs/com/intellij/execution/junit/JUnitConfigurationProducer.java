// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

/** Makes JUnit configurations from a test class in the context. */
public class JUnitConfigurationProducer extends JavaRunConfigurationProducerBase<JUnitConfiguration> {
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return ConfigurationTypeUtil.findConfigurationType(JUnitConfigurationType.class).getConfigurationFactories()[0];
    }

    @Override
    protected boolean setupConfigurationFromContext(JUnitConfiguration configuration, ConfigurationContext context,
            Ref<PsiElement> sourceElement) {
        PsiElement element = context.getPsiLocation();
        // Only an enclosing class is matched, while the IDE's JUnit producers also make
        // configurations for a single test method or a package.
        PsiClass testClass = element == null ? null : PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        if (testClass == null || !JUnitUtil.isTestClass(testClass) || !setupConfigurationModule(context, configuration)) {
            return false;
        }
        configuration.setName(testClass.getName());
        sourceElement.set(testClass);
        return true;
    }

    @Override
    public boolean isConfigurationFromContext(JUnitConfiguration configuration, ConfigurationContext context) {
        PsiElement element = context.getPsiLocation();
        PsiClass testClass = element == null ? null : PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        return testClass != null && testClass.getName() != null && testClass.getName().equals(configuration.getName());
    }
}
