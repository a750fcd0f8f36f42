/*
 * Static helpers that read the caret's visual line in an editor to adjust completion prefixes and
 * caret movement for Emmet-style lookup items in JavaScript and hml files. Most paths take the
 * text from the visual line start to either the caret or the line end. They then run a regular
 * expression through getPatternPrefix, which returns the part of the match that lies before the
 * caret, or an empty string when no match spans the caret. Import detection instead scans backward
 * from the caret for "import" or ';'. The class keeps no state, and each regex is compiled anew on
 * every call.
 */
package com.huawei.ace.utils;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * AdaptEmmetUtil.java: class for adapting handler of emmet suggestions.
 */
public class AdaptEmmetUtil {
    public static final char CHAR_RIGHT_BRACE = '}';
    public static final char CHAR_SEMICOLON = ';';
    public static final String IMPORT = "import";
    public static final String FROM = "from";
    public static final char CHAR_RIGHT_PARENTHESIS = ')';
    public static final char CHAR_RIGHT_BRACKET = ']';
    private static final String STR_GT = ">";
    private static final String STR_LEFT_BRACE = "{";
    private static final String STR_RIGHT_BRACE = "}";
    private static final char CHAR_SLASH = '/';
    private static final String EMMET = "Emmet";
    private static final String STR_POUND_SIGN = "#";
    private static final String STR_DOT = ".";
    private static final String STR_LEFT_PARENTHESIS = "(";
    private static final char CHAR_SINGLE_QUOTE = '\'';
    private static final char CHAR_DOUBLE_QUOTE = '"';
    /**
     * Matches "on:" or "grab:" followed by a name that starts with a letter, such as "on:click",
     * or a word, a dot and optional word characters, such as "item.na".
     */
    private static final String HML_EVENT_PATTERN = "((on|grab):[a-zA-Z][\\w\\-.]*)|([\\w]+\\.[\\w]*)";

    /**
     * get javascript sdk emmet completion
     *
     * @param parameters parameters, cannot be null
     * @param result completion result set, cannot be null
     * @param elementTypes element types of IDE
     * @return completion result set, with an import prefix matcher inside an import statement
     */
    public static CompletionResultSet getJsEmmetResult(@NotNull CompletionParameters parameters,
        @NotNull CompletionResultSet result, Set<IElementType> elementTypes) {
        // Returns the result set unchanged when there are no parameters, despite the annotation.
        if (parameters == null) {
            return result;
        }
        PsiFile psiFile = parameters.getOriginalFile();
        Editor editor = parameters.getEditor();
        int offset = parameters.getOffset();
        // Only the visual line start is read inside a read action; the caret offset comes from the
        // parameters.
        int lineStartOffset = ApplicationUtils.computableReadAction(
                () -> parameters.getEditor().getCaretModel().getVisualLineStart());
        // Only the current line's text before the caret is examined, so an "import" on an earlier
        // line is never seen.
        CharSequence charSequence = parameters.getEditor().getDocument().getCharsSequence()
            .subSequence(lineStartOffset, offset);
        // The array holds the end positions of the nearest "import" and the nearest ';' before the
        // caret; the scan stops at whichever comes first, so at most one of them is non-zero.
        int[] indexArray = getImportIndexes(charSequence);
        // Net effect: inside a string token whose text before the caret ends with '/', the result
        // set is returned without a new prefix matcher.
        if (CompletionProviderUtil.isStringElementType(editor, psiFile, elementTypes)) {
            if (!CompletionProviderUtil.isStringElementType(editor, psiFile, elementTypes)
                || charSequence.length() > 0 && charSequence.charAt(charSequence.length() - 1) == CHAR_SLASH) {
                return result;
            }
        }
        // First index greater than second means "import" was reached before any semicolon.
        // Example: for line "import {fo" with the caret at the end, the indexes are [6, 0], and
        // the subsequence from 6 - 6 = 0 gives the prefix "import {fo".
        if (indexArray.length > 1 && indexArray[0] > indexArray[1]) {
            CharSequence prefixCharSequence = charSequence.subSequence(indexArray[0] - IMPORT.length(),
                charSequence.length());
            return result.withPrefixMatcher(prefixCharSequence.toString());
        }
        return result;
    }

