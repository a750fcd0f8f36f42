/*
 * Flags C++ code whose values are known ahead of time: conditions that are always true or false,
 * reads of locals that hold one fixed value, constant array indexes that go out of bounds, and
 * functions that always return the same value. perform seeds a lattice value for each variable
 * version and records which blocks read each packed version. It then runs computeReachableBlocks,
 * a worklist in which MyVisitorWriteFallbackAdapter evaluates each instruction, marks branch edges
 * executable and hands range facts from comparisons to the rho instructions of each successor. A
 * second pass over every block, using MyVisitorAdapter and MyVariableReadVisitor, turns the
 * settled lattices into annotations. Lattice values only rise in rank, from Undefined through
 * ranges or constants up to Overdefined.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.BasicBlock;
import com.huawei.ideacpp.ir.PhiFunction;
import com.huawei.ideacpp.ir.VariableReadVisitor;
import com.huawei.ideacpp.ir.VisitorAdapter;
import com.huawei.ideacpp.ir.VisitorWriteFallbackAdapter;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Analysis entry point; every lattice type, learning and visitor is nested here, and they
 * share the VersionedVariableState that perform builds.
 */
public class UnexpectedlyKnownValues implements Analysis {
	private static void throwNullViolation(int i) {
		String s;
		switch (i) {
			case 3:
				s = "@NotNull method %s.%s must not return null";
				break;
			default:
				s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
				break;
		}

		int i1;
		switch (i) {
			case 3:
				i1 = 2;
				break;
			default:
				i1 = 3;
				break;
		}
		// The array length matches the number of %s slots in the chosen format string, so
		// String.format consumes every element.
		Object[] os = new Object[i1];
		switch (i) {
			case 1:
				os[0] = "holder";
				break;
			case 3:
				os[0] = "com/huawei/ideacpp/ir/analyses/UnexpectedlyKnownValues";
				break;
			default:
				os[0] = "ir";
				break;
		}

		switch (i) {
			case 3:
				os[1] = "getBasicBlocks";
				break;
			default:
				os[1] = "com/huawei/ideacpp/ir/analyses/UnexpectedlyKnownValues";
				break;
		}

		switch (i) {
			case 2:
				os[2] = "getBasicBlocks";
				break;
			case 3:
				break;
			default:
				os[2] = "perform";
				break;
		}

		// For code 3, os has length 2, so the skipped third slot is never written and never read.
		String s1 = String.format(s, os);
		RuntimeException e;
		switch (i) {
			case 3:
				e = new IllegalStateException(s1);
				break;
			default:
				e = new IllegalArgumentException(s1);
				break;
		}

		throw e;
	}

	/**
	 * Runs in three stages that must stay in this order: seed the state and read index, propagate
	 * to a fixpoint, then report. The reporting visitors read only the final lattices, so running
	 * them earlier would warn on values that are still undefined.
	 */
	@Override
	public final void perform(@NotNull AnalysisUnit ir, @NotNull final AnnotationHolder holder) {
		if (holder == null) {
			throwNullViolation(1);
		}
		// Every variable starts out undefined; parameters and declared locals without
		// an initializer start out overdefined.
		final VersionedVariableState<ValueLattice> variableState = new VersionedVariableState<>(ir, () -> Undefined.UNDEFINED, true);

		// Local i is read and written as version 0 of variable i, which is the same key that
		// packed form i | (0 << 16) gives.
		List<AnalysisUnit.Local> locals = ir.getLocals();
		// Index 0 is skipped, so local 0 keeps the undefined default. Every other parameter, and
		// every declared local whose declarator has no initializer, becomes overdefined, because
		// its entry value is unknown.
		for (int i = 1; i < locals.size(); i++) {
			AnalysisUnit.Local local;
			if ((local = locals.get(i)).isParameter()) {
				variableState.setState(i, 0, Overdefined.OVERDEFINED);
			} else {
				SimplishDeclarator declarator;
				// A local with no declarator, or with an initializer, stays undefined until a
				// write raises it.
				if ((declarator = local.getDeclarator()) != null && declarator.getInitializingExpression() == null) {
					variableState.setState(i, 0, Overdefined.OVERDEFINED);
				}
			}
		}
		// Maps a packed key (variable in the low 16 bits, version above) to the blocks that read
		// that exact version. For example, variable 3 at version 2 has key 3 | (2 << 16) = 131075.
		// computeReachableBlocks uses this map to revisit only the affected blocks.
		Map<Integer, Set<BasicBlock>> readers = new HashMap<>();
		// Only versions defined by ordinary phi functions are collected, and MyVariableReadVisitor
		// reports reads only of these versions.
		Set<VersionedVariable> writtenBySSAPhi = new HashSet<>();
		ir.forEachBasicBlock(bb -> {
			bb.visitReadWrites(new VariableReadVisitor() {
				@Override
				public final void visitRead(int variable, int version, CPPPsiElement psi) {
					// The key must be built the same way as VersionedVariable.toKey, or a changed
					// variable would find no readers and its blocks would never be re-evaluated.
					readers.computeIfAbsent(variable | (version << 16), variableKey -> new HashSet<>()).add(bb);
				}
			}, true);

			for (PhiFunction function : bb.getPhiFunctions()) {
				if (!function.isRhoCompensating()) {
					writtenBySSAPhi.add(new VersionedVariable(function.getOutVariable(), function.getOutVersion()));
				}
			}
		});

		// Fills variableState in place; the returned set is not needed here because unreachable
		// blocks keep undefined lattices, which the reporting visitors ignore.
		computeReachableBlocks(ir, variableState, readers);
		// A one-element array, so that each MyVisitorAdapter created inside the lambda can
		// accumulate the join of all returned values into the same slot.
		ValueLattice[] lattices = {Undefined.UNDEFINED};
		// Every block is visited, including unreachable ones. Their variables stay undefined, so
		// they give no known conditions, and joining undefined into the return value leaves it
		// unchanged.
		ir.forEachBasicBlock(bb -> {
			bb.accept(new MyVisitorAdapter(holder, variableState, lattices));
			bb.visitReadWrites(new MyVariableReadVisitor(ir, writtenBySSAPhi, variableState, holder), false, false);
		});

		// Highlight everything where we know the function always returns a certain
		// value.
		String value;
		// Only a single known integer or boolean produced by every reachable return is reported.
		// Two different constants have already joined to overdefined, and a function with no
		// reachable return leaves undefined here.
		if (lattices[0] instanceof KnownInteger) {
			value = Long.toString(((KnownInteger) lattices[0]).value);
		} else if (lattices[0] instanceof KnownBoolean) {
			value = ((KnownBoolean) lattices[0]).value ? "true" : "false";
		} else {
			return;
		}
		reportAlwaysReturns(holder, ir, value);
	}

