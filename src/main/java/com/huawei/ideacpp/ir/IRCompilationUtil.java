/*
 * Lowers C and C++ expressions into instructions on an AnalysisUnit.Builder. Each helper either
 * takes value numbers for operands that are already built or builds them itself with buildIR, then
 * allocates a temporary for the result and appends instructions. Problems are reported through the
 * builder rather than thrown, except for malformed operator arguments. Operator compilation starts
 * in compileBinaryOperator or compileUnaryOperator, which check the arguments and build the
 * operands left to right. Those then hand off to callbacks that try the numeric, function,
 * user-overload and pointer forms in turn. Other helpers handle increments, contextual bool
 * conversion, local declarations, access to this, error messages and literal truth tests.
 */
package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.intention.AddExplicitCoercion;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectDeclaratorArray;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEqualExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPBooleanLiteralMixin;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class IRCompilationUtil {
    /**
     * Comparison tokens used to find the operator sign inside an operator's AST node, so that
     * errors underline the operator rather than the whole expression.
     */
    private static TokenSet operatorTokens = TokenSet.create(new IElementType[] {
            CPPElementTypes.EQ, CPPElementTypes.NE, CPPElementTypes.LT,
            CPPElementTypes.LE, CPPElementTypes.GT, CPPElementTypes.GE
    });

    // for ++
    public static boolean compileIncrement(final AnalysisUnit.Builder builder, final CPPType type, final CPPPsiElement psi, final int target, final int operand) {
        // Emits one = 1 and then target = operand + one; the constant must be defined before the add that reads
        // it.
        if (type instanceof BuiltinType && ((BuiltinType) type).isIntegral()) {
            // A fresh temporary holds the constant step; target and operand are value numbers
            // supplied by the caller.
            int one = builder.newTemporary();
            builder.appendIntegerOne(one, psi);
            builder.appendIntegerAdd(target, psi, operand, one);

            return true;
        } else if (type instanceof BuiltinType && ((BuiltinType) type).isFloatingPoint()) {
            int one = builder.newTemporary();
            builder.appendFloatOne(one, psi);
            builder.appendFloatAdd(target, psi, operand, one);

            return true;
        } else if (type instanceof PointerType) {
            // A pointer steps by an integer one through appendPointerAdd, so any scaling by
            // element size is left to that instruction.
            int one = builder.newTemporary();
            builder.appendIntegerOne(one, psi);
            builder.appendPointerAdd(target, psi, operand, one);

            return true;
        }

        // Any other type, such as a struct, emits nothing; false lets the caller report the
        // problem or try another form.
        return false;
    }

    // for --
    public static boolean compileDecrement(final AnalysisUnit.Builder builder, final CPPType type, final CPPPsiElement psi, final int target, final int operand) {
        // Mirrors compileIncrement: emits one = 1, then target = operand - one, with an integer step for
        // pointers.
        if (type instanceof BuiltinType && ((BuiltinType) type).isIntegral()) {
            int one = builder.newTemporary();
            builder.appendIntegerOne(one, psi);
            builder.appendIntegerSubtract(target, psi, operand, one);

            return true;
        } else if (type instanceof BuiltinType && ((BuiltinType) type).isFloatingPoint()) {
            int one = builder.newTemporary();
            builder.appendFloatOne(one, psi);
            builder.appendFloatSubtract(target, psi, operand, one);

            return true;
        } else if (type instanceof PointerType) {
            // As in compileIncrement, the pointer step is an integer one, not a pointer-typed
            // value.
            int one = builder.newTemporary();
            builder.appendIntegerOne(one, psi);
            builder.appendPointerSubtract(target, psi, operand, one);

            return true;
        }

        // False here also means that no instruction or temporary was produced.
        return false;
    }

    /* Common operator compilation logic */

    public interface BinaryOpCompilation {
        /**
         * Receives both operand types, the result temporary that is already allocated, and the
         * operand values a and b. compileBinaryOperator returns instruction whatever this appends,
         * so it should either define instruction or report a problem.
         */
        void compile(CPPType leftType, CPPType rightType, int instruction, int a, int b);
    }

    /**
     * Compiles both operands of a binary operator and passes their values to the given compilation.
     */
    public static int compileBinaryOperator(AnalysisUnit.Builder builder, OverloadableOperator operator, BinaryOpCompilation result) {
        PsiElement[] arguments = operator.getArguments();

        // Exactly two CPPPsiElement arguments are required; any other shape aborts with
        // MalformedCodeForIRException before anything is emitted.
        if (arguments.length != 2 || !(arguments[0] instanceof CPPPsiElement) || !(arguments[1] instanceof CPPPsiElement)) {
            throw new MalformedCodeForIRException();
        }

        CPPPsiElement left, right;
        CPPType leftType = (left = (CPPPsiElement)arguments[0]).getType();
        CPPType rightType = (right = (CPPPsiElement)arguments[1]).getType();

        // An operand whose getType is null also aborts, since every callback branches on both
        // types.
        if (leftType == null || rightType == null) {
            throw new MalformedCodeForIRException();
        }

        // Left is built before right, so their IR follows source order, and the result temporary
        // is allocated only after both operands.
        int a = left.buildIR(builder), b = right.buildIR(builder), instruction = builder.newTemporary();

        result.compile(leftType, rightType, instruction, a, b);

        return instruction;
    }

    /**
     * Single-operand counterpart of BinaryOpCompilation: operand type, preallocated result
     * temporary and operand value.
     */
    public interface UnaryOpCompilation {
        void compile(CPPType type, int instruction, int a);
    }

    /**
     * Compiles a definite unary operator.
     */
    public static int compileUnaryOperator(AnalysisUnit.Builder builder, OverloadableOperator operator, UnaryOpCompilation result) {
        PsiElement[] arguments = operator.getArguments();

        // Exactly one CPPPsiElement argument is required; otherwise nothing is built and
        // MalformedCodeForIRException is thrown.
        if (arguments.length != 1 || !(arguments[0] instanceof CPPPsiElement)) {
            throw new MalformedCodeForIRException();
        }

        final CPPPsiElement argument;
        final CPPType type;

        if ((type = (argument = (CPPPsiElement)arguments[0]).getType()) == null) {
            throw new MalformedCodeForIRException();
        }

        // The operand is built first, then the result temporary is allocated, matching the binary
        // form.
        final int a = argument.buildIR(builder), instruction = builder.newTemporary();

        result.compile(type, instruction, a);

        return instruction;
    }

    /**
     * Appends one comparison instruction that writes instruction, with psi as its source and the
     * two operand values as inputs.
     */
    public interface ComparisonAppender {
        void append(int instruction, CPPPsiElement psi, int lhsInstruction, int rhsInstruction);
    }

    /**
     * Compiles a comparison operator for integer, floating-point and pointer operands.
     */
    public static int compileComparisonOperator(AnalysisUnit.Builder builder, OverloadableOperator operator,
                           ComparisonAppender comparisonInt, ComparisonAppender comparisonFloat, ComparisonAppender comparisonPointer) {
        // The callback tries the forms in a fixed order, and the first one that succeeds ends it:
        // numeric, function against function, a single user overload, then pointer comparison. For
        // example, with an int on the left and a double on the right, the numeric path converts
        // the int to float and calls comparisonFloat.
        return compileBinaryOperator(builder, operator, (leftType, rightType, instruction, a, b) -> {
            if (tryCompileNumericOperator(builder, operator, leftType, rightType, a, b, (l, r) -> comparisonInt.append(instruction, operator, l, r),
                    (l, r) -> comparisonFloat.append(instruction, operator, l, r))) {
                return;
            }

            // Two function operands go straight to the pointer appender, without the null-pointer
            // or composite-type checks applied to pointers.
            if (leftType instanceof FunctionType && rightType instanceof FunctionType) {
                comparisonPointer.append(instruction, operator, a, b);

                return;
            }

            // The overload call takes a and b, which compileBinaryOperator has already built, as
            // its arguments.
            if (tryCompileBinaryOverload(builder, operator, instruction, a, b)) {
                return;
            }

            // If neither operand has PointerType, no form is left to try and the generic
            // inapplicable-operator error is reported.
            if (!(leftType instanceof PointerType) && !(rightType instanceof PointerType)) {
                reportInapplicableBinaryOperator(builder, operator.getNode().findChildByType(operatorTokens), leftType, rightType);
                return;
            }

            if (!tryCompilePointerOperator(leftType, rightType, operator, (l, r) -> comparisonPointer.append(instruction, operator, l, r), a, b)) {
                // A failed pointer comparison is an error under CPPLanguage and only a warning
                // under any other language the builder reports.
                HighlightSeverity severity = builder.getLanguage().is(CPPLanguage.INSTANCE) ? HighlightSeverity.ERROR : HighlightSeverity.WARNING;
                builder.addProblem(operator.getNode().findChildByType(operatorTokens).getTextRange(),
                        "Operator is not applicable to " + leftType.toString() + " and " + rightType.toString(), severity);
            }
        });
    }

    /**
     * Appends a pointer comparison only when both sides are pointers or null pointer types and
     * TypeUtil finds a composite pointer type for them. Only == and != may involve a null pointer
     * type. For example, p < nullptr is refused before the composite type is consulted, and false
     * is returned with nothing emitted.
     */
    private static boolean tryCompilePointerOperator(@NotNull final CPPType leftType,
                                                     @NotNull final CPPType rightType,
                                                     final OverloadableOperator operator,
                                                     final BinaryOpGenerator pointerComparison,
                                                     final int a, final int b) {
        final boolean pointerExpected =  leftType instanceof PointerType || leftType instanceof CNullPointerType || leftType instanceof CPPNullPointerType;
        final boolean pointerProvided = rightType instanceof PointerType || rightType instanceof CNullPointerType || rightType instanceof CPPNullPointerType;

        if(pointerExpected && pointerProvided) {
            final boolean isEqualityCheck = operator instanceof CPPEqualExpression || operator instanceof CPPNotEqualExpression;
            if(isEqualityCheck || !(leftType instanceof CPPNullPointerType || leftType instanceof CNullPointerType || rightType instanceof CPPNullPointerType || rightType instanceof CNullPointerType)) {
                if (TypeUtil.compositePointerType(leftType, rightType) != null) {
                    pointerComparison.generate(a, b);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Handles arithmetic operand pairs. Two integral or unscoped-enum values go to integerOp
     * unchanged. An integer mixed with a floating value first converts the integer side into a new
     * temporary and keeps the operand order, so int a with double b becomes floatOp(intToFloat(a),
     * b). Two floating values go to floatOp. Any other pair, such as int with pointer, returns
     * false and emits nothing.
     */
    public static boolean tryCompileNumericOperator(AnalysisUnit.Builder builder, final OverloadableOperator operator, final CPPType leftType, final CPPType rightType,
                           final int a, final int b,
                           final BinaryOpGenerator integerOp, final BinaryOpGenerator floatOp) {
        if (IRCompilationUtil.isIntegralOrUnscopedEnum(leftType)) {
            // The signed/unsigned weak warning fires only when both children are CPPIdExpression
            // and both types pass isSignednessRelevant with different signedness. So int i
            // compared with unsigned u warns, but i < 0u does not. isSignednessRelevant requires
            // BuiltinType, which the casts rely on.
            if (operator.getFirstChild() instanceof CPPIdExpression && operator.getLastChild() instanceof CPPIdExpression
                    && isSignednessRelevant(leftType) && isSignednessRelevant(rightType)
                    && ((BuiltinType) leftType).isSigned() != ((BuiltinType) rightType).isSigned()) {
                builder.addProblem(operator.getTextRange(), "Comparison between signed and unsigned integers may give unexpected results", HighlightSeverity.WEAK_WARNING);
            }

            if (IRCompilationUtil.isIntegralOrUnscopedEnum(rightType)) {
                integerOp.generate(a, b);

                return true;
            } else if (isFloatingPoint(rightType)) {
                // The converted integer lives in its own temporary, so the original value a is
                // left untouched.
                int converted = builder.newTemporary();

                builder.appendIntToFloat(converted, operator, a);
                floatOp.generate(converted, b);

                return true;
            }
        } else if (IRCompilationUtil.isIntegralOrUnscopedEnum(rightType)) {
            // Left is not an integer here, so only a floating left operand with an integer right
            // operand is accepted; a pointer with an int falls through to false.
            if (isFloatingPoint(leftType)) {
                int converted = builder.newTemporary();

                builder.appendIntToFloat(converted, operator, b);
                floatOp.generate(a, converted);

                return true;
            }
        } else if (isFloatingPoint(leftType) && isFloatingPoint(rightType)) {
            floatOp.generate(a, b);

            return true;
        }

        return false;
    }

    // check for warning related to comparison between signed and unsigned integers
    private static boolean isSignednessRelevant(CPPType type) {
        // Only integral BuiltinTypes count, so enums never trigger the warning, and any type
        // equivalent to SIGNEDNESS_EXEMPT is skipped.
        if (type instanceof BuiltinType && !type.isEquivalentTo(BuiltinType.SIGNEDNESS_EXEMPT)
                && ((BuiltinType) type).isIntegral()  ) {
            return true;
        }
        return false;
    }

    /**
     * Appends one instruction over two operand values; callers capture the result temporary inside
     * the lambda.
     */
    public interface BinaryOpGenerator {
        void generate(int a, int b);
    }

    /**
     * Integer-only variant of tryCompileNumericOperator, with no float conversion and no
     * signedness warning; false means nothing was emitted.
     */
    public static boolean tryCompileIntegerOperator(CPPType leftType, CPPType rightType,
                           int a, int b, BinaryOpGenerator integerOp) {
        if (IRCompilationUtil.isIntegralOrUnscopedEnum(leftType) && IRCompilationUtil.isIntegralOrUnscopedEnum(rightType)) {
            integerOp.generate(a, b);

            return true;
        }

        return false;
    }

    /* Type categorization */

    private static boolean isFloatingPoint(CPPType type) {
        if ((type instanceof BuiltinType
                && ((BuiltinType) type).isFloatingPoint()
        )) {
            return true;
        }

        return false;
    }

    /**
     * An EnumType counts only when isOpaque is false; compileBooleanConversion reports the
     * remaining enums as scoped.
     */
    public static boolean isIntegralOrUnscopedEnum(CPPType type) {
        if (type instanceof BuiltinType && ((BuiltinType) type).isIntegral()
                || type instanceof EnumType && !((EnumType) type).isOpaque()) {
            return true;
        }

        return false;
    }

    /* Function call compilation */

    public static boolean tryCompileUnaryOverload(AnalysisUnit.Builder builder, OverloadableOperator operator, int instruction, int a) {
        // Succeeds only when OverloadUtil.getSingleValidElement picks a Functionish from the
        // resolve results. The operand value then becomes the only argument and the call writes
        // instruction. Otherwise it returns false with nothing emitted.
        PsiReference ref;
        ResolveResult[] results;

        if ((ref = operator.getReference()) instanceof PsiPolyVariantReference) {
            results = ((PsiPolyVariantReference)ref).multiResolve(false);
            PsiElement functionTarget;

            if ((functionTarget = OverloadUtil.getSingleValidElement(results)) instanceof Functionish) {
                // The argument is appended before the call instruction that follows it.
                builder.appendArgument((CPPPsiElement) operator.getArguments()[0], a);
                appendOverloadCall(builder, operator, instruction, (Functionish)functionTarget);

                return true;
            }
        }

        return false;
    }

    /**
     * A struct member that has a virtual override in its hierarchy gets a virtual call; every
     * other target, including free functions, gets a direct call.
     */
    public static void appendOverloadCall(AnalysisUnit.Builder builder, CPPPsiElement psi, int instruction, Functionish functionTarget) {
        if (functionTarget instanceof CPPStructDeclarator
                && CPPHierarchyUtils.hasVirtualOverride((CPPStructDeclarator)functionTarget)) {
            builder.appendVirtualCall(instruction, psi, functionTarget);
        }
        else {
            builder.appendCall(instruction, psi, functionTarget);
        }
    }

    /**
     * Two-argument form of tryCompileUnaryOverload: a and b must already be built and are passed
     * in left, right order.
     */
    public static boolean tryCompileBinaryOverload(AnalysisUnit.Builder builder, OverloadableOperator operator, int target, int a, int b) {
        PsiReference ref;
        ResolveResult[] results;

        if ((ref = operator.getReference()) instanceof PsiReferenceBase.Poly) {
            results = ((PsiPolyVariantReference)ref).multiResolve(false);
            PsiElement functionTarget;

            if ((functionTarget = OverloadUtil.getSingleValidElement(results)) instanceof Functionish) {
                PsiElement[] arguments = operator.getArguments();

                builder.appendArgument((CPPPsiElement) arguments[0], a);
                builder.appendArgument((CPPPsiElement) arguments[1], b);
                appendOverloadCall(builder, operator, target, (Functionish)functionTarget);

                return true;
            }
        }

        return false;
    }

    /**
     * Unlike tryCompileBinaryOverload, the operands arrive as unbuilt elements and are built here.
     */
    public static boolean tryCompileBinaryOverloadOfElements(AnalysisUnit.Builder builder, OverloadableOperator operator, int target, CPPPsiElement left, CPPPsiElement right) {
        PsiReference ref;
        ResolveResult[] results;

        if ((ref = operator.getReference()) instanceof PsiReferenceBase.Poly) {
            results = ((PsiPolyVariantReference)ref).multiResolve(false);
            PsiElement functionTarget;

            // The operands are built only after an overload is chosen, so no IR for left or right is
            // emitted when false is returned. Argument PSI comes from operator, while the values come
            // from left and right, built in that order.
            if ((functionTarget = OverloadUtil.getSingleValidElement(results)) instanceof Functionish) {
                PsiElement[] arguments = operator.getArguments();

                builder.appendArgument((CPPPsiElement) arguments[0], left.buildIR(builder));
                builder.appendArgument((CPPPsiElement) arguments[1], right.buildIR(builder));
                appendOverloadCall(builder, operator, target, (Functionish)functionTarget);

                return true;
            }
        }

        return false;
    }

    /* Boolean conversions (which are contextual...) */

    public static int compileBooleanConversion(AnalysisUnit.Builder builder, CPPPsiElement psi, TextRange range,
                         int instruction, CPPType type, boolean assign, boolean isC) {
        // A bool value passes through unchanged, with no instruction and no effect from assign.
        if (BuiltinType.BOOL.isEquivalentTo(type)) {
            return instruction;
        }

        // Categories are tried in order, and a non-null result ends the chain: integral or
        // unscoped enum, floating point, pointer or function, other enum as an error, user-defined
        // struct conversion, and finally a generic error.
        Integer result;

        if (((type instanceof BuiltinType && ((BuiltinType) type).isIntegral())
                || type instanceof EnumType && !((EnumType) type).isOpaque())) {
            // Without assign, the original value is returned and no conversion instruction is
            // emitted; with assign, a new value holds the C or C++ flavour of the conversion,
            // chosen by isC.
            if (!assign) {
                result = instruction;
            } else {
                int vC = builder.newTemporary();

                if (isC) {
                    // The conversion instruction is given no source element, so psi is not
                    // attached to it.
                    builder.appendIntToCBool(vC, null, instruction);
                } else {
                    builder.appendIntToBool(vC, null, instruction);
                }

                result = vC;
            }
        } else {
            result = null;
        }

        if (result != null) {
            return result;
        }

        // Floating values follow the same assign and isC rules as integers.
        if (((type instanceof BuiltinType && ((BuiltinType) type).isFloatingPoint()))) {
            if (!assign) {
                result = instruction;
            } else {
                int vC = builder.newTemporary();

                if (isC) {
                    builder.appendFloatToCBool(vC, null, instruction);
                } else {
                    builder.appendFloatToBool(vC, null, instruction);
                }

                result = vC;
            }
        } else {
            result = null;
        }

        if (result != null) {
            return result;
        }

        // Functions take the same pointer-to-bool conversions as pointers.
        if (((type instanceof PointerType || type instanceof FunctionType))) {
            if (!assign) {
                result = instruction;
            } else {
                int vC = builder.newTemporary();

                if (isC) {
                    builder.appendPointerToCBool(vC, null, instruction);
                } else {
                    builder.appendPointerToBool(vC, null, instruction);
                }

                result = vC;
            }
        } else {
            result = null;
        }

        if (result != null) {
            return result;
        }

        // Any EnumType that reaches this point failed the unscoped check; after the error, the
        // unconverted value is still returned.
        if (type instanceof EnumType) {
            builder.addError(range, "Cannot contextually convert a scoped enum to bool");

            return instruction;
        }

        // User-defined bool conversions are only looked up when isC is false. An implicit conversion
        // is preferred, and an explicit one is the fallback.
        if (!isC && type instanceof StructType) {
            Conversion conversion;

            if ((conversion = ConversionUtil.findImplicitConversion(type, BuiltinType.BOOL)) == null) {
                conversion = ConversionUtil.findExplicitConversion(type, BuiltinType.BOOL);
            }

            // Unlike the built-in cases, assign is ignored here: a conversion that is found always
            // emits its instructions and supplies the result.
            if (conversion != null) {
                result = conversion.convert(builder, psi, instruction);
            } else {
                // With neither an implicit nor an explicit conversion, the error offers
                // AddExplicitCoercion to bool on the struct's declaration, and the unconverted
                // value is returned.
                builder.addProblem(range, "No bool conversion function in " + type, HighlightSeverity.ERROR, new AddExplicitCoercion(BuiltinType.BOOL, psi, ((StructType) type).getDeclaration()));

                result = instruction;
            }
        } else {
            result = null;
        }

        if (result != null) {
            return result;
        }

        // A null type is returned without any message. Any other type, such as a struct under C,
        // gets the C or C++ wording, for example "Cannot use <type> in a boolean context".
        if (type != null) {
            builder.addError(range, isC ? "Cannot use " + type + " in a boolean context" : "Cannot contextually convert " + type + " to bool");
        }

        return instruction;
    }

    /* Declarations */

    public static int compileDeclaration(AnalysisUnit.Builder builder, SimplishDeclarator declarator, CPPExpression initializingExpression) {
        // The local's value number is returned in every case, whether or not anything is appended
        // for it.
        int target = builder.declareLocal(declarator);
        CPPType type;

        // An array is allocated only for a single dimension with a size expression: int a[n]
        // builds n and allocates target with it. int a[] and int m[2][3] allocate nothing, and an
        // array's initializer is never built.
        if ((type = declarator.getTypeOfDeclarator()) instanceof ArrayType) {
            CPPDirectDeclarator directDecl;

            if ((directDecl = declarator.findInnermostDirectDeclarator(declarator.getDirectDeclarator(),
                    declarator.getPointerDeclarator())) != null) {
                List<CPPDirectDeclaratorArray> arrayIndices;

                if ((arrayIndices = directDecl.getDirectDeclaratorArrayList()).size() == 1) {
                    CPPExpression arrayIndexExpression;

                    if ((arrayIndexExpression = arrayIndices.get(0).getExpression()) != null) {
                        int size = arrayIndexExpression.buildIR(builder);

                        builder.appendArrayAllocation(target, declarator, size);
                    }
                }
            }
        } else if (initializingExpression != null) {
            int source = initializingExpression.buildIR(builder);

            // A struct initializer becomes the argument of a placeholder constructor call whose
            // result goes to a fresh temporary, so no assign to target is appended.
            if (type instanceof StructType) {
                builder.appendArgument(initializingExpression, source);
                builder.appendPlaceholderCall(builder.newTemporary(), null, "Constructor for " + type);
            } else {
                builder.appendAssign(target, declarator, source);
            }
        }

        return target;
    }

    /* this/self work */

    public static int compileThis(AnalysisUnit.Builder builder, CPPPsiElement psi, CPPPsiElement rhs) {
        // Checks run in order: the code is inside a function, the function belongs to a struct,
        // the function is not static, and, when rhs is given, rhs's struct is related to the
        // current one. Any failure reports an error and returns 0 without emitting instructions.
        int result;
        CPPFunctionDefinition containingFunction;

        if ((containingFunction = PsiTreeUtil.getParentOfType(psi, CPPFunctionDefinition.class)) == null) {
            builder.addError(psi.getTextRange(), "Cannot access this outside of a function");

            return 0;
        }

        StructSpecifierLike containingStruct;

        if ((containingStruct = containingFunction.getContainingStruct()) == null) {
            builder.addError(psi.getTextRange(), "Can only access this in a member function");

            return 0;
        }

        if (containingFunction.isStatic()) {
            builder.addError(psi.getTextRange(), "Cannot access this in a static function");

            return 0;
        }

        if (rhs != null) {
            CPPStructSpecifier rhsContainingStructSpecifier;

            // The struct enclosing rhs must be equivalent to the current struct or one of its
            // bases. For example, Derived::f may use a Base member but not a member of an
            // unrelated Other. If rhs has no enclosing struct specifier, the check is skipped.
            if ((rhsContainingStructSpecifier = PsiTreeUtil.getParentOfType(rhs, CPPStructSpecifier.class)) != null
                && !PsiEquivalenceUtil.areElementsEquivalent(rhsContainingStructSpecifier, containingStruct)
                && !ConversionUtil.isSubclassOf(new StructType(containingStruct), new StructType(rhsContainingStructSpecifier))) {
                builder.addError(psi.getTextRange(), "Cannot access instance member of "
                        + rhsContainingStructSpecifier.getCPPName().getFullName()
                        + " from unrelated type "
                        + containingStruct.getCPPName().getFullName());

                return 0;
            }
        }

        // The temporary is allocated and the this instruction appended only after every check
        // passes.
        result = builder.newTemporary();
        builder.appendThis(result, psi);

        return result;
    }

    /**
     * Dereferencing `this` yields the object itself, which the IR stands for by the `this` value:
     * the result takes the operand's value. Returns false when the operand of expression is not `this`.
     */
    public static boolean compileThisAccess(AnalysisUnit.Builder builder, CPPDereferenceExpression expression, int result, int thisValue) {
        if (!(expression.getExpression() instanceof CPPThisExpression)) {
            return false;
        }
        builder.appendAssign(result, expression, thisValue);
        return true;
    }

    /* Errors */

    public static void reportInapplicableUnaryOperator(final AnalysisUnit.Builder builder, final ASTNode node, final CPPType type) {
        builder.addError(node.getTextRange(), "Operator is not applicable to " + type.toString());
    }

    public static void reportInapplicableBinaryOperator(final AnalysisUnit.Builder builder, final ASTNode node, final CPPType lhsType, final CPPType rhsType) {
        builder.addError(node.getTextRange(), "Operator is not applicable to " + lhsType.toString() + " and " + rhsType.toString());
    }

    /**
     * When the left side is a pointer, only the index type is named as the problem; otherwise both
     * types are named.
     */
    public static void reportInvalidIndex(AnalysisUnit.Builder builder, ASTNode node, CPPType lhsType, CPPType rhsType) {
        if (lhsType instanceof PointerType) {
            builder.addProblem(node.getTextRange(), "Cannot index with " + rhsType.toString()
                    + " (integral type required)", HighlightSeverity.ERROR);
        } else {
            builder.addProblem(node.getTextRange(), "Cannot index " + lhsType.toString()
                    + " with " + rhsType.toString(), HighlightSeverity.ERROR);
        }
    }

    /* Constant folding */
    public static boolean isConstantTrue(CPPPsiElement psi) {
        // Only integer and boolean literals fold. Anything else, including an integer literal
        // whose getNumber is null, yields false, so false means either not constant or constantly
        // false.
        boolean result = false;

        if (psi instanceof CPPIntegerConstantMixin) {
            Integer number;

            if ((number = ((CPPIntegerConstantMixin)psi).getNumber()) != null) {
                result = number != 0;
            }
        } else if (psi instanceof CPPBooleanLiteralMixin) {
            result = ((CPPBooleanLiteralMixin)psi).getValue();
        }

        return result;
    }
}
