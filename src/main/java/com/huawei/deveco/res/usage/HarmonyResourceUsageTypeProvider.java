/*
 * Classifies usages while the search target is a resource reference element: JSON string literals
 * become resource references or declarations, and Java reference expressions become code
 * references. Any other element, or a search whose first target is not such an element, gets null.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyResourceUsageTypeProvider implements UsageTypeProviderEx {

    private static final UsageType HARMONY_JSON_REFERENCE_USAGE_TYPE = new UsageType(new HosSupplier("Resource reference in json file"));
    private static final UsageType HARMONY_JSON_DECLARATION_USAGE_TYPE = new UsageType(new HosSupplier("Resource declaration in json file"));
    private static final UsageType HARMONY_JAVA_USAGE_TYPE = new UsageType(new HosSupplier("Resource reference in code")) ;

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element) {
        // The single-argument form passes no targets, so it always yields null.
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element, UsageTarget @NotNull [] targets) {

        // Only the first target is examined; any further targets are ignored.
        if (targets.length == 0 || !(targets[0] instanceof PsiElement2UsageTargetAdapter)) {
            return null;
        }
        PsiElement2UsageTargetAdapter targetAdapter = (PsiElement2UsageTargetAdapter) targets[0];


        PsiElement targetElement = targetAdapter.getElement();
        if (!(targetElement instanceof ResourceReferencePsiElement)) {
            return null;
        }

        if (element instanceof JsonStringLiteral) {
            // A value starting with $ counts as a reference, so "$string:app_name" is a reference
            // and "app_name" is a declaration.
            return isResourceJsonReference((JsonStringLiteral) element) ?  HARMONY_JSON_REFERENCE_USAGE_TYPE :  HARMONY_JSON_DECLARATION_USAGE_TYPE;
        } else if (element instanceof PsiReferenceExpression) {
            return HARMONY_JAVA_USAGE_TYPE;
        }

        return null;
    }

    private boolean isResourceJsonReference(JsonStringLiteral jsonStringLiteral) {
        final String value = jsonStringLiteral.getValue();
        // The test runs on the literal's unquoted value, so only a leading dollar sign matters.
        return StringUtil.startsWith(value, "$");
    }

}