	/*
	 * Conditional constant propagation over blocks and versioned variables.
	 */
	@NotNull
	private Set<BasicBlock> computeReachableBlocks(@NotNull AnalysisUnit ir,
	                                               VersionedVariableState<ValueLattice> variableState,
	                                               Map<Integer, Set<BasicBlock>> readers) {
		// Sparse conditional propagation. A block is evaluated when a new executable edge reaches
		// it, and its readers are re-evaluated when a variable it reads rises in rank. The loop
		// ends because lattices only rise, and edges are only ever added.
		if (ir == null) {
			throwNullViolation(2);
		}
		// reachableBlocks grows together with executableEdges; blockWorklist holds blocks still to
		// evaluate, and variableWorklist holds versions whose lattice rose.
		Set<BasicBlock> reachableBlocks = new HashSet<>();
		Set<Edge> executableEdges = new HashSet<>();
		Set<BasicBlock> blockWorklist = new HashSet<>();
		Set<VersionedVariable> variableWorklist = new HashSet<>();
		BasicBlock basicBlock = ir.getEntryBasicBlock();
		reachableBlocks.add(basicBlock);
		blockWorklist.add(basicBlock);

		// Each round handles at most one block and one changed variable, which interleaves the two
		// worklists until both are empty.
		while (!blockWorklist.isEmpty() || !variableWorklist.isEmpty()) {
			if (!blockWorklist.isEmpty()) {
				BasicBlock block = takeAny(blockWorklist);
				final BasicBlock[] successors;
				// A block with one reachable successor has an unconditional edge, so it is marked
				// here. Two-way blocks get their edges from applyBranchLearning, depending on the
				// test's lattice.
				if ((successors = block.getReachableSuccessors()).length == 1) {
					// Mark this 1-to-1 edge as reachable; an edge already marked changes nothing.
					markEdgeExecutable(executableEdges, reachableBlocks, blockWorklist, new Edge(block, successors[0]));
				}
				// Evaluating a block can add edges, blocks and changed variables to the same
				// worklists that this loop drains.
				visitBlock(ir, executableEdges, reachableBlocks, blockWorklist, variableWorklist, variableState, block);
			}
			if (!variableWorklist.isEmpty()) {
				// Propagate changes in variables.
				VersionedVariable versionedVariable = takeAny(variableWorklist);
				final Set<BasicBlock> reading;
				// Only reachable blocks that read this exact version are revisited.
				if ((reading = readers.get(versionedVariable.toKey())) != null) {
					for (BasicBlock bb : reading) {
						// Blocks that are not yet reachable are skipped. They are evaluated in
						// full once an edge makes them reachable, and they then read the current
						// lattice anyway.
						if (reachableBlocks.contains(bb)) {
							visitBlock(ir, executableEdges, reachableBlocks, blockWorklist, variableWorklist, variableState, bb);
						}
					}
				}
			}
		}

		return reachableBlocks;
	}

	// Special "take any element" implementation that removes the element.
	private static <T> T takeAny(Set<T> wAnyVal) {
		// The set must not be empty. Iteration order of a HashSet is unspecified, so the order of
		// processing is arbitrary, and the fixpoint does not depend on it.
		T taken = wAnyVal.iterator().next();
		wAnyVal.remove(taken);
		return taken;
	}

	/**
	 * Adding an edge for the first time makes its target reachable and queues it. A block with
	 * several incoming edges is therefore evaluated again as each edge becomes executable, which
	 * lets its phi functions join over the wider set.
	 */
	private static void markEdgeExecutable(Set<Edge> executableEdges,
	                                       Set<BasicBlock> reachableBlocks,
	                                       Set<BasicBlock> blockWorklist,
	                                       Edge edge) {
		boolean newEdge = executableEdges.add(edge);
		BasicBlock block = edge.getTo();
		// A block is queued whenever a new edge into it becomes executable, so its phi
		// functions see every executable incoming edge.
		if (newEdge) {
			reachableBlocks.add(block);
			blockWorklist.add(block);
		}
	}

	/**
	 * A fresh adapter is built on every visit, so the learnings and per-successor overrides it
	 * collects last only for this single pass over the block. A rho can therefore use a learning
	 * only when the comparison and branch that produce it are in the same block and come before
	 * it.
	 */
	private void visitBlock(AnalysisUnit ir, Set<Edge> executableEdges,
	                        Set<BasicBlock> reachableBlocks, Set<BasicBlock> blockWorklist,
	                        Set<VersionedVariable> variableWorklist,
	                        VersionedVariableState<ValueLattice> variableState, BasicBlock block) {
		block.accept(new MyVisitorWriteFallbackAdapter(variableWorklist, variableState, block,
				executableEdges, reachableBlocks, blockWorklist, ir));
	}

	/**
	 * Ranks order the lattice: Undefined 0, KnownArraySize 1, RangeSet its range count,
	 * KnownInteger and KnownBoolean 9, Overdefined Integer.MAX_VALUE.
	 */
	private static boolean isLower(ValueLattice latticeA, ValueLattice latticeB) {
		return latticeA.rank() < latticeB.rank();
	}

	/**
	 * True for KnownBoolean true, any non-zero KnownInteger, or a RangeSet without zero. An empty
	 * RangeSet also qualifies, because it contains no zero.
	 */
	private static boolean isAlwaysTrue(ValueLattice lattice) {
		if (lattice instanceof KnownBoolean && ((KnownBoolean) lattice).value) {
			return true;
		} else if (lattice instanceof KnownInteger && (((KnownInteger) lattice).value != 0)) {
			return true;
		}
		// Range that does NOT contain zero is an implied "not equal to zero" expression
		else if (lattice instanceof RangeSet && (!((RangeSet) lattice).contains(0))) {
			return true;
		}
		return false;
	}

