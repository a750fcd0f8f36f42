/*
 * Defines the element types of the CSS tree and the factory that turns each composite node into
 * its PSI object. The first group of constants names composite nodes and the second names tokens.
 * Most are built directly with CssLanguage.INSTANCE; the class and id selector types come from
 * their stub element types' create methods instead. Factory.createElement reads a node's type and
 * builds the matching Impl class, comparing by identity, so each constant must stay the one
 * instance that tree nodes carry. Token types have no Factory branch.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.impl.*;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * The CSS element types: composite nodes (class and id selectors made by their stub element types), then tokens,
 * and the factory that makes each composite node's PSI.
 */
public interface CssTypes {
    /**
     * Composite node types, one per PSI interface, 29 in all, and each has a branch in
     * Factory.createElement. A type added here without a branch makes that method throw for nodes
     * of that type. The string passed in is the type's debug name, the text shown when the type is
     * printed. Interface fields are implicitly public, static and final, so each constant is
     * created once.
     */
    IElementType ATTRIBUTE_RSIDE = new IElementType("ATTRIBUTE_RSIDE", CssLanguage.INSTANCE);
    IElementType ATTRIBUTE_SELECTOR = new IElementType("ATTRIBUTE_SELECTOR", CssLanguage.INSTANCE);
    IElementType BLOCK = new IElementType("BLOCK", CssLanguage.INSTANCE);
    /**
     * Built through the stub element type rather than new IElementType. Factory still tests nodes
     * against this field with ==, so a node matches only if it carries this exact object.
     */
    IElementType CLASS_SELECTOR = CssClassSelectorElementType.create("CLASS_SELECTOR");
    IElementType COLOR_STOP_PARA = new IElementType("COLOR_STOP_PARA", CssLanguage.INSTANCE);
    IElementType CSS_SELECTOR = new IElementType("CSS_SELECTOR", CssLanguage.INSTANCE);
    IElementType CSS_SELECTOR_SUFFIX = new IElementType("CSS_SELECTOR_SUFFIX", CssLanguage.INSTANCE);
    IElementType FONT_FACE = new IElementType("FONT_FACE", CssLanguage.INSTANCE);
    IElementType FUNCTION = new IElementType("FUNCTION", CssLanguage.INSTANCE);
    /**
     * Made the same way as CLASS_SELECTOR, which fits CssIdSelector extending StubBasedPsiElement
     * with CssIdSelectorStub.
     */
    IElementType ID_SELECTOR = CssIdSelectorElementType.create("ID_SELECTOR");
    IElementType IMPORT_DECLARATION = new IElementType("IMPORT_DECLARATION", CssLanguage.INSTANCE);
    IElementType IMPORT_ITEM = new IElementType("IMPORT_ITEM", CssLanguage.INSTANCE);
    IElementType IMPORT_LIST = new IElementType("IMPORT_LIST", CssLanguage.INSTANCE);
    IElementType IMPORT_URL_STYLE = new IElementType("IMPORT_URL_STYLE", CssLanguage.INSTANCE);
    IElementType KEY_FRAMES = new IElementType("KEY_FRAMES", CssLanguage.INSTANCE);
    IElementType KEY_FRAMES_BLOCK_LIST = new IElementType("KEY_FRAMES_BLOCK_LIST", CssLanguage.INSTANCE);
    IElementType MEDIA = new IElementType("MEDIA", CssLanguage.INSTANCE);
    IElementType MEDIA_BLOCK_LIST = new IElementType("MEDIA_BLOCK_LIST", CssLanguage.INSTANCE);
    IElementType MEDIUM_LIST = new IElementType("MEDIUM_LIST", CssLanguage.INSTANCE);
    IElementType NUMBER_ITEM = new IElementType("NUMBER_ITEM", CssLanguage.INSTANCE);
    IElementType PROPERTY = new IElementType("PROPERTY", CssLanguage.INSTANCE);
    IElementType PROPERTY_VALUE = new IElementType("PROPERTY_VALUE", CssLanguage.INSTANCE);
    IElementType PROPERTY_VALUE_LIST = new IElementType("PROPERTY_VALUE_LIST", CssLanguage.INSTANCE);
    IElementType PSEUDO_CLASS = new IElementType("PSEUDO_CLASS", CssLanguage.INSTANCE);
    IElementType PSEUDO_ELEMENT = new IElementType("PSEUDO_ELEMENT", CssLanguage.INSTANCE);
    IElementType RULE = new IElementType("RULE", CssLanguage.INSTANCE);
    IElementType RULE_STATEMENT = new IElementType("RULE_STATEMENT", CssLanguage.INSTANCE);
    IElementType STYLE_SHEET = new IElementType("STYLE_SHEET", CssLanguage.INSTANCE);
    IElementType TERM_LIST = new IElementType("TERM_LIST", CssLanguage.INSTANCE);

