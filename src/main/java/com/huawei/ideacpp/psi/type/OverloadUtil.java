/*
 * Resolves a C++ call to the best overload among candidate functions. Candidates come in as
 * ResolveResults or PSI elements and are turned into Overloads, each pairing an element with a
 * FunctionType. chooseBestOverload splits them into viable and non-viable using containing-struct,
 * arity and per-argument checks. It then ranks the viable ones pairwise with compareOverloads,
 * which uses conversionRank for each argument, and the leading tied group becomes the valid
 * results. toResolveResults emits TypedResolveResults whose validity flag records that triage, and
 * getSingleValidElement picks out a unique valid one.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.TypedResolveResult;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OverloadUtil {

    /**
     * Returns the leading group of viable overloads as valid results; with resultsCanBeInvalid it
     * also returns the rest, viable or not, as invalid ones. When nothing is viable, every
     * candidate comes back marked invalid whatever the flag.
     */
    public static ResolveResult[] chooseBestOverload(List<CPPType> argTypes,
                                                     List<Overload> overloads,
                                                     @Nullable CPPType containingStructType,
                                                     boolean resultsCanBeInvalid) {
        // A candidate survives only if its invocant fits the containing struct, its arity fits,
        // and each argument with a known type can reach the matching parameter.
        Map<Boolean, List<Overload>> resolveMap = partitionByPredicate(overloads, overload -> {
            FunctionType type = overload.type;
            CPPType localTypeIns = containingStructType;
            if (!containingOrParamListCompatible(type, localTypeIns)) {
                return false;
            }
            List<CPPType> types = type.getParameterTypes();
            final int numberOfFormalParameters = types.size();
            final int numberOfActualParameters = argTypes.size();
            boolean varargs = type.isVarargs();
            // variadic functions need at least as many arguments as parameters, others exactly as many
            if (varargs ? numberOfActualParameters < numberOfFormalParameters
                    : numberOfActualParameters != numberOfFormalParameters) {
                return false;
            }

            // Only formal parameters are checked, so extra arguments taken by the ellipsis are
            // never tested, and a null type on either side counts as a match.
            for (int i = 0; i < numberOfFormalParameters; i++) {
                CPPType formalType = types.get(i);
                CPPType actualType = argTypes.get(i);
                if (actualType != null && formalType != null) {
                    if (formalType.isEquivalentTo(actualType)) continue;
                    // Binding is required for every non-identical pair; on top of that,
                    // compatibility, deduction into a throwaway map or an implicit conversion must
                    // succeed.
                    if (!formalType.canBindTo(actualType)) return false;
                    if (!formalType.isCompatibleWith(actualType) && !CPPType.matchTypes(actualType, formalType, new HashMap<>())
                            && ConversionUtil.findImplicitConversion(actualType, formalType) == null)
                        return false;
                }
            }

            return true;
        });

        if (resolveMap.containsKey(true) && !resolveMap.get(true).isEmpty()) {
            List<Overload> validOverloads = resolveMap.get(true);

            // A single viable overload needs no ranking; the untouched partition is passed on so
            // that non-viable candidates can still follow as invalid.
            if (validOverloads.size() == 1) {
                return toResolveResults(resolveMap, resultsCanBeInvalid);
            }

            // sort valid overloads
            HashMap<Pair<Overload, Overload>, Integer> cmpMap = new HashMap<>();
            // Each unordered pair is compared once and both orientations are stored with opposite
            // signs, so the sort only looks results up; a negative value means the first overload
            // is better, and an ascending sort puts preferred overloads first.
            for (int i = 0; i < validOverloads.size() - 1; i++) {
                Overload first = validOverloads.get(i);
                for (int j = i + 1; j < validOverloads.size(); j++) {
                    Overload second = validOverloads.get(j);
                    int result = compareOverloads(first.type, second.type, argTypes);
                    cmpMap.put(Pair.create(first, second), result);
                    cmpMap.put(Pair.create(second, first), -result);
                }
            }

            validOverloads.sort((o1, o2) -> cmpMap.get(Pair.create(o1, o2)));
            ArrayList<Overload> bestMatches = new ArrayList<>();
            ArrayList<Overload> otherOverloads = new ArrayList<>();
            bestMatches.add(validOverloads.get(0));
            // Overloads tied with the first stay in bestMatches until the first non-tie; from then
            // on isCurrentBest stays false and the rest go to otherOverloads. Example: sorted A,
            // B, C, with A versus B giving 0 and A versus C giving -1, yields best {A, B} and
            // others {C}.
            boolean isCurrentBest = true;
            for (int i = 1; i < validOverloads.size(); i++) {
                Overload curOverload = validOverloads.get(i);
                Integer result = cmpMap.get(Pair.create(validOverloads.get(0), curOverload));
                if (isCurrentBest && result != 0) {
                    isCurrentBest = false;
                }
                (isCurrentBest ? bestMatches : otherOverloads).add(curOverload);
            }

            HashMap<Boolean, List<Overload>> triagedMap = new HashMap<>();
            triagedMap.put(true, bestMatches);
            // Non-viable candidates are kept only when invalid results are wanted; otherwise
            // toResolveResults returns bestMatches alone.
            if (resultsCanBeInvalid) {
                otherOverloads.addAll(resolveMap.get(false));
            }
            triagedMap.put(false, otherOverloads);

            return toResolveResults(triagedMap, resultsCanBeInvalid);
        }

        return toResolveResults(resolveMap, resultsCanBeInvalid);
    }


    /**
     * For a method whose invocant and the containing type are both structs, a const object rules
     * out a non-const method; otherwise the invocant must be compatible with the containing struct
     * or equivalent to one of its superclasses. Methods without a struct on both sides pass, and a
     * plain function passes only when there is no containing type.
     */
    private static boolean containingOrParamListCompatible(FunctionType type, CPPType localTypeIns) {
        if (type instanceof MethodType) {
            CPPType methodInvocant = ((MethodType) type).getInvocantType();
            if (methodInvocant instanceof StructType && localTypeIns instanceof StructType) {
                if (localTypeIns.isConst() && !methodInvocant.isConst()) {
                    return false;
                }
                if (methodInvocant.isCompatibleWith(localTypeIns)) {
                    return true;
                }
                CPPStructSpecifier localStruct = ((StructType) localTypeIns).getDeclaration().getUnderlyingStructSpecifier();
                if (localStruct != null)
                    for (CPPStructSpecifier superclass : CPPHierarchyUtils.getSuperclasses((StructSpecifierLike) localStruct)) {
                        if (methodInvocant.isEquivalentTo(superclass.getStructType()))
                            return true;
                    }
                return false;
            }
            return true;
        } else if (localTypeIns == null) {
            return true;
        }
        return false;
    }

    /**
     * Collectors.partitioningBy always yields both the true and the false key, possibly with empty
     * lists, so later get calls never see a missing key.
     */
    private static <T> HashMap<Boolean, List<T>> partitionByPredicate(List<T> overloads, Predicate<? super T> pred) {
        return new HashMap<>(overloads.stream().collect(Collectors.partitioningBy(pred)));
    }

    /**
     * Overload does not override equals, so the pair keys in chooseBestOverload's comparison map
     * match by identity.
     */
    public static class Overload {
        @Nullable
        public PsiElement psi;
        public FunctionType type;

        public Overload(@Nullable PsiElement psi, FunctionType type) {
            this.psi = psi;
            this.type = type;
        }
    }

    /**
     * Negative prefers oA, positive prefers oB, and zero is a tie. A variadic overload loses to a
     * non-variadic one first; then a method with a non-const invocant wins over a const one; then
     * the per-argument tally decides.
     */
    private static int compareOverloads(FunctionType oA, FunctionType oB,
                                        List<CPPType> argTypes) {
        // non-variadic overloads are preferred
        if (oA.isVarargs() != oB.isVarargs()) {
            return (oA.isVarargs() ? 1 : 0) -
                    (oB.isVarargs() ? 1 : 0);
        }
        if (oA instanceof MethodType && oB instanceof MethodType &&
                ((MethodType) oA).getInvocantType().isConst() != ((MethodType) oB).getInvocantType().isConst()) {
            // Example: a const oA and a non-const oB give 1 - 0 = 1, so oB is preferred.
            return (((MethodType) oB).getInvocantType().isConst() ? 0 : 1) -
                    (((MethodType) oA).getInvocantType().isConst() ? 0 : 1);
        }

        List<CPPType> oATypes = oA.getParameterTypes();
        List<CPPType> oBTypes = oB.getParameterTypes();
        // arguments of unknown type are not ranked
        int aRank = 0;
        int bRank = 0;
        // Each argument where one overload's parameter has the lower conversionRank scores a point
        // for that overload; equal ranks score nothing.
        for (int i = 0; i < argTypes.size(); i++) {
            // arguments matched by an ellipsis are not ranked
            if (i >= oATypes.size() || i >= oBTypes.size()) {
                break;
            }
            CPPType check;
            if ((check = argTypes.get(i)) == null) {
                continue;
            }
            CPPType aType = oATypes.get(i);
            CPPType bType = oBTypes.get(i);
            if (aType == null || bType == null) {
                continue;
            }
            int aInverseRank = conversionRank(check, aType);
            int bInverseRank = conversionRank(check, bType);
            if (aInverseRank > bInverseRank) {
                ++bRank;
            } else if (bInverseRank > aInverseRank) {
                ++aRank;
            }
        }

        // Example: with two arguments where oA wins one and the other ties, aRank is 1 and bRank
        // is 0, giving -1, so oA sorts first.
        return bRank - aRank;
    }

    // ranks standard conversions. Lower is better
    private static int conversionRank(CPPType from, CPPType to) {
        // no conversion
        if (to.isEquivalentTo(from)) return 0;
            // bindable-with-convertible-qualifiers etc. equivalent to qualif conv
        else if (to.isCompatibleWith(from) &&
                to.canBindTo(from))
            return 1;
            // integral or float promotion
        else if (from instanceof BuiltinType) {
            // Only a promotion to exactly the target type ranks 2; a builtin that promotes to
            // something else falls through to the conversion check.
            if (to.isEquivalentTo(((BuiltinType) from).promote()))
                return 2;
        }

        // Rank 4 is left for pairs with none of the above, such as pairs admitted as viable only
        // through template deduction.
        if (ConversionUtil.findImplicitConversion(from, to) != null)
            return 3;

        return 4;
    }

    /**
     * Take a list of validities and overloads and constructs a ResolveResult array.
     *
     * @param resolveMap            the map to convert
     * @param incompleteCodeAllowed Whether we ultimately allow incomplete code.
     *                              If true for an entry we must always produce a result
     *                              even for the <code>false</code> (invalid candidates) entries.
     */
    @NotNull
    private static ResolveResult[] toResolveResults(Map<Boolean, List<Overload>> resolveMap, boolean incompleteCodeAllowed) {
        // When incomplete code is not allowed and valid results exist, only those are returned.
        // Otherwise every entry is emitted with its key as the validity flag, so an empty true
        // list yields only invalid results.
        if (!incompleteCodeAllowed && resolveMap.get(true).size() > 0) {
            return toTypedResults(resolveMap.get(true), true);
        } else {
            ArrayList<ResolveResult> list = new ArrayList<>();
            for (Map.Entry<Boolean, List<Overload>> entry : resolveMap.entrySet()) {
                ContainerUtil.addAll(list, toTypedResults(entry.getValue(), entry.getKey()));
            }
            return list.toArray(new ResolveResult[0]);
        }
    }

    /**
     * canBeValid becomes the validity flag of every TypedResolveResult built, each keeping its
     * overload's function type.
     */
    private static ResolveResult[] toTypedResults(List<Overload> overloads, boolean canBeValid) {
        return overloads.stream()
                .map(overload -> new TypedResolveResult(overload.psi, overload.type, canBeValid))
                .toArray(ResolveResult[]::new);
    }

    @Nullable
    public static PsiElement getSingleValidElement(ResolveResult[] resolveResult) {
        // A second valid result makes the method give null, just as having none does.
        ResolveResult valid = null;
        for (ResolveResult result : resolveResult) {
            if (result.isValidResult()) {
                if (valid != null) {
                    return null;
                } else {
                    valid = result;
                }
            }
        }
        if (valid != null) {
            return valid.getElement();
        } else {
            return null;
        }
    }

    public static ResolveResult[] resolveCallOverloads(
            PsiElement[] argumentExpressions, List<Overload> overloads, @Nullable CPPType containingStructType, boolean empty) {
        // Arguments that aren't CPPPsiElements get a null type, which the viability test and the
        // ranking skip as unknown.
        List<CPPType> argTypes = ContainerUtil.map(argumentExpressions, p -> {
            if (p instanceof CPPPsiElement) {
                return ((CPPPsiElement) p).getNonPropagatableType();
            } else {
                return null;
            }
        });

        return OverloadUtil.chooseBestOverload(argTypes, overloads, containingStructType, empty);
    }

    public static ResolveResult[] resolveCallCandidates(
            PsiElement[] argumentExpressions, ResolveResult[] candidates, @Nullable CPPType containingStructType, boolean isIncompleteCodeAllowed) {
        // Candidates that can't be read as function overloads are dropped before matching.
        List<Overload> overloads = ContainerUtil.mapNotNull(candidates, OverloadUtil::toOverloadOrNull);
        return resolveCallOverloads(argumentExpressions, overloads, containingStructType, isIncompleteCodeAllowed);
    }

    /**
     * Given a list of argument types, resolves the call to a definition of the function.
     * Invalid candidates are always included in the result.
     *
     * @param argumentTypes      the determined types of the arguments.
     * @param overloadCandidates the definitions we want to pick from
     */
    public static ResolveResult[] resolveCandidateTypes(
            List<CPPType> argumentTypes,
            ResolveResult[] overloadCandidates,
            @Nullable CPPType containingStructType,
            boolean allowIncompleteResult) {
        List<Overload> overloadList = ContainerUtil.mapNotNull(overloadCandidates, OverloadUtil::toOverloadOrNull);
        // Passing true makes chooseBestOverload append both the lower-ranked viable and the
        // non-viable candidates as invalid results.
        return chooseBestOverload(argumentTypes, overloadList, containingStructType, true);
    }

    /**
     * Only templated CPPPsiElements yield an Overload: each template parameter becomes a parameter
     * type of the built FunctionType, with null for any parameter whose PSI isn't a Declarator.
     * Non-templated elements, and template declarations of another kind, give null.
     */
    public static Overload toOverload(ResolveResult r) {
        PsiElement e = r.getElement();
        if (e instanceof CPPPsiElement && ((CPPPsiElement) e).isTemplated()) {
            CPPTemplateDeclaration decl = ((CPPPsiElement) e).getTemplateDeclaration();
            if (!(decl instanceof CPPTemplateDeclarationMixin)) {
                return null;
            }

            List<CPPType> cppTypes = ((CPPTemplateDeclarationMixin) decl).getTemplateParameters().stream()
                    .map(Symbol::getPsi)
                    .map(p -> {
                        if (p instanceof Declarator) {
                            return ((Declarator) p).getTypeOfDeclarator();
                        } else {
                            return null;
                        }
                    })
                    .collect(Collectors.toList());

            FunctionType funcProto = FunctionType.fromTypes(null, cppTypes);
            return new Overload(e, funcProto);
        }

        return null;
    }

    @Nullable
    public static Overload toOverloadOrNull(ResolveResult resolveResult) {
        // A typed result that already carries a function type is used as is, together with its
        // element.
        if (resolveResult instanceof TypedResolveResult && ((TypedResolveResult) resolveResult).getType() instanceof FunctionType) {
            FunctionType type = (FunctionType) ((TypedResolveResult) resolveResult).getType();
            return new Overload(resolveResult.getElement(), type);
        }

        PsiElement e = resolveResult.getElement();
        if (!(e instanceof Declarator)) {
            return null;
        }

        // Otherwise the type comes from a Declarator, and its function type is passed through
        // MethodType.bindInvocant with the element before it is used.
        CPPType type = ((Declarator) e).getTypeOfDeclarator();
        if (!(type instanceof FunctionType)) {
            return null;
        }

        return new Overload(e, MethodType.bindInvocant((FunctionType) type, e));
    }

    /**
     * Floats become double, other builtins take their promote() result, and non-builtin types pass
     * through unchanged.
     */
    public static List<CPPType> promoteArgumentTypes(List<CPPType> argumentColumn) {
        return ContainerUtil.map(argumentColumn, o -> {
            if (BuiltinType.FLOAT.isEquivalentTo(o)) {
                return BuiltinType.DOUBLE;
            } else if (o instanceof BuiltinType) {
                return ((BuiltinType) o).promote();
            } else {
                return o;
            }
        });
    }
}
