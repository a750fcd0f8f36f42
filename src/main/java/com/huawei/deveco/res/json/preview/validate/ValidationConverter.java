package com.huawei.deveco.res.json.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * validation converter
 */
public interface ValidationConverter {
    /**
     * is acceptable
     *
     * @param highlightInfo HighlightInfo
     * @return true/false
     */
    boolean isAcceptable(HighlightInfo highlightInfo);

    /**
     * convert To Validation
     *
     * @param highlightInfo HighlightInfo
     * @param id id
     * @return validation list
     */
    @NotNull
    List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String id);
}
