package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Receives symbols found during a lookup. isSatisfied and shouldContinue let the caller stop
 * gathering early.
 */
public interface SymbolCollector {
    boolean isSatisfied();

    /**
     * Accept symbols.
     */
    void collect(ISymbol symbol);

    /**
     * Accept all the symbols for the given name.
     */
    void addNamedSymbols(CPPName name, List<ISymbol> symbols);

    /**
     * Collect symbols from the given symbol table, present in the given context.
     */
    void visitSymbolTable(ISymbolTable symbolTable, CPPPsiElement context);

    /**
     * Whether it makes sense to continue gathering symbols.
     */
    boolean shouldContinue();

    /**
     * Whether symbols in fromFile can be accepted for the current file.
     */
    boolean acceptsFile(final VirtualFile fromFile);

    /**
     * The kind of name being resolved. DEFAULT covers names without a specific context.
     */
    enum NameKind {
        /**
         * Refer to non-specific names.
         */
        DEFAULT,
        STRUCT,
        ENUM,
        MEMBER_ACCESS,
        MEMBER_FIELD
    }
}