    /**
     * get brace prefix of hml Sdk
     *
     * @param prefixStr prefix string in pop-up layer, cannot be null
     * @param parameters completion parameters, cannot be null
     * @param isTokenType boolean parameter for judging Token Type
     * @param isEvent boolean parameter for judging Event
     * @return String
     */
    public static String getHmlBracePrefix(@NotNull String prefixStr,
        @NotNull CompletionParameters parameters, boolean isTokenType, boolean isEvent) {
        // Without the token-type or event flag, or without parameters, prefixStr comes back
        // unchanged.
        if (parameters != null && (isTokenType || isEvent)) {
            String result;
            int offset = parameters.getOffset();
            // The whole visual line is taken, not just the text up to the caret, because a match
            // must be found in full before checking whether it spans the caret.
            int lineStartOffset = parameters.getEditor().getCaretModel().getVisualLineStart();
            int lineEndOffset = parameters.getEditor().getCaretModel().getVisualLineEnd();
            CharSequence charSequence = parameters.getEditor().getDocument().getCharsSequence();
            CharSequence lineCharSequence = charSequence.subSequence(lineStartOffset, lineEndOffset);
            String lineStr = lineCharSequence.toString();
            // Caret position relative to the line start, the coordinate space that
            // getPatternPrefix compares match bounds against.
            int lineOffsetIndex = offset - lineStartOffset;
            String braceAndBracketPattern = getPattern();
            // Order matters: an abbreviation containing braces, brackets or ":name" wins over
            // every later heuristic.
            String patternPrefix = getPatternPrefix(lineStr, lineOffsetIndex, braceAndBracketPattern);
            if (StringUtil.isNotEmpty(patternPrefix)) {
                return patternPrefix;
            }
            // Event completions try only the event pattern and then fall back to the raw prefix,
            // skipping the colon and '#'/'.' heuristics.
            if (isEvent) {
                patternPrefix = getPatternPrefix(lineStr, lineOffsetIndex, HML_EVENT_PATTERN);
                if (StringUtil.isNotEmpty(patternPrefix)) {
                    return patternPrefix;
                }
                return prefixStr;
            }
            // Matches words joined by a colon, such as "abc:de-f"; the part before the caret
            // becomes the prefix.
            String colonPattern = "[a-z]+:[a-z-]+";
            patternPrefix =
                getPatternPrefix(lineStr, lineOffsetIndex, colonPattern);
            if (StringUtil.isNotEmpty(patternPrefix)) {
                return patternPrefix;
            }
            // The remaining heuristics look only at the text before the caret.
            CharSequence offsetLineSequence = charSequence.subSequence(lineStartOffset, offset);
            String offsetLineStr = offsetLineSequence.toString();
            // The prefix is cut to the characters after its last CJK ideograph before any '#', '.'
            // or parenthesis checks.
            String prefix = filterCnStr(prefixStr);
            // '#' takes precedence over '.', and both take precedence over the parenthesis check;
            // each uses the last occurrence in the text before the caret.
            if (offsetLineStr.contains(STR_POUND_SIGN)) {
                result = getPoundSignPrefix(offsetLineStr, prefix);
                return result;
            } else if (offsetLineStr.contains(STR_DOT)) {
                result = getDotPrefix(offsetLineStr, prefix);
                return result;
            } else if (offsetLineStr.contains(prefix)) {
                result = getLeftParenthesisPrefix(offsetLineStr, prefix);
                return result;
            } else {
                return prefix;
            }
        }
        return prefixStr;
    }

