package com.huawei.deveco.res.reference.groovy;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrArgumentListImpl;

/**
 * Hands the string arguments of Gradle scripts, e.g. ':entry' in project(':entry') or include ':entry', to
 * {@link GroovyModuleReferenceProvider}, which refers a module's name to its folder.
 */
public class GroovyModuleReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(GrLiteral.class).withParent(GrArgumentListImpl.class),
            new GroovyModuleReferenceProvider());
    }
}
