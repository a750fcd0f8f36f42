/*
 * Provides shared state for symbol collectors. It skips files already seen, filters symbols by the
 * requested name kind, and gathers the symbol tables it is handed into one table. The first table
 * visited also fixes the referrer. Later tables are merged into a CompositeSymbolTable, and every
 * visit clears the dirty flag.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.references.CompositeSymbolTable;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSymbolCollector implements SymbolCollector {
    /**
     * Holds canonical paths, so a file reached twice through different routes is accepted only the
     * first time.
     */
    private Set<String> visitedPaths = new HashSet<>();

    protected boolean dirty;
    protected CPPPsiElement referrer;
    protected ISymbolTable symbolTable;
    protected NameKind nameKind;

    public BaseSymbolCollector(NameKind nameKind) {
        this.nameKind = nameKind;
    }

    @Override
    public final boolean acceptsFile(VirtualFile file) {
        // Set.add returns false for a path already present, which makes the second call for the
        // same file return false.
        return visitedPaths.add(file.getCanonicalPath());
    }

    protected boolean accepts(ISymbol symbol) {
        // Member-field lookups accept only struct declarators and skip the kind checks below.
        if (nameKind == NameKind.MEMBER_FIELD) {
            return symbol.getPsi() instanceof CPPStructDeclarator;
        }

        // Structs pass only for STRUCT, enums only for ENUM, and constructors never; for example,
        // an EnumSymbol under STRUCT fails the first equality because true does not equal false.
        return ((nameKind == NameKind.STRUCT) == (symbol instanceof StructSymbol) &&
                ((nameKind == NameKind.ENUM) == (symbol instanceof EnumSymbol) &&
                        (symbol.getKind() != SymbolKind.Constructor)));
    }

    @Override
    public final void visitSymbolTable(ISymbolTable table, CPPPsiElement referrer) {
        // Member lookups never gather tables, so symbolTable stays null for them.
        if (nameKind == NameKind.MEMBER_FIELD || nameKind == NameKind.MEMBER_ACCESS) {
            return;
        }
        if (symbolTable instanceof CompositeSymbolTable) {
            CompositeSymbolTable compositeSymbolTable = (CompositeSymbolTable) symbolTable;
            compositeSymbolTable.addTable(table);
        } else if (symbolTable != null) {
            // The second table wraps the first in a composite; the referrer stays the one from the
            // first visit.
            symbolTable = new CompositeSymbolTable(symbolTable);
            ((CompositeSymbolTable)symbolTable).addTable(table);
        } else {
            symbolTable = table;
            this.referrer = referrer;
        }
        dirty = false;
    }
}
