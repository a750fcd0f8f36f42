package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.BasicBlock;
import com.huawei.ideacpp.ir.PhiFunction;
import com.huawei.ideacpp.ir.RhoFunction;
import com.huawei.ideacpp.ir.VariableReadVisitor;
import com.huawei.ideacpp.ir.VariableReadWriteVisitor;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.annotation.AnnotationHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * The VariableUsage analysis checks:
 * <ul>
 *     <li>Unused writes / assignments to variables</li>
 *     <li>Unused function parameters</li>
 *     <li>Variable reads before the variable was initialized.</li>
 * </ul>
 */
public class VariableUsage implements Analysis {
    @Override
    public final void perform(@NotNull AnalysisUnit ir, @NotNull AnnotationHolder holder) {
        // Index 0 of locals has no state row in VersionedVariableState, so every loop over locals
        // starts at 1.
        List<AnalysisUnit.Local> locals = ir.getLocals();

        // State related to uninitialized use analysis.
        final VersionedVariableState<InitLattice> initialized = new VersionedVariableState<>(
                ir, () -> InitLattice.UNINITIALIZED
        );
        // Remembers the element that wrote each variable version, so that unused writes can be reported.
        final VersionedVariableState<CPPPsiElement> writers = new VersionedVariableState<>(
                ir, () -> null
        );

        // State related to unused write analysis
        final VersionedVariableState<UsageLattice> used = new VersionedVariableState<>(
                ir, () -> UsageLattice.UNUSED
        );

        // Initialize lattices:
        for (int var = 1; var < locals.size(); var++) {
            AnalysisUnit.Local local = locals.get(var);

            // Temporaries get no initial state or writer here, so they can never be reported as
            // unused writes.
            if (local.isTemporary()) {
                continue;
            }

            // Parameters and struct type variables start out as "initialized".
            if (local.isParameter() || local.getType() instanceof StructType) {
                // Version 0 of a parameter or struct variable counts as initialized. Recording the
                // declarator as its writer lets an unread parameter be reported.
                initialized.setState(var, 0, InitLattice.INITIALIZED);
                writers.setState(var, 0, local.getDeclarator());
            } else {

                // A declaration without initializer is recorded as the writer of the first version.
                if (local.getDeclarator().getInitializingExpression() == null && !(local.getDeclarator() instanceof CPPExceptionDeclaration)) {
                    // This writer stays in place only while version 0 is not INITIALIZED. A
                    // visited write to version 0 replaces it in visitWrite.
                    writers.setState(var, 0, local.getDeclarator());
                }
            }
        }

        // Edges along which the propagation has already passed.
        final Set<Edge> traversedEdges = new HashSet<>();

        // Perform the fixed-point iteration itself!
        performAbstractInterpretation(ir, (block, changed) -> {
            // Handle phi functions:
            var phis = block.getPhiFunctions();
            for (var phi : phis) {
                // One-element arrays let the lambda below update counters, since captured locals
                // must be effectively final.
                final int[] uninitializedCount = new int[1];
                final int[] initializedCount = new int[1];

                final var outVar = phi.getOutVariable();
                final var outVer = phi.getOutVersion();
                // This is read once per phi per pass. If the output becomes USED later in the same
                // pass, the next pass marks the inputs.
                final boolean outNeeded = used.getState(outVar, outVer) == UsageLattice.USED;

                int[] count = new int[1];
                int[] pos = new int[1];
                final BasicBlock[] reachablePredecessors = block.getReachablePredecessors();

                phi.forEachArgument((variable, version) -> {
                    // This assumes the phi has one argument per reachable predecessor, in the same
                    // order. The index advances before the edge check so skipped arguments keep
                    // the rest aligned.
                    BasicBlock pred = reachablePredecessors[pos[0]++];
                    // If this edge has not been traversed yet we cannot say if it contributes to the initialization
                    // status of the phi output yet, so we ignore it.
                    if (!traversedEdges.contains(new Edge(pred, block))) {
                        // A skipped argument adds nothing to either count and is not marked used
                        // in this pass. It is handled in the first pass after its edge is marked
                        // traversed.
                        return;
                    }

                    // The result below is derived from these counts. With three traversed edges,
                    // two initialized and one uninitialized, the output is PARTIALLY_INITIALIZED.
                    // With no traversed edge, both counts are 0 and the output is set INITIALIZED.
                    count[0]++;


                    var initializedState = initialized.getState(variable, version);
                    // A PARTIALLY_INITIALIZED input counts toward neither total, so any such input
                    // makes the output PARTIALLY_INITIALIZED.
                    switch (initializedState) {
                        case UNINITIALIZED:
                            uninitializedCount[0]++;
                            break;
                        case INITIALIZED:
                            initializedCount[0]++;
                            break;
                    }

                    if (outNeeded) {
                        // The inputs of a phi function are used whenever its output is used.
                        used.setStateTracked(variable, version, UsageLattice.USED, changed);
                    }
                });


                // Propagate specific "initialized" status:
                initialized.setStateTracked(
                        outVar,
                        outVer,
                        initializedCount[0] == count[0] ? InitLattice.INITIALIZED :
                                uninitializedCount[0] == count[0] ? InitLattice.UNINITIALIZED :
                                        InitLattice.PARTIALLY_INITIALIZED
                        , changed
                );
            }


            // Handle any writes or reads inside the block body:
            block.visitReadWrites(new VariableReadWriteVisitor() {
                @Override
                public void visitWrite(int variable, int version, CPPPsiElement psi) {
                    // Only the first write that makes a version INITIALIZED records its writer and
                    // flags a change. Without this guard every pass would flag a change and the
                    // iteration would never stop.
                    if (initialized.getState(variable, version) != InitLattice.INITIALIZED) {
                        writers.setState(variable, version, psi);
                        initialized.setState(variable, version, InitLattice.INITIALIZED);
                        changed[0] = true;
                    }
                }

                @Override public void visitRead(int variable, int version, CPPPsiElement psi) {
                    // Any read, anywhere, marks the version USED. Nothing ever resets it to
                    // UNUSED.
                    used.setStateTracked(variable, version, UsageLattice.USED, changed);
                }
            }, false, false);

            // Handle rho functions:
            var rhos = block.getRhoFunctions();
            for (var rho : rhos) {
                final var inVar = rho.getInVariable();
                final var inVer = rho.getInVersion();

                // Each argument version takes on the in-version's initialization state,
                // overwriting what it held before.
                InitLattice inInitialized = initialized.getState(inVar, inVer);
                boolean[] anyArgNeeded = new boolean[1];
                rho.forEachArgument((variable, version) -> {
                    // Propagate in-initialization to all arguments:
                    initialized.setStateTracked(variable, version, inInitialized, changed);
                    if (used.getState(variable, version) == UsageLattice.USED) {
                        anyArgNeeded[0] = true;
                    }
                });

                // The in-version counts as used if at least one of the versions it flows into is
                // read.
                if (anyArgNeeded[0]) {
                    used.setStateTracked(inVar, inVer, UsageLattice.USED, changed);
                }
            }

            // Edges are marked only after the whole block is processed, so phis in successors
            // consider this edge from then on.
            for (var succ : block.getReachableSuccessors()) {
                traversedEdges.add(new Edge(block, succ));
            }
        });

        // Report warnings:
        boolean hasUsesOfUninitialized = false;

        for (int var = 1; var < locals.size(); var++) {
            AnalysisUnit.Local local = locals.get(var);
            // Unnamed locals have nothing to report against.
            if (local.isTemporary() || local.getName() == null) {
                continue;
            }

            for (int ver = 0; ver < local.getVersions(); ver++) {
                final var usedState = used.getState(var, ver);
                if (usedState == UsageLattice.UNUSED) {
                    var writer = writers.getState(var, ver);
                    if (writer != null) {
                        // Names starting with "_" suppress unused warnings.
                        if (local.isTemporary() || local.getName() == null || local.getName().startsWith("_")) {
                            continue;
                        }

                        var element = writer;
                        var highlightElement = writer;

                        String warning = null;
                        if (element instanceof CPPParameterDeclaration) {
                            warning = "Parameter name is unused and the parameter could be made anonymous";
                            CPPParameterDeclaration parameterDeclaration = (CPPParameterDeclaration) element;
                            // The innermost declarator is highlighted rather than the whole
                            // declaration.
                            highlightElement = parameterDeclaration.findInnermostDirectDeclarator(
                                    parameterDeclaration.getDirectDeclarator(),
                                    parameterDeclaration.getPointerDeclarator()
                            );
                        } else if (element instanceof CPPExceptionDeclaration) {
                            warning = "Exception variable is unused and could be removed";
                            CPPExceptionDeclaration exceptionDeclaration = (CPPExceptionDeclaration) element;
                            highlightElement = exceptionDeclaration.findInnermostDirectDeclarator(
                                    exceptionDeclaration.getDirectDeclarator(),
                                    exceptionDeclaration.getPointerDeclarator()
                            );
                        } else if (element instanceof CPPInitDeclarator) {
                            CPPInitDeclarator initDeclarator = (CPPInitDeclarator) element;
                            var expr = initDeclarator.getInitializingExpression();
                            if (expr != null) {
                                // With more than two versions, the initializer's value is
                                // overwritten before being read, so only the initializer is
                                // highlighted. Otherwise the whole variable is reported.
                                if (local.getVersions() > 2) {
                                    warning = "Assigned value is unused";
                                    highlightElement = expr;
                                } else {
                                    warning = "Variable is unused";
                                }
                            } else {
                                // A declaration without initializer is reported only when the
                                // variable has a single version, that is, it is never assigned.
                                if (local.getVersions() == 1) {
                                    warning = "Variable is unused";
                                }
                            }
                        } else {
                            // Any other writer is a plain assignment whose value is never read.
                            warning = "Assigned value is unused";
                        }


                        if (warning != null) {
                            holder.createWeakWarningAnnotation(
                                    highlightElement,
                                    warning
                            ).setTextAttributes(CPPHighlighter.unusedElement);
                        }
                    }
                } else if (initialized.getState(var, ver) != InitLattice.INITIALIZED) {
                    // Only versions that are read can set this flag, so the second walk runs only
                    // when some read may see an uninitialized value.
                    hasUsesOfUninitialized = true;
                }
            }
        }

        // We should only analyze for uninitialized use if we have any suspicious reads:
        if (hasUsesOfUninitialized) {
            // Report uses of uninitialized variables:
            ir.forEachBasicBlock((block) -> {
                // Unreachable blocks are skipped, so reads in dead code are never reported.
                if (!block.isReachable()) return;

                block.visitReadWrites(new VariableReadVisitor() {
                    @Override
                    public void visitRead(int variable, int version, CPPPsiElement psi) {
                        // Indices at or beyond locals.size() have no state row.
                        if (variable >= locals.size()) {
                            return;
                        }

                        // INITIALIZED reads match no case and are not reported.
                        switch (initialized.getState(variable, version)) {
                            case UNINITIALIZED: {
                                AnalysisUnit.Local local = locals.get(variable);

                                // Try to find an IDExpression (usage of the variable) in the reading element.
                                // We then highlight that instead of the whole reading element.
                                CPPPsiElement target = null;
                                if (psi instanceof CPPIdExpression) {
                                    target = psi;
                                } else if (psi != null) {
                                    // Only direct children are searched, for an id expression
                                    // whose text equals the variable's name.
                                    for (var iexpr : psi.getChildren()) {
                                        if (iexpr instanceof CPPIdExpression && iexpr.getText().equals(local.getName())) {
                                            target = (CPPPsiElement) iexpr;
                                            break;
                                        }
                                    }
                                }

                                // If no matching id expression is found, no warning is created.
                                if (target != null) {
                                    holder.createWarningAnnotation(target, "Variable used uninitialized");
                                }
                                break;
                            }
                            case PARTIALLY_INITIALIZED: {
                                AnalysisUnit.Local local = locals.get(variable);

                                // Try to find an IDExpression (usage of the variable) in the reading element.
                                // We then highlight that instead of the whole reading element.
                                CPPPsiElement target = null;
                                if (psi instanceof CPPIdExpression) {
                                    target = psi;
                                } else if (psi != null) {
                                    for (var iexpr : psi.getChildren()) {
                                        if (iexpr instanceof CPPIdExpression && iexpr.getText().equals(local.getName())) {
                                            target = (CPPPsiElement) iexpr;
                                            break;
                                        }
                                    }
                                }

                                if (target != null) {
                                    // These are reads of phi outputs whose traversed inputs were
                                    // mixed.
                                    holder.createWarningAnnotation(target, "Variable only initialized on some code paths");
                                }
                                break;
                            }
                        }
                    }
                }, false, false);
            });
        }
    }