    /**
     * Token types from here down have no Factory branch, so a node of one of these types passed to
     * createElement falls through to the AssertionError.
     */
    IElementType AT_KEYWORD = new IElementType("AT_KEYWORD", CssLanguage.INSTANCE);
    IElementType ATTRIBUTE_MATCH = new IElementType("ATTRIBUTE_MATCH", CssLanguage.INSTANCE);
    IElementType CLOSE_PARENTHESIS = new IElementType("CLOSE_PARENTHESIS", CssLanguage.INSTANCE);
    IElementType CLOSING_BRACE = new IElementType("CLOSING_BRACE", CssLanguage.INSTANCE);
    IElementType CLOSING_BRACKET = new IElementType("CLOSING_BRACKET", CssLanguage.INSTANCE);
    IElementType COLON = new IElementType("COLON", CssLanguage.INSTANCE);
    IElementType COLOR_HEX = new IElementType("COLOR_HEX", CssLanguage.INSTANCE);
    IElementType COMMA = new IElementType("COMMA", CssLanguage.INSTANCE);
    IElementType COMMENT = new IElementType("COMMENT", CssLanguage.INSTANCE);
    IElementType DOT = new IElementType("DOT", CssLanguage.INSTANCE);
    IElementType EQ = new IElementType("EQ", CssLanguage.INSTANCE);
    IElementType FONT_FACE_SYM = new IElementType("FONT_FACE_SYM", CssLanguage.INSTANCE);
    IElementType GREATER = new IElementType("GREATER", CssLanguage.INSTANCE);
    IElementType HASH = new IElementType("HASH", CssLanguage.INSTANCE);
    IElementType IDENTIFIER = new IElementType("IDENTIFIER", CssLanguage.INSTANCE);
    IElementType IMPORTANT = new IElementType("IMPORTANT", CssLanguage.INSTANCE);
    IElementType IMPORT_SYM = new IElementType("IMPORT_SYM", CssLanguage.INSTANCE);
    IElementType KEYFRAMES_SYM = new IElementType("KEYFRAMES_SYM", CssLanguage.INSTANCE);
    IElementType MEDIA_SYM = new IElementType("MEDIA_SYM", CssLanguage.INSTANCE);
    IElementType NUMBER = new IElementType("NUMBER", CssLanguage.INSTANCE);
    IElementType OPENING_BRACE = new IElementType("OPENING_BRACE", CssLanguage.INSTANCE);
    IElementType OPENING_BRACKET = new IElementType("OPENING_BRACKET", CssLanguage.INSTANCE);
    IElementType OPEN_PARENTHESIS = new IElementType("OPEN_PARENTHESIS", CssLanguage.INSTANCE);
    IElementType PERCENT = new IElementType("PERCENT", CssLanguage.INSTANCE);
    IElementType PLUS = new IElementType("PLUS", CssLanguage.INSTANCE);
    IElementType SEMI_COLON = new IElementType("SEMI_COLON", CssLanguage.INSTANCE);
    IElementType SLASH = new IElementType("SLASH", CssLanguage.INSTANCE);
    IElementType STAR = new IElementType("STAR", CssLanguage.INSTANCE);
    IElementType STRING = new IElementType("STRING", CssLanguage.INSTANCE);
    IElementType TILDE = new IElementType("TILDE", CssLanguage.INSTANCE);

