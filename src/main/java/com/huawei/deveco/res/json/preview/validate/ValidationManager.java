/*
 * Turns editor highlighters on the config file into reported validations and remembers each result
 * per highlighter. Nothing is converted while the file has parse errors or when the severity is
 * not exactly WARNING or ERROR. Missing-property highlights go to the dedicated converter and all
 * others to the common one. Cached lists can later be read, or read and removed, by the same
 * highlighter.
 */
package com.huawei.deveco.res.json.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.psi.PsiFile;
import com.intellij.util.PsiErrorElementUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * validation manager
 */
public class ValidationManager {
    private final ValidationConverter missingPropertyConverter;

    private final ValidationConverter commonValidationConverter;
    /**
     * Thread-safe map from a highlighter to the list last produced for it.
     */
    private final Map<RangeHighlighter, List<ReportedValidation>> validationCache = new ConcurrentHashMap<>();
    private final PsiFile psiFile;

    /**
     * constructor
     *
     * @param psiFile psiFile
     */
    public ValidationManager(PsiFile psiFile) {
        this.psiFile = psiFile;
        missingPropertyConverter = new MissingPropertyConverter(psiFile);
        commonValidationConverter = new CommonValidationConverter(psiFile);
    }

    /**
     * convert and cache validation
     *
     * @param highlighter RangeHighlighter
     * @return validation list
     */
    @NotNull
    public List<ReportedValidation> convertAndCacheValidation(RangeHighlighter highlighter) {
        // While the file has parse errors nothing is converted and the cache is left untouched.
        if (hasErrorInConfigJsonFile()) {
            return Collections.emptyList();
        }
        if (!(highlighter.getErrorStripeTooltip() instanceof HighlightInfo)) {
            return Collections.emptyList();
        }
        HighlightInfo highlightInfo = (HighlightInfo) highlighter.getErrorStripeTooltip();
        HighlightSeverity severity = highlightInfo.getSeverity();
        // Weak warnings, info and any other severity are ignored here.
        if (severity != HighlightSeverity.WARNING && severity != HighlightSeverity.ERROR) {
            return Collections.emptyList();
        }
        ValidationConverter converter = missingPropertyConverter.isAcceptable(highlightInfo) ? missingPropertyConverter
                : commonValidationConverter;
        List<ReportedValidation> validationList = converter.convertToValidation(highlightInfo,
                String.valueOf(System.identityHashCode(highlighter)));
        // Replaces any earlier list for the same highlighter; an empty list is cached too.
        validationCache.put(highlighter, validationList);
        return validationList;
    }

    @NotNull
    public List<ReportedValidation> findAndRemoveValidation(RangeHighlighter highlighter) {
        // Returns the cached list once and forgets it; later calls for the same highlighter give
        // an empty list.
        List<ReportedValidation> existing = validationCache.remove(highlighter);
        if (existing == null) {
            return Collections.emptyList();
        }
        return existing;
    }

    @NotNull
    public List<ReportedValidation> findValidation(RangeHighlighter highlighter) {
        List<ReportedValidation> existing = validationCache.get(highlighter);
        if (existing == null) {
            return Collections.emptyList();
        }
        return existing;
    }

    private boolean hasErrorInConfigJsonFile() {
        return ReadAction.compute(() -> PsiErrorElementUtil.hasErrors(psiFile.getProject(),
                psiFile.getViewProvider().getVirtualFile()));
    }
}
