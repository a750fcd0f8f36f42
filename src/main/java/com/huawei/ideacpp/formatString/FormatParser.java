/*
 * Turns format string text into the list of argument types it expects, or into an error result.
 */
package com.huawei.ideacpp.formatString;

import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FormatParser {
    @NotNull ParseResult<List<CPPType>> parse(String text);
}