    /**
     * Makes the PSI of a composite node by its element type.
     */
    class Factory {
        /**
         * Wraps a composite node in a new PSI object by testing its type against each composite
         * constant in turn. For example, a node of type BLOCK fails the ATTRIBUTE_RSIDE and
         * ATTRIBUTE_SELECTOR tests, then matches at the third test and returns new
         * CssBlockImpl(node). Each call builds a fresh wrapper; nothing is cached.
         */
        public static PsiElement createElement(ASTNode node) {
            // Read once, so every test below is a plain reference comparison against a shared
            // static constant.
            IElementType type = node.getElementType();
            if (type == ATTRIBUTE_RSIDE) {
                return new CssAttributeRsideImpl(node);
            }
            if (type == ATTRIBUTE_SELECTOR) {
                return new CssAttributeSelectorImpl(node);
            }
            if (type == BLOCK) {
                return new CssBlockImpl(node);
            }
            // An identity test against the stub-made CLASS_SELECTOR field, so a node's type must
            // be that same object for this branch to match.
            if (type == CLASS_SELECTOR) {
                return new CssClassSelectorImpl(node);
            }
            if (type == COLOR_STOP_PARA) {
                return new CssColorStopParaImpl(node);
            }
            if (type == CSS_SELECTOR) {
                return new CssCssSelectorImpl(node);
            }
            if (type == CSS_SELECTOR_SUFFIX) {
                return new CssCssSelectorSuffixImpl(node);
            }
            if (type == FONT_FACE) {
                return new CssFontFaceImpl(node);
            }
            if (type == FUNCTION) {
                return new CssFunctionImpl(node);
            }
            if (type == ID_SELECTOR) {
                return new CssIdSelectorImpl(node);
            }
            if (type == IMPORT_DECLARATION) {
                return new CssImportDeclarationImpl(node);
            }
            if (type == IMPORT_ITEM) {
                return new CssImportItemImpl(node);
            }
            if (type == IMPORT_LIST) {
                return new CssImportListImpl(node);
            }
            if (type == IMPORT_URL_STYLE) {
                return new CssImportUrlStyleImpl(node);
            }
            if (type == KEY_FRAMES) {
                return new CssKeyFramesImpl(node);
            }
            if (type == KEY_FRAMES_BLOCK_LIST) {
                return new CssKeyFramesBlockListImpl(node);
            }
            if (type == MEDIA) {
                return new CssMediaImpl(node);
            }
            if (type == MEDIA_BLOCK_LIST) {
                return new CssMediaBlockListImpl(node);
            }
            if (type == MEDIUM_LIST) {
                return new CssMediumListImpl(node);
            }
            if (type == NUMBER_ITEM) {
                return new CssNumberItemImpl(node);
            }
            if (type == PROPERTY) {
                return new CssPropertyImpl(node);
            }
            if (type == PROPERTY_VALUE) {
                return new CssPropertyValueImpl(node);
            }
            if (type == PROPERTY_VALUE_LIST) {
                return new CssPropertyValueListImpl(node);
            }
            if (type == PSEUDO_CLASS) {
                return new CssPseudoClassImpl(node);
            }
            if (type == PSEUDO_ELEMENT) {
                return new CssPseudoElementImpl(node);
            }
            if (type == RULE) {
                return new CssRuleImpl(node);
            }
            if (type == RULE_STATEMENT) {
                return new CssRuleStatementImpl(node);
            }
            if (type == STYLE_SHEET) {
                return new CssStyleSheetImpl(node);
            }
            if (type == TERM_LIST) {
                return new CssTermListImpl(node);
            }
            // Reached by any type without a branch, such as the token type COMMA. The message ends
            // with the type's string form, which identifies the type that had no Impl mapping.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
