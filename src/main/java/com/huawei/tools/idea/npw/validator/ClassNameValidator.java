/*
 * Checks a proposed class name for the wizard and returns an error result unless the text is a
 * single non-empty identifier with no dots.
 */
package com.huawei.tools.idea.npw.validator;

import com.android.tools.adtui.validation.Validator;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.android.util.AndroidUtils;
import org.jetbrains.annotations.NotNull;

public final class ClassNameValidator implements Validator<String> {

    @NotNull
    @Override
    public Result validate(@NotNull String name) {
        // Reject empty names, dotted names and names that are not valid identifiers.
        if (StringUtil.isEmpty(name) || name.indexOf('.') >= 0 || !AndroidUtils.isIdentifier(name)) {
            // All three failed checks give the same localized error, so the result does not say
            // which check failed.
            return new Result(Severity.ERROR, ProjectMgmtBundle.message("wizard.validate.invalid.class.name"));
        }
        return Result.OK;
    }
}
