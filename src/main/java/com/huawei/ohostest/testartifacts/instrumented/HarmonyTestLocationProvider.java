/*
 * Resolves test location links reported by "OhosTest" runs to a class or method in the project.
 * The shared instance is returned by the console properties. Each link is tried first as a fully
 * qualified class name and then as a class name followed by a method call.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class HarmonyTestLocationProvider implements SMTestLocator {
    public static final String PROTOCOL_ID = "OhosTest";
    public static final HarmonyTestLocationProvider INSTANCE = new HarmonyTestLocationProvider();

    /**
     * Any other protocol, or a link that resolves to nothing, yields an empty list; a resolved
     * element yields a single location.
     */
    public List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project, @NotNull GlobalSearchScope scope) {
        if (PROTOCOL_ID.equals(protocol)) {
            PsiElement element = findElement(path, project, scope).orElse(null);
            if (element != null) {
                return Collections.singletonList(new PsiLocation(project, element));
            }
        }
        return Collections.emptyList();
    }

    private static Optional<PsiElement> findElement(String link, Project project, GlobalSearchScope scope) {
        // A plain class link resolves here, so the method-form parsing below is reached only when
        // the whole link is not a class name.
        PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(link, scope);
        if (aClass != null) {
            return Optional.of(aClass);
        } else {
            // link of the form "pkg.ClassName.methodName()"
            if (link.contains(".") && link.endsWith("()")) {
                int idx = link.lastIndexOf(46);
                // Everything before the last separator is treated as the class name.
                String className = link.substring(0, idx);
                aClass = JavaPsiFacade.getInstance(project).findClass(className, scope);
                if (aClass != null) {
                    // The method name lies between the separator and the trailing "()"; for
                    // "com.example.FooTest.testRun()" the class is "com.example.FooTest" and the
                    // method is "testRun".
                    String methodName = link.substring(idx + 1, link.length() - 2);
                    // Inherited methods are not searched, only those declared in the class itself.
                    PsiMethod[] methods = aClass.findMethodsByName(methodName, false);
                    if (methods.length == 0) {
                        return Optional.empty();
                    }

                    if (methods.length == 1) {
                        return Optional.of(methods[0]);
                    }

                    // With overloads, the parameterless method is preferred, matching the "()" in
                    // the link; if there is none, the first overload found is returned.
                    for (PsiMethod method : methods) {
                        if (method.getParameterList().getParametersCount() == 0) {
                            return Optional.of(method);
                        }
                    }

                    return Optional.of(methods[0]);
                }
            }

            return Optional.empty();
        }
    }
}
