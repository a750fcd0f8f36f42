/*
 * Converter for JSON schema compliance highlights about missing required properties. It parses the
 * property names out of the highlight description. It reports one validation per name, whose path
 * is the highlight's JSON path plus a slash and that name, with a generated message naming the
 * property. When the path cannot be computed, or no names are found, the highlight yields an empty
 * list.
 */
package com.huawei.deveco.res.json.preview.validate;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * missing property converter
 */
public class MissingPropertyConverter extends AbstractValidationConverter {
    private static final Logger LOGGER = Logger.getInstance(MissingPropertyConverter.class);
    private static final String JSON_SCHEMA_INSPECTION_TOOL_ID = "JsonSchemaCompliance";
    private static final String MISSING_REQUIRED_PROPERTIES_PREFIX = "Missing required properties";
    private static final String MISSING_REQUIRED_PROPERTY_PREFIX = "Missing required property";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public MissingPropertyConverter(PsiFile myFile) {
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
        String description = highlightInfo.getDescription();
        // Accepts only highlights from the JsonSchemaCompliance inspection whose description
        // starts with either the plural or the singular phrase.
        return Objects.equals(highlightInfo.getInspectionToolId(), JSON_SCHEMA_INSPECTION_TOOL_ID)
                && (description.startsWith(MISSING_REQUIRED_PROPERTIES_PREFIX)
                || description.startsWith(MISSING_REQUIRED_PROPERTY_PREFIX));
    }

    @Override
    @NotNull
    public List<ReportedValidation> convertToValidation(HighlightInfo highlightInfo, String id) {
        String description = highlightInfo.getDescription();
        String[] missingProperties = getMissingRequiredProperties(description);
        // A description with no parsed names yields an empty list, not a fallback validation.
        if (missingProperties.length > 0) {
            List<ReportedValidation> reportedValidations = convertMissingPropertyValidation(missingProperties,
                    highlightInfo, id);
            // Null means the JSON path could not be computed; the whole highlight is then dropped.
            if (reportedValidations == null) {
                LOGGER.warn("unable to get validation for missing property");
                return Collections.emptyList();
            }
            return reportedValidations;
        }
        return Collections.emptyList();
    }

    @Nullable
    private List<ReportedValidation> convertMissingPropertyValidation(String[] missingProperties,
                                                                      HighlightInfo highlightInfo, String id) {
        String jsonPath = getJsonPath(highlightInfo);
        if (jsonPath.length() == 0) {
            LOGGER.warn("failed to calculate json path");
            return null;
        }
        List<ReportedValidation> reportedValidations = new LinkedList<>();
        for (String missingProperty : missingProperties) {
            // Example: a highlight path P and missing property name give the path P/name and the
            // message property 'name' is required.
            String fullPath = jsonPath + "/" + missingProperty;
            ReportedValidation reportedValidation = new ReportedValidation(
                    highlightInfo.getSeverity().getName(), fullPath,
                    String.format(Locale.ENGLISH, "property '%s' is required", missingProperty), id);
            reportedValidations.add(reportedValidation);

        }
        return reportedValidations;
    }

    @NotNull
    private String[] getMissingRequiredProperties(String description) {
        String propertiesContent;
        if (description.startsWith(MISSING_REQUIRED_PROPERTIES_PREFIX)) {
            propertiesContent = description.substring(MISSING_REQUIRED_PROPERTIES_PREFIX.length());
        } else if (description.startsWith(MISSING_REQUIRED_PROPERTY_PREFIX)) {
            propertiesContent = description.substring(MISSING_REQUIRED_PROPERTY_PREFIX.length());
        } else {
            return EMPTY_STRING_ARRAY;
        }
        // Example: "Missing required properties 'a', 'b'" leaves " 'a', 'b'", splits into " 'a'"
        // and " 'b'", and cutting two leading characters and one trailing gives a and b; the
        // singular " 'a'" gives a.
        String[] properties = propertiesContent.split(",");
        for (int i = 0; i < properties.length; i++) {
            properties[i] = properties[i].substring(2, properties[i].length() - 1);
        }
        return properties;
    }
}
