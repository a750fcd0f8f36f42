// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.util.Processor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

public abstract class AbstractStubIndex<K, Psi extends PsiElement> implements StubIndexExtension<K, Psi> {
    @Override
    public int getVersion() {
        return 0;
    }

    public Collection<K> getAllKeys(Project project) {
        return StubIndex.getInstance().getAllKeys(getKey(), project);
    }

    public Collection<Psi> get(K key, Project project, GlobalSearchScope scope) {
        return StubIndex.getInstance().getElements(getKey(), key, project, scope, null);
    }

    public boolean processAllKeys(Project project, Processor<? super K> processor) {
        for (K key : getAllKeys(project)) {
            if (!processor.process(key)) {
                return false;
            }
        }
        return true;
    }
}
