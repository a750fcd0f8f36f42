package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to implement in the PSI elements that represent a declaration context
 * that contributes symbols to the ISymbolTable.
 */
public interface CurrentScopeSymbolDeclarator extends CPPPsiElement {
    /**
     * Whether this declarator can be used to modify the scope of its parent,
     * instead of opening a new local scope.
     */
    default boolean isFlat() {return false;}

    /**
     * The PSI element to append to the parent's naming path
     * when registering to the ISymbolTable.
     * Null value means no appended path.
     */
    @Nullable
    default PsiElement getPathContributor() {return null;}

    /**
     * The list of symbols that this declarator can, indeed, declare.
     *
     * This list might be empty.
     */
    @NotNull
    default List<ISymbol> getDeclaringSymbols() {
        // The default declares nothing itself. It gathers the symbols of the direct children that
        // are declarators, recursively and in child order.
        final CurrentScopeSymbolDeclarator[] children =
            PsiTreeUtil.getChildrenOfType(this, CurrentScopeSymbolDeclarator.class);
        // getChildrenOfType returns null rather than an empty array when no child matches.
        if (children == null)
            return emptySymbols;
        return Arrays.stream(children)
            .map(CurrentScopeSymbolDeclarator::getDeclaringSymbols)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    // BFS for elements implementing the CurrentScopeSymbolDeclarator interface
    static ArrayList<CurrentScopeSymbolDeclarator> collectDeclarators(final PsiElement psi) {
        // Breadth-first, so shallower declarators come before deeper ones, and siblings keep their
        // child order.
        final ArrayList<CurrentScopeSymbolDeclarator> results = new ArrayList<>();
        final Queue<PsiElement> visit = new LinkedList<>();
        visit.add(psi);
        while (!visit.isEmpty()) {
            final PsiElement current = visit.remove();

            // Found declarators are collected but not descended into; the start element is skipped
            if (current != psi && (current instanceof CurrentScopeSymbolDeclarator)) {
                results.add((CurrentScopeSymbolDeclarator) current);
                continue;
            }

            // Children whose node PSI is not a CPPPsiElement are neither collected nor searched
            // below.
            for (final PsiElement it : current.getChildren()) {
                PsiElement child = it;
                // Only descend into C++ PSI elements
                if (child.getNode().getPsi() instanceof CPPPsiElement)
                    visit.add(child);
            }

        }
        return results;
    }

    /**
     * Interface fields are implicitly public static final, so this one list is returned for every
     * declarator without declarator children.
     */
    ArrayList<ISymbol> emptySymbols = new ArrayList<>();
}