    /**
     * Runs <code>transfer</code> over the blocks of <code>ir</code> until no state changes anymore.
     */
    private void performAbstractInterpretation(@NotNull AnalysisUnit ir, BiConsumer<BasicBlock, boolean[]> transfer) {
        // Starting with true guarantees at least one full pass. The loop ends after a pass in
        // which no transfer set the flag.
        boolean[] changed = new boolean[1];
        changed[0] = true;
        while (changed[0]) {
            changed[0] = false;
            // Termination relies on the transfer setting the flag only when a stored state
            // actually changes.
            ir.traverseBlocks(block -> transfer.accept(block, changed));
        }
    }

    /**
     * Used inside the abstract interpretation.
     *
     * If the initialized status of a variable is:
     * <ul>
     *     <li><code>UNINITIALIZED</code> all incoming status lattices have to be uninitialized</li>
     *     <li><code>PARTIALLY_INITIALIZED</code> the incoming status lattices are mixed.</li>
     *     <li><code>INITIALIZED</code> all incoming status lattices have to be initialized</li>
     * </ul>
     */
    private enum InitLattice {
        UNINITIALIZED,
        PARTIALLY_INITIALIZED,
        INITIALIZED
    }

    /**
     * Used inside the abstract interpretation.
     *
     * There are generally two states for variable versions:
     * <ul>
     *     <li><code>USED</code> The value of the version is read somewhere</li>
     *     <li><code>UNUSED</code> The value of the version is never read</li>
     * </ul>
     */
    private enum UsageLattice {
        UNUSED,
        USED
    }

}
