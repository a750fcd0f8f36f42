/*
 * Checks calls to printf-style functions against the types that their format string literal
 * requires. The callee can be known by name or can carry a "format" attribute. annotate runs the
 * steps in order: getFormatData picks the 1-based positions of the format string and of the first
 * formatted argument, and checkFormatString accepts only a literal or a forwarded format
 * parameter. FormatData.parse then turns the literal into one wanted type per argument, and the
 * promoted argument types are matched as if they were a call to a function with those parameters.
 * Each step that fails adds a warning and ends the check; a final mismatch gets a report from
 * getAnnotation and fixes from getIntentionActions.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.formatString.FormatArchetype;
import com.huawei.ideacpp.formatString.FormatData;
import com.huawei.ideacpp.formatString.ParseResult;
import com.huawei.ideacpp.formatString.ParseResultError;
import com.huawei.ideacpp.formatString.ParseResultValue;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionMatchUtil;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormatMismatch implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIdExpression))
            return;
        PsiReference reference = element.getReference();
        if (reference == null)
            return;
        // Only an identifier that is the callee of a call is checked; an identifier whose parent
        // is not a call, such as one passed as an argument, is ignored.
        PsiElement parent = element.getParent();
        if (!(parent instanceof CPPCallExpression))
            return;

        CPPCallExpression callExpression = (CPPCallExpression) parent;
        CPPIdExpression idExpression = (CPPIdExpression) element;

        // Null means the callee is neither one of the built-in names nor a function with a format
        // attribute, so the call is not checked.
        FormatData formatData = getFormatData(idExpression);
        if (formatData == null)
            return;

        // A FormatData that carries an error is reported on the callee name, and the call itself
        // is not checked.
        if (formatData.error != null) {
            holder.createWarningAnnotation(element, formatData.error);
            return;
        }

        CPPArgumentList arguments = callExpression.getArgumentList();
        PsiElement[] expressions = arguments.getChildren();

        // formatIndex is 1-based: for sprintf(buf, "%d", n) it is 2 and selects expressions[1],
        // the literal. A call with fewer arguments than that gets a warning instead.
        ParseResult<PsiElement> formatStringResult =
                expressions.length < formatData.formatIndex
                        ? new ParseResultError<>("You should pass at least " + formatData.formatIndex + " arguments")
                        : new ParseResultValue<>(expressions[formatData.formatIndex - 1]);
        if (formatStringResult instanceof ParseResultError) {
            holder.createWarningAnnotation(element, ((ParseResultError) formatStringResult).getError());
            return;
        }
        PsiElement formatStringEl = formatStringResult.get();

        // True means the format argument is not a literal: either it is a forwarded format
        // parameter, which is accepted silently, or a warning has already been added. Either way
        // there is nothing to parse.
        boolean checkFailed = checkFormatString(formatData, holder, formatStringEl);
        if (checkFailed) {
            return;
        }
        // This cast holds because checkFormatString returns false only for a CPPStringLiteral.
        CPPStringLiteral formatString = (CPPStringLiteral) formatStringEl;
        ParseResult<List<CPPType>> wantedTypesResult = formatData.parse(formatString);
        if (wantedTypesResult instanceof ParseResultError) {
            ParseResultError error = (ParseResultError) wantedTypesResult;

            TextRange range = error.getRange();
            if (range != null) {
                // Shifting by the literal's start offset turns the parser's range into a file
                // range, which is then lengthened by one character.
                holder.createWarningAnnotation(range.shiftRight(formatStringEl.getNode().getStartOffset()).grown(1), error.getError());
            } else {
                holder.createWarningAnnotation(formatStringEl, error.getError());
            }
            return;
        }

        List<CPPType> wantedTypes = wantedTypesResult.get();

        // Null entries in wantedTypes mark positions the format string never consumes. Reporting
        // them here means no later step sees a null wanted type.
        String unusedArguments = describeUnusedArguments(wantedTypes);

        if (unusedArguments != null) {
            holder.createWarningAnnotation(formatStringEl, unusedArguments);
            return;
        }

        // An argument start index of 0 (a wrapper taking a va_list) leaves no arguments to check.
        if (formatData.argumentStartIndex == 0) {
            // Returning here also keeps collectArgumentTypes from starting its loop at index -1.
            return;
        }

        // Null means checkExtra has already reported extra arguments.
        List<CPPType> argumentTypes = getCppTypes(element, holder, formatData, expressions, wantedTypes);
        if (argumentTypes == null)
            return;

        // The wanted types become the parameter list of an unnamed function, so the promoted
        // argument types are matched against them like an ordinary call.
        FunctionType type = FunctionType.fromTypes(null, wantedTypes);
        boolean match = type.matchArguments(argumentTypes, new HashMap<>(), false);

        if (match) {
            return;
        }

        // The fixes are registered only on the annotation that getAnnotation returns; the
        // per-argument warnings it adds carry no fixes.
        List<IntentionAction> actions = getIntentionActions(formatData, arguments, wantedTypes, argumentTypes);

        Annotation annotation = getAnnotation(element, holder, callExpression, formatData, expressions, wantedTypes, argumentTypes);

        for (IntentionAction action : actions) {
            annotation.registerFix(action);
        }
    }

    /**
     * This runs only after a failed match with no extra arguments, so a size difference means too
     * few arguments. In that case the whole call is flagged with both counts; otherwise the callee
     * gets a general warning and each differing argument gets its own warning.
     */
    private static Annotation getAnnotation(@NotNull PsiElement element, @NotNull AnnotationHolder holder, PsiElement callExpression, FormatData formatData, PsiElement[] expressions, List<CPPType> wantedTypes, List<CPPType> argumentTypes) {
        String commonMessage = "Format string doesn't match provided arguments";
        Annotation annotation;
        if (wantedTypes.size() != argumentTypes.size()) {
            annotation = holder.createWarningAnnotation(
                    callExpression,
                    commonMessage + ". Expected " + wantedTypes.size() +
                            " argument(s), got " + argumentTypes.size());
        } else {
            annotation = holder.createWarningAnnotation(
                    element,
                    commonMessage);

            for (int i = 0; i < wantedTypes.size(); i++) {
                CPPType wanted = wantedTypes.get(i);
                CPPType got = argumentTypes.get(i);

                if (wanted == null || wanted.isEquivalentTo(got)) {
                    // skip check if wanted type is null, this will be catched in check of used arguments;
                    continue;
                }

                // i counts from the first formatted argument, so its 1-based call position is i +
                // argumentStartIndex. For printf (start 2), i = 0 maps to expressions[1], the
                // first argument after the format string.
                int indexInPrintf = i + formatData.argumentStartIndex;
                holder.createWarningAnnotation(
                        expressions[indexInPrintf - 1],
                        "Expected " + wanted.toString() +
                                " but got " + (got == null ? "?" : got.toString()) + " instead");
            }
        }
        return annotation;
    }

    @NotNull
    private static List<IntentionAction> getIntentionActions(FormatData formatData, CPPArgumentList arguments, List<CPPType> wantedTypes, List<CPPType> argumentTypes) {
        // Both lists are padded with VOID so that their indices line up with the call's full
        // argument list, which is what collectFixes receives. For sprintf (start 3), two fillers
        // go first.
        List<CPPType> argumentTypesWithFillers = new ArrayList<>();
        List<CPPType> wantedTypesWithFillers = new ArrayList<>();
        for (int i = 1; i < formatData.argumentStartIndex; i++) {
            // fillers for the arguments before the first formatted argument
            argumentTypesWithFillers.add(BuiltinType.VOID);
            wantedTypesWithFillers.add(BuiltinType.VOID);
        }
        argumentTypesWithFillers.addAll(argumentTypes);
        wantedTypesWithFillers.addAll(wantedTypes);

        FunctionType targetType = FunctionType.fromTypes(null, wantedTypesWithFillers);
        // fixId equals the zero-based index of the first formatted argument.
        int fixId = formatData.argumentStartIndex - 1;
        return FunctionMatchUtil.collectFixes(arguments, argumentTypesWithFillers, targetType, fixId);
    }

    /**
     * Returns true after warning when more arguments are passed than the format string consumes.
     * The argument types run to the end of the call, so the surplus is the last diff expressions:
     * printf("%d", a, b) gives diff 1 and marks expressions[2].
     */
    private static boolean checkExtra(@NotNull PsiElement element, @NotNull AnnotationHolder holder, PsiElement[] expressions, List<CPPType> wantedTypes, List<CPPType> argumentTypes) {
        // check extraneous arguments
        int diff = argumentTypes.size() - wantedTypes.size();
        if (diff > 0) {
            holder.createWarningAnnotation(
                    element,
                    diff + " extraneous argument" + (diff > 1 ? "s" : "") + " for format string");
            for (int i = expressions.length - diff; i < expressions.length; i++) {
                holder.createWarningAnnotation(
                        expressions[i].getTextRange(),
                        "Extraneous argument");
            }
            return true;
        }
        return false;
    }

    @Nullable
    private static List<CPPType> getCppTypes(@NotNull PsiElement element, @NotNull AnnotationHolder holder, FormatData formatData, PsiElement[] expressions, List<CPPType> wantedTypes) {
        List<CPPType> argumentTypes = new ArrayList<>();
        collectArgumentTypes(formatData, expressions, argumentTypes);

        // The count and type comparisons that follow use the list returned by
        // promoteArgumentTypes, not the raw types.
        argumentTypes = OverloadUtil.promoteArgumentTypes(argumentTypes);

        if (checkExtra(element, holder, expressions, wantedTypes, argumentTypes)) {
            return null;
        }

        return argumentTypes;
    }

    private static void collectArgumentTypes(FormatData formatData, PsiElement[] arguments, List<CPPType> argumentTypes) {
        // Starts at the 0-based index of the first formatted argument and adds one entry per
        // expression up to the end. An element that is not a CPPPsiElement gets null, which
        // getAnnotation prints as "?".
        for (int i = formatData.argumentStartIndex - 1; i < arguments.length; i++) {
            PsiElement psiElement = arguments[i];
            if (!(psiElement instanceof CPPPsiElement)) {
                argumentTypes.add(null);
            } else {
                argumentTypes.add(((CPPPsiElement) psiElement).getType());
            }
        }
    }

    /**
     * Lists the 1-based positions of null wanted types, joined by " and ": [int, null, null] gives
     * "Printf arguments 2 and 3 are unused". Returns null when no entry is null.
     */
    private static String describeUnusedArguments(List<CPPType> wantedTypes) {
        StringJoiner joiner = new StringJoiner(" and ");
        for (int i = 0; i < wantedTypes.size(); i++) {
            if (wantedTypes.get(i) == null) {
                // i + 1 is added before concatenation with "", so i = 1 yields "2", not "11".
                joiner.add(i + 1 + "");
            }
        }
        if (joiner.length() == 0) {
            return null;
        }
        return "Printf arguments " + joiner.toString() + " are unused";
    }

    /**
     * Known simple names get fixed positions without resolving the reference. Any other name is
     * resolved, and its format attribute is read if it is a Functionish.
     */
    @Nullable
    private static FormatData getFormatData(@NotNull CPPIdExpression idExpression) {
        String name = idExpression.getCPPRootName().getSimpleName();
        FormatData formatData;
        switch (name) {
            case "printf":
                // The format string is argument 1, and formatted arguments start at 2.
                formatData = new FormatData(FormatArchetype.PRINTF, 1, 2);
                break;
            case "sprintf":
            case "aprintf":
                // One leading argument comes before the format string, which shifts both positions
                // by one.
                formatData = new FormatData(FormatArchetype.PRINTF, 2, 3);
                break;
            default:
                formatData = null;
                PsiReference psiReference = idExpression.getReference();
                if (psiReference != null) {
                    PsiElement resolved = psiReference.resolve();
                    if (resolved instanceof Functionish) {
                        formatData = findFormatData((Functionish) resolved);
                    }
                }
        }
        return formatData;
    }

    /**
     * Returns false for a literal format string. Otherwise returns true and adds a warning
     * unless the format string is a forwarded format parameter of the enclosing function.
     */
    private boolean checkFormatString(FormatData formatData, @NotNull AnnotationHolder holder, PsiElement formatStringEl) {
        // A literal is the only case that returns false, which lets annotate go on to parse it.
        if (formatStringEl instanceof CPPStringLiteral) {
            return false;
        }

        // Each break leaves the labelled block and falls through to the warning below. Only a
        // format string that resolves to the enclosing function's own format parameter returns
        // true without a warning.
        are_we_forwarding_argument:
        {
            PsiReference reference = formatStringEl.getReference();
            if (reference == null)
                break are_we_forwarding_argument;
            PsiElement resolve = reference.resolve();
            if (!(resolve instanceof CPPParameterDeclaration)) {
                break are_we_forwarding_argument;
            }
            CPPParameterDeclaration parameter = (CPPParameterDeclaration) resolve;
            // find function that is starting point
            PsiElement parameterList = parameter.getParent();
            if (!(parameterList instanceof CPPParameterList))
                break are_we_forwarding_argument;
            List<CPPParameterDeclaration> parameterDeclarations = ((CPPParameterList) parameterList).getParameterDeclarationList();
            CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(resolve, CPPFunctionDefinition.class);

            if (function == null)
                break are_we_forwarding_argument;

            // The enclosing definition must carry a format attribute of the same archetype, and
            // the parameter must sit at that attribute's formatIndex.
            FormatData maybe_formatData = findFormatData(function);
            if (maybe_formatData == null)
                break are_we_forwarding_argument;
            if (maybe_formatData.archetype != formatData.archetype)
                break are_we_forwarding_argument;

            // Guards the get below against an attribute that names a position beyond the parameter
            // count.
            if (parameterDeclarations.size() < maybe_formatData.formatIndex)
                break are_we_forwarding_argument;

            CPPParameterDeclaration maybe_arg = parameterDeclarations.get(maybe_formatData.formatIndex - 1);

            // Equivalence, not identity, compares the declaration at the format position with the
            // resolved parameter.
            if (PsiEquivalenceUtil.areElementsEquivalent(maybe_arg, resolve))
                return true;
        }

        holder.createWarningAnnotation(formatStringEl, "Format string should be a literal string or a forwarded format argument");
        return true;
    }

    @Nullable
    static private FormatData findFormatData(Functionish resolved) {
        // we use it as box, not as String
        String[] box = new String[1];
        // If several format attributes are visited, the last one wins, since each match overwrites
        // the box.
        resolved.visitAttributes((attribute) -> {
            String name = attribute.getSimpleAttributeName();
            if (name != null && name.equals("format")) {
                box[0] = attribute.getContents();
            }
        });

        if (box[0] == null)
            return null;

        // May return a FormatData that carries an error; annotate reports that error on the callee
        // name.
        return FormatData.parseAttribute(box[0]);
    }
}
