/*
 * Relates suggestions to editor text: it shortens a suggestion's display string to a length limit,
 * tests whether an element sits in an expression statement, and finds the PSI elements that match
 * nested suggestions in freshly inserted text. findElementsForSuggestion flattens the suggestion
 * tree with getChildrenRecursively, searches the inserted text for each suggestion string, and
 * climbs the PSI tree from each hit with findMatchedElement.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.ICompositeSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

public class SuggestionUtil {

    /**
     * First keeps top-level identifiers whole and abbreviates only bracketed ones; if that is
     * still too long, it also abbreviates each camel-case part of top-level words. The result can
     * still exceed maxLength.
     */
    static String shortenSuggestion(String originalSuggestion, int maxLength) {
        if (originalSuggestion.length() <= maxLength)
            return originalSuggestion;
        String shortened = shortenSuggestion(originalSuggestion, true);
        if (shortened.length() > maxLength)
            shortened = shortenSuggestion(originalSuggestion, false);
        return shortened;
    }

    /**
     * level counts open brackets, so level 0 means top level. abbreviateMiddle keeps words of up
     * to 6 characters and cuts longer ones to 6 with ".." in the middle: "argument" becomes
     * "ar..nt", and a top-level "getAnotherValue" becomes "getAn..erValue" in the second pass.
     */
    private static String shortenSuggestion(String originalSuggestion, boolean argsOnly) {
        StringBuilder builder = new StringBuilder();
        int current = 0;
        int level = 0;
        while (current < originalSuggestion.length()) {
            if (Character.isJavaIdentifierStart(originalSuggestion.charAt(current))) {
                int start = current;
                current++;
                while (current < originalSuggestion.length()
                        && Character.isJavaIdentifierPart(originalSuggestion.charAt(current))) {
                    current++;
                }
                String word = originalSuggestion.substring(start, current);
                if (level == 0) {
                    if (argsOnly) {
                        builder.append(word);
                    } else {
                        String[] camelParts = StringUtils.splitByCharacterTypeCamelCase(word);
                        for (String part : camelParts)
                            builder.append(StringUtils.abbreviateMiddle(part, "..", 6));
                    }
                } else {
                    builder.append(StringUtils.abbreviateMiddle(word, "..", 6));
                }
            } else {
                char currentChar = originalSuggestion.charAt(current);
                if (currentChar == '(' || currentChar == '{' || currentChar == '[')
                    level++;
                else if (currentChar == ')' || currentChar == '}' || currentChar == ']')
                    level--;
                builder.append(currentChar);
                current++;
            }
        }
        return builder.toString();
    }

    /**
     * Looks for the nearest statement starting at the element itself, stopping at a code block or
     * class, so an element outside any statement yields false.
     */
    static boolean inExpressionStatement(PsiElement element) {
        return PsiTreeUtil.getNonStrictParentOfType(element, PsiStatement.class, PsiCodeBlock.class, PsiClass.class)
                instanceof PsiExpressionStatement;
    }

    /**
     * A null predicate means only the type is checked. findElementAt reads the PSI, so the
     * document must be committed first; doInsert does this in getPsiElement. Occurrences are found
     * without overlap, and each index is turned back into a file offset by adding startOffset, so
     * one suggestion can produce several entries.
     */
    static List<SuggestionElement> findElementsForSuggestion(ISuggestion originalSuggestion,
            Class<? extends ISuggestion> wantedClass,
            PsiFile file,
            int startOffset, String addedTxt,
            Predicate<ISuggestion> predicate)
    {
        List<ISuggestion> toFind = new ArrayList<>(getChildrenRecursively(originalSuggestion, wantedClass, predicate));
        if (toFind.isEmpty())
            return Collections.emptyList();

        PsiElement startElement = file.findElementAt(startOffset);
        if (startElement == null) {
            return Collections.emptyList();
        }

        List<SuggestionElement> resultList = new ArrayList<>();
        for (ISuggestion suggestion : toFind) {
            String suggestionString = suggestion.suggestionString();
            for (int idx = addedTxt.indexOf(suggestionString); idx >= 0; idx =
                    addedTxt.indexOf(suggestionString, idx + suggestionString.length())) {
                PsiElement candidate = findMatchedElement(file, startOffset + idx, suggestionString);
                if (candidate != null)
                    resultList.add(new SuggestionElement(suggestion, candidate));
            }
        }
        return resultList;
    }

    /**
     * Climbs from the leaf at the offset until the text equals the string or, for a string ending
     * in ")", contains "." plus it, which matches a qualified call "a.foo(x)" for "foo(x)".
     * Returns null if the top is reached with no match.
     */
    private static PsiElement findMatchedElement(PsiFile file, int startOffset, String suggestionString) {
        PsiElement result = file.findElementAt(startOffset);
        while (result != null) {
            String resultText = result.getText();
            if (suggestionString.equals(resultText)) {
                return result;
            } else if (suggestionString.endsWith(")") &&
                    resultText.contains("." + suggestionString)) {
                return result;
            }
            result = result.getParent();
        }
        return null;
    }

    /**
     * Pre-order, each node before its children; isAssignableFrom also accepts subclasses of
     * wantedClass, and the predicate is only tested on type matches.
     */
    private static List<ISuggestion> getChildrenRecursively(ISuggestion suggestion,
            Class<? extends ISuggestion> wantedClass, Predicate<ISuggestion> predicate) {
        List<ISuggestion> result = new ArrayList<>();
        boolean matches = wantedClass.isAssignableFrom(suggestion.getClass());

        if (matches && predicate != null)
            matches = predicate.test(suggestion);
        if (matches)
            result.add(suggestion);

        if (suggestion instanceof ICompositeSuggestion) {
            for (ISuggestion childSuggestion : ((ICompositeSuggestion) suggestion).getChildSuggestions()) {
                result.addAll(getChildrenRecursively(childSuggestion, wantedClass, predicate));
            }
        }
        return result;
    }
}
