/*
 * Root PSI contract for source files. A file is itself a symbolic element, keeps a per-file symbol
 * table, and can feed its symbols to a collector for a given context element.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.fileTypes.CCEHeaderFile;
import com.huawei.ideacpp.fileTypes.CHeaderFile;
import com.huawei.ideacpp.fileTypes.CPPHeaderFile;
import com.huawei.ideacpp.psi.references.SingleFileSymbolTable;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface CPPFile extends SymbolicElement, PsiFile {
    @Override
    FileType getFileType();

    SingleFileSymbolTable getFileSymbolTable();

    @NotNull
    @Override
    SymbolKind getSymbolKind();

    void collectSymbols(SymbolCollector collector, CPPPsiElement context);

    /**
     * The check is true only for the three header file type classes; a null fileType fails every
     * instanceof test and gives false.
     */
    static boolean isHeaderFileType(FileType fileType) {
        return fileType instanceof CHeaderFile || fileType instanceof CCEHeaderFile || fileType instanceof CPPHeaderFile;
    }
}
