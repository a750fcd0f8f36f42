/*
 * Root parse tree node of a C-family file, taking its language and file type from the view
 * provider. Symbol lookups read the cached per-file table, and symbol collection is passed to the
 * file's directives.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.references.SingleFileSymbolTable;
import com.huawei.ideacpp.psi.references.SymbolTableWalker;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A C, C++ or CCE file. Its symbol table is built on first request and again after the text
 * changes; its top-level directives add the symbols of the files they include.
 */
public class CPPFileImpl extends PsiFileBase implements CPPFile {
    private SingleFileSymbolTable symbolTable;
    /**
     * Text the cached table was built from, compared with the current text on each request to
     * decide whether the table is stale.
     */
    private String symbolTableText;

    public CPPFileImpl(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, viewProvider.getBaseLanguage());
    }

    @Override
    public FileType getFileType() {
        return getViewProvider().getFileType();
    }

    @Override
    public synchronized SingleFileSymbolTable getFileSymbolTable() {
        String text = getText();
        // Staleness is judged by text equality alone, so an edit that restores the previous text
        // reuses the old table without a rebuild.
        if (symbolTable == null || !text.equals(symbolTableText)) {
            symbolTable = SymbolTableWalker.buildTable(this);
            symbolTableText = text;
        }
        return symbolTable;
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.File;
    }

    @Override
    public void collectSymbols(SymbolCollector collector, CPPPsiElement context) {
        // Only direct children are examined, so directives nested deeper in the tree are not asked
        // for symbols.
        CPPPpDirective[] directives = PsiTreeUtil.getChildrenOfType(this, CPPPpDirective.class);
        // getChildrenOfType returns null, not an empty array, when no child matches, so this check
        // guards files that have no directives.
        if (directives != null) {
            for (CPPPpDirective directive : directives) {
                directive.collectSymbols(collector, context);
            }
        }
    }
}
