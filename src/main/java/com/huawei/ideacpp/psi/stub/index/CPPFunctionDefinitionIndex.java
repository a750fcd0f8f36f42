/*
 * Finds function definitions for a named element through a string-keyed stub index, using one
 * shared singleton. findFunctionDefinitions starts from the element's own name. It puts the
 * enclosing struct's name in front for non-friend struct declarators and for init declarators
 * nested in a struct. It then roots the result in the element's namespace and queries the
 * functionDefinition key with that rooted name's simple name. Any missing name along the way gives
 * an empty collection instead of a lookup.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class CPPFunctionDefinitionIndex extends StringStubIndexExtension<CPPFunctionDefinition> {
    private static final CPPFunctionDefinitionIndex instance = new CPPFunctionDefinitionIndex();

    public static CPPFunctionDefinitionIndex getInstance() {
        return instance;
    }

    @Override
    public int getVersion() {
        // Raising this number makes the platform rebuild the stored index, which is needed
        // whenever the indexed keys change shape.
        return 2;
    }

    public final Collection<CPPFunctionDefinition> findFunctionDefinitions(@NotNull CPPNamedElement element,
                                                                 @NotNull Project project,
                                                                 @NotNull GlobalSearchScope searchScope) {
        CPPName cppName;
        // An element with no name cannot form a key, so nothing is searched.
        if ((cppName = element.getCPPName()) == null) {
            return Collections.emptyList();
        }
        if (element instanceof CPPStructDeclarator) {
            CPPStructDeclarator structDeclarator = (CPPStructDeclarator)element;
            // Friend declarators keep their bare name, while every other struct declarator is
            // qualified by its struct.
            if (structDeclarator.getSymbolKind() != SymbolKind.Friend) {
                CPPStructSpecifier struct;
                // A non-friend member with no enclosing struct, or one whose struct has no name,
                // returns empty rather than falling back to an unqualified lookup.
                if ((struct = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class)) == null) {
                    return Collections.emptyList();
                }
                CPPName structName;
                if ((structName = struct.getCPPName()) == null) {
                    return Collections.emptyList();
                }
                // For example, member foo inside struct S becomes S with foo appended.
                cppName = structName.append(cppName);
            }
        }
        // Unlike the branch above, a missing struct or struct name here leaves the name as it was
        // and the lookup still runs.
        if (element instanceof CPPInitDeclarator) {
            CPPStructSpecifier struct;
            if ((struct = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class)) != null) {
                CPPName structName;
                if ((structName = struct.getCPPName()) != null) {
                    cppName = structName.append(cppName);
                }
            }
            }

        CPPRootName fqn = element.getNamespace().appendToRoot(cppName);
        return get(fqn.getSimpleName(), project, searchScope);
    }

    @Override
    public @NotNull StubIndexKey<String, CPPFunctionDefinition> getKey() {
        return CPPStubIndexKeys.functionDefinition;
    }
}
