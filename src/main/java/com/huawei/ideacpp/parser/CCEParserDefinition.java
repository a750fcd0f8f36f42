/*
 * Gives CCE files the shared C++ lexer adapter and CPPParser, keyed to one partial element type
 * that carries the CCE language name. createLexer sets CurrentLanguage from that type before the
 * lexer is built. The same type is also the file node type, so CPPParser.parse can set the
 * language again from the root it is given.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.lexer.CPPLexerAdapter;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

/**
 * Parser definition for CCE files.
 */
public class CCEParserDefinition extends CishParserDefinition {
    private static final CPPPartialElementType FILE = new CPPPartialElementType("CCE", CCELanguage.INSTANCE);

    @Override
    CPPPartialElementType getPartialNodeType() {
        return FILE;
    }

    @Override
    public Lexer createLexer(Project project) {
        // The lexer reads the language when it is made.
        CurrentLanguage.setLanguage(getPartialNodeType().getLanguageName());
        return new CPPLexerAdapter();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new CPPParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return getPartialNodeType();
    }
}
