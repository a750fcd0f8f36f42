/*
 * Fallback converter that accepts every highlight and turns it into exactly one reported
 * validation carrying the highlight's severity name, computed JSON path, description and the given
 * id.
 */
package com.huawei.deveco.res.json.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * validation converter
 */
public class CommonValidationConverter extends AbstractValidationConverter {
    private static final Logger LOGGER = Logger.getInstance(CommonValidationConverter.class);

    public CommonValidationConverter(PsiFile myFile) {
        super(myFile);
    }

    /**
     * is acceptable
     *
     * @param highlightInfo validation information
     * @return true/false
     */
    @Override
    public boolean isAcceptable(HighlightInfo highlightInfo) {
        return true;
    }

    @Override
    @NotNull
    public List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String id) {
        String jsonPath = getJsonPath(highlightInfo);
        // An empty path is only logged; the validation is still reported with that empty path,
        // whereas the missing-property converter drops it.
        if (jsonPath.length() == 0) {
            LOGGER.warn("failed to calculate json path");
        }
        ReportedValidation reportedValidation = new ReportedValidation(highlightInfo.getSeverity().getName(),
                jsonPath, highlightInfo.getDescription(), id);
        return Collections.singletonList(reportedValidation);
    }
}