    /**
     * Scans matches left to right and returns the text from the start of the first match that
     * satisfies start < caret <= end up to the caret, or an empty string if none does. Each next
     * search starts at the previous match end, so progress depends on matches being non-empty,
     * which holds for every pattern this class passes in.
     */
    private static String getPatternPrefix(String lineStr, int lineOffsetIndex, String bracePattern) {
        Pattern pattern = Pattern.compile(bracePattern);
        Matcher varMatcher = pattern.matcher(lineStr);
        String result = "";
        int startIndex;
        int endIndex;
        int lineLength = lineStr.length();
        int findStartIndex = 0;
        while (findStartIndex <= lineLength - 1) {
            if (!varMatcher.find(findStartIndex)) {
                break;
            }
            startIndex = varMatcher.start();
            endIndex = varMatcher.end();
            // The strict comparison means a caret sitting exactly at a match start does not count.
            // Example: line "div{ab}" with the caret at 4 gives match 0..7, so the method returns
            // "div{".
            if (lineOffsetIndex > startIndex && lineOffsetIndex <= endIndex) {
                result = lineStr.substring(startIndex, lineOffsetIndex);
                break;
            }
            findStartIndex = endIndex;
        }
        return result;
    }

    /**
     * Pattern.matches requires the whole string to match, so this is true only for a single
     * character in the U+4E00 to U+9FA5 range.
     */
    private static boolean isCnStr(String chStr) {
        String pattern = "[\\u4e00-\\u9fa5]";
        return Pattern.matches(pattern, chStr);
    }

    private static String filterCnStr(String prefix) {
        String pattern = "[\\u4e00-\\u9fa5]";
        String str = prefix;
        // Reversing lets find() hit the last ideograph first; the text before it in the reversed
        // string is the tail of the original. Example: "ab中cd" reverses to "dc中ba", the match
        // starts at 2, "dc" is kept and reverses back to "cd".
        String applyStr = new StringBuffer(str).reverse().toString();
        String strResult;
        Pattern patternCn = Pattern.compile(pattern);
        Matcher varMatcher = patternCn.matcher(applyStr);
        if (varMatcher.find()) {
            int startIndex = varMatcher.start();
            strResult = applyStr.substring(0, startIndex);
            return new StringBuffer(strResult).reverse().toString();
        } else {
            return str;
        }
    }

    private static String getPoundSignPrefix(String offsetLineStr, String prefix) {
        if (StringUtil.isEmpty(offsetLineStr)) {
            return prefix;
        }
        int poundSignIndex = offsetLineStr.lastIndexOf(STR_POUND_SIGN);
        return getPrefixOfIndex(offsetLineStr, poundSignIndex, prefix);
    }

    private static String getDotPrefix(String offsetLineStr, String prefix) {
        if (StringUtil.isEmpty(offsetLineStr)) {
            return prefix;
        }
        // Prefixes shaped like "ul>.item" or "ul>." are already complete and are returned as
        // given.
        String prefixPattern = "([a-z]+(>.[a-z]+)+)|(([a-z]+>.)+)";
        if (Pattern.matches(prefixPattern, prefix)) {
            return prefix;
        }
        int dotIndex = offsetLineStr.lastIndexOf(STR_DOT);
        return getPrefixOfIndex(offsetLineStr, dotIndex, prefix);
    }

    /**
     * Returns the text from the sign to the caret when the sign begins the line text or follows a
     * space, '>' or a CJK ideograph; otherwise it returns prefix. Callers ensure the sign is
     * present, so index is never -1. Example: "  #ma" gives "#ma", while "div#ma" keeps prefix.
     */
    private static String getPrefixOfIndex(String offsetLineStr, int index, String prefix) {
        String spaceStr = "";
        if (index > 0) {
            spaceStr = offsetLineStr.substring(index - 1, index);
        }
        if (checkStrOfFrontDot(spaceStr) || index == 0) {
            return offsetLineStr.subSequence(index, offsetLineStr.length()).toString();
        }
        return prefix;
    }

    private static boolean checkStrOfFrontDot(String checkStr) {
        return checkStr.equals(" ") || checkStr.equals(STR_GT) || isCnStr(checkStr);
    }

