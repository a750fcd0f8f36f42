/*
 * Configures the test runner console for "OhosTest" runs. It links the runner to the location
 * provider of the same protocol so test entries resolve to source. It also narrows the console's
 * search scope by excluding the JUnit test sources of the configured module.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.huawei.ohostest.testartifacts.scopes.HarmonyTestArtifactSearchScopes;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class HarmonyTestConsoleProperties extends SMTRunnerConsoleProperties {
    public HarmonyTestConsoleProperties(@NotNull RunConfiguration configuration, @NotNull Executor executor) {
        // The framework name given here matches the protocol id handled by the location provider
        // returned below.
        super(configuration, "OhosTest", executor);
    }

    public SMTestLocator getTestLocator() {
        return HarmonyTestLocationProvider.INSTANCE;
    }

    @Override
    @NotNull
    protected GlobalSearchScope initScope() {
        // Narrowing happens only when the base scope exists and the configuration is module based;
        // in every other case the base scope is returned unchanged.
        GlobalSearchScope scope = super.initScope();
        if (scope != null) {
            RunProfile configuration = getConfiguration();
            GlobalSearchScope searchScope = null;
            if (configuration != null && configuration instanceof ModuleRunProfile) {
                searchScope = setGlobalSearchScope(((ModuleRunProfile) configuration).getModules(), scope).orElse(null);
            }
            if (searchScope != null) {
                scope = searchScope;
            }
        }
        return scope;
    }

    /**
     * Only the first module that has test artifact scopes is used. The result is the base scope
     * minus that module's JUnit test source scope.
     */
    private Optional<GlobalSearchScope> setGlobalSearchScope(Module[] modules, GlobalSearchScope scope) {
        if (modules == null || scope == null) {
            return Optional.empty();
        }
        for (Module each : modules) {
            HarmonyTestArtifactSearchScopes testArtifactSearchScopes = HarmonyTestArtifactSearchScopes.get(each).orElse(null);
            if (testArtifactSearchScopes != null) {
                return Optional.of(scope.intersectWith(GlobalSearchScope.notScope(testArtifactSearchScopes.getJUnitTestSourceScope())));
            }
        }
        // An empty result, whether from no modules or none with test artifact scopes, makes
        // initScope keep the base scope.
        return Optional.empty();
    }
}
