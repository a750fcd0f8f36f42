// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion.proc;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.List;

/** Collects the visible variables whose names start with the prefix; a nearer one hides a farther one of the same name. */
public class VariablesProcessor implements PsiScopeProcessor {
    private final String prefix;
    private final boolean staticSensitive;
    private final List<PsiVariable> variables;

    public VariablesProcessor(String prefix, boolean staticSensitive, List<PsiVariable> variables) {
        this.prefix = prefix;
        this.staticSensitive = staticSensitive;
        this.variables = variables;
    }

    @Override
    public boolean execute(PsiElement element, ResolveState state) {
        if (element instanceof PsiVariable) {
            String name = ((PsiVariable) element).getName();
            if (name != null && name.startsWith(prefix)
                    && variables.stream().noneMatch(variable -> name.equals(variable.getName()))) {
                variables.add((PsiVariable) element);
            }
        }
        return true;
    }

    public PsiVariable[] getResultsAsArray() {
        return variables.toArray(new PsiVariable[0]);
    }
}