    /**
     * Uses the first occurrence of prefix in the line, which may not be the one at the caret.
     * Returns "(" + prefix when that occurrence follows " (" or opens the line right after "(".
     * Example: "a (sp" with prefix "sp" gives "(sp".
     */
    private static String getLeftParenthesisPrefix(String offsetLineStr, String prefix) {
        if (StringUtil.isEmpty(offsetLineStr) || StringUtil.isEmpty(prefix)) {
            return prefix;
        }
        int prefixIndex = offsetLineStr.indexOf(prefix);
        String leftParenthesis;
        String spaceStr;
        if (prefixIndex >= 2) {
            leftParenthesis = offsetLineStr.substring(prefixIndex - 1, prefixIndex);
            spaceStr = offsetLineStr.substring(prefixIndex - 2, prefixIndex - 1);
            if (leftParenthesis.equals(STR_LEFT_PARENTHESIS) && spaceStr.equals(" ")) {
                return STR_LEFT_PARENTHESIS + prefix;
            }
        } else if (prefixIndex == 1) {
            leftParenthesis = offsetLineStr.substring(0, prefixIndex);
            if (leftParenthesis.equals(STR_LEFT_PARENTHESIS)) {
                return STR_LEFT_PARENTHESIS + prefix;
            }
        }
        return prefix;
    }

    /**
     * whether is import statement in JavaScript file.
     *
     * @param editor current editor
     * @return boolean
     */
    public static boolean isImportStatement(@NotNull Editor editor) {
        // Null guard kept despite the annotation.
        if (editor == null) {
            return false;
        }
        // The caret offsets are read in read actions, but the document text is read directly.
        int offset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        int lineStartOffset = ApplicationUtils.computableReadAction(
                () -> editor.getCaretModel().getVisualLineStart());
        CharSequence charSequence = editor.getDocument().getCharsSequence()
                .subSequence(lineStartOffset, offset);
        int[] indexArray = getImportIndexes(charSequence);
        // Same test as in getJsEmmetResult: "import" was found scanning backward before any
        // semicolon on this line.
        if (indexArray.length > 1 && indexArray[0] > indexArray[1]) {
            return true;
        }
        return false;
    }

    private static int[] getImportIndexes(CharSequence charSequence) {
        int sequenceLength = charSequence.length();
        int offsetIndex = 0;
        int semicolonIndex = 0;
        // Walks i down from the caret. At each step it first tests the character before i for ';',
        // then whether the six characters ending at i spell "import". Returned positions are
        // exclusive ends, with 0 meaning not found. Lines shorter than six characters return [0,
        // 0], and characters before index 5 are never tested for ';'.
        for (int i = sequenceLength; i >= IMPORT.length(); i--) {
            CharSequence subSequence = charSequence.subSequence(i - IMPORT.length(), i);
            if (charSequence.charAt(i - 1) == CHAR_SEMICOLON) {
                semicolonIndex = i;
                break;
            }
            if (subSequence.toString().equals(IMPORT)) {
                offsetIndex = i;
                break;
            }
        }
        return new int[] {offsetIndex, semicolonIndex};
    }

    /**
     * Determine if it is emmet, emmet.type is Emmet.
     *
     * @param lookupElement lookup element.
     * @return judgement result.
     */
    public static boolean isEmmet(LookupElement lookupElement) {
        // A null element or missing type text yields an empty string, so the method returns false.
        String type = Optional.ofNullable(lookupElement).map(LookupElementPresentation::renderElement)
            .map(LookupElementPresentation::getTypeText).orElse("");
        return type.contains(EMMET);
    }

    /**
     * get prefix in pop-up layer.
     *
     * @param result completion result set
     * @return prefix
     */
    public static String getElementPrefix(CompletionResultSet result) {
        // Yields an empty string when the result set, its matcher or the matcher's prefix is null.
        String prefix = Optional.ofNullable(result).map(CompletionResultSet::getPrefixMatcher)
            .map(PrefixMatcher::getPrefix).orElse("");
        return prefix;
    }