	/**
	 * Only a false boolean or the integer 0 count. A RangeSet is never treated as always false,
	 * even one whose only range is [0, 0].
	 */
	private static boolean isAlwaysFalse(ValueLattice lattice) {
		if (lattice instanceof KnownBoolean && !((KnownBoolean) lattice).value) {
			return true;
		} else if (lattice instanceof KnownInteger && (((KnownInteger) lattice).value == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Attaches the "Always returns" warning to the name of the first direct function declarator in
	 * the source.
	 */
	private static void reportAlwaysReturns(AnnotationHolder holder, AnalysisUnit ir, String value) {
		CPPCompoundStatement statements;
		PsiElement[] children;
		// getChildren here yields PSI children, so a body made of one statement has exactly one
		// child.
		if ((statements = ir.getSource().getCompoundStatement()) != null && (children = statements.getChildren()).length == 1) {
			// Don't report functions whose body is a single return statement.
			if (children[0] instanceof CPPReturnStatement) {
				return;
			}
		}

		CPPDirectFunctionDeclarator declarator;
		// With no declarator found there is no name to attach the warning to, so nothing is
		// reported.
		if ((declarator = PsiTreeUtil.findChildOfType(ir.getSource(), CPPDirectFunctionDeclarator.class)) == null) {
			return;
		}
		CPPIdExpression functionName = declarator.getIdExpression();
		holder.createWarningAnnotation(functionName, "Always returns " + value);
	}

	/**
	 * A variable and version pair that can be packed into one int key. Variables must fit in 16
	 * bits, and versions occupy the upper bits.
	 */
	private static class VersionedVariable {
		private final int variable;
		private final int version;

		public VersionedVariable(int variable, int version) {
			this.variable = variable;
			this.version = version;
		}

		/**
		 * Decodes a packed key. For example, 131075 gives variable 3 and version 2. A negative
		 * value is kept whole as the variable, with version 0.
		 */
		public VersionedVariable(int value) {
			this(value < 0 ? value : value & 0xFFFF, value < 0 ? 0 : value >> 16);
		}

		public int getVariable() {
			return variable;
		}

		public int getVersion() {
			return version;
		}

		/**
		 * The inverse of the packing constructor. A negative variable is returned unchanged, so it
		 * round-trips through the decoding constructor.
		 */
		public final int toKey() {
			if (variable < 0) {
				return variable;
			}
			return variable | (version << 16);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if ((obj == null) || (getClass() != obj.getClass())) {
				return false;
			}
			VersionedVariable that = (VersionedVariable) obj;
			// Equality is by value, so that new instances built from the same key match entries
			// already held in the worklist and phi sets.
			return this.variable == that.variable && this.version == that.version;
		}

		@Override
		public int hashCode() {
			return Objects.hash(variable, version);
		}
	}

	/**
	 * A set of inclusive long intervals that a value is known to lie in. Intervals may overlap and
	 * are not merged, and the set is held by reference, not copied.
	 */
	private static class RangeSet implements ValueLattice {
		public final Set<Range> ranges;

		/**
		 * Both ends are inclusive: [3, 5] contains 3, 4 and 5, and Range(from, to) with from
		 * greater than to contains nothing.
		 */
		static class Range {
			public final long from;
			public final long to;

			public Range(long fromInclusive, long toInclusive) {
				this.from = fromInclusive;
				this.to = toInclusive;
			}

			public final boolean contains(long value) {
				return value >= from && value <= to;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}

				if ((obj == null) || (getClass() != obj.getClass())) {
					return false;
				}
				Range range = (Range) obj;
				return from == range.from && to == range.to;
			}

			@Override
			public int hashCode() {
				return Objects.hash(from, to);
			}

			/**
			 * Intervals overlap when the larger start is at or below the smaller end. For example,
			 * [1, 5] and [5, 9] share 5 and overlap, while [1, 4] and [5, 9] do not.
			 */
			public final boolean overlaps(Range other) {
				return Math.max(from, other.from) <= Math.min(to, other.to);
			}
		}

		public RangeSet(Set<Range> ranges) {
			this.ranges = ranges;
		}

		public RangeSet(Range... ranges) {
			this(new HashSet<>(Arrays.asList(ranges)));
		}

		/**
		 * The rank is the number of ranges, so in updateLattice a RangeSet replaces an earlier one
		 * only when it has more ranges.
		 */
		@Override
		public final int rank() {
			return ranges.size();
		}

		public final boolean contains(long value) {
			for (Range range : ranges) {
				if (range.contains(value)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Intersects each range with clip and drops the empty results. For example, {[-5, -1], [1,
		 * 5]} clipped to [3, MAX] gives {[3, 5]}, because the first range has newFrom 3 above
		 * newTo -1.
		 */
		public final RangeSet clip(Range clip) {
			Set<Range> newRanges = new HashSet<>();
			for (Range range : ranges) {
				final long newFrom;
				final long newTo;
				if ((newTo = Math.min(range.to, clip.to)) >= (newFrom = Math.max(range.from, clip.from))) {
					newRanges.add(new Range(newFrom, newTo));
				}
			}
			return new RangeSet(newRanges);
		}

		/**
		 * True when value lies below every range start, or equals a start when orEqual is set. For
		 * example, 2 against {[3, 7]} is true, and 3 is true only with orEqual. An empty set gives
		 * true.
		 */
		public final boolean isBelowAll(long value, boolean orEqual) {
			for (Range range : ranges) {
				if (value >= range.from && (!(orEqual && (value == range.from)))) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Compares our largest end with their smallest start. An empty side leaves its extreme at
		 * MIN_VALUE or MAX_VALUE, which makes the test true.
		 */
		public final boolean isBelowAll(RangeSet other, boolean orEqual) {
			long ourMax = Long.MIN_VALUE;
			for (Range range : ranges) {
				ourMax = Math.max(ourMax, range.to);
			}
			long theirMin = Long.MAX_VALUE;
			for (Range range : other.ranges) {
				theirMin = Math.min(theirMin, range.from);
			}
			return (ourMax < theirMin) || (orEqual && (ourMax == theirMin));
		}

		/**
		 * True when value lies above every range end, or equals an end when orEqual is set. For
		 * example, 8 against {[3, 7]} is true, and 7 is true only with orEqual.
		 */
		public final boolean isAboveAll(long value, boolean orEqual) {
			for (Range range : ranges) {
				if (value <= range.to && (!(orEqual && (value == range.to)))) {
					return false;
				}
			}
			return true;
		}

		/**
		 * For example, ours {[5, 9]} against theirs {[1, 4]} gives ourMin 5 above theirMax 4, so
		 * the result is true.
		 */
		public final boolean isAboveAll(RangeSet other, boolean orEqual) {
			long ourMin = Long.MAX_VALUE;
			for (Range range : ranges) {
				ourMin = Math.min(ourMin, range.from);
			}
			long theirMax = Long.MIN_VALUE;
			for (Range range : other.ranges) {
				theirMax = Math.max(theirMax, range.to);
			}
			return (ourMin > theirMax) || (orEqual && (ourMin == theirMax));
		}

		/**
		 * Checks every pair of ranges. Any single overlap means the two sets may hold a common
		 * value.
		 */
		public final boolean disjoint(RangeSet other) {
			for (Range ourRange : ranges) {
				for (Range theirRange : other.ranges) {
					if (ourRange.overlaps(theirRange)) {
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Returns Long.MIN_VALUE for an empty set, and visitArrayIndex tests for that value before
		 * reporting.
		 */
		public long getMaximumValue() {
			long max = Long.MIN_VALUE;
			for (Range range : ranges) {
				max = Math.max(max, range.to);
			}
			return max;
		}
	}

	/**
	 * Records the element count of an array declared with a known size, so that visitArrayIndex
	 * can check constant indexes against it.
	 */
	private static class KnownArraySize implements ValueLattice {
		private final long size;

		public KnownArraySize(long size) {
			this.size = size;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}

			if ((object == null) || (getClass() != object.getClass())) {
				return false;
			}

			KnownArraySize that = (KnownArraySize) object;
			return this.size == that.size;
		}

		@Override
		public int hashCode() {
			return Objects.hash(size);
		}

		@Override
		public final int rank() {
			return 1;
		}
	}

	/**
	 * A single known integer value. Its rank of 9 sits above every RangeSet that joinLattices
	 * keeps, since those hold at most 8 ranges.
	 */
	private static class KnownInteger implements ValueLattice {
		public final long value;

		public KnownInteger(long value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}

			if ((object == null) || (getClass() != object.getClass())) {
				return false;
			}

			KnownInteger that = (KnownInteger) object;
			return this.value == that.value;
		}

		@Override
		public int hashCode() {
			return Objects.hash(value);
		}

		@Override
		public final int rank() {
			return 9;
		}
	}

	/**
	 * The private constructor limits instances to TRUE and FALSE, though comparisons elsewhere use
	 * equals or the value field.
	 */
	private static class KnownBoolean implements ValueLattice {
		public final boolean value;

		private KnownBoolean(boolean value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if ((obj == null) || (getClass() != obj.getClass())) {
				return false;
			}
			KnownBoolean that = (KnownBoolean) obj;
			return this.value == that.value;
		}

		@Override
		public int hashCode() {
			return Objects.hash(value);
		}

		@Override
		public final int rank() {
			return 9;
		}

		public static final KnownBoolean FALSE = new KnownBoolean(false);
		public static final KnownBoolean TRUE = new KnownBoolean(true);
	}

	/**
	 * Each lattice value exposes only a rank, and updateLattice and the rho override both compare
	 * by this rank.
	 */
	private interface ValueLattice {
		int rank();
	}

	/**
	 * The shared bottom element. joinLattices recognises it by identity, so only UNDEFINED should
	 * be used for it.
	 */
	private static class Undefined implements ValueLattice {
		@Override
		public final int rank() {
			return 0;
		}

		public static final Undefined UNDEFINED = new Undefined();
	}

	/**
	 * The shared top element. No other lattice value ranks higher, so once a variable reaches it,
	 * updateLattice never changes it again.
	 */
	private static class Overdefined implements ValueLattice {
		@Override
		public final int rank() {
			return Integer.MAX_VALUE;
		}

		public static final Overdefined OVERDEFINED = new Overdefined();
	}

	/**
	 * Warns on a comparison whose result is decided. The element is recorded in reported so that
	 * the enclosing branch does not warn a second time.
	 */
	private static void checkKnownCondition(AnnotationHolder holder, VersionedVariableState<ValueLattice> state,
	                                           int variable, CPPPsiElement element, Set<CPPPsiElement> reported) {
		if (element == null) {
			return;
		}

		ValueLattice lattice;
		if (isAlwaysTrue(lattice = state.get(variable))) {
			holder.createWarningAnnotation(element, "Condition is always true");
			reported.add(element);
		} else if (isAlwaysFalse(lattice)) {
			holder.createWarningAnnotation(element, "Condition is always false");
			reported.add(element);
		}
	}

	/**
	 * Annotates the condition itself rather than the whole statement: the condition of a
	 * ConditionalStructure, or the first operand of a logical and or or. Any other element gets no
	 * warning.
	 */
	private static void warnKnownCondition(AnnotationHolder holder, VersionedVariableState<ValueLattice> state, int variable,
	                                           CPPPsiElement element, boolean unused) {
		ValueLattice lattice = state.get(variable);
		String message = null;
		if (isAlwaysTrue(lattice)) {
			message = "Condition is always true";
		} else if (isAlwaysFalse(lattice)) {
			message = "Condition is always false";
		}

		if (message != null) {
			CPPExpression expression = null;
			if (element instanceof ConditionalStructure) {
				expression = ((ConditionalStructure) element).getCondition();
			} else if (element instanceof CPPLogicalAndExpression) {
				expression = ((CPPLogicalAndExpression) element).getExpressionList().get(0);
			} else if (element instanceof CPPLogicalOrExpression) {
				expression = ((CPPLogicalOrExpression) element).getExpressionList().get(0);
			}
			if (expression != null) {
				holder.createWarningAnnotation(expression, message);
			}
		}
	}

	/**
	 * Used by phi functions and by the accumulated return value, so a single disagreement makes
	 * the result overdefined.
	 */
	private static ValueLattice joinLattices(ValueLattice lattice, ValueLattice incomingLattice) {
		// Equal lattices join to themselves.
		if (lattice.equals(incomingLattice)) {
			return lattice;
		}
		// If either of them is undefined, we stay with the other.
		if (lattice == Undefined.UNDEFINED) {
			return incomingLattice;
		} else if (incomingLattice == Undefined.UNDEFINED) {
			return lattice;
		}

		// For example, {[0, 3]} joined with {[5, 9]} gives {[0, 3], [5, 9]}. Ranges are not
		// merged, so a union of more than 8 distinct ranges becomes overdefined. KnownInteger 1
		// joined with 2 also becomes overdefined.
		if (lattice instanceof RangeSet && incomingLattice instanceof RangeSet) {
			// Keep the union as long as it has at most 8 ranges.
			Set<RangeSet.Range> union = new HashSet<>();
			union.addAll(((RangeSet) lattice).ranges);
			union.addAll(((RangeSet) incomingLattice).ranges);
			if (union.size() <= 8) {
				return new RangeSet(union);
			}
		}

		// Otherwise we have overdefined!
		return Overdefined.OVERDEFINED;
	}

	/**
	 * Puts the weak warning on the identifier itself. If the read element is not an id expression,
	 * the first direct child id expression whose text equals the local's name is used. If none
	 * matches, nothing is reported.
	 */
	private static void addWeakWarningForLocal(AnnotationHolder holder, AnalysisUnit.Local local, CPPPsiElement fileElement,
	                                           String message) {
		CPPPsiElement identifier = null;
		if (fileElement instanceof CPPIdExpression) {
			identifier = fileElement;
		} else if (fileElement != null) {
			for (PsiElement child : fileElement.getChildren()) {
				if (child instanceof CPPIdExpression && child.getText().equals(local.getName())) {
					identifier = (CPPPsiElement) child;
					break;
				}
			}
		}

		if (identifier != null) {
			holder.createWeakWarningAnnotation(identifier, message);
		}
	}

	/**
	 * Only a strictly higher rank replaces the stored lattice. A value of the same rank is
	 * ignored, so KnownInteger 5 stays even if 6 arrives later. Each rise queues the packed target
	 * so its readers are re-evaluated.
	 */
	private static void updateLattice(Set<VersionedVariable> changed,
	                                  VersionedVariableState<ValueLattice> state,
	                                  int variable,
	                                  ValueLattice lattice) {
		if (isLower(state.get(variable), lattice)) {
			state.set(variable, lattice);
			changed.add(new VersionedVariable(variable));
		}
	}

	/**
	 * Evaluates one block's instructions during propagation, writing to the shared state and
	 * worklists. Comparison learnings are kept until a branch turns them into per-successor
	 * overrides, which the block's rho then applies.
	 */
	private class MyVisitorWriteFallbackAdapter extends VisitorWriteFallbackAdapter {
		/**
		 * Per successor block, a map from packed variable to the lattice that variable is known to
		 * have on entry through that edge.
		 */
		private final Map<BasicBlock, Map<Integer, ValueLattice>> blockLearnings;
		/**
		 * Maps a packed boolean or comparison result to the fact it encodes about another
		 * variable; it is filled by comparisons and read by branches.
		 */
		private final Map<Integer, Learning> learnings;
		/**
		 * The shared variable worklist of computeReachableBlocks, so each raised variable is
		 * re-propagated.
		 */
		private final Set<VersionedVariable> changed;
		private final VersionedVariableState<ValueLattice> state;
		private final BasicBlock block;
		private final Set<Edge> executableEdges;
		private final Set<BasicBlock> reachableBlocks;
		private final Set<BasicBlock> blockWorklist;
		private final AnalysisUnit ir;

		public MyVisitorWriteFallbackAdapter(Set<VersionedVariable> changed,
		                                     VersionedVariableState<ValueLattice> state, BasicBlock block,
		                                     Set<Edge> executableEdges, Set<BasicBlock> reachableBlocks,
		                                     Set<BasicBlock> blockWorklist,
		                                     AnalysisUnit ir) {
			this.changed = changed;
			this.state = state;
			this.block = block;
			this.executableEdges = executableEdges;
			this.reachableBlocks = reachableBlocks;
			this.blockWorklist = blockWorklist;
			this.ir = ir;
			this.blockLearnings = new HashMap<>();
			this.learnings = new HashMap<>();
		}

		/**
		 * Any write routed here makes the target overdefined, because the value it produces is not
		 * modeled.
		 */
		@Override
		protected final void fallbackWrite(int target) {
			updateLattice(changed, state, target, Overdefined.OVERDEFINED);
		}

		@Override
		public final void visitZero(int target) {
			updateLattice(changed, state, target, new KnownInteger(0));
		}

		@Override
		public final void visitOne(int target) {
			updateLattice(changed, state, target, new KnownInteger(1));
		}

		/**
		 * A constant whose number getNumber cannot give leaves the target unchanged rather than
		 * overdefined.
		 */
		@Override
		public final void visitIntegerConstant(int target, CPPPsiElement psi) {
			if (psi instanceof CPPIntegerConstantMixin) {
				Integer value;
				if ((value = ((CPPIntegerConstantMixin) psi).getNumber()) != null) {
					updateLattice(changed, state, target, new KnownInteger(value));
				}
			}
		}

		@Override
		public final void visitFalse(int target) {
			updateLattice(changed, state, target, KnownBoolean.FALSE);
		}

		@Override
		public final void visitTrue(int target) {
			updateLattice(changed, state, target, KnownBoolean.TRUE);
		}

		/**
		 * Copying the learning as well as the lattice lets a branch on the copy still narrow the
		 * original compared variable.
		 */
		@Override
		public final void visitCopy(int target, int source) {
			updateLattice(changed, state, target, state.get(source));
			final Learning sourceLearning;
			if ((sourceLearning = learnings.get(source)) != null) {
				// Automatically copy learnings from one variable to another through plain
				// assignment.
				learnings.put(target, sourceLearning);
			}
		}

		/**
		 * A size that is not a known integer is handed to the base adapter and gets its usual
		 * write handling.
		 */
		@Override
		public final void visitArrayDeclaration(int target, CPPPsiElement psi, int variable) {
			final ValueLattice knownSize;
			if ((knownSize = state.get(variable)) instanceof KnownInteger) {
				updateLattice(changed, state, target, new KnownArraySize(((KnownInteger) knownSize).value));
			} else {
				super.visitArrayDeclaration(target, psi, variable);
			}
		}

		/**
		 * Only two known integers fold, for example 2 + 3 gives KnownInteger 5. Any other
		 * combination, including undefined operands, makes the target overdefined.
		 */
		@Override
		public final void visitAdd(int target, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			updateLattice(changed, state, target, la instanceof KnownInteger && lb instanceof KnownInteger
					? new KnownInteger(((KnownInteger) la).value + ((KnownInteger) lb).value) : Overdefined.OVERDEFINED);
		}

		@Override
		public final void visitSubtract(int target, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			updateLattice(changed, state, target, la instanceof KnownInteger && lb instanceof KnownInteger
					? new KnownInteger(((KnownInteger) la).value - ((KnownInteger) lb).value) : Overdefined.OVERDEFINED);
		}

		/**
		 * A negated operand that is not a known boolean passes the operand's learning on with its
		 * branches swapped, so that a branch on !(x == 5) narrows x to 5 on its false edge.
		 */
		@Override
		public final void visitLogicalNot(int target, CPPPsiElement psi, int left) {
			ValueLattice la;
			if ((la = state.get(left)) instanceof KnownBoolean) {
				updateLattice(changed, state, target, ((KnownBoolean) la).value ? KnownBoolean.FALSE : KnownBoolean.TRUE);
			} else {
				Learning learning;
				if ((learning = learningFor(left)) != null) {
					learnings.put(target, new NegationLearning(learning));
				}
				super.visitLogicalNot(target, psi, left);
			}
		}

		/**
		 * Maps a known integer to the boolean result of applying ! to it, for example 0 gives TRUE
		 * and 7 gives FALSE.
		 */
		@Override
		public final void visitIntegerNot(int target, CPPPsiElement psi, int left) {
			ValueLattice la;
			if ((la = state.get(left)) instanceof KnownInteger) {
				updateLattice(changed, state, target,
						((KnownInteger) la).value == 0 ? KnownBoolean.TRUE : KnownBoolean.FALSE);
			} else {
				Learning learning;
				if ((learning = learningFor(left)) != null) {
					learnings.put(target, new NegationLearning(learning));
				}
				super.visitIntegerNot(target, psi, left);
			}
		}

		@Override
		public final void visitNegate(int target, CPPPsiElement psi, int left) {
			ValueLattice la;
			long value;
			// Long.MIN_VALUE is excluded because negating it in long arithmetic gives MIN_VALUE
			// back.
			if ((la = state.get(left)) instanceof KnownInteger && (value = ((KnownInteger) la).value) != Long.MIN_VALUE) {
				updateLattice(changed, state, target, new KnownInteger(-value));
			} else {
				super.visitNegate(target, psi, left);
			}
		}

		@Override
		public final void visitEqual(int target, CPPPsiElement psi, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			// Equality is decided only for two known integers, while inequality is also decided
			// against a RangeSet that excludes the constant, or between two disjoint RangeSets.
			if (provablyEqual(la, lb)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyNotEqual(la, lb)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// Remember which variable is compared with which constant.
				if (la instanceof KnownInteger) {
					learnings.put(target, new EqualToIntegerLearning(right, ((KnownInteger) la).value));
				} else if (lb instanceof KnownInteger) {
					learnings.put(target, new EqualToIntegerLearning(left, ((KnownInteger) lb).value));
				}

				super.visitEqual(target, psi, left, right);
			}
		}

		@Override
		public final void visitNotEqual(int target, CPPPsiElement psi, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			if (provablyNotEqual(la, lb)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyEqual(la, lb)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// Remember which variable is compared with which constant.
				if (la instanceof KnownInteger) {
					// Wrapping the equality learning in a negation swaps its edges, so for x != 5
					// the false edge knows x is 5.
					learnings.put(target, new NegationLearning(new EqualToIntegerLearning(right, ((KnownInteger) la).value)));
				} else if (lb instanceof KnownInteger) {
					learnings.put(target, new NegationLearning(new EqualToIntegerLearning(left, ((KnownInteger) lb).value)));
				}

				super.visitNotEqual(target, psi, left, right);
			}
		}

		private static boolean provablyEqual(ValueLattice la, ValueLattice lb) {
			if (la instanceof KnownInteger && lb instanceof KnownInteger) {
				if (((KnownInteger) la).value == (((KnownInteger) lb).value)) {
					return true;
				}
			}
			return false;
		}

		private static boolean provablyNotEqual(ValueLattice la, ValueLattice lb) {
			if (la instanceof KnownInteger && lb instanceof KnownInteger) {
				if (((KnownInteger) la).value != (((KnownInteger) lb).value)) {
					return true;
				}
			} else if (la instanceof KnownInteger && lb instanceof RangeSet) {
				if (!((RangeSet) lb).contains(((KnownInteger) la).value)) {
					return true;
				}
			} else if (la instanceof RangeSet && lb instanceof KnownInteger) {
				if (!((RangeSet) la).contains(((KnownInteger) lb).value)) {
					return true;
				}
			} else if (la instanceof RangeSet && lb instanceof RangeSet) {
				return ((RangeSet) la).disjoint((RangeSet) lb);
			}
			return false;
		}

		@Override
		public final void visitLess(int target, CPPPsiElement spb, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			// a < b is false exactly when a >= b, which is why the false case calls
			// provablyGreater with orEqual set.
			if (provablyLess(la, lb, false)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyGreater(la, lb, true)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// If value is greater than constant, that constant (exclusive) is a lower
				// bound.
				// If value is lesser than constant, that constant (exclusive) is an upper bound.
				if (lb instanceof KnownInteger) {
					// For example, x < 10 gives LessThanIntegerLearning with bound 10, so x is
					// [MIN, 9] on the true edge and [10, MAX] on the false edge.
					learnings.put(target, new LessThanIntegerLearning(left, ((KnownInteger) lb).value, false));
				} else if (la instanceof KnownInteger) {
					// For example, 3 < x flips to x > 3 with bound 3, so x is [4, MAX] when true
					// and [MIN, 3] when false.
					learnings.put(target, new GreaterThanIntegerLearning(right, ((KnownInteger) la).value, false));
				}

				super.visitLess(target, spb, left, right);
			}
		}

		@Override
		public final void visitLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			// a <= b is false exactly when a > b, so the false case calls provablyGreater without
			// orEqual.
			if (provablyLess(la, lb, true)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyGreater(la, lb, false)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// If value is greater than constant, that constant (inclusive) is a lower bound.
				// If value is lesser than constant, that constant (inclusive) is an upper bound.
				if (lb instanceof KnownInteger) {
					// For example, x <= 10 gives bound 11 once it is made inclusive, so x is [MIN,
					// 10] on the true edge and [11, MAX] on the false edge.
					learnings.put(target, new LessThanIntegerLearning(left, ((KnownInteger) lb).value, true));
				} else if (la instanceof KnownInteger) {
					// For example, 3 <= x passes true, so the bound becomes 2, and x is [3, MAX]
					// when true and [MIN, 2] when false.
					learnings.put(target, new GreaterThanIntegerLearning(right, ((KnownInteger) la).value, true));
				}

				super.visitLessOrEqual(target, psi, left, right);
			}
		}

		@Override
		public final void visitGreater(int target, CPPPsiElement psi, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			if (provablyGreater(la, lb, false)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyLess(la, lb, true)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// If value is greater than constant, that constant (exclusive) is a lower
				// bound.
				// If value is lesser than constant, that constant (exclusive) is an upper bound.
				if (lb instanceof KnownInteger) {
					learnings.put(target, new GreaterThanIntegerLearning(left, ((KnownInteger) lb).value, false));
				} else if (la instanceof KnownInteger) {
					learnings.put(target, new LessThanIntegerLearning(right, ((KnownInteger) la).value, false));
				}

				super.visitGreater(target, psi, left, right);
			}
		}

		@Override
		public final void visitGreaterOrEqual(int target, CPPPsiElement psi, int left, int right) {
			ValueLattice la = state.get(left);
			ValueLattice lb = state.get(right);

			if (provablyGreater(la, lb, true)) {
				updateLattice(changed, state, target, KnownBoolean.TRUE);
			} else if (provablyLess(la, lb, false)) {
				updateLattice(changed, state, target, KnownBoolean.FALSE);
			} else {
				// If value is greater than constant, that constant (inclusive) is a lower
				// bound.
				// If value is lesser than constant, that constant (inclusive) is an upper bound.
				if (lb instanceof KnownInteger) {
					learnings.put(target, new GreaterThanIntegerLearning(left, ((KnownInteger) lb).value, true));
				} else if (la instanceof KnownInteger) {
					learnings.put(target, new LessThanIntegerLearning(right, ((KnownInteger) la).value, true));
				}

				super.visitGreaterOrEqual(target, psi, left, right);
			}
		}

		/**
		 * Undefined, Overdefined and KnownBoolean operands never prove anything. For example, 2
		 * against {[5, 9]} is provably less, while 5 is provably less only with orEqual.
		 */
		private static boolean provablyLess(ValueLattice la, ValueLattice lb, boolean orEqual) {
			long va, vb;
			if (la instanceof KnownInteger) {
				va = ((KnownInteger) la).value;
				if (lb instanceof KnownInteger) {
					vb = ((KnownInteger) lb).value;
					if (va < vb) {
						return true;
					}
					if (orEqual && (va == vb)) {
						return true;
					}
				} else if (lb instanceof RangeSet) {
					return ((RangeSet) lb).isBelowAll(va, orEqual);
				}
			} else if (lb instanceof KnownInteger && la instanceof RangeSet) {
				// Comparing a RangeSet with a constant c asks whether every range ends below c,
				// which is the same as c lying above all of them.
				return ((RangeSet) la).isAboveAll(((KnownInteger) lb).value, orEqual);
			} else if (la instanceof RangeSet && lb instanceof RangeSet) {
				return ((RangeSet) la).isBelowAll((RangeSet) lb, orEqual);
			}
			return false;
		}

		private static boolean provablyGreater(ValueLattice la, ValueLattice lb, boolean orEqual) {
			long va, vb;
			if (la instanceof KnownInteger) {
				va = ((KnownInteger) la).value;
				if (lb instanceof KnownInteger) {
					vb = ((KnownInteger) lb).value;
					if (va > vb) {
						return true;
					}
					if (orEqual && (va == vb)) {
						return true;
					}
				} else if (lb instanceof RangeSet) {
					return ((RangeSet) lb).isAboveAll(va, orEqual);
				}
			} else if (lb instanceof KnownInteger && la instanceof RangeSet) {
				// A RangeSet is greater than constant c when every range starts above c, which is
				// the same as c lying below all of them.
				return ((RangeSet) la).isBelowAll(((KnownInteger) lb).value, orEqual);
			} else if (la instanceof RangeSet && lb instanceof RangeSet) {
				return ((RangeSet) la).isAboveAll((RangeSet) lb, orEqual);
			}
			return false;
		}

		@Override
		public final void visitIntegerToBoolean(int target, CPPPsiElement psi, int left) {
			ValueLattice la;
			if ((la = state.get(left)) instanceof KnownInteger) {
				updateLattice(changed, state, target,
						((KnownInteger) la).value == 0 ? KnownBoolean.FALSE : KnownBoolean.TRUE);
			} else {
				// The learning is passed on even when learningFor finds none, so a later branch on
				// the converted value narrows the same variable as the original.
				learnings.put(target, learningFor(left));
				super.visitIntegerToBoolean(target, psi, left);
			}
		}

		@Override
		public final void visitNormalizeToInteger(int target, CPPPsiElement psi, int left) {
			ValueLattice la;
			// Known integers are normalized to integer 1 or 0.
			if ((la = state.get(left)) instanceof KnownInteger) {
				updateLattice(changed, state, target,
						((KnownInteger) la).value == 0 ? new KnownInteger(0) : new KnownInteger(1));
			} else {
				learnings.put(target, learningFor(left));
				super.visitNormalizeToInteger(target, psi, left);
			}
		}

		/**
		 * A true test jumps to basicBlock and a false one falls through to the block's linear
		 * successor, so the targets are passed as (ifFalse, ifTrue).
		 */
		@Override
		public final void visitBranchIfTrue(CPPPsiElement psi, int test, BasicBlock basicBlock) {
			applyBranchLearning(test, block.getLinearNext(), basicBlock);
		}

		/**
		 * Here the jump is taken on false, so basicBlock is the false target and the linear
		 * successor is the true target.
		 */
		@Override
		public final void visitBranchIfFalse(CPPPsiElement psi, int test, BasicBlock basicBlock) {
			applyBranchLearning(test, basicBlock, block.getLinearNext());
		}

		private void applyBranchLearning(int test, BasicBlock ifFalse, BasicBlock ifTrue) {
			final ValueLattice lattice;
			// An overdefined test opens both edges, and a decided test opens only its own edge.
			// Any other lattice, such as undefined or a RangeSet that holds zero, opens neither,
			// so the successors wait until the test rises.
			if ((lattice = state.get(test)) instanceof Overdefined || isAlwaysFalse(lattice)) {
				markEdgeExecutable(executableEdges, reachableBlocks, blockWorklist, new Edge(block, ifFalse));
			}

			if (lattice instanceof Overdefined || isAlwaysTrue(lattice)) {
				markEdgeExecutable(executableEdges, reachableBlocks, blockWorklist, new Edge(block, ifTrue));
			}

			// The overrides are recorded for both successors even when an edge is not executable;
			// visitRho reads them only for executable edges.
			final Learning learning;
			if ((learning = learningFor(test)) != null) {
				// Apply known learning for false branch.
				learning.applyWhenFalse(blockLearnings.computeIfAbsent(ifFalse, bb -> new HashMap<>()), state);

				// Apply known learning for true branch.
				learning.applyWhenTrue(blockLearnings.computeIfAbsent(ifTrue, bb -> new HashMap<>()), state);
			}
		}

		/**
		 * Returns the learning recorded in this visit, or else a generic one when the tested value
		 * is itself a boolean or integral local. It returns null for anything else.
		 */
		@Nullable
		private Learning learningFor(int value) {
			Learning learning;
			if ((learning = learnings.get(value)) != null) {
				return learning;
			}

			// If the variable is boolean, we can learn from its values.
			final CPPType type;
			// Only positive keys whose low 16 bits index a local qualify. For example, key 0x20003
			// looks up local 3, whatever the version.
			if (value > 0 && ((value & 0xFFFF) < ir.getLocals().size())
					&& ((type = ir.getLocals().get(value & 0xFFFF).getType()) instanceof BuiltinType)) {
				if (type.isCompatibleWith(BuiltinType.BOOL)) {
					return new TestedBooleanVariableLearning(value);
				} else if (((BuiltinType) type).isIntegral()) {
					// Otherwise, we can possibly learn from this one.
					return new TestedIntegerVariableLearning(value);
				}
			}
			return null;
		}

		/**
		 * Joins only over predecessors whose edge into this block is executable, so values from
		 * unreached paths do not make the result overdefined.
		 */
		@Override
		public final void visitPhi(int target, int[] sources) {
			BasicBlock[] predecessors = block.getReachablePredecessors();
			ValueLattice out = Undefined.UNDEFINED;

			// sources[i] belongs to predecessors[i]. For example, if A with x = 1 is executable
			// and B is not, the phi yields KnownInteger 1.
			for (int i = 0; i < predecessors.length; i++) {
				if (executableEdges.contains(new Edge(predecessors[i], block))) {
					out = joinLattices(out, state.get(sources[i]));
				}
			}

			// The out of a phi function is the join of the lattices on all executable incoming edges.
			updateLattice(changed, state, target, out);
		}

		/**
		 * Gives each executable successor its own version of source: the narrowed lattice from
		 * this visit's branch learnings, if any, and otherwise the source's lattice.
		 */
		@Override
		public final void visitRho(int[] targets, int source) {
			// Distribute learnings on successors.
			BasicBlock[] successors = block.getReachableSuccessors();

			ValueLattice defaultOut = state.get(source);
			// targets[i] belongs to successors[i], and a target whose edge is not executable is
			// left untouched.
			for (int i = 0; i < successors.length; i++) {
				if (executableEdges.contains(new Edge(block, successors[i]))) {
					Map<Integer, ValueLattice> successorRhoverrides =
							blockLearnings.get(successors[i]);

					// Overwrite the default, which propagates the source value,
					// with the learning stored for the successor.
					ValueLattice out = defaultOut;
					// For example, after if (x < 10) the true successor's map holds x as [MIN, 9],
					// so that edge's target takes the range, while an edge with no override keeps
					// x's source lattice.
					if (successorRhoverrides != null
							&& successorRhoverrides.containsKey(source)) {
						ValueLattice overridden = successorRhoverrides.get(source);
						ValueLattice targetLattice;

						// Take the learning unless it ranks below the target's current value.
						if (!isLower(overridden, targetLattice = state.get(targets[i]))) {
							out = overridden;
						}
					}

					updateLattice(changed, state, targets[i], out);
				}
			}
		}
	}

	/**
	 * Encodes that variable is strictly above bound. The true edge gets [bound + 1, MAX] and the
	 * false edge gets [MIN, bound], each clipped to an existing RangeSet.
	 */
	private static class GreaterThanIntegerLearning implements Learning {
		private final int variable;
		private final long bound;

		/**
		 * With exclusive set, the bound becomes value - 1, so the true edge starts at value
		 * itself. For example, value 3 gives bound 2 and the true edge [3, MAX].
		 */
		public GreaterThanIntegerLearning(int variable, long value, boolean exclusive) {
			this.variable = variable;
			this.bound = exclusive && (value != Long.MIN_VALUE) ? value - 1 : value;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			// A bound of MAX_VALUE would make bound + 1 overflow, so no override is written.
			if (bound != Long.MAX_VALUE) {
				RangeSet.Range range = new RangeSet.Range(bound + 1, Long.MAX_VALUE);
				ValueLattice lin = variableState.get(variable);
				rhoverrides.put(variable, lin instanceof RangeSet ? ((RangeSet) lin).clip(range) : new RangeSet(range));
			}
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			// A bound of MIN_VALUE leaves no room for an explicit range, so no override is
			// written.
			if (bound != Long.MIN_VALUE) {
				RangeSet.Range range = new RangeSet.Range(Long.MIN_VALUE, bound);
				ValueLattice lin = variableState.get(variable);
				rhoverrides.put(variable, lin instanceof RangeSet ? ((RangeSet) lin).clip(range) : new RangeSet(range));
			}
		}
	}

	/**
	 * Encodes that variable is strictly below bound. The true edge gets [MIN, bound - 1] and the
	 * false edge gets [bound, MAX].
	 */
	private static class LessThanIntegerLearning implements Learning {
		private final int variable;
		private final long bound;

		public LessThanIntegerLearning(int variable, long value, boolean inclusive) {
			this.variable = variable;
			// With inclusive set, the bound becomes value + 1. For example, x <= 10 gives bound
			// 11, so the true edge is [MIN, 10].
			this.bound = inclusive && (value != Long.MAX_VALUE) ? value + 1 : value;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			// A bound of MIN_VALUE would make bound - 1 underflow, so no override is written.
			if (bound != Long.MIN_VALUE) {
				RangeSet.Range range = new RangeSet.Range(Long.MIN_VALUE, bound - 1);
				ValueLattice lin = variableState.get(variable);
				rhoverrides.put(variable, lin instanceof RangeSet ? ((RangeSet) lin).clip(range) : new RangeSet(range));
			}
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			if (bound != Long.MAX_VALUE) {
				RangeSet.Range range = new RangeSet.Range(bound, Long.MAX_VALUE);
				ValueLattice lin = variableState.get(variable);
				rhoverrides.put(variable, lin instanceof RangeSet ? ((RangeSet) lin).clip(range) : new RangeSet(range));
			}
		}
	}

	/**
	 * Encodes that variable equals value. The true edge pins the variable to the constant, and the
	 * false edge removes that single point.
	 */
	private static class EqualToIntegerLearning implements Learning {
		private final int variable;
		private final long value;

		public EqualToIntegerLearning(int variable, long value) {
			this.variable = variable;
			this.value = value;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			rhoverrides.put(variable, new KnownInteger(value));
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			// An existing RangeSet gets no false-edge override, so the variable keeps its source
			// lattice on that edge.
			if (variableState.get(variable) instanceof RangeSet) {
				// Already ranges; leave them as they are.
				return;
			}

			// Create ranges that exclude the value.
			Set<RangeSet.Range> ranges = new HashSet<>();
			// For example, value 0 gives {[MIN, -1], [1, MAX]}. At either end of the long range
			// only one side is added, which avoids overflowing value - 1 or value + 1.
			if (value != Long.MIN_VALUE) {
				ranges.add(new RangeSet.Range(Long.MIN_VALUE, value - 1));
			}
			if (value != Long.MAX_VALUE) {
				ranges.add(new RangeSet.Range(value + 1, Long.MAX_VALUE));
			}
			rhoverrides.put(variable, new RangeSet(ranges));
		}
	}

	/**
	 * Swaps the two edges of the wrapped learning, which serves !, != and the negated forms passed
	 * on by visitLogicalNot and visitIntegerNot.
	 */
	private static class NegationLearning implements Learning {

		private final Learning negated;

		public NegationLearning(Learning negated) {
			this.negated = negated;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			negated.applyWhenFalse(rhoverrides, variableState);
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			negated.applyWhenTrue(rhoverrides, variableState);
		}
	}

	/**
	 * Branching on a bare integral local tells us it is zero on the false edge and non-zero on the
	 * true edge.
	 */
	private static class TestedIntegerVariableLearning implements Learning {
		private int variable;

		public TestedIntegerVariableLearning(int variable) {
			this.variable = variable;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			// Negative range + positive range, excluding zero.
			rhoverrides.put(variable, new RangeSet(new RangeSet.Range(Long.MIN_VALUE, -1),
					new RangeSet.Range(1, Long.MAX_VALUE)));
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			rhoverrides.put(variable, new KnownInteger(0));
		}
	}

	/**
	 * Branching on a bare boolean local fixes its value on each edge.
	 */
	private static class TestedBooleanVariableLearning implements Learning {
		private int variable;

		public TestedBooleanVariableLearning(int variable) {
			this.variable = variable;
		}

		@Override
		public final void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                                VersionedVariableState<ValueLattice> variableState) {
			rhoverrides.put(variable, KnownBoolean.TRUE);
		}

		@Override
		public final void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                                 VersionedVariableState<ValueLattice> variableState) {
			rhoverrides.put(variable, KnownBoolean.FALSE);
		}
	}

	/**
	 * Implementations write into the overrides map of one successor, keyed by the packed variable
	 * they narrow. They may read the current state, for example to clip an existing RangeSet.
	 */
	private interface Learning {
		void applyWhenTrue(Map<Integer, ValueLattice> rhoverrides,
		                   VersionedVariableState<ValueLattice> variableState);

		void applyWhenFalse(Map<Integer, ValueLattice> rhoverrides,
		                    VersionedVariableState<ValueLattice> variableState);
	}

	/**
	 * Reporting pass over one block after propagation has settled. It warns on decided comparisons
	 * and branches and on out-of-range constant indexes, and it joins every returned value into
	 * the shared return slot.
	 */
	private class MyVisitorAdapter extends VisitorAdapter {
		private final AnnotationHolder holder;
		private final VersionedVariableState<ValueLattice> state;
		private final ValueLattice[] returnValue;
		/**
		 * Comparisons reported in this block. They suppress the less precise warning on a branch
		 * whose condition contains them.
		 */
		private final Set<CPPPsiElement> reported;

		public MyVisitorAdapter(AnnotationHolder holder,
		                        VersionedVariableState<ValueLattice> state, ValueLattice[] returnValue) {
			this.holder = holder;
			this.state = state;
			this.returnValue = returnValue;
			this.reported = new HashSet<>();
		}

		@Override
		public final void visitEqual(int target, CPPPsiElement psi, int left, int right) {
			// The result lattice sits in the comparison's own target, so it is checked after
			// propagation, not recomputed.
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitNotEqual(int target, CPPPsiElement psi, int left, int right) {
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitLess(int target, CPPPsiElement psi, int left, int right) {
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitGreater(int target, CPPPsiElement psi, int left, int right) {
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitGreaterOrEqual(int target, CPPPsiElement psi, int left, int right) {
			checkKnownCondition(holder, state, target, psi, reported);
		}

		@Override
		public final void visitBranchIfTrue(CPPPsiElement psi, int test, BasicBlock basicBlock) {
			// If a decided comparison nested inside this branch's element was already reported,
			// the branch warning is skipped, so the same condition is not flagged twice.
			if (noReportedWithin(psi)) {
				warnKnownCondition(holder, state, test, psi, false);
			}
		}

		@Override
		public final void visitBranchIfFalse(CPPPsiElement psi, int test, BasicBlock basicBlock) {
			if (noReportedWithin(psi)) {
				warnKnownCondition(holder, state, test, psi, true);
			}
		}

		/**
		 * Passing true to isAncestor makes the test strict, so an element equal to the container
		 * does not count as nested.
		 */
		private boolean noReportedWithin(CPPPsiElement container) {
			for (CPPPsiElement maybeChild : reported) {
				if (PsiTreeUtil.isAncestor(container, maybeChild, true)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Warns only when the array lattice carries a known size. Arrays whose size is not a known
		 * integer never get here past the first check.
		 */
		@Override
		public final void visitArrayIndex(int target, CPPPsiElement psi, int arrayVar, int indexVar) {
			if (psi == null) {
				return;
			}

			ValueLattice maybeArray;
			long arraySize;
			if ((maybeArray = state.get(arrayVar)) instanceof KnownArraySize) {
				arraySize = ((KnownArraySize) maybeArray).size;
			} else {
				return;
			}
			// Got a constant array!

			ValueLattice indexLattice;
			// For example, with size 4, index 4 gives "Index 4 is past the end of 4-element
			// array", while index -1 gives the negative-index warning.
			if ((indexLattice = state.get(indexVar)) instanceof KnownInteger) {
				long indexValue;
				if ((indexValue = ((KnownInteger) indexLattice).value) >= 0) {
					if (indexValue >= arraySize) {
						holder.createWarningAnnotation(psi, "Index " + indexValue + " is past the end of " + arraySize + "-element array");
					}
				} else {
					holder.createWarningAnnotation(psi, "Indexing an array with negative index " + indexValue);
				}
			} else if (indexLattice instanceof RangeSet) {
				// The largest value in the index's ranges is compared with the size. A maximum of
				// MAX_VALUE means the ranges are unbounded above, so no overflow warning is given.
				// For example, {[0, 7]} against size 4 warns that the index may reach 7.
				long maxPossibleIndex;
				if ((maxPossibleIndex = ((RangeSet) indexLattice).getMaximumValue()) != Long.MAX_VALUE
						&& maxPossibleIndex >= arraySize) {
					holder.createWarningAnnotation(psi,
							"Array index may reach " + maxPossibleIndex + " and overflow array of size " + arraySize);
				} else if (maxPossibleIndex != Long.MIN_VALUE && maxPossibleIndex < 0) {
					holder.createWarningAnnotation(psi,
							"Array index will always be negative (less than " + (maxPossibleIndex + 1) + ")");
				}
			}
		}

		/**
		 * Returns from unreachable blocks read undefined, which joins without effect. Two
		 * reachable returns of 1 keep KnownInteger 1, while 1 and 2 give overdefined.
		 */
		@Override
		public final void visitReturn(int value) {
			returnValue[0] = joinLattices(returnValue[0], state.get(value));
		}
	}

	/**
	 * Reports reads of user-visible locals whose version comes from an ordinary phi and settled on
	 * one integer or boolean value.
	 */
	private class MyVariableReadVisitor extends VariableReadVisitor {
		private final AnalysisUnit ir;
		private final Set<VersionedVariable> writtenBySSAPhi;
		private final VersionedVariableState<ValueLattice> state;
		private final AnnotationHolder holder;

		public MyVariableReadVisitor(AnalysisUnit ir, Set<VersionedVariable> writtenBySSAPhi,
		                             VersionedVariableState<ValueLattice> state, AnnotationHolder holder) {
			this.ir = ir;
			this.writtenBySSAPhi = writtenBySSAPhi;
			this.state = state;
			this.holder = holder;
		}

		@Override
		public final void visitRead(int variable, int version, CPPPsiElement psi) {
			// Indexes outside the locals list have no Local to report against and are skipped.
			if (variable >= ir.getLocals().size()) {
				return;
			}
			// Skip temporaries.
			final AnalysisUnit.Local local;
			if ((local = ir.getLocals().get(variable)).isTemporary()) {
				return;
			}
			// Reads of versions written directly, or by rho-compensating phis, are not reported.
			// Only phi merges are where a constant value is unexpected.
			if (!writtenBySSAPhi.contains(new VersionedVariable(variable, version))) {
				return;
			}
			final ValueLattice lattice;
			// The lookup uses the unpacked variable and version directly, which addresses the same
			// entry as the packed key form.
			if ((lattice = state.getState(variable, version)) instanceof KnownInteger) {
				addWeakWarningForLocal(holder, local, psi, "Value is always " + ((KnownInteger) lattice).value);
			} else if (lattice instanceof KnownBoolean) {
				addWeakWarningForLocal(holder, local, psi,
						"Value is always " + (((KnownBoolean) lattice).value ? "true" : "false"));
			}
		}
	}
}
