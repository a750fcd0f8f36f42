/*
 * Helpers for completion providers that look at the character and PSI element just left of the
 * caret and adjust the completion prefix. isCompleteExclude and isStringElementType test that
 * element against caller-supplied element types, while getNewResult uses isSlashPrefix to drop a
 * prefix that ends in '/'.
 */
package com.huawei.ace.utils;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CompletionProviderUtil {
    public static final Character SLASH_CHAR = '/';
    public static final Character POUND_SIGN_CHAR = '#';
    public static final Character PLUS_SIGN_CHAR = '+';
    public static final Character BRACKET_CHAR = ']';
    public static final Character COLON_CHAR = ':';
    public static final List<Character> CHARACTER_SET =
            Collections.unmodifiableList(Arrays.asList('/', ' ', '@'));
    public static final String AT_STR = "@";
    private static final String DOT = ".";
    private static final String SLASH = "/";

    /**
     * True only when the character before the caret is a dot, the element covering it has one of
     * the given types, and that element's text contains a slash, as for a matching token "pages/."
     * with the caret after the dot. Null parameters or types give false.
     */
    public static boolean isCompleteExclude(@NotNull CompletionParameters parameters,
                                            @NotNull Language language, @NotNull Set<IElementType> elementTypes) {
        if (parameters == null || elementTypes == null) {
            return false;
        }

        Editor editor = parameters.getEditor();
        PsiFile psiFile = parameters.getOriginalFile();
        int offset = parameters.getOffset();
        // Searches the PSI tree of the given language within the view provider, which matters when
        // a file mixes several languages.
        PsiElement previousText = Optional.ofNullable(psiFile)
                .map(PsiFile::getViewProvider)
                .map(provider -> provider.findElementAt(offset - 1, language.getClass()))
                .orElse(null);
        // At offset 0 there is no preceding character, so the text is empty and the result is
        // false.
        String onlyText = Optional.ofNullable(editor)
                .map(Editor::getDocument)
                .map(Document::getText)
                .map(text -> offset > 0 ? text.substring(offset - 1, offset) : "")
                .orElse("");

        String targetElementText = Optional.ofNullable(previousText)
                .map(PsiElement::getText)
                .orElse("");

        IElementType triggerElementType = Optional.ofNullable(previousText)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .orElse(null);

        return elementTypes.contains(triggerElementType)
                && onlyText.equals(CompletionProviderUtil.DOT)
                && targetElementText.contains(CompletionProviderUtil.SLASH);
    }

    public static boolean isSlash(char charTyped) {
        return charTyped == SLASH_CHAR;
    }

    /**
     * A prefix ending in a slash, such as "src/", becomes empty so every lookup item matches.
     * Completion then restarts on any prefix change that starts with the new prefix, which for the
     * empty prefix is every change. Other prefixes are kept, and a null result is returned as is.
     */
    public static CompletionResultSet getNewResult(@NotNull CompletionResultSet result) {
        if (result == null) {
            return result;
        }
        PrefixMatcher prefixMatcher = result.getPrefixMatcher();
        String prefix = prefixMatcher.getPrefix();
        if (isSlashPrefix(prefix)) {
            prefix = "";
        }
        result.restartCompletionOnPrefixChange(StandardPatterns.string().startsWith(prefix));

        return result.withPrefixMatcher(prefix);
    }

    public static boolean isSlashPrefix(@NotNull String prefix) {
        if (prefix == null) {
            return false;
        }

        int index = prefix.lastIndexOf(CompletionProviderUtil.SLASH);

        // True only if the last slash is the final character: "a/b/" passes, while "a/b" and "" do
        // not.
        return index != -1 && index == prefix.length() - 1;
    }

    /**
     * A null editor or file, or no element before the caret, gives false.
     */
    public static boolean isStringElementType(@NotNull Editor editor,
                                              @NotNull PsiFile psiFile, @NotNull Set<IElementType> elementTypes) {
        if (editor == null) {
            return false;
        }

        int offset = editor.getCaretModel().getOffset();
        return Optional.ofNullable(psiFile)
                .map(file -> file.findElementAt(offset - 1))
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementTypes::contains)
                .isPresent();
    }
}
