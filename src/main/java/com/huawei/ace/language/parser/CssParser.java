/*
 * A hand-written recursive-descent parser over PsiBuilder: each method opens a marker, reads its
 * tokens and closes the marker with a CssTypes node, so the tree mirrors the call nesting. Errors
 * are reported in place and parsing goes on; where nothing fits, a single token is read into an
 * error node, which keeps the loops moving. The builder is held in a field for the length of one
 * parse call.
 */
package com.huawei.ace.language.parser;

import static com.huawei.ace.language.psi.CssTypes.*;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Parses CSS into the tree of {@code CssTypes}: a style sheet holds an import list and one rule statement, which
 * holds the rules, media, key frames and font faces. A rule is its selectors and a block of properties; a property
 * value list holds property values, each one term (a colour, number, name, string or function).
 */
public class CssParser implements PsiParser {
    /**
     * The tokens that end a media query read by mediumList; the brace or semicolon itself is left
     * for the caller to expect.
     */
    private static final TokenSet RULE_END = TokenSet.create(OPENING_BRACE, CLOSING_BRACE, SEMI_COLON);

    /**
     * Stops a property's value list; !important and a stray ')' are left outside it, so in 10px
     * !important the flag stays out of PROPERTY_VALUE_LIST.
     */
    private static final TokenSet VALUE_END = TokenSet.create(SEMI_COLON, CLOSING_BRACE, IMPORTANT, CLOSE_PARENTHESIS);

    private PsiBuilder builder;

    @Override
    public ASTNode parse(IElementType root, PsiBuilder psiBuilder) {
        builder = psiBuilder;
        PsiBuilder.Marker file = mark();
        PsiBuilder.Marker styleSheet = mark();
        // Imports are taken only before the first rule; IMPORT_LIST is made even when there are
        // none.
        PsiBuilder.Marker imports = mark();
        while (is(IMPORT_SYM)) {
            importItem();
        }
        imports.done(IMPORT_LIST);
        PsiBuilder.Marker rules = mark();
        // Each ruleStatement call at a non-end token reads at least one token (a stray brace or
        // semicolon goes into an error node), so this loop ends.
        while (!builder.eof()) {
            ruleStatement(false);
        }
        rules.done(RULE_STATEMENT);
        styleSheet.done(STYLE_SHEET);
        file.done(root);
        return builder.getTreeBuilt();
    }

    private boolean is(IElementType type) {
        return builder.getTokenType() == type;
    }

    private PsiBuilder.Marker mark() {
        return builder.mark();
    }

