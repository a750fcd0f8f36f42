/*
 * Represents a conversion that emits no IR and hands back the source value unchanged, optionally
 * carrying a warning message and fix factories for reporting. IDENTITY is the shared silent
 * instance, and the message constructors create reportable ones, such as precision-loss or
 * literal-zero warnings.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoopConversion implements Conversion
{
    /**
     * Has no message, so annotate and addWarning report nothing for it.
     */
    public static final NoopConversion IDENTITY = new NoopConversion();

    @Nullable
    private String message = null;

    @NotNull
    private final List<Function<PsiElement, IntentionAction>> fixes;

    private NoopConversion()
    {
        fixes = Collections.emptyList();
    }

    public NoopConversion(@NotNull final String message)
    {
        this.message = message;
        fixes = Collections.emptyList();
    }

    public NoopConversion(final String message, Function<PsiElement, IntentionAction>... fixes)
    {
        this.message = message;
        // The fix list is backed by the varargs array and so has a fixed size.
        this.fixes = Arrays.asList(fixes);
    }

    @Nullable
    @Override
    public String getMessage()
    {
        return this.message;
    }

    @Override
    public final int convert(final AnalysisUnit.Builder irBuilder, final CPPPsiElement original, final int sourceIR)
    {
        return sourceIR;
    }

    @NotNull
    @Override
    public List<Function<PsiElement, IntentionAction>> getFixes()
    {
        return this.fixes;
    }
}
