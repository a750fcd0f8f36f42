/*
 * Builds the formatting model for C++ files. It turns the common and C++-specific code style
 * settings into a fixed, ordered list of spacing rules and hands that list to a root CPPBlock.
 * Each rule takes the left and right blocks around a gap and returns a Spacing, or null when the
 * rule does not apply. Most rules match on the node types of the two blocks or of their parents,
 * and a few walk up the tree with the helpers at the end. The resulting model is document-based
 * and always covers the whole containing file.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.intellij.formatting.BraceStyle;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.DocumentBasedFormattingModel;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFormatter implements FormattingModelBuilder {
    @NotNull
    @Override
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        // The model is always built for the whole file, even when the element passed in is a
        // smaller part of it.
        PsiFile psiFile = element.getContainingFile();
        // Rules are appended in source order, and that order is the one CPPBlock receives. Several
        // rules overlap (for example the two semicolon rules), so moving a rule changes which one
        // is reached first for the same pair.
        List<BiFunction<CPPBlock, CPPBlock, Spacing>> rules = new ArrayList<>();
        CommonCodeStyleSettings commonSettings = settings.getCommonSettings(CPPLanguage.INSTANCE);
        CPPCodeStyleSettings customSettings = settings.getCustomSettings(CPPCodeStyleSettings.class);
        // These three spacings are built on every call, so they follow the KEEP_LINE_BREAKS value
        // of the settings passed in; the lambdas below capture these locals, so each model keeps
        // its own.
        Spacing noSpace = Spacing.createSpacing(0, 0, 0, commonSettings.KEEP_LINE_BREAKS, 1);
        Spacing oneSpace = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS, 1);
        Spacing lineFeed = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS, 1);

        // Preprocessor rule. A directive whose text already ends in a newline needs zero extra
        // line feeds before the next directive. Any other block followed by a directive is forced
        // onto a new line. Both cases keep up to 3 blank lines.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.PREPROCESSOR_DIRECTIVE
                && left.getNode().getText().endsWith("\n")
                && right.getNode().getElementType() == CPPElementTypes.PREPROCESSOR_DIRECTIVE) {
                return Spacing.createSpacing(0, 0, 0, true, 3);
            }
            if (right.getNode().getElementType() == CPPElementTypes.PREPROCESSOR_DIRECTIVE) {
                return Spacing.createSpacing(0, 0, 1, true, 3);
            }
            return null;
        });
        // Before a comment, allow 0 to 999 spaces and keep existing line breaks and up to
        // KEEP_BLANK_LINES_IN_CODE blank lines, so aligned trailing comments are left as written.
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.LINE_COMMENT || right.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT) {
                return Spacing.createSpacing(0, 999, 0, true, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
            return null;
        });
        // Mirror of the previous rule for the gap after a comment, so code following a comment
        // keeps its spacing and line breaks.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.LINE_COMMENT || left.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT) {
                return Spacing.createSpacing(0, 999, 0, true, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
            return null;
        });
        // Covers three ways a type-like brace appears: a namespace name followed by "{", a
        // struct/class name followed by its body, and a base clause followed by the body.
        // End-of-line style keeps the brace on the same line; every other BraceStyle moves it to
        // the next line.
        rules.add((left, right) -> {
            if ((left.getNode().getElementType() == CPPElementTypes.IDENTIFIER && right.getNode().getElementType() == CPPElementTypes.LBRACE
                && left.getNode().getTreeParent().getElementType() == CPPElementTypes.NAMESPACE_DEFINITION) || (
                left.getNode().getElementType() == CPPElementTypes.IDENTIFIER && right.getNode().getElementType() == CPPElementTypes.STRUCT_BODY) || (
                left.getNode().getElementType() == CPPElementTypes.BASE_CLAUSE && right.getNode().getElementType() == CPPElementTypes.STRUCT_BODY)) {
                if (BraceStyle.fromInt(customSettings.STRUCT_LIKE_BRACE_STYLE) == BraceStyle.EndOfLine) {
                    if (customSettings.SPACE_BEFORE_STRUCT_LBRACE) {
                        return oneSpace;
                    } else {
                        return noSpace;
                    }
                } else {
                    return lineFeed;
                }
            }
            return null;
        });
        // Same brace-placement choice for a function declarator followed by its body, driven by
        // FUNCTION_LIKE_BRACE_STYLE.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.FUNCTION_DECLARATOR && right.getNode().getElementType() == CPPElementTypes.COMPOUND_STATEMENT) {
                if (BraceStyle.fromInt(customSettings.FUNCTION_LIKE_BRACE_STYLE) == BraceStyle.EndOfLine) {
                    if (customSettings.SPACE_BEFORE_FUNCTION_LBRACE) {
                        return oneSpace;
                    } else {
                        return noSpace;
                    }
                } else {
                    return lineFeed;
                }
            }
            return null;
        });
        // For any other compound statement, only non end-of-line styles get a decision here; with
        // EndOfLine it returns null so the keyword-specific rules further down choose the space.
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.COMPOUND_STATEMENT) {
                if (BraceStyle.fromInt(customSettings.OTHER_BRACE_STYLE) != BraceStyle.EndOfLine) {
                    return lineFeed;
                }
                return null;
            }
            return null;
        });
        // Inside a for header, the declaration directly after "(" gets no space and line breaks
        // are not kept, so "for ( int i" becomes "for (int i".
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.SIMPLE_DECLARATION && right.getNode().getTreeParent().getElementType() == CPPElementTypes.FOR_STATEMENT) {
                return Spacing.createSpacing(0, 0, 0, false, 0);
            }
            return null;
        });
        // The block after a declaration in a for header gets exactly one space, again without
        // keeping line breaks.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.SIMPLE_DECLARATION && right.getNode().getTreeParent().getElementType() == CPPElementTypes.FOR_STATEMENT) {
                return Spacing.createSpacing(1, 1, 0, false, 0);
            }
            return null;
        });
        // Brace rule, applied when the left block is "{" or the right block is "}".
        rules.add((left, right) -> {
            boolean hasLeft = left.getNode().getElementType() == CPPElementTypes.LBRACE;
            boolean hasRight = right.getNode().getElementType() == CPPElementTypes.RBRACE;
            if (hasLeft || hasRight) {
                // Both at once means an empty pair "{}". It stays closed up when the matching
                // keep-in-one-line option is set; otherwise the checks below still run.
                if (hasLeft && hasRight) {
                    if (customSettings.KEEP_SIMPLE_STRUCTS_IN_ONE_LINE && left
                        .getNode().getTreeParent().getElementType() == CPPElementTypes.STRUCT_BODY) {
                        return noSpace;
                    }
                    if (commonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE) {
                        return noSpace;
                    }
                }
                // getAncestor never returns null for a non-null node: at the root it returns the
                // highest node it reached. So the parent is the brace's compound statement or
                // body, and the grandparent is the construct that owns it.
                ASTNode leftParent = getAncestor(left.getNode(), 1);
                ASTNode rightParent = getAncestor(right.getNode(), 1);
                ASTNode leftAncestor = getAncestor(left.getNode(), 2);
                ASTNode rightAncestor = getAncestor(right.getNode(), 2);
                // A function body stays on one line only if both braces' parents contain no
                // newline, the body has at most one PSI child, and its owner is a function
                // definition. For example, "int f() { return 0; }" with
                // KEEP_SIMPLE_FUNCTIONS_IN_ONE_LINE stays as is, with SPACE_WITHIN_CODE_BRACE
                // choosing the inner space.
                boolean acrossOneLine = !leftParent.textContains('\n') && !rightParent.textContains('\n');
                boolean isSimpleExpr = isSingleChildPair(leftParent, leftAncestor) && isSingleChildPair(rightParent, rightAncestor);
                if (isSimpleExpr && acrossOneLine && customSettings.KEEP_SIMPLE_FUNCTIONS_IN_ONE_LINE) {
                    if (customSettings.SPACE_WITHIN_CODE_BRACE) {
                        return oneSpace;
                    }
                    return noSpace;
                }
                // Opening brace of a method body inside a struct body: line feeds are
                // BLANK_LINES_BEFORE_METHOD_BODY + 1, so a setting of 0 puts the first statement
                // on the next line and 1 leaves one blank line.
                if (hasLeft && leftAncestor != null && leftAncestor.getElementType() == CPPElementTypes.FUNCTION_DEFINITION &&
                    PsiTreeUtil.getParentOfType(left.getNode().getPsi(), CPPStructBody.class) != null) {
                    int newLine = commonSettings.BLANK_LINES_BEFORE_METHOD_BODY + 1;
                    return Spacing.createSpacing(0, 0, newLine, true, 1);
                }
                // Closing brace of a method body inside a struct body uses
                // KEEP_BLANK_LINES_AFTER_METHOD_BODY + 1 line feeds, in the same way.
                if (hasRight && rightAncestor != null && rightAncestor.getElementType() == CPPElementTypes.FUNCTION_DEFINITION &&
                    PsiTreeUtil.getParentOfType(right.getNode().getPsi(), CPPStructBody.class) != null) {
                    int newLine = customSettings.KEEP_BLANK_LINES_AFTER_METHOD_BODY + 1;
                    return Spacing.createSpacing(0, 0, newLine, true, 1);
                }
                // A braced initializer such as "{1, 2}" gets one space before "}" unless the
                // closing brace is set to go on its own line.
                if (hasRight && right.getNode().getTreeParent().getPsi() instanceof CPPBracedInitList && !commonSettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE) {
                    return Spacing.createSpacing(1, 1, 0, false, 0);
                }
                // Any other "}" starts a new line, keeping at most KEEP_BLANK_LINES_BEFORE_RBRACE
                // blank lines above it.
                if (hasRight) {
                    return Spacing.createSpacing(0, 0, 1, true, commonSettings.KEEP_BLANK_LINES_BEFORE_RBRACE);
                }
                // After "{" of a braced initializer, one space unless the opening brace is set to
                // break. Otherwise the text after "{" goes to the next line with no blank lines
                // kept.
                if (left.getNode().getTreeParent().getPsi() instanceof CPPBracedInitList && !commonSettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE) {
                    return Spacing.createSpacing(1, 1, 0, false, 0);
                }
                return Spacing.createSpacing(0, 0, 1, false, 0);
            }
            return null;
        });
        // Blank lines between top-level and class-body items, applied when either side's type is
        // in CPPBlock.classBodyTokens.
        rules.add((left, right) -> {
            if (CPPBlock.classBodyTokens.contains(left.getNode().getElementType()) || CPPBlock.classBodyTokens
                .contains(right.getNode().getElementType())) {
                int newLine = 0;
                IElementType leftType = left.getNode().getElementType();
                IElementType rightType = right.getNode().getElementType();
                // For a declaration, its first grandchild is checked for a struct specifier. The
                // first token of that specifier ("class", "struct" or "union") picks which
                // BLANK_LINES_AROUND setting applies. A declaration with no type definition uses
                // BLANK_LINES_AROUND_TOP.
                if (leftType == CPPElementTypes.SIMPLE_DECLARATION || rightType == CPPElementTypes.SIMPLE_DECLARATION) {
                    ASTNode leftChild = getFirstGrandChild(left);
                    ASTNode rightChild = getFirstGrandChild(right);
                    if ((leftChild != null && leftChild.getElementType() == CPPElementTypes.STRUCT_SPECIFIER) || (
                        rightChild != null && rightChild.getElementType() == CPPElementTypes.STRUCT_SPECIFIER)) {
                        ASTNode leftInnerChild = leftChild == null ? null : leftChild.getFirstChildNode();
                        ASTNode rightInnerChild = rightChild == null ? null : rightChild.getFirstChildNode();
                        if ((leftInnerChild != null && leftInnerChild.getText().equals("class")) || (
                            rightInnerChild != null && rightInnerChild.getText().equals("class"))) {
                            // Each count is the blank-line setting plus one line feed. For
                            // example, BLANK_LINES_AROUND_CLASS = 1 gives 2 line feeds, which is
                            // one blank line between the declarations.
                            newLine = commonSettings.BLANK_LINES_AROUND_CLASS + 1;
                        } else if ((leftInnerChild != null && leftInnerChild.getText().equals("struct")) || (
                            rightInnerChild != null && rightInnerChild.getText().equals("struct"))) {
                            newLine = customSettings.BLANK_LINES_AROUND_STRUCT + 1;
                        } else if ((leftInnerChild != null && leftInnerChild.getText().equals("union")) || (
                            rightInnerChild != null && rightInnerChild.getText().equals("union"))) {
                            newLine = customSettings.BLANK_LINES_AROUND_UNION + 1;
                        }
                    } else {
                        newLine = customSettings.BLANK_LINES_AROUND_TOP + 1;
                    }
                } else if (leftType == CPPElementTypes.FUNCTION_DEFINITION || rightType == CPPElementTypes.FUNCTION_DEFINITION) {
                    // The function definition side is the one that decides. Being nested in a
                    // struct body makes it a method and uses the method setting; otherwise the
                    // function setting is used.
                    ASTNode funcDecl = rightType == CPPElementTypes.FUNCTION_DEFINITION ? right.getNode() : left.getNode();
                    if (PsiTreeUtil.getParentOfType(funcDecl.getPsi(), CPPStructBody.class) != null) {
                        newLine = commonSettings.BLANK_LINES_AROUND_METHOD + 1;
                    } else {
                        newLine = customSettings.BLANK_LINES_AROUND_FUNCTION + 1;
                    }
                } else if (right.getNode().getPsi().getParent() instanceof CPPStructBody) {
                    newLine = 1;
                } else {
                    newLine = customSettings.BLANK_LINES_AROUND_TOP + 1;
                }
                // At least one line feed is always required, so a specifier keyword that matched
                // none of class, struct or union, where newLine stayed 0, still breaks the line.
                // Preserved blank lines are capped at newLine: with a required 2 and
                // KEEP_BLANK_LINES_IN_DECLARATIONS = 5, at most 2 are kept.
                newLine = Math.max(newLine, 1);
                int preserve = Math.min(commonSettings.KEEP_BLANK_LINES_IN_DECLARATIONS, newLine);
                return Spacing.createSpacing(0, 0, newLine, commonSettings.KEEP_LINE_BREAKS, preserve);
            }
            return null;
        });
        // Items whose type is in CPPBlock.declarationTokens go on their own line. The "else"
        // followed by an "if" statement is left undecided here so "else if" is not split.
        rules.add((left, right) -> {
            if (CPPBlock.declarationTokens.contains(left.getNode().getElementType()) || CPPBlock.declarationTokens
                .contains(right.getNode().getElementType())) {
                if (left.getNode().getElementType() == CPPElementTypes.ELSE_KEYWORD && right
                    .getNode().getElementType() == CPPElementTypes.IF_STATEMENT) {
                    return null;
                }
                return Spacing.createSpacing(0, 0, 1, true, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
            return null;
        });
        // Semicolons inside a for header get one space after them. This rule comes ahead of the
        // general semicolon rule, which would give a line feed for the same pair in "for (a; b;
        // c)".
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.SEMICOLON && left
                .getNode().getTreeParent().getElementType() == CPPElementTypes.FOR_STATEMENT) {
                return oneSpace;
            }
            return null;
        });
        // After any other semicolon, the next block starts a new line, except that "{" right after
        // it gets one space.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.SEMICOLON) {
                if (right.getNode().getElementType() != CPPElementTypes.LBRACE) {
                    return lineFeed;
                } else {
                    return oneSpace;
                }
            }
            return null;
        });
        // A ")" whose parent type is in CPPBlock.operatorTokens is followed by one space when
        // control statements may stay on one line, and by a line feed otherwise.
        rules.add((left, right) -> {
            if ((left.getNode().getElementType() == CPPElementTypes.RPAREN) &&
                (CPPBlock.operatorTokens.contains(left.getNode().getTreeParent().getElementType()))) {
                if (commonSettings.KEEP_CONTROL_STATEMENT_IN_ONE_LINE) {
                    return oneSpace;
                }
                return lineFeed;
            }
            return null;
        });
        // Inside (), {} and [], no space and no kept line break right after the opener or right
        // before the closer.
        rules.add((left, right) -> {
            IElementType leftType = left.getNode().getElementType();
            IElementType rightType = right.getNode().getElementType();
            if (leftType == CPPElementTypes.LPAREN || leftType == CPPElementTypes.LBRACE || leftType == CPPElementTypes.LBRACKET || rightType == CPPElementTypes.RPAREN ||
                    rightType == CPPElementTypes.RBRACE || rightType == CPPElementTypes.RBRACKET) {
                return Spacing.createSpacing(0, 0, 0, false, 0);
            }
            return null;
        });
        // Space between a called name and its argument list follows
        // SPACE_BEFORE_FUNCTION_CALL_PARENTHESES.
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.ARGUMENT_LIST) {
                if (customSettings.SPACE_BEFORE_FUNCTION_CALL_PARENTHESES) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.SEMICOLON && left
                .getNode().getTreeParent().getElementType() == CPPElementTypes.FOR_STATEMENT) {
                return oneSpace;
            }
            return null;
        });
        // "return;" is left undecided here so the semicolon rule further down removes the space. A
        // "return" followed by a value always gets one space.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.RETURN_KEYWORD && right.getNode().getElementType() == CPPElementTypes.SEMICOLON) {
                return null;
            }
            // For each control keyword, the matching SPACE_BEFORE_*_PARENTHESES option sets the
            // gap before "(". Other keywords in keywordTokens fall through with null.
            if (CPPBlock.keywordTokens.contains(left.getNode().getElementType())) {
                IElementType type = left.getNode().getElementType();
                if (type == CPPElementTypes.FOR_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_FOR_PARENTHESES) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.IF_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_IF_PARENTHESES) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.SWITCH_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.WHILE_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_WHILE_PARENTHESES) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.CATCH_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_CATCH_PARENTHESES) {
                        return noSpace;
                    }
                    return oneSpace;
                } else if (type == CPPElementTypes.RETURN_KEYWORD) {
                    return oneSpace;
                }
                return null;
            }
            return null;
        });
        // Applies only when both blocks sit under the same direct function declarator, that is,
        // the declared name and its parameter list, as in "void f (int)" versus "void f(int)".
        rules.add((left, right) -> {
            if (!(left.getNode().getElementType() == CPPElementTypes.ID_EXPRESSION || right
                .getNode().getElementType() == CPPElementTypes.PARAMETERS_AND_QUALIFIERS)
                ||
                !(PsiTreeUtil.findCommonParent(left.getNode().getPsi(), right.getNode().getPsi()) instanceof CPPDirectFunctionDeclarator)) {
                return null;
            }
            if (customSettings.SPACE_BEFORE_FUNCTION_PARENTHESES) {
                return oneSpace;
            } else {
                return noSpace;
            }
        });
        // A "*" that is not part of a pointer declarator gets spacing from the
        // multiplicative-operator option. Only the left block's parent is checked for the
        // pointer-declarator type.
        rules.add((left, right) -> {
            if ((left.getNode().getElementType() == CPPElementTypes.MUL || right
                .getNode().getElementType() == CPPElementTypes.MUL)
                &&
                (left.getNode().getTreeParent().getElementType() != CPPElementTypes.POINTER_DECLARATOR)) {
                if (commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        // A word token spelled "not" always gets one space, because "not x" would otherwise merge
        // into "notx". Other matching tokens follow SPACE_AROUND_UNARY_OPERATOR.
        rules.add((left, right) -> {
            if (CPPBlock.controlFlowTokens.contains(left.getNode().getElementType()) && CPPBlock.statementTokens
                .contains(left.getNode().getTreeParent().getElementType())) {
                if (!(commonSettings.SPACE_AROUND_UNARY_OPERATOR || left.getNode().getText().equals("not"))) {
                    return noSpace;
                }
                return oneSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.modifierTokens.contains(left.getNode().getElementType()) || CPPBlock.modifierTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.specifierTokens.contains(left.getNode().getElementType()) || CPPBlock.specifierTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_LOGICAL_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.templateTokens.contains(left.getNode().getElementType()) || CPPBlock.templateTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_EQUALITY_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.literalTokens.contains(left.getNode().getElementType()) || CPPBlock.literalTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.labelTokens.contains(left.getNode().getElementType()) || CPPBlock.labelTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_BITWISE_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.jumpTokens.contains(left.getNode().getElementType()) || CPPBlock.jumpTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.unaryTokens.contains(left.getNode().getElementType()) || CPPBlock.unaryTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        rules.add((left, right) -> {
            if (CPPBlock.prefixTokens.contains(left.getNode().getElementType()) || CPPBlock.prefixTokens
                .contains(right.getNode().getElementType())) {
                if (commonSettings.SPACE_AROUND_SHIFT_OPERATORS) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        // After a closing compound statement, the space before "else", the "while" of a do-while,
        // or a catch clause follows the matching SPACE_BEFORE_*_KEYWORD option.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.COMPOUND_STATEMENT) {
                IElementType type = right.getNode().getElementType();
                if (type == CPPElementTypes.ELSE_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_ELSE_KEYWORD) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.WHILE_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_WHILE_KEYWORD) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (type == CPPElementTypes.CATCH_CLAUSE) {
                    if (!commonSettings.SPACE_BEFORE_CATCH_KEYWORD) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                return null;
            }
            return null;
        });
        // Before a compound statement, the left keyword (else, do, try) or a function declarator
        // is checked first. Then the statement type of the left block's parent selects the
        // SPACE_BEFORE_*_LBRACE option.
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.COMPOUND_STATEMENT) {
                IElementType elementType = left.getNode().getElementType();
                if (elementType == CPPElementTypes.ELSE_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_ELSE_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (elementType == CPPElementTypes.DO_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_DO_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (elementType == CPPElementTypes.TRY_KEYWORD) {
                    if (!commonSettings.SPACE_BEFORE_TRY_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (elementType == CPPElementTypes.FUNCTION_DECLARATOR) {
                    if (!customSettings.SPACE_BEFORE_FUNCTION_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                IElementType parentType = left.getNode().getTreeParent().getElementType();
                if (parentType == CPPElementTypes.IF_STATEMENT) {
                    if (!commonSettings.SPACE_BEFORE_IF_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (parentType == CPPElementTypes.WHILE_STATEMENT) {
                    if (!commonSettings.SPACE_BEFORE_WHILE_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (parentType == CPPElementTypes.FOR_STATEMENT) {
                    if (!commonSettings.SPACE_BEFORE_FOR_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (parentType == CPPElementTypes.DO_STATEMENT) {
                    if (!commonSettings.SPACE_BEFORE_DO_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (parentType == CPPElementTypes.SWITCH_STATEMENT) {
                    if (!commonSettings.SPACE_BEFORE_SWITCH_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                }
                if (parentType == CPPElementTypes.CATCH_CLAUSE) {
                    if (!commonSettings.SPACE_BEFORE_CATCH_LBRACE) {
                        return noSpace;
                    }
                    return oneSpace;
                } else if (elementType == CPPElementTypes.CTOR_INITIALIZER) {
                    return oneSpace;
                }
                return null;
            }
            return null;
        });
        // Ternary spacing, used only when the left block's parent is a conditional expression. The
        // gap after "?" or ":" is checked before the gap before them, so a pair with "?" on the
        // left never reaches the SPACE_BEFORE checks.
        rules.add((left, right) -> {
            if (left.getNode().getTreeParent().getElementType() != CPPElementTypes.CONDITIONAL_EXPRESSION) {
                return null;
            }
            IElementType leftType = left.getNode().getElementType();
            IElementType rightType = right.getNode().getElementType();
            if (leftType == CPPElementTypes.QUESTION) {
                if (commonSettings.SPACE_AFTER_QUEST) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            } else if (leftType == CPPElementTypes.COLON) {
                if (commonSettings.SPACE_AFTER_COLON) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            if (rightType == CPPElementTypes.QUESTION) {
                if (commonSettings.SPACE_BEFORE_QUEST) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            } else if (rightType == CPPElementTypes.COLON) {
                if (commonSettings.SPACE_BEFORE_COLON) {
                    return oneSpace;
                } else {
                    return noSpace;
                }
            }
            return null;
        });
        // After a pointer operator, one space before a cv-qualifier, as in "int* const p". Every
        // other right block is joined with no space.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.POINTER_OPERATOR) {
                if (right.getNode().getElementType() == CPPElementTypes.CV_QUALIFIER
                    || right.getNode().getElementType() == CPPElementTypes.CV_QUALIFIER_SEQ) {
                    return oneSpace;
                }
                return noSpace;
            }
            return null;
        });
        // After an access specifier, "public:" is closed up while "public Base" in a base list
        // gets one space; anything else is left undecided.
        rules.add((left, right) -> {
            boolean hasLeft = left.getNode().getElementType() == CPPElementTypes.ACCESS_SPECIFIER;
            if (!hasLeft) {
                return null;
            }
            if (right.getNode().getElementType() == CPPElementTypes.COLON) {
                return noSpace;
            } else if (right.getNode().getElementType() == CPPElementTypes.BASE_CLASS_NAME) {
                return oneSpace;
            }
            return null;
        });
        // Same bracket cases as the earlier bracket rule but with noSpace, which keeps line breaks
        // according to KEEP_LINE_BREAKS.
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.LPAREN
                || right.getNode().getElementType() == CPPElementTypes.RPAREN
                || left.getNode().getElementType() == CPPElementTypes.LBRACKET
                || right.getNode().getElementType() == CPPElementTypes.RBRACKET) {
                return noSpace;
            }
            return null;
        });
        // One space before an init-declarator, as in "int x", except when the declarator text
        // starts with "*". That case is left to the pointer rules.
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.INIT_DECLARATOR && !right.getNode().getText().startsWith("*")) {
                return oneSpace;
            }
            return null;
        });
        // The "*" of a pointer declarator is joined to what follows, as in "*p".
        rules.add((left, right) -> {
            if (left.getNode().getElementType() == CPPElementTypes.MUL
                && left.getNode().getTreeParent().getElementType() == CPPElementTypes.POINTER_DECLARATOR) {
                return noSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            // Types listed in CPPBlock.noSpaceBeforeTokens are attached directly to the block
            // before them.
            if (CPPBlock.noSpaceBeforeTokens.contains(right.getNode().getElementType())) {
                return noSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            // A semicolon is pulled onto the same line with no space, even across an existing line
            // break, because line breaks are not kept.
            if (right.getNode().getElementType() == CPPElementTypes.SEMICOLON) {
                return Spacing.createSpacing(0, 0, 0, false, 0);
            }
            return null;
        });
        rules.add((left, right) -> {
            // Comma rules: one space after a comma, none before it, so "a ,b" becomes "a, b".
            if (left.getNode().getElementType() == CPPElementTypes.COMMA) {
                return oneSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            if (right.getNode().getElementType() == CPPElementTypes.COMMA) {
                return noSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            // One space before a constructor initializer list.
            if (right.getNode().getElementType() == CPPElementTypes.CTOR_INITIALIZER) {
                return oneSpace;
            }
            return null;
        });
        rules.add((left, right) -> {
            // After the ")" of a cast expression, no space, as in "(int)x".
            if (left.getNode().getElementType() == CPPElementTypes.RPAREN
                && left.getNode().getTreeParent().getElementType() == CPPElementTypes.CAST_EXPRESSION) {
                return noSpace;
            }
            return null;
        });
        // The root block wraps the file node with no parent or extra settings and owns the whole
        // rule list. The model formats text in the file's document.
        CPPBlock block = new CPPBlock(psiFile.getNode(), null, null, rules, settings);
        return new DocumentBasedFormattingModel(block, element.getProject(), settings, psiFile.getFileType(), psiFile);
    }

    // True when the first node has at most one child and the second is a function definition.
    private static boolean isSingleChildPair(ASTNode firstParent, ASTNode secondParent) {
        // Missing nodes, for example when getAncestor was stopped at the root, count as not
        // simple. PSI children are counted, so leaf tokens such as the braces themselves may not
        // be included.
        if (firstParent == null || secondParent == null) {
            return false;
        }
        if (firstParent.getPsi().getChildren().length > 1 || secondParent.getElementType() != CPPElementTypes.FUNCTION_DEFINITION) {
            return false;
        }
        return true;
    }

    /**
     * Climbs at most number levels up the tree and stops early at the root, returning the highest
     * node reached. For example, number 2 from a "{" inside a function body returns the function
     * definition.
     */
    private static ASTNode getAncestor(ASTNode node, int number) {
        ASTNode curNode = node;
        while (curNode.getTreeParent() != null && number != 0) {
            curNode = curNode.getTreeParent();
            --number;
        }
        return curNode;
    }

    /**
     * Returns the first child of the block node's first child, or null when the block has no
     * children; it can also be null when that first child is a leaf. Used to reach a declaration's
     * leading type specifier.
     */
    @Nullable
    private static ASTNode getFirstGrandChild(CPPBlock source) {
        ASTNode captureClasschild = source.getNode().getFirstChildNode();
        if (captureClasschild == null) {
            return null;
        }
        return captureClasschild.getFirstChildNode();
    }
}
