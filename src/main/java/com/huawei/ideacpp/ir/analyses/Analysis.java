/*
 * Contract for a check that inspects one analysis unit and reports findings as annotations.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.intellij.lang.annotation.AnnotationHolder;

import org.jetbrains.annotations.NotNull;

public interface Analysis {
    void perform(@NotNull AnalysisUnit ir, @NotNull AnnotationHolder holder);
}