    /**
     * whether completion item is in hml brace or not.
     *
     * @param parameters completion parameters
     * @param itemText completion item text
     * @return boolean
     */
    public static boolean isHmlBraceTextEmmet(@NotNull CompletionParameters parameters, @NotNull String itemText) {
        // The braces may sit anywhere on the visual line, not necessarily around the caret.
        if (parameters != null) {
            Editor editor = parameters.getEditor();
            int lineStartOffset = editor.getCaretModel().getVisualLineStart();
            int lineEndOffset = editor.getCaretModel().getVisualLineEnd();
            CharSequence charSequence = parameters.getEditor().getDocument().getCharsSequence()
                .subSequence(lineStartOffset, lineEndOffset);
            String lineStr = charSequence.toString();
            return lineStr.contains(STR_LEFT_BRACE) && lineStr.contains(STR_RIGHT_BRACE)
                && itemText.contains(STR_LEFT_BRACE) && itemText.contains(STR_RIGHT_BRACE);
        }
        return false;
    }

    /**
     * In hml files, moves the caret forward by the length of the lookup string for brace items.
     *
     * @param lookupElement lookup element.
     * @param builderLookupString string of lookup element.
     * @param editor current editor.
     * @param extension extension string.
     */
    public static void moveCaretRelatively(LookupElement lookupElement, String builderLookupString, Editor editor,
        String extension) {
        // Acts only on hml files; any other extension, including null, returns immediately.
        if (!"hml".equals(extension)) {
            return;
        }
        // Attribute tags such as <div class=""> and empty tags such as <div></div> are skipped, as
        // are items whose rendered text has no {...} part.
        if (isAttributeTag(builderLookupString) || isEmptyTag(builderLookupString)
            || !isBraceItem(lookupElement)) {
            return;
        }
        // Moves the caret forward by the full length of the lookup string, relative to its current
        // position.
        int moveLength = builderLookupString.length();
        EditorModificationUtil.moveCaretRelatively(editor, moveLength);
    }

    private static boolean isAttributeTag(String builderLookupString) {
        String prefixPattern = "<[a-z]+(\\s[a-z]+=\"\")+>";
        Pattern pattern = Pattern.compile(prefixPattern);
        Matcher varMatcher = pattern.matcher(builderLookupString);
        return varMatcher.find();
    }

    private static boolean isEmptyTag(String builderLookupString) {
        String prefixPattern = "<[a-z]+></[a-z]+>";
        Pattern pattern = Pattern.compile(prefixPattern);
        Matcher varMatcher = pattern.matcher(builderLookupString);
        return varMatcher.find();
    }

    private static boolean isBraceItem(LookupElement lookupElement) {
        String itemText = Optional.ofNullable(lookupElement).map(LookupElementPresentation::renderElement)
            .map(LookupElementPresentation::getItemText).orElse("");
        String itemPattern = "\\{.*}";
        Pattern pattern = Pattern.compile(itemPattern);
        Matcher varMatcher = pattern.matcher(itemText);
        return varMatcher.find();
    }

    /**
     * whether is emmet completion or not in quotes.
     *
     * @param offset current offset
     * @param editor current editor
     * @param lookupElement lookup element
     * @return boolean
     */
    public static boolean isHmlEmmetQuote(int offset, Editor editor, LookupElement lookupElement) {
        // True when the element is Emmet, the character at offset is a quote, and the next
        // character is ']' or '}'.
        CharSequence charSequence = editor.getDocument().getCharsSequence();
        return isHmlEmmetQuoteBracket(offset, charSequence, lookupElement)
            || isHmlEmmetQuoteBrace(offset, charSequence, lookupElement);
    }

    private static boolean isHmlEmmetQuoteBracket(int offset, CharSequence charSequence,
        LookupElement lookupElement) {
        // isSuffixWithQuote is evaluated first and checks that offset + 1 is in bounds, so the
        // charAt call that follows cannot overflow.
        return isSuffixWithQuote(offset, charSequence, lookupElement)
            && charSequence.charAt(offset + 1) == CHAR_RIGHT_BRACKET;
    }

    private static boolean isHmlEmmetQuoteBrace(int offset, CharSequence charSequence,
        LookupElement lookupElement) {
        return isSuffixWithQuote(offset, charSequence, lookupElement)
            && charSequence.charAt(offset + 1) == CHAR_RIGHT_BRACE;
    }

