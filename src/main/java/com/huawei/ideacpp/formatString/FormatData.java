/*
 * Holds what was read from a format attribute and checks format string literals against it.
 * parseAttribute turns text such as "printf,1,2" into one of two results. The first has an
 * archetype, a format string position and an argument start position; the second carries only an
 * error message. parse then joins the literal's string content tokens and runs the matching
 * parser, and it may be called only on an instance that is not an error.
 */
package com.huawei.ideacpp.formatString;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormatData {
    public final FormatArchetype archetype;
    public final int formatIndex;
    public final int argumentStartIndex;
    @Nullable
    public final String error;

    public FormatData(FormatArchetype archetype, int formatIndex, int argumentStartIndex) {
        this.archetype = archetype;
        this.formatIndex = formatIndex;
        this.argumentStartIndex = argumentStartIndex;
        this.error = null;
    }

    /**
     * The error constructor leaves archetype null and both indexes at 0.
     */
    public FormatData(@Nullable String error) {
        this.archetype = null;
        this.formatIndex = 0;
        this.argumentStartIndex = 0;
        this.error = error;
    }

    @NotNull
    public final ParseResult<List<CPPType>> parse(CPPStringLiteral formatStringEl) {
        // Only STRING_CONTENT children are kept, so any other child tokens of the literal are
        // dropped; several content tokens are joined into one string.
        List<ASTNode> formatStringNodes = Arrays.asList(formatStringEl
                .getNode()
                .getChildren(TokenSet.create(CPPElementTypes.STRING_CONTENT)));

        String formatString = formatStringNodes
                .stream()
                .map(ASTNode::getText)
                .collect(Collectors.joining());

        // An instance built by the error constructor has no archetype, so parsing it throws.
        if (archetype == null) {
            throw new IllegalStateException("Format data is errored");
        }

        switch (archetype) {
            // Only PRINTF has a parser; SCANF reaches the default branch and throws.
            case PRINTF:
                FormatParser printf = new PrintfFormatParser();
                return printf.parse(formatString);
            default:
                throw new IllegalStateException("Unknown archetype");
        }
    }

    public static FormatData parseAttribute(String data) {
        // Commas must split the attribute into exactly three fields: kind, format string index and
        // argument start index. Text such as "printf,1" or "printf,1,2,3" gives an error instance.
        String[] csvData = data.split(",");

        if (csvData.length != 3) {
            return new FormatData("Format attribute wants 3 elements");
        }
        switch (csvData[0]) {
            // Three spellings select PRINTF. The kind field is matched exactly as written, without
            // trimming, while both numbers are trimmed.
            case "printf":
            case "__printf__":
            case "gnu_printf": {
                FormatArchetype archetype = FormatArchetype.PRINTF;
                int formatIndex, argStartIndex;

                try {
                    // Text that is not a number, as in "printf,x,2", gives an error instance
                    // instead of throwing.
                    formatIndex = Integer.parseInt(csvData[1].trim());
                } catch (NumberFormatException nfe) {
                    return new FormatData("Format string argument index is invalid");
                }

                try {
                    argStartIndex = Integer.parseInt(csvData[2].trim());
                } catch (NumberFormatException nfe) {
                    return new FormatData("Format arguments start index is invalid");
                }

                // Arguments must come after the format string, so "printf,2,2" and "printf,3,1"
                // are both rejected. 0 means no arguments to check, as in "printf,1,0".
                if (argStartIndex != 0 && argStartIndex <= formatIndex) {
                    return new FormatData("Format arguments must be after the format string (format string at " + formatIndex + ", arguments at " + argStartIndex + ").");
                }

                return new FormatData(archetype, formatIndex, argStartIndex);
            }
            default:
                return new FormatData("Unknown format type: '" + csvData[0] + "'");
        }
    }
}
