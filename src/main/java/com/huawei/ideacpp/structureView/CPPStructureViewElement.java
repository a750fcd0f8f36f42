/*
 * Wraps one symbol as a structure-view node whose value is the symbol's PSI element. Each call to
 * getChildren collects the declarators under that element, filters their symbols and wraps each
 * kept one in a new node, so the tree expands one level at a time. Text and icon come from the
 * symbol, and navigation goes to the PSI element only when it is Navigatable.
 */
package com.huawei.ideacpp.structureView;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.EnumSymbol;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.StructSymbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * code structure view element
 */
public class CPPStructureViewElement implements StructureViewTreeElement {

    /**
     * Taken from symbol.getPsi() once at construction; getValue, getChildren and the navigation
     * methods all use this element.
     */
    private final PsiElement psi;
    private final ISymbol symbol;

    public CPPStructureViewElement(ISymbol symbol) {
        this.psi = symbol.getPsi();
        this.symbol = symbol;
    }

    @Override
    public Object getValue() {
        return psi;
    }

    @Override
    public TreeElement @NotNull [] getChildren() {
        ArrayList<CurrentScopeSymbolDeclarator> declarations = CurrentScopeSymbolDeclarator.collectDeclarators(psi);
        ArrayList<StructureViewTreeElement> children = new ArrayList<>();
        for (CurrentScopeSymbolDeclarator declaration : declarations) {
            for (ISymbol sym : declaration.getDeclaringSymbols()) {
                // Variables are shown only when their declarator sits directly in the file, so
                // locals and members are skipped; class- and enum-kind symbols are kept only when
                // they are StructSymbol or EnumSymbol. All other kinds are added.
                if (sym.getKind() == SymbolKind.Variable && !(declaration.getParent() instanceof PsiFile)) {
                    continue;
                }
                if (sym.getKind() == SymbolKind.Class && !(sym instanceof StructSymbol)) {
                    continue;
                }
                if (sym.getKind() == SymbolKind.Enum && !(sym instanceof EnumSymbol)) {
                    continue;
                }
                children.add(new CPPStructureViewElement(sym));
            }
        }
        // With no kept symbols this returns a zero-length array, which makes the node a leaf.
        return children.toArray(EMPTY_ARRAY);
    }

    @Override
    public @NotNull ItemPresentation getPresentation() {
        // The display name is read once, when the presentation is built; a null name is shown as
        // "<anon>".
        final String presentationText = symbol.getDisplayName();
        return new ItemPresentation() {

            @Override
            public String getPresentableText() {
                if (presentationText == null) {
                    return "<anon>";
                }
                return presentationText;
            }

            @Override
            public @Nullable String getLocationString() {
                return null;
            }

            @Override
            public @Nullable Icon getIcon(boolean b) {
                // The same icon is returned whether or not the node is expanded.
                return CPPIcons.getSymbolIcon(symbol);
            }
        };
    }

    @Override
    public void navigate(boolean b) {
        // Requests focus only when b is true. The cast throws unless psi is Navigatable, so
        // canNavigate should be checked first.
        Navigatable navigable = (Navigatable) this.psi;
        navigable.navigate(b);
    }

    @Override
    public boolean canNavigate() {
        // Both checks must pass, so a non-Navigatable element reports false, which keeps callers
        // away from the cast in navigate.
        if (psi instanceof Navigatable && ((Navigatable) psi).canNavigate()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canNavigateToSource() {
        // Same rule as canNavigate, but asks the element about source navigation.
        if (psi instanceof Navigatable && ((Navigatable) psi).canNavigateToSource()) {
            return true;
        }
        return false;
    }
}
