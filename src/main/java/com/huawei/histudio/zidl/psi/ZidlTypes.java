/*
 * Element types shared by the lexer, the parser and the parser definition. IDENTIFIER, COMMENT and
 * SYMBOL come from the lexer, INTERFACE_DEFINITION and INTERFACE_NAME from the parser, and FILE is
 * the root. Each is created once, tied to ZidlLanguage, and compared by identity.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.ZidlLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The tokens and tree nodes of ZIDL.
 */
public final class ZidlTypes {
    public static final IFileElementType FILE = new IFileElementType("ZIDL_FILE", ZidlLanguage.INSTANCE);

    public static final IElementType IDENTIFIER = new IElementType("ZIDL_IDENTIFIER", ZidlLanguage.INSTANCE);

    public static final IElementType COMMENT = new IElementType("ZIDL_COMMENT", ZidlLanguage.INSTANCE);

    public static final IElementType SYMBOL = new IElementType("ZIDL_SYMBOL", ZidlLanguage.INSTANCE);

    /**
     * "interface qualified.Name { ... }"
     */
    public static final IElementType INTERFACE_DEFINITION =
        new IElementType("ZIDL_INTERFACE_DEFINITION", ZidlLanguage.INSTANCE);

    /**
     * The interface's own name, the last part of its qualified name.
     */
    public static final IElementType INTERFACE_NAME = new IElementType("ZIDL_INTERFACE_NAME", ZidlLanguage.INSTANCE);

    /**
     * The set the parser definition reports as comments, so PsiBuilder skips these tokens.
     */
    public static final TokenSet COMMENTS = TokenSet.create(COMMENT);

    private ZidlTypes() {
    }
}
