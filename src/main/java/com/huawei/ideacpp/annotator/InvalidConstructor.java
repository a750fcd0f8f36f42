/*
 * Reports constructor problems for C++ classes and structs: uninitialized fields and base classes,
 * duplicate or invalid member initializers, badly ordered initializers, and cyclic constructor
 * delegation. For each class the entry point resolves the base classes, pairs each constructor
 * declaration with its out-of-class definition, and turns each constructor into one of two
 * records: per-position arrays of the initializers it contains, or the single constructor it
 * forwards to. A second pass over those records raises errors and warnings with quick fixes. The
 * records are kept in a map keyed by the constructor's PSI element, and the cycle check follows
 * forwarding links through that map.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.AddBaseClass;
import com.huawei.ideacpp.intention.InitializeMissing;
import com.huawei.ideacpp.intention.IntroduceUndeclaredMember;
import com.huawei.ideacpp.intention.RemoveMemInit;
import com.huawei.ideacpp.intention.ReorderInitializers;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks if constructors of a class are proper:
 * 1. Are initializing all parent classes and direct fields
 * 2. Each parent and field is not initialized twice
 * 3. Initializers are ordered and constructor forwarding is not cyclic
 */
public class InvalidConstructor implements Annotator {
    /**
     * Runs for every PSI element but acts only on struct/class specifiers in files that are not
     * plain C, since C has no constructors.
     */
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPStructSpecifier)) {
            return;
        }
        // The language comes from the containing file, so a struct in a C file is skipped even
        // though it has the same PSI type as a C++ one.
        final Language language = element.getContainingFile().getLanguage();
        if (CLanguage.INSTANCE.is(language)) {
            return;
        }
        // Class is valid if constructor is initializing all its fields and bases
        final CPPStructSpecifier structSpecifier = (CPPStructSpecifier) element;
        // All checks for the class start here; each constructor is validated inside this call.
        annotateBitSet(structSpecifier, holder);
    }

    /**
     * Builds a ConstructorData for each constructor, then annotates each one; stops early when a
     * base is unresolved or when a forwarding cycle has been reported.
     */
    private void annotateBitSet(CPPStructSpecifier structSpecifier, AnnotationHolder holder) {
        final HashMap<PsiElement, ConstructorData> ctorFields = new HashMap<>();
        // Field order here sets the index layout of ConstructorWithInits.fieldInits, which later
        // checks compare against.
        final List<SimplishDeclarator> fields = structSpecifier.getInstanceFields();
        final List<OverloadUtil.Overload> constructors = structSpecifier.getConstructors();
        // Definitions written outside the class body, keyed to their function types so that
        // declarations can be matched to them by signature.
        final Map<CPPFunctionDefinition, FunctionType> oobConstructors = getOutOfBodyConstructorDefinitions(
                structSpecifier);
        final List<CPPStructSpecifier> parents;
        final List<CPPBaseSpecifier> baseSpecifierList;
        final CPPBaseClause baseClause = structSpecifier.getBaseClause();
        baseSpecifierList = baseClause != null ? baseClause.getBaseSpecifierList() : Collections.emptyList();
        // Maps each base specifier to its resolved class, putting null where resolution fails, so
        // that parents stays index-aligned with baseSpecifierList and with
        // ConstructorWithInits.parentInits.
        parents = baseSpecifierList.stream().map(PsiElement::getReference)
                .map(r -> r != null ? r.resolve() : null)
                .map(elem -> elem instanceof CPPStructSpecifier ? (CPPStructSpecifier) elem : null)
                .collect(Collectors.toList());
        // Field and parent checks depend on every base being known, so when any base is unresolved
        // only those bases are reported.
        if (reportUnresolvedBases(holder, baseSpecifierList, parents)) {
            return;
        }

        // Pair constructor declaration with its definition
        final Map<PsiElement, PsiElement> definitionFor = new HashMap<>();
        for (OverloadUtil.Overload g : constructors) {
            final PsiElement ctor = g.psi;
            // A constructor defined in the class body carries its own mem-initializer clause.
            if (ctor instanceof CPPFunctionDefinition) {
                ctorFields.put(ctor, buildConstructorData(
                        holder, structSpecifier, fields, parents, ctor,
                        ((CPPFunctionDefinition) ctor).getMemInitializerClause()
                ));
            } else if (ctor instanceof SimplishDeclarator) {
                // Check if can find a definition
                final CPPType ctorType = ((SimplishDeclarator) ctor).getTypeOfDeclarator();
                // A declaration with no matching out-of-body definition gets no entry in
                // ctorFields and is not checked at all.
                final CPPFunctionDefinition ctorDef = findOutOfBodyConstructor(oobConstructors, ctorType);
                if (ctorDef != null) {
                    definitionFor.put(ctor, ctorDef);
                    // The declaration is analyzed with the initializers of its out-of-body definition
                    ctorFields.put(ctor, buildConstructorData(
                            holder, structSpecifier, fields, parents, ctor, ctorDef.getMemInitializerClause()
                    ));
                }
            }
        }

        // Iterates the original constructor list rather than the map, so annotations follow
        // declaration order.
        for (OverloadUtil.Overload g : constructors) {
            // Null for declarations that were never paired with a definition; both instanceof
            // tests then fail and the constructor is skipped.
            final ConstructorData data = ctorFields.getOrDefault(g.psi, null);
            if (data instanceof ConstructorWithInits) {
                annotateBitSet(holder, definitionFor, (ConstructorWithInits) data, fields, parents, baseSpecifierList);
            } else if (data instanceof ConstructorForward) {
                // If constructor is forwarding, check that the forwarding chain is acyclic.
                if (detectCyclicForward(holder, ctorFields, (ConstructorForward) data, g.psi,
                        definitionFor)) {
                    // One reported cycle is enough; the other constructors in the cycle would
                    // report it again.
                    return;
                }
            }
        }
    }

    /**
     * Returns true only when at least one base failed to resolve, after annotating every such base
     * specifier.
     */
    private static boolean reportUnresolvedBases(AnnotationHolder holder,
            List<CPPBaseSpecifier> baseSpecifierList, List<CPPStructSpecifier> parents) {
        // The two lists are built from the same stream, so the indexes line up before the pairwise
        // walk below.
        if (baseSpecifierList.size() != parents.size()) {
            return false;
        }
        // If one of base class is unresolved, do not continue analysis
        boolean unresolved = false;
        for (int i = 0; i < parents.size(); ++i) {
            final CPPStructSpecifier ref = parents.get(i);
            if (ref == null) {
                holder.createErrorAnnotation(baseSpecifierList.get(i), "Unresolved base clause");
                unresolved = true;
            }
        }
        return unresolved;
    }

    /**
     * Finds the out-of-body constructor definition whose function type is equivalent to the
     * type of the declaration.
     *
     * @param oobConstructors Set of ctor definitions for a class
     * @param typeOfDeclarator Type of the constructor declaration
     * @return A definition which corresponds to the declaration or null if not found
     */
    @Nullable
    private static CPPFunctionDefinition findOutOfBodyConstructor(
            Map<CPPFunctionDefinition, FunctionType> oobConstructors, CPPType typeOfDeclarator) {
        // Returns the first equivalent definition in HashMap iteration order, so when several
        // definitions match, which one wins is not specified.
        for (Map.Entry<CPPFunctionDefinition, FunctionType> oobEntry : oobConstructors.entrySet()) {
            if (typeOfDeclarator.isEquivalentTo(oobEntry.getValue())) {
                return oobEntry.getKey();
            }
        }
        return null;
    }

    @NotNull
    private static Map<CPPFunctionDefinition, FunctionType> getOutOfBodyConstructorDefinitions(
            CPPStructSpecifier structSpecifier) {
        // Both the namespace and the class name are needed to build the qualified name of the
        // constructors.
        final CPPRootName namespace = structSpecifier.getNamespace();
        final CPPName name = structSpecifier.getCPPName();
        // An unnamed class cannot have out-of-body constructor definitions looked up by name, so
        // the result is an empty map.
        if (name == null) {
            return new HashMap<>();
        }

        // Appends the class name and then the head of that name to the namespace; the result's
        // simple name is the key used in the definition index.
        final CPPRootName BRA = namespace.appendToRoot(name).appendToRoot(name.getHead());  // Class::Class
        // Searches the whole project scope, because the definitions can live in any source file,
        // not only the one holding the class.
        final Collection<CPPFunctionDefinition> oobConstructors = CPPFunctionDefinitionIndex.getInstance()
                .get(BRA.getSimpleName(), structSpecifier.getProject(),
                        GlobalSearchScope.allScope(structSpecifier.getProject()));
        final Map<CPPFunctionDefinition, FunctionType> oobParams = new HashMap<>();
        for (CPPFunctionDefinition declaredCtor : oobConstructors) {
            final CPPType typeOfCtor = declaredCtor.getTypeOfDeclarator();
            // Definitions whose declarator type is not a function type are dropped and cannot be
            // matched to a declaration.
            if (typeOfCtor instanceof FunctionType) {
                oobParams.put(declaredCtor, (FunctionType) typeOfCtor);
            }
        }
        return oobParams;
    }

    /**
     * A constructor data class, which contains either a list of initialization of all bases and
     * all initializations of all fields,
     * or a singular forwarding constructor.
     */
    private interface ConstructorData {
    }

    /**
     * Record for a constructor whose only role is to delegate to another constructor of the same
     * class.
     */
    private static class ConstructorForward implements ConstructorData {
        /**
         * The resolved element of the delegating initializer; the cycle check follows it as a key
         * into the constructor map.
         */
        public final PsiElement forwardTarget;

        public ConstructorForward(PsiElement initial, PsiElement forwardFor) {
            this.forwardTarget = forwardFor;
        }
    }

    /**
     * Record for a normal constructor: slot i holds the mem-initializer for field i or parent i,
     * and null means that member is not initialized.
     */
    private static class ConstructorWithInits implements ConstructorData {
        public final PsiElement[] fieldInits;
        public final PsiElement[] parentInits;
        /**
         * The constructor PSI used as the map key; for a bare declaration, the declMapping map
         * later turns it into its definition.
         */
        public final PsiElement declaration;

        private ConstructorWithInits(PsiElement declaration, PsiElement[] fieldByPos, PsiElement[] parentByPos) {
            this.declaration = declaration;
            this.fieldInits = fieldByPos;
            this.parentInits = parentByPos;
        }

        /**
         * Reports whether the initializers appear in the text in declaration order: all parents
         * first, then all fields, with uninitialized slots skipped.
         */
        public boolean isOrdered() {
            final int[] lastIdx = {-1};  // Mutable holder so the lambda can track the last offset
            // For example, with fields x then y and the text y(1), x(2), x's initializer starts
            // after y's, so y's smaller offset is met after a larger one and the result is false.
            return Stream.concat(Arrays.stream(parentInits), Arrays.stream(fieldInits))
                    .filter(Objects::nonNull)
                    .noneMatch(el -> {
                // Offsets are relative to the initializer's parent, which is meaningful because
                // all initializers of one constructor share the same clause.
                if (el.getStartOffsetInParent() < lastIdx[0]) {
                    return true;
                } else {
                    lastIdx[0] = el.getStartOffsetInParent();
                    return false;
                }
            });
        }
    }

    /**
     * Annotates one non-forwarding constructor: an error for missing fields or parents, or
     * otherwise a warning when the initializers are out of order; never both.
     */
    private void annotateBitSet(@NotNull AnnotationHolder holder,
            Map<PsiElement, PsiElement> declMapping, ConstructorWithInits data,
            List<SimplishDeclarator> fields, List<CPPStructSpecifier> parents,
            List<CPPBaseSpecifier> parentRefs) {
        final StringJoiner missingParentNames = new StringJoiner(", ");
        final StringJoiner missingFieldNames = new StringJoiner(", ");
        // Counts every empty field slot, including the ones that collectMissingFields later leaves
        // out of the message.
        final int fieldsMissing = ContainerUtil.count(Arrays.asList(data.fieldInits), Objects::isNull);
        final ArrayList<SimplishDeclarator> allMissingFields = new ArrayList<>();
        final ArrayList<SimplishDeclarator> necessaryMissingFields = new ArrayList<>();
        collectMissingFields(fields, data, missingFieldNames, fieldsMissing, allMissingFields,
                necessaryMissingFields);
        final int parentsMissing = ContainerUtil.count(Arrays.asList(data.parentInits), Objects::isNull);
        final ArrayList<CPPBaseSpecifier> missingParentList = new ArrayList<>();
        collectMissingParents(parents, parentRefs, data, missingParentNames, parentsMissing, missingParentList);

        StringJoiner errorText = new StringJoiner(". ");
        // Only fields that need an explicit initializer are put into missingFieldNames, so a
        // constructor that misses only plain fields gets no field error.
        if (missingFieldNames.length() != 0) {
            errorText.add("Uninitialized field" + (fieldsMissing > 1 ? "s" : "") + ": " + missingFieldNames
                    .toString());
        }
        if (missingParentNames.length() != 0) {
            errorText.add("Uninitialized parent" + (parentsMissing > 1 ? "s" : "") + ": " + missingParentNames
                    .toString());
        }
        // A declaration is swapped for its out-of-body definition, because only a definition has
        // an initializer clause to point at and fix.
        final PsiElement declaration = declMapping.getOrDefault(data.declaration, data.declaration);
        // Annotations are placed only on definitions; any other declaration resolved here produces
        // nothing.
        if (declaration instanceof CPPFunctionDefinition) {
            final CPPMemInitializerClause initializerClause = ((CPPFunctionDefinition) declaration)
                    .getMemInitializerClause();
            final CPPFunctionDeclarator declarator = ((CPPFunctionDefinition) declaration).getFunctionDeclarator();
            // The error points at the initializer list when there is one, and otherwise at the
            // constructor's declarator.
            final PsiElement localization = (initializerClause != null ? initializerClause : declarator);
            if (errorText.length() != 0) {
                // For example, missing parents and missing fields give "fields and parents", only
                // parents gives "parents", and only fields gives "fields".
                final String ubComponents = (missingParentNames.length() != 0 ? (
                        missingFieldNames.length() != 0 ? "fields and parents" : "parents") : "fields");
                final Annotation annotation = holder.createErrorAnnotation(localization,
                        "Constructor should initialize all " + ubComponents + ". " + errorText
                                .toString() + ".");
                // Fix with only the fields that need an explicit initializer
                annotation.registerFix(new InitializeMissing(false, (CPPFunctionDefinition) declaration,
                        necessaryMissingFields, missingParentList));

                // When every missing field also needs initializing, the two lists are equal and
                // the second fix would do the same thing.
                if (allMissingFields.size() > necessaryMissingFields.size()) {
                    // Offer initializing all fields only when it differs from the fix above
                    annotation.registerFix(new InitializeMissing(true, (CPPFunctionDefinition) declaration,
                            allMissingFields, missingParentList));
                }
            } else if (!data.isOrdered()) {
                // The ordering check runs only when nothing is missing, so an incomplete
                // constructor never also gets the ordering warning.
                final Annotation annotation = holder.createWarningAnnotation(localization,
                        "Member initializers aren't ordered properly.");

                // The fix receives both slot arrays so it can rewrite the initializers in
                // declaration order.
                annotation.registerFix(new ReorderInitializers((CPPFunctionDefinition) declaration,
                        data.parentInits, data.fieldInits));
            }
        }
    }

    /**
     * Splits the uninitialized fields into all that could be initialized and those that must be,
     * naming only the latter.
     */
    private void collectMissingFields(List<SimplishDeclarator> fields, ConstructorWithInits data,
            StringJoiner missingFieldNames, int fieldsMissing, ArrayList<SimplishDeclarator> allMissingFields,
            ArrayList<SimplishDeclarator> necessaryMissingFields) {
        if (fieldsMissing > 0) {
            // Indexes fields and fieldInits in parallel, which relies on the array having been
            // sized from this same list.
            for (int i = 0; i < fields.size(); ++i) {
                if (data.fieldInits[i] == null) {
                    final SimplishDeclarator field = fields.get(i);

                    final CPPType fieldType = field.getTypeOfDeclarator();
                    // Members of anonymous struct type are skipped entirely: they are neither
                    // reported nor offered by any fix.
                    final boolean anonymousStruct = (fieldType instanceof StructType
                            && ((StructType) fieldType).getDeclaration().isAnonymous());
                    if (!anonymousStruct) {
                        allMissingFields.add(field);
                        // Struct, const, reference or unknown types require an explicit initializer
                        final CPPType declaredType = field.getTypeOfDeclarator();
                        // A field counts as plain only when its type is known, is not a struct,
                        // and is neither const nor a reference; a null type therefore counts as
                        // needing an initializer.
                        final boolean plainType = !(declaredType instanceof StructType) && declaredType != null
                                && !declaredType.isConst() && !declaredType.isReference();
                        if (!plainType) {
                            necessaryMissingFields.add(field);
                            final CPPName fieldName = field.getCPPName();
                            // A field with no name still joins the fix list but adds nothing to
                            // the message.
                            if (fieldName != null) {
                                missingFieldNames.add(fieldName.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the bases that have no initializer, skipping anonymous ones, for both the message
     * and the fix.
     */
    private static void collectMissingParents(List<CPPStructSpecifier> parents,
            List<CPPBaseSpecifier> parentRefs, ConstructorWithInits data, StringJoiner missingParentNames,
            int parentsMissing, ArrayList<CPPBaseSpecifier> missingParentList) {
        if (parentsMissing > 0) {
            for (int i = 0; i < parents.size(); ++i) {
                // parentInits was sized from parents, so the same index addresses both arrays.
                if ((data.parentInits[i] == null)) {
                    final CPPStructSpecifier baseType = parents.get(i);
                    if (baseType.isAnonymous()) {
                        continue;
                    }
                    // The base specifier is kept, rather than the class, so that the fix can reuse
                    // the spelling written in the base clause.
                    missingParentList.add(parentRefs.get(i));
                    final String refName = parentRefs.get(i).getText();
                    final CPPName name = baseType.getCPPName();
                    // Uses the base clause text, and adds the class's simple name in parentheses
                    // when it differs; base text B naming class Base gives "B (Base)".
                    missingParentNames.add(
                            name != null && (!refName.equals(name.getSimpleName())) ? (refName + " (" + name
                                    .getSimpleName() + ")") : refName);
                }
            }
        }
    }

    /**
     * Follows forwarding links from one constructor and reports, returning true, when a
     * constructor is reached a second time.
     */
    private boolean detectCyclicForward(@NotNull AnnotationHolder holder,
            HashMap<PsiElement, ConstructorData> ctorFields, ConstructorForward fwCtor, PsiElement psi,
            Map<PsiElement, PsiElement> definitionFor) {
        // Detect if constructor forwarding is cyclic

        final Set<PsiElement> seenConstructors = new HashSet<>();
        // Seeding with the starting constructor means a constructor that forwards to itself, or
        // one that closes a loop back to the start, is caught.
        seenConstructors.add(psi);
        ConstructorForward data = fwCtor;
        // The walk ends without error when a target is not a known constructor, for example one
        // whose declaration has no definition.
        while (data.forwardTarget != null && ctorFields.containsKey(data.forwardTarget)) {
            final PsiElement previousForwardFor = data.forwardTarget;
            if (ctorFields.get(data.forwardTarget) instanceof ConstructorForward) {
                data = (ConstructorForward) ctorFields.get(data.forwardTarget);
            } else {
                // Reaching a constructor with real initializers means the chain ends, so there is
                // no cycle.
                return false;
            }

            // Example: A forwards to B and B forwards to A. The set starts as {A}, the walk moves
            // to B's record whose target is A, and adding A fails, so A is reported as the cyclic
            // call and B as the place where the cycle closes.
            if (!seenConstructors.add(data.forwardTarget)) {
                // Declarations are mapped to their definitions so the errors land where the
                // initializer list is written.
                final PsiElement forwardTarget = definitionFor.getOrDefault(data.forwardTarget, data.forwardTarget),
                        definition = definitionFor.getOrDefault(previousForwardFor, previousForwardFor);

                holder.createErrorAnnotation(resolveInitTarget(forwardTarget), "Cyclic constructor call");
                holder.createErrorAnnotation(resolveInitTarget(definition), "Call is cycling here");
                return true;
            }
        }
        return false;
    }

    /**
     * Narrows an error location to the delegating call itself when the definition has exactly one
     * mem-initializer; otherwise returns the element unchanged.
     */
    private static PsiElement resolveInitTarget(PsiElement forwardTarget) {
        if (!(forwardTarget instanceof CPPFunctionDefinition)) {
            return forwardTarget;
        }
        CPPMemInitializerClause initializerClause = ((CPPFunctionDefinition) forwardTarget)
                .getMemInitializerClause();
        if (initializerClause == null) {
            return forwardTarget;
        }
        List<CPPMemInitializer> forwardTargetInitList = initializerClause.getMemInitializerList();
        if (forwardTargetInitList.size() != 1) {
            return forwardTarget;
        }
        return forwardTargetInitList.get(0).getMemInitializerTarget();
    }

    /**
     * Turns a mem-initializer clause into ConstructorData, reporting initializers that are
     * unresolved, misplaced or duplicated along the way.
     */
    private ConstructorData buildConstructorData(
            AnnotationHolder holder, CPPStructSpecifier structSpecifier,
            List<SimplishDeclarator> fields, List<CPPStructSpecifier> parents,
            PsiElement declaration, CPPMemInitializerClause clause) {
        final PsiElement[] fieldByPos = new PsiElement[fields.size()];
        final PsiElement[] parentByPos = new PsiElement[parents.size()];
        // No clause means nothing is initialized: every slot stays null and the constructor is
        // checked as missing all members that need an initializer.
        if (clause == null) {
            return new ConstructorWithInits(declaration, fieldByPos, parentByPos);
        }
        final List<CPPMemInitializer> memInitializers = clause.getMemInitializerList();
        for (CPPMemInitializer memInit : memInitializers) {
            final CPPMemInitializerTarget memInitTarget = memInit.getMemInitializerTarget();
            // Targets without a reference produce no slot and no error.
            final PsiReference ref = memInitTarget.getReference();
            if (ref != null) {
                final PsiElement memInitTargetPsi = ref.resolve();
                if (memInitTargetPsi == null) {
                    reportBadInitializer(holder, structSpecifier, memInit, null);
                    continue;
                }

                final StructSpecifierLike containingStruct;
                final boolean forwardConstructor;
                // Delegation is detected either when the target resolves to this class itself or
                // when it resolves to a constructor whose enclosing struct is this class, found
                // through the definition or through the nearest enclosing struct specifier.
                forwardConstructor = PsiEquivalenceUtil.areElementsEquivalent(memInitTargetPsi, structSpecifier)
                        || memInitTargetPsi instanceof Functionish && (((Functionish) memInitTargetPsi)
                        .isConstructor()) && ((containingStruct = memInitTargetPsi instanceof FunctionishDefinition
                        ? ((FunctionishDefinition) memInitTargetPsi).getContainingStruct()
                        : (StructSpecifierLike) PsiTreeUtil.getParentOfType(memInitTargetPsi,
                        CPPStructSpecifier.class)) != null) && PsiEquivalenceUtil.areElementsEquivalent(structSpecifier,
                        containingStruct);
                if (forwardConstructor) {
                    // A forwarding constructor must not have other initializers
                    if (memInitializers.size() != 1) {
                        // The error is placed on the delegating initializer, but the constructor
                        // is still treated as forwarding.
                        holder.createErrorAnnotation(memInit,
                                "Cannot initialize fields or parents when forwarding to another constructor");
                    }

                    // Returns at once, so initializers after the delegating one are not examined.
                    return new ConstructorForward(declaration, memInitTargetPsi);
                }

                if (memInitTargetPsi instanceof CPPBaseSpecifier) {
                    // Initializer of a base class
                    final PsiElement baseSpecifier = memInitTargetPsi.getReference() != null ? memInitTargetPsi
                            .getReference().resolve() : null;
                    if (baseSpecifier == null) {
                        reportBadInitializer(holder, structSpecifier, memInit, null);
                        continue;
                    }

                    matchInitializer(holder, memInit, baseSpecifier, parents, parentByPos);
                } else {
                    // Initializer of a field
                    final boolean fieldMatched = matchInitializer(holder, memInit, memInitTargetPsi, fields,
                            fieldByPos);
                    if (!fieldMatched) {
                        reportBadInitializer(holder, structSpecifier, memInit, memInitTargetPsi);
                    }
                }
            }
        }
        return new ConstructorWithInits(declaration, fieldByPos, parentByPos);
    }

    /**
     * Finds the first element equivalent to the target and records the initializer in the matching
     * slot; returns false when nothing matches or the slot is already taken.
     */
    private static boolean matchInitializer(AnnotationHolder holder,
            CPPMemInitializer memInit, PsiElement memInitTargetPsi, List<? extends PsiElement> elements,
            PsiElement[] byPosList) {
        // Initializer target has to match one of the given fields or parents in the list
        for (int i = 0; i < elements.size(); ++i) {
            if (PsiEquivalenceUtil.areElementsEquivalent(elements.get(i), memInitTargetPsi)) {
                // A filled slot means the same member was initialized earlier in the clause; the
                // first initializer stays recorded and the later one is flagged.
                if (byPosList[i] != null) {
                    // Initializer is duplicated, report error
                    final Annotation a = holder.createErrorAnnotation(memInit, "Duplicate" +
                            " initializer");
                    final CPPName cppName = memInit.getMemInitializerTarget().getClassOrDecltype().getCPPName();
                    // The removal fix is labelled with the target's simple name, or with the
                    // element's string form when the name is missing.
                    a.registerFix(new RemoveMemInit(memInit, cppName != null ? cppName.getSimpleName() :
                            memInitTargetPsi.toString()));
                    return false;
                }
                byPosList[i] = memInit;
                return true;
            }
        }
        return false;
    }

    /**
     * Analyzes a failed mem-initializer for a possible error reason and reports it in an error
     * message.
     */
    private void reportBadInitializer(AnnotationHolder holder, CPPStructSpecifier structSpecifier,
            CPPMemInitializer memInit, PsiElement resolvedTo) {
        // Report appropriate message
        final CPPMemInitializerTarget target = memInit.getMemInitializerTarget();
        // A null name means the target has no usable class-or-decltype name, which leads to the
        // most general message.
        final CPPName cppName = target.getClassOrDecltype().getCPPName();
        // The class that encloses the resolved element, used to tell fields of other classes apart
        // from fields of this one.
        final CPPStructSpecifier targetClass = PsiTreeUtil.getParentOfType(resolvedTo, CPPStructSpecifier.class);

        Annotation a;
        // The branches run in order, from unnamed targets to resolved targets that are classes,
        // static fields, fields of other classes, and other symbols, and finally to names that did
        // not resolve.
        if (cppName == null) {
            a = holder.createErrorAnnotation(memInit, "Initializer not referring to a field or " +
                    "a base");
            a.registerFix(new RemoveMemInit(memInit, target.getText()));
        } else if (resolvedTo instanceof CPPStructSpecifier) {
            // Base class initializer either doesn't exist or missing from parents list
            a = holder.createErrorAnnotation(target, "Initializer referring to a non-base class");
            // Offers both making the named class a base and deleting the initializer.
            a.registerFix(new AddBaseClass(cppName, structSpecifier));
            a.registerFix(new RemoveMemInit(memInit, target.getText()));
        } else if (isStaticField(resolvedTo)) {
            // Field has static storage and cannot be initialized in a member initializer
            a = holder.createErrorAnnotation(target, "Initializer references a static field");
            a.registerFix(new RemoveMemInit(memInit, cppName.getSimpleName()));
        } else if (targetClass != null && !PsiEquivalenceUtil.areElementsEquivalent(targetClass, structSpecifier)) {
            // Reference to a field of a different class
            a = holder.createErrorAnnotation(target, "Initializer references a field from a base class");
            a.registerFix(new RemoveMemInit(memInit, cppName.getSimpleName()));
        } else if (resolvedTo != null) {
            // Resolved to something that is not a field
            a = holder.createErrorAnnotation(target, "Initializer not referring to a field");
            a.registerFix(new RemoveMemInit(memInit, cppName.getSimpleName()));
        } else {
            // Unresolved, look the name up from the scope of this class
            final PsiElement cpp = resolveSingleSymbol(cppName, structSpecifier);
            if (cpp instanceof CPPStructSpecifier) {
                // The name denotes a class that is not a base
                a = holder.createErrorAnnotation(target, "Initializer referring to a non-base class");
                a.registerFix(new AddBaseClass(cppName, structSpecifier));
                a.registerFix(new RemoveMemInit(memInit, cppName.getSimpleName()));
            } else {
                final List<CPPExpression> paramList = memInit.getExpressionList();
                // With exactly one argument, its type is passed as the type for the new member;
                // otherwise the type is left null.
                final CPPType providedType = paramList.size() == 1 ? paramList.get(0).getType() : null;
                a = holder.createErrorAnnotation(target, "Initializer referring to non-existent field");
                a.registerFix(new IntroduceUndeclaredMember(cppName, structSpecifier,
                        providedType));
                a.registerFix(new RemoveMemInit(memInit, cppName.getSimpleName()));
            }
        }
    }

    /**
     * True only for a declarator whose declaration specifiers exist and include static.
     */
    private static boolean isStaticField(PsiElement resolvedTo) {
        return (resolvedTo instanceof SimplishDeclarator && ((SimplishDeclarator) resolvedTo)
                .getDeclarationSpecifiers() != null && ((SimplishDeclarator) resolvedTo)
                .getDeclarationSpecifiers().isStatic());
    }

    /**
     * Walks the scopes visible from the class and returns a symbol only when the name resolves to
     * exactly one; an ambiguous name or one that does not resolve yields null.
     */
    private static PsiElement resolveSingleSymbol(CPPName cppName, StructSpecifierLike structSpecifier) {
        final CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(cppName,
                SymbolCollector.NameKind.DEFAULT);
        ScopeWalker.walkScopes(structSpecifier, collector);
        final List<ISymbol> res = collector.getResolution();
        return res.size() == 1 ? res.get(0).getPsi() : null;
    }
}
