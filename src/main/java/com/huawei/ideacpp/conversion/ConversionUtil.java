/*
 * Decides which Conversion, if any, turns a value of one CPPType into another, following a
 * simplified set of C++ rules. findImplicitConversion checks equivalence first, then struct
 * conversion operators and converting constructors, then a small lookup table, then pointer, null,
 * enum and builtin rules. findExplicitConversion covers casts to void, struct explicit operators
 * and enum-to-builtin. Both return null when no conversion applies, and both share
 * selectConversion to rank operator candidates, while isSubclassOf walks the inheritance chain.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.intention.LiteralZeroToNull;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.huawei.ideacpp.psi.type.ZeroIntType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.openapi.util.Pair;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ConversionUtil
{
    /**
     * Maps a source type to a destination type to a conversion that needs real IR, here char to
     * float through appendIntToFloat. Lookups use CPPType equals and hashCode rather than
     * isEquivalentTo, and the table is consulted before the general builtin rules.
     */
    @SuppressWarnings("serial")
    private static final HashMap<CPPType, HashMap<CPPType, Conversion>> conversionTable =
            new HashMap<CPPType, HashMap<CPPType, Conversion>>()
            {
                {
                    HashMap<CPPType, Conversion> intCoercions = new HashMap<>();
                    intCoercions.put(BuiltinType.FLOAT, new IRHandlerConversion(AnalysisUnit.Builder::appendIntToFloat));

                    put(BuiltinType.CHAR, intCoercions);
                }
            };

    @Nullable
    public static Conversion findExplicitConversion(CPPType source, final CPPType dest)
    {
        // Any cast to void is accepted whatever the source is, so this check comes before the
        // struct and enum cases.
        if (BuiltinType.VOID.isEquivalentTo(dest)) {
            return VoidConversion.INSTANCE;
        }

        if (source instanceof StructType) {
            final CPPStructSpecifier spec = ((StructType)source).getDeclaration().getUnderlyingStructSpecifier();

            if (spec == null) {
                return null;
            }

            // Only the struct's explicit conversion operators are considered here, not
            // constructors, and a struct without an underlying specifier gets no conversion.
            return selectConversion(spec.getExplicitConversions(), dest);
        } else if (source instanceof EnumType && dest instanceof BuiltinType) {
            return NoopConversion.IDENTITY;
        }

        return null;
    }

    @Nullable
    public static Conversion findImplicitConversion(final CPPType source, CPPType dest)
    {
        if (source.isEquivalentTo(dest)) {
            return NoopConversion.IDENTITY;
        }

        if (source instanceof StructType) {
            final CPPStructSpecifier sourceSpec = ((StructType)source).getDeclaration().getUnderlyingStructSpecifier();

            if (sourceSpec == null) {
                return null;
            }

            // A conversion operator on the source struct wins over any constructor on the
            // destination struct.
            final Conversion exactConversion = selectConversion(sourceSpec.getImplicitConversions(), dest);

            if (exactConversion != null) {
                return exactConversion;
            }

            if (!(dest instanceof StructType)) {
                return null;
            }

            final CPPStructSpecifier destSpec = ((StructType)dest).getDeclaration().getUnderlyingStructSpecifier();

            if (destSpec == null) {
                return null;
            }

            OverloadUtil.Overload perfectCtor = null;

            // Only single-parameter constructors count. An exactly matching parameter returns at
            // once, even if a merely compatible one was seen earlier; a second
            // compatible-and-bindable constructor makes the choice ambiguous and yields null.
            for (final OverloadUtil.Overload overload : destSpec.getConstructors()) {
                final List<CPPType> params = overload.type.getParameterTypes();

                if (params.size() == 1) {
                    final CPPType paramType = params.get(0);

                    if (paramType.isEquivalentTo(source)) {
                        return new ConstructorConversion(overload.psi);
                    }

                    if (paramType.isCompatibleWith(source) && paramType.canBindTo(source)) {
                        if (perfectCtor == null) {
                            perfectCtor = overload;
                        } else {
                            return null;
                        }
                    }
                }
            }

            if (perfectCtor != null) {
                return new ConstructorConversion(perfectCtor.psi);
            }

            return null;
        }

        // Only non-struct sources that are not equivalent to dest reach this point.
        final HashMap<CPPType, Conversion> sourceConv = conversionTable.get(source);

        if (sourceConv != null && sourceConv.containsKey(dest)) {
            return sourceConv.get(dest);
        }

        // From here the branches are tried in order and the first match decides; a pointer pair
        // whose pointees are neither equivalent nor related by inheritance falls through to null.
        if (source instanceof CNullPointerType && (dest instanceof PointerType || dest instanceof BuiltinType)) {
            return NoopConversion.IDENTITY;
        } else if (source instanceof PointerType && dest instanceof PointerType) {
            // Qualifiers and references are stripped from both pointees, so for example a pointer
            // to const Derived still matches a pointer to Base.
            final CPPType sourcePointee = ((PointerType)source).getPointee().stripQualifiers().withoutReference();
            final CPPType destPointee = ((PointerType)dest).getPointee().stripQualifiers().withoutReference();

            if (sourcePointee.isEquivalentTo(destPointee)) {
                return NoopConversion.IDENTITY;
            }

            if (isSubclassOf(sourcePointee, destPointee)) {
                return NoopConversion.IDENTITY;
            }
        } else if (source instanceof CPPNullPointerType && dest instanceof PointerType) {
            return NoopConversion.IDENTITY;
        } else if (source instanceof ZeroIntType && dest instanceof PointerType) {
            // Literal zero is accepted as a pointer but reported with a message, and
            // LiteralZeroToNull is offered as its fix.
            return new NoopConversion("Conversion from a literal zero", LiteralZeroToNull::createForElement);
        } else if (source instanceof BuiltinType && dest instanceof BuiltinType) {
            final BuiltinType sourceBuiltin = (BuiltinType)source, destBuiltin = (BuiltinType)dest;

            // Warnings are checked only when the pair is not int to an integral type; for example
            // double to float reports precision loss, and a source for which isFloat holds with an
            // integral destination reports data loss.
            if (!(BuiltinType.INT.isEquivalentTo(sourceBuiltin)) || !(destBuiltin.isIntegral())) {
                if (sourceBuiltin.isDouble() && destBuiltin.isFloat()) {
                    return new NoopConversion("floating-point precision loss");
                }

                if (sourceBuiltin.isFloat() && destBuiltin.isIntegral()) {
                    return new NoopConversion("floating-point data loss");
                }
            }

            // All other builtin-to-builtin conversions are treated as no-ops.
            return NoopConversion.IDENTITY;
        } else if (source instanceof EnumType && !((EnumType) source).isOpaque() && dest instanceof BuiltinType) {
            // Only non-opaque enums convert implicitly to builtins, whereas findExplicitConversion
            // allows any enum.
            return NoopConversion.IDENTITY;
        }

        return null;
    }

    /**
     * Returns true when parent is equivalent to one of type's transitive superclasses; any
     * non-struct argument gives false.
     */
    public static boolean isSubclassOf(CPPType type, CPPType parent)
    {
        if (type instanceof StructType && parent instanceof StructType) {
            for (final CPPStructSpecifier ancestor : CPPHierarchyUtils.getTransitiveSuperclasses(((StructType)type)
                    .getDeclaration())) {
                if (ancestor.getStructType().isEquivalentTo(parent)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A second candidate in either tier returns null at once, even when the other tier holds a
     * single match.
     */
    private static Conversion selectConversion(final List<Pair<Functionish, CPPType>> conversions, CPPType dest)
    {
        Pair<Functionish, CPPType> perfect = null;
        Pair<Functionish, CPPType> imperfect = null;

        /*
         * Heuristic: First preference is for conversions that can be bound to the invocant.
         *            Second preference is for any other conversion that will type-check.
         *            If there are multiple with either of the above preferences, fallback to no conversion.
         */

        for (final Pair<Functionish, CPPType> conv : conversions) {
            // The continue keeps a perfect candidate from also being counted as imperfect.
            // Example: candidate A perfect and B imperfect selects A; two perfect candidates give
            // null.
            if (conv.getSecond().isCompatibleWith(dest) && dest.canBindTo(conv.getSecond())) {
                if (perfect == null) {
                    perfect = conv;
                    continue;
                } else {
                    return null;
                }
            }

            // The fresh map collects deductions for this one check only and is then dropped.
            if (conv.getSecond().matchesDeduced(dest, new HashMap<>())) {
                if (imperfect == null) {
                    imperfect = conv;
                    continue;
                } else {
                    return null;
                }
            }
        }

        final Pair<Functionish, CPPType> selection = perfect != null ? perfect : imperfect;

        if (selection == null) {
            return null;
        }

        // A candidate with no function converts without a call, so no IR is emitted for it.
        if (selection.getFirst() == null) {
            return NoopConversion.IDENTITY;
        }

        return new FunctionConversion(selection.getFirst());
    }
}