    private boolean consume(IElementType type) {
        if (is(type)) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    private void expect(IElementType type, String what) {
        if (!consume(type)) {
            builder.error(what + " expected");
        }
    }

    private void importItem() {
        PsiBuilder.Marker item = mark();
        PsiBuilder.Marker declaration = mark();
        builder.advanceLexer();
        PsiBuilder.Marker url = mark();
        // The url is a string or a function such as url(...); the IMPORT_URL_STYLE node is closed
        // even when it is empty.
        if (!consume(STRING) && !function()) {
            builder.error("import url expected");
        }
        url.done(IMPORT_URL_STYLE);
        declaration.done(IMPORT_DECLARATION);
        // Anything before the semicolon is a media query, such as screen in @import "a.css"
        // screen;.
        if (!is(SEMI_COLON) && !builder.eof()) {
            mediumList();
        }
        expect(SEMI_COLON, "';'");
        item.done(IMPORT_ITEM);
    }

    /** The media query before a block or semicolon, its tokens kept flat. */
    private void mediumList() {
        PsiBuilder.Marker media = mark();
        // Tokens are read flat, so in screen and (min-width: 100px) the parentheses and colon are
        // plain children of MEDIUM_LIST.
        while (!builder.eof() && !RULE_END.contains(builder.getTokenType())) {
            builder.advanceLexer();
        }
        media.done(MEDIUM_LIST);
    }

    /** One rule or at-rule; inside media only rules may appear. */
    private void ruleStatement(boolean inMedia) {
        // An @media inside @media fails this test because inMedia is then true, and falls to the
        // error branch below.
        if (is(MEDIA_SYM) && !inMedia) {
            PsiBuilder.Marker media = mark();
            builder.advanceLexer();
            if (!is(OPENING_BRACE)) {
                mediumList();
            }
            expect(OPENING_BRACE, "'{'");
            PsiBuilder.Marker list = mark();
            while (!builder.eof() && !is(CLOSING_BRACE)) {
                ruleStatement(true);
            }
            list.done(MEDIA_BLOCK_LIST);
            expect(CLOSING_BRACE, "'}'");
            media.done(MEDIA);
        } else if (is(KEYFRAMES_SYM)) {
            PsiBuilder.Marker keyFrames = mark();
            builder.advanceLexer();
            expect(IDENTIFIER, "key frames name");
            expect(OPENING_BRACE, "'{'");
            PsiBuilder.Marker list = mark();
            // Inside key frames only blocks and numbers such as 50% get nodes; names such as from
            // and to are read as plain tokens.
            while (!builder.eof() && !is(CLOSING_BRACE)) {
                if (is(OPENING_BRACE)) {
                    block();
                } else if (is(NUMBER)) {
                    numberItem();
                } else {
                    builder.advanceLexer();
                }
            }
            list.done(KEY_FRAMES_BLOCK_LIST);
            expect(CLOSING_BRACE, "'}'");
            keyFrames.done(KEY_FRAMES);
        } else if (is(FONT_FACE_SYM)) {
            PsiBuilder.Marker fontFace = mark();
            builder.advanceLexer();
            block();
            fontFace.done(FONT_FACE);
        } else if (is(CLOSING_BRACE) || is(SEMI_COLON) || is(IMPORT_SYM) || is(AT_KEYWORD) || is(MEDIA_SYM)) {
            PsiBuilder.Marker error = mark();
            builder.advanceLexer();
            error.error("rule expected");
        } else {
            rule();
        }
    }

    private void rule() {
        PsiBuilder.Marker rule = mark();
        selector();
        while (consume(COMMA)) {
            selector();
        }
        block();
        rule.done(RULE);
    }

    /** A selector: simple selectors with their suffixes, joined by combinators or white space. */
    private void selector() {
        PsiBuilder.Marker selector = mark();
        // Tracks whether any token was read; an empty selector, as before the brace in { color:
        // red }, leaves no node and only an error.
        boolean empty = true;
        while (!builder.eof() && !is(COMMA) && !is(OPENING_BRACE) && !is(CLOSING_BRACE) && !is(SEMI_COLON)) {
            empty = false;
            // Only these five tokens start a suffix; any other token, such as an element name, is
            // read flat into CSS_SELECTOR.
            if (is(DOT) || is(HASH) || is(COLOR_HEX) || is(OPENING_BRACKET) || is(COLON)) {
                selectorSuffix();
            } else {
                builder.advanceLexer();
            }
        }
        if (empty) {
            selector.drop();
            builder.error("selector expected");
        } else {
            selector.done(CSS_SELECTOR);
        }
    }

    private void selectorSuffix() {
        PsiBuilder.Marker suffix = mark();
        PsiBuilder.Marker part = mark();
        if (consume(DOT)) {
            expect(IDENTIFIER, "class name");
            part.done(CLASS_SELECTOR);
        } else if (consume(HASH)) {
            expect(IDENTIFIER, "id");
            part.done(ID_SELECTOR);
        } else if (consume(COLOR_HEX)) {
            part.done(ID_SELECTOR);
        } else if (consume(OPENING_BRACKET)) {
            expect(IDENTIFIER, "attribute name");
            if (is(EQ) || is(ATTRIBUTE_MATCH)) {
                PsiBuilder.Marker right = mark();
                builder.advanceLexer();
                if (!consume(IDENTIFIER) && !consume(STRING)) {
                    builder.error("attribute value expected");
                }
                right.done(ATTRIBUTE_RSIDE);
            }
            expect(CLOSING_BRACKET, "']'");
            part.done(ATTRIBUTE_SELECTOR);
        } else {
            // Only a colon reaches here: the first is read, and a second one makes ::before a
            // PSEUDO_ELEMENT while :hover stays a PSEUDO_CLASS.
            builder.advanceLexer();
            boolean element = consume(COLON);
            expect(IDENTIFIER, "pseudo name");
            // Arguments such as nth-child(2n+1) are read flat up to ')', stopping at '{' so a
            // missing ')' doesn't swallow the block.
            if (consume(OPEN_PARENTHESIS)) {
                while (!builder.eof() && !is(CLOSE_PARENTHESIS) && !is(OPENING_BRACE)) {
                    builder.advanceLexer();
                }
                expect(CLOSE_PARENTHESIS, "')'");
            }
            part.done(element ? PSEUDO_ELEMENT : PSEUDO_CLASS);
        }
        suffix.done(CSS_SELECTOR_SUFFIX);
    }

    private void block() {
        PsiBuilder.Marker block = mark();
        expect(OPENING_BRACE, "'{'");
        while (!builder.eof() && !is(CLOSING_BRACE)) {
            if (consume(SEMI_COLON)) {
                continue;
            }
            if (is(IDENTIFIER)) {
                property();
            } else {
                // Anything but a name is read as one error token, so the loop still reaches '}'.
                PsiBuilder.Marker error = mark();
                builder.advanceLexer();
                error.error("property expected");
            }
        }
        expect(CLOSING_BRACE, "'}'");
        block.done(BLOCK);
    }

    private void property() {
        PsiBuilder.Marker property = mark();
        builder.advanceLexer();
        expect(COLON, "':'");
        PsiBuilder.Marker values = mark();
        while (!builder.eof() && !VALUE_END.contains(builder.getTokenType())) {
            // A token that is not a term, such as a comma or slash between values, stays in the
            // list as a plain child.
            if (!propertyValue()) {
                builder.advanceLexer();
            }
        }
        values.done(PROPERTY_VALUE_LIST);
        consume(IMPORTANT);
        // Only a property right before '}' may leave out its semicolon.
        if (!is(CLOSING_BRACE)) {
            expect(SEMI_COLON, "';'");
        }
        property.done(PROPERTY);
    }

    /** One term of a value: a colour, number, name, string or function; false (nothing read) for punctuation. */
    private boolean propertyValue() {
        // The marker is dropped when no term starts here, so nothing is read and the caller
        // decides how to move on.
        PsiBuilder.Marker value = mark();
        if (is(NUMBER)) {
            numberItem();
        } else if (!function() && !consume(COLOR_HEX) && !consume(IDENTIFIER) && !consume(STRING)) {
            value.drop();
            return false;
        }
        value.done(PROPERTY_VALUE);
        return true;
    }

    /** A number, with the unit or percent sign written right after it. */
    private void numberItem() {
        PsiBuilder.Marker number = mark();
        builder.advanceLexer();
        // rawLookup does not skip white space, so 10px or 50% joins the number, while in 10 px the
        // px is read as a separate value.
        IElementType unit = builder.rawLookup(0);
        if (unit == PERCENT || unit == IDENTIFIER) {
            builder.advanceLexer();
        }
        number.done(NUMBER_ITEM);
    }

    /** A function call: its name, then its arguments as a term list between parentheses. */
    private boolean function() {
        // Both lookups must see '(' right after the name; the raw one rules out white space
        // between, so url( starts a function while a name, a space and ( do not.
        if (!is(IDENTIFIER) || builder.lookAhead(1) != OPEN_PARENTHESIS || builder.rawLookup(1) != OPEN_PARENTHESIS) {
            return false;
        }
        PsiBuilder.Marker function = mark();
        builder.advanceLexer();
        builder.advanceLexer();
        PsiBuilder.Marker terms = mark();
        // Stopping at ';' and '}' as well as ')' keeps an unclosed call from running into the next
        // property.
        while (!builder.eof() && !is(CLOSE_PARENTHESIS) && !is(SEMI_COLON) && !is(CLOSING_BRACE)) {
            if (!propertyValue()) {
                builder.advanceLexer();
            }
        }
        terms.done(TERM_LIST);
        expect(CLOSE_PARENTHESIS, "')'");
        function.done(FUNCTION);
        return true;
    }
}
