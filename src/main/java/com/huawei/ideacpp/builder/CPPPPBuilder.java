package com.huawei.ideacpp.builder;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderAdapter;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Builder that wraps preprocessor directives and skipped regions into their own PSI nodes
 * while the lexer is advanced, so that the parser never sees their tokens.
 */
public class CPPPPBuilder extends PsiBuilderAdapter {
    /**
     * Token types that start a directive: its name after its '#'. PP_INVALID_DIRECTIVE, the '#' of
     * an unknown one, is listed so malformed directives are still wrapped and kept from the parser.
     */
    private static TokenSet ppTokens = TokenSet.create(
            CPPElementTypes.PP_DEFINE,
            CPPElementTypes.PP_ELIF,
            CPPElementTypes.PP_ELSE,
            CPPElementTypes.PP_ENDIF,
            CPPElementTypes.PP_ERROR,
            CPPElementTypes.PP_IFDEF,
            CPPElementTypes.PP_IFNDEF,
            CPPElementTypes.PP_IMPORT,
            CPPElementTypes.PP_INCLUDE,
            CPPElementTypes.PP_INCLUDE_NEXT,
            CPPElementTypes.PP_LINE,
            CPPElementTypes.PP_INVALID_DIRECTIVE,
            CPPElementTypes.PP_PRAGMA,
            CPPElementTypes.PP_UNDEF,
            CPPElementTypes.PP_IF,
            CPPElementTypes.PP_WARNING);

    // Tokens that end a preprocessor directive
    private static TokenSet ppEndTokens = TokenSet.create(
            CPPElementTypes.PP_EOL,
            CPPElementTypes.PP_ELSE,
            CPPElementTypes.PP_ENDIF);

    public CPPPPBuilder(PsiBuilder builder) {
        super(builder);
    }

    /**
     * Whether a directive starts at the builder's token: the '#' before a directive's name, or an
     * invalid directive. A '#' elsewhere, such as a stray one in code, starts none.
     */
    public static boolean atDirective(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type != CPPElementTypes.HASH) {
            return ppTokens.contains(type);
        }
        IElementType name = builder.lookAhead(1);
        return name != CPPElementTypes.PP_INVALID_DIRECTIVE && ppTokens.contains(name);
    }

    @Override
    public void advanceLexer() {
        // Calling myDelegate directly keeps this override from recursing while it consumes
        // directive tokens.
        myDelegate.advanceLexer();

        CPPPPBuilder builder = this;
        while (CPPElementTypes.IGNORED_TOKEN.equals(builder.myDelegate.getTokenType())) {
            builder.myDelegate.advanceLexer();
        }

        // Keep wrapping directives and skipped regions until neither starts at the current token
        for (; ; ) {
            CPPPPBuilder tokenBuilder = this;

            boolean foundToken = false;

            // Repeats so that consecutive directives each get their own node.
            while (atDirective(tokenBuilder.myDelegate)) {
                PsiBuilder.Marker marker = tokenBuilder.myDelegate.mark();

                for (; ; ) {
                    IElementType tokenType = tokenBuilder.myDelegate.getTokenType();
                    if (ppEndTokens.contains(tokenType) || tokenBuilder.myDelegate.eof()) {
                        break;
                    }

                    tokenBuilder.myDelegate.advanceLexer();
                }

                // Include the terminating token in the directive
                tokenBuilder.myDelegate.advanceLexer();
                marker.done(CPPElementTypes.PP_DIRECTIVE);
                foundToken = true;
            }

            // Skipped regions are tried only after no directive was found. The outer loop then
            // runs again, so a directive right after a region is wrapped too.
            if (!foundToken) {
                CPPPPBuilder regionBuilder = this;

                boolean foundRegion = false;
                while (regionBuilder.myDelegate.getTokenType() == CPPElementTypes.SKIPPED_REGION_START) {
                    PsiBuilder.Marker marker = regionBuilder.myDelegate.mark();

                    while ((regionBuilder.myDelegate.getTokenType() != CPPElementTypes.SKIPPED_REGION_END) && (regionBuilder.myDelegate.getTokenType() != TokenType.BAD_CHARACTER)) {
                        regionBuilder.myDelegate.advanceLexer();
                    }

                    // Consumes the stopping token, either SKIPPED_REGION_END or BAD_CHARACTER, as
                    // part of the region.
                    regionBuilder.myDelegate.advanceLexer();
                    marker.done(CPPElementTypes.SKIPPED_REGION);
                    foundRegion = true;
                }

                if (!foundRegion) {
                    return;
                }
            }
        }
    }
}
