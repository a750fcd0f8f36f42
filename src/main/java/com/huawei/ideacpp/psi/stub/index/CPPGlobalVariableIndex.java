/*
 * Finds variable declarators through the string stub index under the variable key, using one
 * shared singleton. findVariables roots the element's name in its namespace and queries the index
 * with the simple name of that rooted name. Elements that are not PSI elements give an empty
 * result.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class CPPGlobalVariableIndex extends StringStubIndexExtension<CPPInitDeclarator> {
    private static final CPPGlobalVariableIndex instance = new CPPGlobalVariableIndex();

    public static CPPGlobalVariableIndex getInstance() {
        return instance;
    }

    @Override
    public int getVersion() {
        // Changing this number makes the platform rebuild this index.
        return 1;
    }

    @Override
    public @NotNull StubIndexKey<String, CPPInitDeclarator> getKey() {
        return CPPStubIndexKeys.variable;
    }

    public final Collection<CPPInitDeclarator> findVariables(@NotNull CPPNamedElement element,
                                                                      @NotNull Project project,
                                                                      @NotNull GlobalSearchScope searchScope) {
        // Guards callers that pass null despite the @NotNull annotation.
        if (element == null) {
            return Collections.emptyList();
        }
        CPPName cppName = element.getCPPName();
        // Only elements that are also CPPPsiElement are looked up; any other named element yields
        // an empty list.
        if(element instanceof CPPPsiElement) {
            // No struct qualification is added here, so the key is the element's name rooted in
            // its namespace alone.
            CPPRootName varName = element.getNamespace().appendToRoot(cppName);
            return get(varName.getSimpleName(), project, searchScope);
        } else {
            return Collections.emptyList();
        }
    }
}