    private static boolean isSuffixWithQuote(int offset, CharSequence charSequence,
        LookupElement lookupElement) {
        return isEmmet(lookupElement) && charSequence.length() > offset + 1
            && (charSequence.charAt(offset) == CHAR_SINGLE_QUOTE || charSequence.charAt(offset) == CHAR_DOUBLE_QUOTE);
    }

    /**
     * The combined pattern has three parts. The first is an optional chain of words separated by
     * '+', '>' or ':'. The second is one required {...}, [...] or ":name" group, where the braced
     * and bracketed forms may not be doubled. The third is any number of further such groups.
     * Example: "div{ab}" matches as a whole.
     */
    private static String getPattern() {
        String pattern1 = "([a-z]+[\\+\\>\\:])*([a-z]+)*";
        String pattern2 = "((?<!\\{)\\{[^\\{][^\\}]*\\}|(?<!\\[)\\[[^\\[][^\\]]*\\]|\\:[a-z-]+)";
        String pattern3 = "((\\+)*([a-z]+)*((?<!\\{)\\{[^\\{][^\\}]*}|(?<!\\[)\\[[^\\[][^\\]]*\\]|\\:[a-z-])*)*";
        return pattern1 + pattern2 + pattern3;
    }

    /**
     * Whether is pair of brace or bracket.
     *
     * @param editor current editor.
     * @return true or false.
     */
    public static boolean isPairBraceOrBracket(@NotNull Editor editor) {
        // True when the caret lies strictly after the start and no later than the end of such a
        // match on its visual line.
        String pattern = getPattern();
        String charsPrefix = getCompletionSignPrefix(editor, pattern);
        return !StringUtil.isEmpty(charsPrefix);
    }

    /**
     * Whether is plus sign.
     *
     * @param editor current editor.
     * @return true or false.
     */
    public static boolean isPlusSign(@NotNull Editor editor) {
        // Matches a word, [...] or {...} followed by '+'. Example: "div+" with the caret at 4
        // matches 0..4 and yields "div+".
        String plusSignPattern = "([a-z]+|\\[[a-z\\s]+\\]|\\{[a-z\\s]+})\\+";
        String charsPrefix = getCompletionSignPrefix(editor, plusSignPattern);
        return !StringUtil.isEmpty(charsPrefix);
    }

    private static String getCompletionSignPrefix(@NotNull Editor editor, @NotNull String pattern) {
        // A null editor gives offsets of 0 and an empty line, so the result is an empty string.
        Optional<CaretModel> caretModelAt = Optional.ofNullable(editor).map(Editor::getCaretModel);
        int offset = caretModelAt.map(CaretModel::getOffset).orElse(0);
        int lineStartOffset = caretModelAt.map(CaretModel::getVisualLineStart).orElse(0);
        int lineEndOffset = caretModelAt.map(CaretModel::getVisualLineEnd).orElse(0);
        String lineStr = Optional.ofNullable(editor).map(Editor::getDocument).map(Document::getCharsSequence)
            .map(charSequence -> charSequence.subSequence(lineStartOffset, lineEndOffset))
            .map(CharSequence::toString).orElse("");
        int lineOffsetIndex = offset - lineStartOffset;
        if (StringUtil.isNotEmpty(lineStr)) {
            return getPatternPrefix(lineStr, lineOffsetIndex, pattern);
        }
        return "";
    }

    /**
     * get css @prefix.
     *
     * @param parameters completion parameters
     * @return @prefix
     */
    public static String getCssAtPrefix(@NotNull CompletionParameters parameters) {
        if (parameters == null) {
            return "";
        }
        Editor editor = parameters.getEditor();
        // The group may repeat zero times, so a lone '@' matches. Example: with the caret right
        // after '@' the result is "@", and inside "@media" after "me" it is "@me".
        String atPattern = "\\@([a-z-]+)*";
        return getCompletionSignPrefix(editor, atPattern);
    }
}
