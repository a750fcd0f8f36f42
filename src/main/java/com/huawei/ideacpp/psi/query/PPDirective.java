package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;

/**
 * A preprocessor directive: a macro definition, an include, or another line.
 */
public interface PPDirective extends CPPPsiElement {
    boolean isMacroDefinition();

    /**
     * The file an #include names, without its delimiters; null for other directives.
     */
    String getIncludeFile();

    /**
     * Hands the collector the symbols the directive brings in, such as those of an included file.
     */
    void collectSymbols(SymbolCollector collector, CPPPsiElement referrer);
}
