/*
 * Lowers one function definition into a flat instruction list, splits it into basic blocks and
 * puts it into static single information form. The constructor runs the phases in a fixed order.
 * First the Builder appends instructions while the definition lowers itself. Then blocks and edges
 * are built from labels, terminators and try regions, followed by reverse post orders, dominators
 * and post-dominators. Finally every local is versioned, with phi and rho functions. The
 * instruction, local and block lists are shared by all phases, and renaming rewrites the packed
 * operand numbers in place by adding version bits.
 */
package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * The intermediate representation of one function: a flat list of instructions in basic blocks, in
 * static single information form. Every write of a local variable makes a new version, a phi
 * function merges the versions reaching a block, and a rho function splits a version at a branch so
 * that each successor gets its own.
 *
 * <p>Operands and targets are locals when positive (the number in the low 16 bits, the version
 * above), temporaries when negative (the negated number), and 0 for no value.
 */
public class AnalysisUnit {
    /**
     * Several Builder methods map to one code, so the code alone does not tell, for example, a
     * float add from a multiply; dispatch passes the PSI element along for most such codes.
     */
    enum Op {
        ZERO, ONE, FLOAT_ONE, TRUE, FALSE, INT_CONST, FLOAT_CONST, NULL_PTR, STRING, THIS, FUNCTION_REF, COPY,
        ADD, SUB, ARITH, EQ, NE, LT, LE, GT, GE, NEGATE, NOT, INT_NOT, INT_TO_BOOL, CONVERT, ARRAY_INDEX,
        ARRAY_DECL, LOAD, STORE, FIELD_LOAD, FIELD_STORE, STATIC_LOAD, STATIC_STORE, ADDRESS_OF, CAPTURE_LOAD,
        ARG, CALL, VIRTUAL_CALL, INDIRECT_CALL, OPAQUE_CALL, USE, RETURN, RETURN_VOID, THROW, JUMP, BRANCH_TRUE,
        BRANCH_FALSE;

        /**
         * False for codes that only read, store through memory or transfer control; for these the
         * Builder passes 0 as target, and visitReadWrites and renaming ignore it.
         */
        boolean hasTarget() {
            switch (this) {
                case STORE: case FIELD_STORE: case STATIC_STORE: case ARG: case USE: case RETURN: case RETURN_VOID:
                case THROW: case JUMP: case BRANCH_TRUE: case BRANCH_FALSE:
                    return false;
                default:
                    return true;
            }
        }

        /**
         * A terminator ends its block: buildBlocks makes the next instruction a leader and takes
         * the block's successors from this last instruction.
         */
        boolean isTerminator() {
            return this == JUMP || this == BRANCH_TRUE || this == BRANCH_FALSE || this == RETURN || this == RETURN_VOID
                    || this == THROW;
        }

        /**
         * Instructions with these codes inside a try region give their block an edge to every
         * handler start.
         */
        boolean mayThrow() {
            return this == CALL || this == VIRTUAL_CALL || this == INDIRECT_CALL || this == OPAQUE_CALL || this == THROW;
        }
    }

    /** One instruction. */
    static final class Instruction {
        final Op op;
        final CPPPsiElement psi;
        /**
         * Packed as the class comment describes; renaming replaces a positive local number with
         * the same number plus its version in the high bits.
         */
        int target;
        /**
         * Read operands in order; renaming rewrites this array in place.
         */
        final int[] args;
        /**
         * Set only for JUMP and the two branches; its position resolves to the target block.
         */
        Builder.Label label;
        /**
         * The callee for CALL and VIRTUAL_CALL, and the referenced function for FUNCTION_REF.
         */
        Functionish function;
        /**
         * The field for the four field and static field load and store codes.
         */
        CPPNamedElement member;
        /**
         * Decimal capture index for CAPTURE_LOAD, description for OPAQUE_CALL.
         */
        String text;

        Instruction(Op op, CPPPsiElement psi, int target, int... args) {
            this.op = op;
            this.psi = psi;
            this.target = target;
            this.args = args;
        }
    }

    /** A local variable of the function: declared, a parameter, or one the IR made for itself. */
    public static final class Local {
        private final String name;
        private final CPPType type;
        private final SimplishDeclarator declarator;
        private final boolean parameter;
        private final boolean temporary;
        /**
         * The next version newVersion hands out, so the first write of a local becomes version 1.
         */
        private int versions = 1;

        Local(String name, CPPType type, SimplishDeclarator declarator, boolean parameter, boolean temporary) {
            this.name = name;
            this.type = type;
            this.declarator = declarator;
            this.parameter = parameter;
            this.temporary = temporary;
        }

        public String getName() {
            return name;
        }

        public CPPType getType() {
            return type;
        }

        public SimplishDeclarator getDeclarator() {
            return declarator;
        }

        public boolean isParameter() {
            return parameter;
        }

        /** True for a variable the IR made, such as the result of a logical or. */
        public boolean isTemporary() {
            return temporary;
        }

        /** Version 0 is the value on entry; every write, phi and rho output adds one. */
        public int getVersions() {
            return versions;
        }
    }

    /** The blocks in which one variable is written and read. */
    static final class SSIVar {
        /**
         * Filled per block by DefUseBlocksVisitor; buildSSI reads only defBlocks.
         */
        final Set<BasicBlock> defBlocks = new HashSet<>();
        final Set<BasicBlock> useBlocks = new HashSet<>();
    }

    private final FunctionishDefinition source;
    private final Language language;
    /**
     * Positions in this list are what labels, try regions and block ranges refer to.
     */
    private final List<Instruction> instructions = new ArrayList<>();
    /**
     * Index 0 is a placeholder added by the constructor, so local numbers start at 1 and 0 can
     * mean no value.
     */
    private final List<Local> locals = new ArrayList<>();
    /**
     * Starts at 1 so the first temporary is -1; it ends one above the number of temporaries handed
     * out.
     */
    private int numTemporaries = 1;
    /**
     * Entry first, then code blocks in instruction order, then exit; each block gets its list
     * position as id, which the dominance arrays index by.
     */
    private final List<BasicBlock> blocks = new ArrayList<>();
    /**
     * Maps a block's first instruction index to the block; the instruction count maps to exit, so
     * a label placed after the last instruction targets exit.
     */
    private final Map<Integer, BasicBlock> blockAt = new HashMap<>();
    private BasicBlock entry;
    private BasicBlock exit;
    /**
     * Any entry here, of any severity, makes the constructor throw before blocks are built.
     */
    private final List<IRConstructionProblem> problems = new ArrayList<>();
    /**
     * Each entry is {first index of the try body, index just past it}.
     */
    private final List<int[]> tryRegions = new ArrayList<>();

    /**
     * Builds the IR of the definition.
     *
     * @throws IRConstructionProblemsException when building found errors in the code
     */
    public AnalysisUnit(FunctionishDefinition source) {
        this.source = source;
        // Null when the definition has no containing file.
        this.language = source.getContainingFile() == null ? null : source.getContainingFile().getLanguage();
        // Added before lowering, since the Builder returns list positions as local numbers.
        locals.add(new Local(null, null, null, false, true));
        Builder builder = new Builder(this);
        source.buildDefinitionIR(builder);
        // Reports named labels that were used but never placed.
        builder.finish();
        // Any problem stops construction here, so the later phases never see the output of
        // lowering that failed.
        if (!problems.isEmpty()) {
            throw new IRConstructionProblemsException(problems);
        }
        // Each phase needs the one before: dominance needs the reverse post orders, and SSI needs
        // the dominance frontiers, the dominator tree and the reachable edge lists.
        buildBlocks();
        computeOrders();
        computeDominance(false);
        computeDominance(true);
        buildSSI();
    }

    public FunctionishDefinition getSource() {
        return source;
    }

    public List<Local> getLocals() {
        return locals;
    }

    public int getNumTemporaries() {
        return numTemporaries;
    }

    public BasicBlock getEntryBasicBlock() {
        return entry;
    }

    public BasicBlock getExitBasicBlock() {
        return exit;
    }

    public void forEachBasicBlock(Consumer<BasicBlock> consumer) {
        blocks.forEach(consumer);
    }

    /** The reachable blocks in reverse post order, as a forward data-flow pass wants them. */
    public void traverseBlocks(Consumer<BasicBlock> consumer) {
        // Only reachable blocks are placed, each at its own order index; slots left null are
        // skipped.
        BasicBlock[] order = new BasicBlock[blocks.size()];
        for (BasicBlock block : blocks) {
            if (block.isReachable()) {
                order[block.getReversePostOrderIndex()] = block;
            }
        }
        for (BasicBlock block : order) {
            if (block != null) {
                consumer.accept(block);
            }
        }
    }

    /**
     * Visits every block in list order, unreachable ones included.
     */
    public void accept(Visitor visitor) {
        for (BasicBlock block : blocks) {
            block.accept(visitor);
        }
    }

    /**
     * The range of instruction indices is inclusive at both ends.
     */
    void visitInstructions(Visitor v, int first, int last) {
        for (int i = first; i <= last; i++) {
            dispatch(instructions.get(i), v);
        }
    }

    void forEachElement(Consumer<CPPPsiElement> consumer, int first, int last) {
        for (int i = first; i <= last; i++) {
            consumer.accept(instructions.get(i).psi);
        }
    }

    /**
     * Reports each instruction's reads before its write, so in x = x + 1 the read sees the old
     * value. The guard returns at once for entry and exit, whose range starts at -1.
     */
    void visitReadWrites(VariableReadWriteVisitor v, int first, int last, boolean includeTemporaries) {
        if (first < 0) {
            return;
        }
        for (int i = first; i <= last; i++) {
            Instruction instruction = instructions.get(i);
            for (int arg : instruction.args) {
                report(v, arg, instruction.psi, false, includeTemporaries);
            }
            if (instruction.op.hasTarget()) {
                report(v, instruction.target, instruction.psi, true, includeTemporaries);
            }
        }
    }

    /**
     * Splits a packed local into number and version: local 3 at version 2 is 3 | 2 << 16 = 131075,
     * reported as variable 3, version 2. Temporaries keep their negative number with version 0 and
     * are reported only when asked for; 0 is never reported.
     */
    private static void report(VariableReadWriteVisitor v, int value, CPPPsiElement psi, boolean write, boolean temporaries) {
        if (value > 0) {
            if (write) {
                v.visitWrite(value & 0xFFFF, value >> 16, psi);
            } else {
                v.visitRead(value & 0xFFFF, value >> 16, psi);
            }
        } else if (value < 0 && temporaries) {
            if (write) {
                v.visitWrite(value, 0, psi);
            } else {
                v.visitRead(value, 0, psi);
            }
        }
    }

    /**
     * Resolves through blockAt, so the label's position must be a block start or the instruction
     * count.
     */
    private BasicBlock target(Instruction instruction) {
        return blockAt.get(instruction.label.position);
    }

    /**
     * Call visits carry no argument list; ARG instructions are dispatched on their own. A capture
     * load turns its stored text back into the capture index.
     */
    private void dispatch(Instruction i, Visitor v) {
        int t = i.target;
        int[] a = i.args;
        switch (i.op) {
            case ZERO: v.visitZero(t); break;
            case ONE: v.visitOne(t); break;
            case FLOAT_ONE: v.visitFloatOne(t); break;
            case TRUE: v.visitTrue(t); break;
            case FALSE: v.visitFalse(t); break;
            case INT_CONST: v.visitIntegerConstant(t, i.psi); break;
            case FLOAT_CONST: v.visitFloatConstant(t, i.psi); break;
            case NULL_PTR: v.visitNullPointer(t, i.psi); break;
            case STRING: v.visitStringConstant(t, i.psi); break;
            case THIS: v.visitThis(t, i.psi); break;
            case FUNCTION_REF: v.visitFunctionReference(t, i.psi, i.function); break;
            case COPY: v.visitCopy(t, a[0]); break;
            case ADD: v.visitAdd(t, a[0], a[1]); break;
            case SUB: v.visitSubtract(t, a[0], a[1]); break;
            case ARITH: v.visitArithmetic(t, i.psi, a[0], a[1]); break;
            case EQ: v.visitEqual(t, i.psi, a[0], a[1]); break;
            case NE: v.visitNotEqual(t, i.psi, a[0], a[1]); break;
            case LT: v.visitLess(t, i.psi, a[0], a[1]); break;
            case LE: v.visitLessOrEqual(t, i.psi, a[0], a[1]); break;
            case GT: v.visitGreater(t, i.psi, a[0], a[1]); break;
            case GE: v.visitGreaterOrEqual(t, i.psi, a[0], a[1]); break;
            case NEGATE: v.visitNegate(t, i.psi, a[0]); break;
            case NOT: v.visitLogicalNot(t, i.psi, a[0]); break;
            case INT_NOT: v.visitIntegerNot(t, i.psi, a[0]); break;
            case INT_TO_BOOL: v.visitIntegerToBoolean(t, i.psi, a[0]); break;
            case CONVERT: v.visitConversion(t, i.psi, a[0]); break;
            case ARRAY_INDEX: v.visitArrayIndex(t, i.psi, a[0], a[1]); break;
            case ARRAY_DECL: v.visitArrayDeclaration(t, i.psi, a[0]); break;
            case LOAD: v.visitLoad(t, i.psi, a[0]); break;
            case STORE: v.visitStore(i.psi, a[0], a[1]); break;
            case FIELD_LOAD: v.visitFieldLoad(t, i.psi, a[0], i.member); break;
            case FIELD_STORE: v.visitFieldStore(i.psi, a[0], a[1], i.member); break;
            case STATIC_LOAD: v.visitStaticFieldLoad(t, i.psi, i.member); break;
            case STATIC_STORE: v.visitStaticFieldStore(i.psi, a[0], i.member); break;
            case ADDRESS_OF: v.visitAddressOf(t, i.psi, a[0]); break;
            case CAPTURE_LOAD: v.visitCaptureLoad(t, i.psi, Integer.parseInt(i.text)); break;
            case ARG: v.visitArgument(i.psi, a[0]); break;
            case CALL: v.visitCall(t, i.function); break;
            case VIRTUAL_CALL: v.visitInvoke(t, i.function); break;
            case INDIRECT_CALL: v.visitIndirectCall(t, i.psi, a[0]); break;
            case OPAQUE_CALL: v.visitOpaqueCall(t, i.psi, i.text); break;
            case USE: v.visitUse(i.psi, a[0]); break;
            case RETURN: v.visitReturn(a[0]); break;
            case RETURN_VOID: v.visitReturnVoid(); break;
            case THROW: v.visitThrow(a[0]); break;
            case JUMP: v.visitJump(i.psi, target(i)); break;
            case BRANCH_TRUE: v.visitBranchIfTrue(i.psi, a[0], target(i)); break;
            case BRANCH_FALSE: v.visitBranchIfFalse(i.psi, a[0], target(i)); break;
            default: throw new IllegalStateException(i.op.toString());
        }
    }

    // ---- blocks and edges

    private void buildBlocks() {
        int size = instructions.size();
        // Leaders start blocks: index 0, every label position, the instruction after each
        // terminator, and each handler start.
        TreeSet<Integer> leaders = new TreeSet<>();
        leaders.add(0);
        for (int i = 0; i < size; i++) {
            Instruction instruction = instructions.get(i);
            if (instruction.label != null) {
                leaders.add(instruction.label.position);
            }
            if (instruction.op.isTerminator()) {
                leaders.add(i + 1);
            }
        }
        for (int[] region : tryRegions) {
            leaders.addAll(handlerStarts(region));
        }
        // A terminator at the end or a label placed last gives a position equal to size; that
        // position belongs to exit, not to a code block.
        leaders.removeIf(position -> position >= size);
        // Entry holds no instructions, so its range is -1 to -1; its id is 0.
        entry = new BasicBlock(this, 0, -1, -1);
        blocks.add(entry);
        List<Integer> starts = new ArrayList<>(leaders);
        for (int k = 0; k < starts.size(); k++) {
            int first = starts.get(k);
            // Each block runs up to the instruction before the next leader, and the last runs to
            // the end. With leaders 0, 4 and 9 and 12 instructions, the blocks cover 0-3, 4-8 and
            // 9-11.
            int last = k + 1 < starts.size() ? starts.get(k + 1) - 1 : size - 1;
            BasicBlock block = new BasicBlock(this, blocks.size(), first, last);
            blocks.add(block);
            blockAt.put(first, block);
        }
        exit = new BasicBlock(this, blocks.size(), -1, -1);
        blocks.add(exit);
        blockAt.put(size, exit);
        // Linear order follows the list, from entry to exit.
        for (int k = 0; k < blocks.size() - 1; k++) {
            blocks.get(k).setLinearNext(blocks.get(k + 1));
        }
        // Exit is left out, so it never gets successors.
        for (int k = 0; k < blocks.size() - 1; k++) {
            BasicBlock block = blocks.get(k);
            BasicBlock next = blocks.get(k + 1);
            // Entry falls through to the first code block, or straight to exit when there are no
            // instructions.
            if (block.getFirstInstructionIndex() < 0) {
                block.addSuccessor(next);
                continue;
            }
            Instruction last = instructions.get(block.getLastInstructionIndex());
            switch (last.op) {
                case JUMP:
                    block.addSuccessor(target(last));
                    break;
                case BRANCH_TRUE:
                case BRANCH_FALSE:
                    // Taken edge first, then the fall-through.
                    block.addSuccessor(target(last));
                    block.addSuccessor(next);
                    break;
                case RETURN:
                case RETURN_VOID:
                case THROW:
                    // A throw inside a try region also gets edges to its handlers from the loop
                    // below.
                    block.addSuccessor(exit);
                    break;
                default:
                    // Any other last instruction means the block ended because the next one is a
                    // leader, so control falls through.
                    block.addSuccessor(next);
            }
        }
        // Exceptional edges: each may-throw instruction in [start, end) links its block to every
        // handler start that begins a block.
        for (int[] region : tryRegions) {
            List<Integer> handlers = handlerStarts(region);
            for (int i = region[0]; i < region[1]; i++) {
                if (instructions.get(i).op.mayThrow()) {
                    BasicBlock from = blockContaining(i);
                    for (int start : handlers) {
                        if (blockAt.containsKey(start)) {
                            from.addSuccessor(blockAt.get(start));
                        }
                    }
                }
            }
        }
    }

    /**
     * Where the handlers of a try region begin: right after the try body, and after each handler's
     * jump to the label the try body jumps to at its end.
     */
    private List<Integer> handlerStarts(int[] region) {
        List<Integer> starts = new ArrayList<>();
        int catchStart = region[1];
        // A region with an empty or out-of-range end yields no handlers.
        if (catchStart <= 0 || catchStart > instructions.size()) {
            return starts;
        }
        Instruction skip = instructions.get(catchStart - 1);
        // Without the jump over the handlers there is no end label to delimit them.
        if (skip.op != Op.JUMP) {
            return starts;
        }
        Builder.Label end = skip.label;
        starts.add(catchStart);
        // Example: the try body ends with a jump at 19 to a label at 30, and handlers begin at 20.
        // A jump to that label at 24 starts another handler at 25. One at 29 adds nothing, because
        // 30 is the end.
        for (int i = catchStart; i < end.position && i < instructions.size(); i++) {
            Instruction instruction = instructions.get(i);
            if (instruction.op == Op.JUMP && instruction.label == end && i + 1 < end.position) {
                starts.add(i + 1);
            }
        }
        return starts;
    }

    /**
     * Linear scan that falls back to entry when no code block holds the index.
     */
    private BasicBlock blockContaining(int index) {
        BasicBlock found = entry;
        for (BasicBlock block : blocks) {
            if (block.getFirstInstructionIndex() >= 0 && block.getFirstInstructionIndex() <= index
                    && index <= block.getLastInstructionIndex()) {
                found = block;
            }
        }
        return found;
    }

    /**
     * Numbers the blocks the walk from entry reaches, so that each comes before its successors
     * except along back edges. The converse walk from exit over predecessors does the same for
     * post-dominance. Blocks a walk never meets get no index here.
     */
    private void computeOrders() {
        List<BasicBlock> post = new ArrayList<>();
        postOrder(entry, new HashSet<>(), post, false);
        for (int k = 0; k < post.size(); k++) {
            // Post order [exit, B, A, entry] gives entry 0, A 1, B 2 and exit 3.
            post.get(k).setReversePostOrderIndex(post.size() - 1 - k);
        }
        List<BasicBlock> converse = new ArrayList<>();
        postOrder(exit, new HashSet<>(), converse, true);
        for (int k = 0; k < converse.size(); k++) {
            converse.get(k).setConverseReversePostOrderIndex(converse.size() - 1 - k);
        }
    }

    /**
     * Depth-first walk without recursion. For each block on the stack, positions holds the index
     * of the next neighbour to try. A block is emitted once all its neighbours have been tried,
     * which yields post order, and seen limits each block to one visit.
     */
    private static void postOrder(BasicBlock start, Set<BasicBlock> seen, List<BasicBlock> out, boolean converse) {
        Deque<BasicBlock> stack = new ArrayDeque<>();
        Deque<Integer> positions = new ArrayDeque<>();
        seen.add(start);
        stack.push(start);
        positions.push(0);
        while (!stack.isEmpty()) {
            BasicBlock block = stack.peek();
            BasicBlock[] next = converse ? block.getPredecessors() : block.getSuccessors();
            int position = positions.pop();
            if (position < next.length) {
                positions.push(position + 1);
                if (seen.add(next[position])) {
                    stack.push(next[position]);
                    positions.push(0);
                }
            } else {
                stack.pop();
                out.add(block);
            }
        }
    }

    /** Dominators by the iterative algorithm over reverse post order; converse gives post-dominators. */
    private void computeDominance(boolean converse) {
        // Only blocks reached by the matching walk take part; the others keep no dominator.
        List<BasicBlock> order = new ArrayList<>();
        for (BasicBlock block : blocks) {
            if (converse ? block.isConverseReachable() : block.isReachable()) {
                order.add(block);
            }
        }
        order.sort((x, y) -> converse
                ? Integer.compare(x.getConverseReversePostOrderIndex(), y.getConverseReversePostOrderIndex())
                : Integer.compare(x.getReversePostOrderIndex(), y.getReversePostOrderIndex()));
        // Indexed by block id, with null meaning not yet known. The root is its own dominator,
        // which intersect and the frontier walk rely on to stop.
        BasicBlock[] dom = new BasicBlock[blocks.size()];
        BasicBlock root = converse ? exit : entry;
        dom[root.getId()] = root;
        boolean changed = true;
        while (changed) {
            changed = false;
            for (BasicBlock block : order) {
                if (block == root) {
                    continue;
                }
                // The new immediate dominator is the common ancestor of all predecessors that
                // already have one; the rest are skipped until a later round.
                BasicBlock newDom = null;
                // In converse mode successors play the part of predecessors, and exit is the root.
                for (BasicBlock pred : converse ? block.getSuccessors() : block.getPredecessors()) {
                    if (dom[pred.getId()] != null) {
                        newDom = newDom == null ? pred : intersect(pred, newDom, dom, converse);
                    }
                }
                // Rounds repeat until no dominator changes.
                if (newDom != null && dom[block.getId()] != newDom) {
                    dom[block.getId()] = newDom;
                    changed = true;
                }
            }
        }
        // Tree edges from each immediate dominator to the blocks it directly dominates.
        for (BasicBlock block : order) {
            if (block != root && dom[block.getId()] != null) {
                if (converse) {
                    dom[block.getId()].addPostDominanceChild(block);
                } else {
                    dom[block.getId()].addDominanceChild(block);
                }
            }
        }
        // Only join blocks, with two or more predecessors that have a dominator, can be in a
        // frontier.
        for (BasicBlock block : order) {
            BasicBlock[] preds = converse ? block.getSuccessors() : block.getPredecessors();
            List<BasicBlock> reachablePreds = new ArrayList<>();
            for (BasicBlock pred : preds) {
                if (dom[pred.getId()] != null) {
                    reachablePreds.add(pred);
                }
            }
            if (reachablePreds.size() < 2) {
                continue;
            }
            for (BasicBlock pred : reachablePreds) {
                // Walks up from each predecessor to the block's immediate dominator, adding the
                // block to the frontier of every block passed. In a diamond A→B, A→C, B→D, C→D
                // with idom(D) = A, the walks from B and C stop at A and put D into the frontiers
                // of B and C.
                BasicBlock runner = pred;
                while (runner != dom[block.getId()] && runner != null) {
                    if (converse) {
                        runner.addPostDominanceFrontier(block);
                    } else {
                        runner.addDominanceFrontier(block);
                    }
                    BasicBlock up = dom[runner.getId()];
                    // The root is its own dominator, so the walk ends there.
                    runner = up == runner ? null : up;
                }
            }
        }
    }

    /**
     * Climbs the two dominator chains, always moving the block with the larger order index, until
     * they meet; indices shrink toward the root.
     */
    private static BasicBlock intersect(BasicBlock a, BasicBlock b, BasicBlock[] dom, boolean converse) {
        while (a != b) {
            while (index(a, converse) > index(b, converse)) {
                a = dom[a.getId()];
            }
            while (index(b, converse) > index(a, converse)) {
                b = dom[b.getId()];
            }
        }
        return a;
    }

    private static int index(BasicBlock block, boolean converse) {
        return converse ? block.getConverseReversePostOrderIndex() : block.getReversePostOrderIndex();
    }

    // ---- static single information form

    private void buildSSI() {
        // Places phis and rhos per local, then renames every read and write of a local to its
        // version.
        int count = locals.size();
        List<SSIVar> vars = new ArrayList<>();
        for (int v = 0; v < count; v++) {
            vars.add(new SSIVar());
        }
        for (BasicBlock block : blocks) {
            // Collects the blocks writing each local; temporaries are left out, since they are
            // never versioned.
            block.visitReadWrites(new DefUseBlocksVisitor(vars, block), false, false);
        }
        // Live-in sets prune both kinds of function to places where the local still matters.
        Map<BasicBlock, BitSet> liveIn = liveness(count);
        // [block id][variable] -> phi or rho under construction
        Map<BasicBlock, Map<Integer, int[]>> phiArgs = new LinkedHashMap<>();
        Map<BasicBlock, Set<Integer>> phiVars = new HashMap<>();
        Map<BasicBlock, Set<Integer>> compensating = new HashMap<>();
        Map<BasicBlock, Set<Integer>> rhoVars = new HashMap<>();
        // Local 0 is the placeholder and gets neither phis nor rhos.
        for (int v = 1; v < count; v++) {
            SSIVar var = vars.get(v);
            Set<BasicBlock> rhoBlocks = new HashSet<>();
            for (BasicBlock block : blocks) {
                // A rho splits v at each reachable branch point after which v is still live.
                if (block.isReachable() && block.getReachableSuccessors().length >= 2 && liveOut(block, v, liveIn)) {
                    rhoBlocks.add(block);
                    rhoVars.computeIfAbsent(block, b -> new TreeSet<>()).add(v);
                }
            }
            // Entry counts as the definition of version 0.
            Set<BasicBlock> realDefs = new HashSet<>(var.defBlocks);
            realDefs.add(entry);
            // The phi blocks that plain writes alone would need, kept to tell which phis exist
            // only because of rho splits.
            Set<BasicBlock> realPhis = iteratedFrontier(realDefs);
            // A rho defines v in its block and, with new versions, in each reachable successor, so
            // those blocks join the frontier computation too.
            Set<BasicBlock> defs = new HashSet<>(realDefs);
            for (BasicBlock block : rhoBlocks) {
                defs.add(block);
                defs.addAll(Arrays.asList(block.getReachableSuccessors()));
            }
            for (BasicBlock block : iteratedFrontier(defs)) {
                // A phi goes only where two or more reachable edges meet and v is live on entry.
                if (block.isReachable() && block.getReachablePredecessors().length >= 2 && liveIn.get(block).get(v)) {
                    phiVars.computeIfAbsent(block, b -> new TreeSet<>()).add(v);
                    if (!realPhis.contains(block)) {
                        // Compensating marks a phi that only the rho versions made necessary.
                        compensating.computeIfAbsent(block, b -> new HashSet<>()).add(v);
                    }
                }
            }
        }
        // One version stack per local, holding version 0 on entry.
        int[][] stacks = new int[count][];
        int[] depth = new int[count];
        for (int v = 0; v < count; v++) {
            stacks[v] = new int[16];
            stacks[v][0] = 0;
            depth[v] = 1;
        }
        Map<BasicBlock, Map<Integer, int[]>> rhoOuts = new HashMap<>();
        Map<BasicBlock, Map<Integer, Integer>> phiOuts = new HashMap<>();
        // Renaming walks the dominator tree from entry and fills phiOuts, phiArgs and rhoOuts.
        renameBlock(entry, stacks, depth, phiVars, phiOuts, phiArgs, rhoVars, rhoOuts);
        for (Map.Entry<BasicBlock, Map<Integer, Integer>> phis : phiOuts.entrySet()) {
            BasicBlock block = phis.getKey();
            for (Map.Entry<Integer, Integer> phi : phis.getValue().entrySet()) {
                int v = phi.getKey();
                int[] ins = phiArgs.get(block).get(v);
                boolean comp = compensating.getOrDefault(block, Collections.emptySet()).contains(v);
                // The phi target packs the local with its new version; ins follows the order of
                // the block's reachable predecessors.
                block.addPhiFunction(new PhiFunction(v | phi.getValue() << 16, ins, comp));
            }
        }
        for (Map.Entry<BasicBlock, Map<Integer, int[]>> rhos : rhoOuts.entrySet()) {
            for (Map.Entry<Integer, int[]> rho : rhos.getValue().entrySet()) {
                int[] packed = rho.getValue();
                // The first element is the version being split, the rest the versions given to
                // each reachable successor in order.
                rhos.getKey().addRhoFunction(new RhoFunction(packed[0], Arrays.copyOfRange(packed, 1, packed.length)));
            }
        }
        // Code blocks outside the dominator tree are versioned within the block only.
        for (BasicBlock block : blocks) {
            if (!block.isReachable() && block.getFirstInstructionIndex() >= 0) {
                renameUnreachable(block);
            }
        }
    }

    /**
     * Takes the frontier of the set, then the frontier of each block added, until nothing new
     * appears. A start block is in the result only when some frontier contains it.
     */
    private Set<BasicBlock> iteratedFrontier(Set<BasicBlock> start) {
        Set<BasicBlock> result = new HashSet<>();
        Deque<BasicBlock> work = new ArrayDeque<>(start);
        Set<BasicBlock> queued = new HashSet<>(start);
        while (!work.isEmpty()) {
            BasicBlock block = work.pop();
            for (BasicBlock frontier : block.getDominanceFrontier()) {
                if (result.add(frontier) && queued.add(frontier)) {
                    work.push(frontier);
                }
            }
        }
        return result;
    }

    /**
     * Live-out is the union of the successors' live-in, taken over all successors rather than only
     * reachable ones.
     */
    private boolean liveOut(BasicBlock block, int v, Map<BasicBlock, BitSet> liveIn) {
        for (BasicBlock succ : block.getSuccessors()) {
            if (liveIn.get(succ).get(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backward data flow to a fixed point, with live-in = use ∪ (live-out − def). Blocks are swept
     * from last to first, exit first, so most changes flow upward within one sweep. A block that
     * reads x before writing it has x in use; one that writes x first has x only in def, and x is
     * then not live on its entry.
     */
    private Map<BasicBlock, BitSet> liveness(int count) {
        Map<BasicBlock, BitSet> use = new HashMap<>();
        Map<BasicBlock, BitSet> def = new HashMap<>();
        Map<BasicBlock, BitSet> liveIn = new HashMap<>();
        for (BasicBlock block : blocks) {
            BitSet u = new BitSet(count);
            BitSet d = new BitSet(count);
            block.visitReadWrites(new LivenessVisitor(u, d), false, false);
            use.put(block, u);
            def.put(block, d);
            // Live-in starts as use alone; successors add to it in the loop.
            liveIn.put(block, (BitSet) u.clone());
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int k = blocks.size() - 1; k >= 0; k--) {
                BasicBlock block = blocks.get(k);
                BitSet out = new BitSet(count);
                for (BasicBlock succ : block.getSuccessors()) {
                    out.or(liveIn.get(succ));
                }
                out.andNot(def.get(block));
                out.or(use.get(block));
                if (!out.equals(liveIn.get(block))) {
                    liveIn.put(block, out);
                    changed = true;
                }
            }
        }
        return liveIn;
    }

    /**
     * Returns the next free version and counts up, so the first call for a local returns 1.
     */
    private int newVersion(int v) {
        return locals.get(v).versions++;
    }

    /**
     * Grows a stack by doubling, from 16 entries.
     */
    private static void push(int[][] stacks, int[] depth, int v, int version) {
        if (depth[v] == stacks[v].length) {
            stacks[v] = Arrays.copyOf(stacks[v], depth[v] * 2);
        }
        stacks[v][depth[v]++] = version;
    }

    /**
     * Renames along the dominator tree. depth is saved on entry and restored at exit, so the
     * versions pushed in this subtree vanish before a sibling is visited; the stack arrays
     * themselves are only written above the restored depth.
     */
    private void renameBlock(BasicBlock block, int[][] stacks, int[] depth, Map<BasicBlock, Set<Integer>> phiVars,
                             Map<BasicBlock, Map<Integer, Integer>> phiOuts, Map<BasicBlock, Map<Integer, int[]>> phiArgs,
                             Map<BasicBlock, Set<Integer>> rhoVars, Map<BasicBlock, Map<Integer, int[]>> rhoOuts) {
        int[] saved = depth.clone();
        // Phis come first, since they define v at the top of the block.
        for (int v : phiVars.getOrDefault(block, Collections.emptySet())) {
            int version = newVersion(v);
            // Sorted, so the phi functions come in variable order.
            phiOuts.computeIfAbsent(block, b -> new TreeMap<>()).put(v, version);
            push(stacks, depth, v, version);
        }
        if (block.getFirstInstructionIndex() >= 0) {
            for (int i = block.getFirstInstructionIndex(); i <= block.getLastInstructionIndex(); i++) {
                Instruction instruction = instructions.get(i);
                for (int k = 0; k < instruction.args.length; k++) {
                    int arg = instruction.args[k];
                    if (arg > 0) {
                        // A read takes the version on top of v's stack; temporaries stay as they
                        // are.
                        instruction.args[k] = arg | stacks[arg][depth[arg] - 1] << 16;
                    }
                }
                // The write is handled after the reads of the same instruction, so x = x + 1 reads
                // the old version and then pushes the new one.
                if (instruction.op.hasTarget() && instruction.target > 0) {
                    int v = instruction.target;
                    int version = newVersion(v);
                    instruction.target = v | version << 16;
                    push(stacks, depth, v, version);
                }
            }
        }
        // Each rho takes the current version of v and makes one new version per reachable
        // successor, in the order getReachableSuccessors returns.
        Map<Integer, int[]> rhos = new HashMap<>();
        BasicBlock[] rhoSuccessors = block.getReachableSuccessors();
        for (int v : rhoVars.getOrDefault(block, Collections.emptySet())) {
            int[] packed = new int[rhoSuccessors.length + 1];
            packed[0] = v | stacks[v][depth[v] - 1] << 16;
            for (int k = 0; k < rhoSuccessors.length; k++) {
                packed[k + 1] = v | newVersion(v) << 16;
            }
            rhos.put(v, packed);
        }
        if (!rhos.isEmpty()) {
            rhoOuts.put(block, rhos);
        }
        // Fills this block's slot in the phi arguments of each reachable successor; the slot is
        // this block's position among that successor's reachable predecessors.
        for (BasicBlock succ : block.getSuccessors()) {
            if (!succ.isReachable()) {
                continue;
            }
            Set<Integer> vars = phiVars.getOrDefault(succ, Collections.emptySet());
            if (vars.isEmpty()) {
                continue;
            }
            BasicBlock[] preds = succ.getReachablePredecessors();
            int position = Arrays.asList(preds).indexOf(block);
            for (int v : vars) {
                // Whichever predecessor is renamed first creates the array.
                int[] ins = phiArgs.computeIfAbsent(succ, b -> new HashMap<>()).computeIfAbsent(v, x -> new int[preds.length]);
                ins[position] = edgeValue(block, succ, v, rhos, rhoSuccessors, stacks, depth);
            }
        }
        for (BasicBlock child : block.getDominanceChildren()) {
            int[] before = depth.clone();
            // A dominator child that is also a direct successor gets its rho version on top of the
            // stack, unless a phi in it already defines v.
            if (Arrays.asList(block.getSuccessors()).contains(child)) {
                for (Map.Entry<Integer, int[]> rho : rhos.entrySet()) {
                    int v = rho.getKey();
                    if (!phiVars.getOrDefault(child, Collections.emptySet()).contains(v)) {
                        int value = edgeValue(block, child, v, rhos, rhoSuccessors, stacks, depth);
                        push(stacks, depth, v, value >> 16);
                    }
                }
            }
            renameBlock(child, stacks, depth, phiVars, phiOuts, phiArgs, rhoVars, rhoOuts);
            // Drops whatever the child pushed.
            System.arraycopy(before, 0, depth, 0, depth.length);
        }
        System.arraycopy(saved, 0, depth, 0, depth.length);
    }

    /**
     * Gives the value of v on the edge from block to succ: the rho output for succ when the block
     * splits v, else the current version. A rho on local 2 with successors [T, F], packed as
     * 2|3<<16, 2|4<<16, 2|5<<16, gives version 5 on the edge to F.
     */
    private static int edgeValue(BasicBlock block, BasicBlock succ, int v, Map<Integer, int[]> rhos,
                                 BasicBlock[] rhoSuccessors, int[][] stacks, int[] depth) {
        int[] rho = rhos.get(v);
        if (rho != null) {
            int k = Arrays.asList(rhoSuccessors).indexOf(succ);
            if (k >= 0) {
                return rho[k + 1];
            }
        }
        return v | stacks[v][depth[v] - 1] << 16;
    }

    /** Unreachable code gets versions too: writes make new ones, reads see the latest in the block. */
    private void renameUnreachable(BasicBlock block) {
        // Versions seen so far in this block; a read before any write here gets version 0.
        Map<Integer, Integer> current = new HashMap<>();
        for (int i = block.getFirstInstructionIndex(); i <= block.getLastInstructionIndex(); i++) {
            Instruction instruction = instructions.get(i);
            for (int k = 0; k < instruction.args.length; k++) {
                int arg = instruction.args[k];
                // Values above 0xFFFF already carry a version and are left alone.
                if (arg > 0 && arg <= 0xFFFF) {
                    instruction.args[k] = arg | current.getOrDefault(arg, 0) << 16;
                }
            }
            if (instruction.op.hasTarget() && instruction.target > 0 && instruction.target <= 0xFFFF) {
                int v = instruction.target;
                int version = newVersion(v);
                current.put(v, version);
                instruction.target = v | version << 16;
            }
        }
    }

    /** Records the variables a block reads before writing them, and those it writes. */
    private static final class LivenessVisitor implements VariableReadWriteVisitor {
        private final BitSet used;
        private final BitSet defined;

        LivenessVisitor(BitSet used, BitSet defined) {
            this.used = used;
            this.defined = defined;
        }

        /**
         * Only upward-exposed reads count: a read after the block's own write does not make the
         * variable live on entry.
         */
        @Override
        public void visitRead(int variable, int version, CPPPsiElement element) {
            if (!defined.get(variable)) {
                used.set(variable);
            }
        }

        @Override
        public void visitWrite(int variable, int version, CPPPsiElement element) {
            defined.set(variable);
        }
    }

    /**
     * Builds the instructions of one function. PSI elements call it while they lower themselves.
     */
    public static class Builder {
        /** A place in the instruction list that jumps go to, placed once. */
        public static class Label {
            /**
             * -1 until placed; afterwards the index of the instruction that follows the label.
             */
            int position = -1;
            /**
             * Name and range are set only for goto labels, for the error finish reports.
             */
            String name;
            TextRange range;
        }

        private final AnalysisUnit unit;
        /**
         * Maps a declarator or other element to its local number; declareVariable may store a
         * temporary here as well.
         */
        private final Map<PsiElement, Integer> localIndices = new HashMap<>();
        /**
         * Both the capture and the captured element map to the same index.
         */
        private final Map<PsiElement, Integer> captureIndices = new HashMap<>();
        /**
         * Insertion order keeps the errors from finish in first-use order.
         */
        private final Map<String, Label> namedLabels = new LinkedHashMap<>();
        /**
         * Each entry is {break, continue}.
         */
        private final Deque<Label[]> loops = new ArrayDeque<>();
        private final Deque<Label> breaks = new ArrayDeque<>();
        private final Deque<HashMap<PsiElement, Label>> cases = new ArrayDeque<>();
        /**
         * Used as a stack through push, pop and peek on its head.
         */
        private final java.util.LinkedList<Label> defaults = new java.util.LinkedList<>();
        /**
         * Start indices of open try bodies, innermost on top.
         */
        private final Deque<Integer> tries = new ArrayDeque<>();
        private int captureCount;

        Builder(AnalysisUnit unit) {
            this.unit = unit;
        }

        /**
         * Returns the instruction so callers can set its label, function, member or text.
         */
        private Instruction append(Op op, CPPPsiElement psi, int target, int... args) {
            Instruction instruction = new Instruction(op, psi, target, args);
            unit.instructions.add(instruction);
            return instruction;
        }

        /**
         * A named label that was referenced but never placed becomes an error, at the range from
         * the first getLabel call for the name.
         */
        void finish() {
            for (Label label : namedLabels.values()) {
                if (label.position < 0) {
                    addError(label.range, "Label " + label.name + " is not defined");
                }
            }
        }

        public Language getLanguage() {
            return unit.language;
        }

        // -- values

        public int newTemporary() {
            // Temporaries count down from -1, and versioning and liveness pass them by.
            return -(unit.numTemporaries++);
        }

        /** A variable the IR needs for itself, written on several paths; a named one for a declarator. */
        public int allocateVariable(CPPPsiElement psi) {
            // Nothing is recorded in localIndices, so each call makes a fresh local, even for the
            // same declarator. The result is positive, so unlike newTemporary it takes part in
            // versioning.
            SimplishDeclarator declarator = psi instanceof SimplishDeclarator ? (SimplishDeclarator) psi : null;
            String name = declarator != null && declarator.getCPPName() != null ? declarator.getCPPName().getSimpleName() : null;
            unit.locals.add(new Local(name, declarator == null ? null : declarator.getTypeOfDeclarator(), declarator,
                    false, declarator == null));
            return unit.locals.size() - 1;
        }

        public int declareLocal(SimplishDeclarator declarator) {
            // The same declarator always yields the same local.
            Integer known = localIndices.get(declarator);
            if (known != null) {
                return known;
            }
            String name = declarator.getCPPName() == null ? null : declarator.getCPPName().getSimpleName();
            unit.locals.add(new Local(name, declarator.getTypeOfDeclarator(), declarator, false, false));
            int index = unit.locals.size() - 1;
            localIndices.put(declarator, index);
            return index;
        }

        public int declareParameter(SimplishDeclarator parameter) {
            // Unlike declareLocal, always adds a new local and rebinds the parameter to it.
            String name = parameter.getCPPName() == null ? null : parameter.getCPPName().getSimpleName();
            unit.locals.add(new Local(name, parameter.getTypeOfDeclarator(), parameter, true, false));
            int index = unit.locals.size() - 1;
            localIndices.put(parameter, index);
            return index;
        }

        /** Binds an element to a local or temporary made for it. */
        public void declareVariable(CPPPsiElement element, int variable, CPPType type) {
            localIndices.put(element, variable);
        }

        public int declareCapture(CPPPsiElement capture, CPPNamedElement captured) {
            // Capture indices start at 1.
            int index = ++captureCount;
            captureIndices.put(captured, index);
            captureIndices.put(capture, index);
            return index;
        }

        public Integer getLocalIndex(SimplishDeclarator declarator) {
            return localIndices.get(declarator);
        }

        public Integer getCaptureIndex(CPPNamedElement element) {
            return captureIndices.get(element);
        }

        /**
         * A USE reads the value and writes nothing, so the value counts as read for liveness and
         * reaches visitors.
         */
        public void markUsed(CPPPsiElement psi, int value) {
            append(Op.USE, psi, 0, value);
        }

        public void consumeValue(int value) {
            // Same as markUsed, without a PSI element.
            append(Op.USE, null, 0, value);
        }

        // -- constants and copies

        public void emitZero(int target, CPPPsiElement psi) {
            // Constants write only the target; the literal stays in the PSI element. INT_CONST,
            // FLOAT_CONST, NULL_PTR, STRING and THIS pass that element to the visitor, while ZERO,
            // ONE, FLOAT_ONE, TRUE and FALSE reach it without one.
            append(Op.ZERO, psi, target);
        }

        public void appendIntegerOne(int target, CPPPsiElement psi) {
            append(Op.ONE, psi, target);
        }

        public void appendFloatOne(int target, CPPPsiElement psi) {
            append(Op.FLOAT_ONE, psi, target);
        }

        public void loadTrue(int target, CPPPsiElement psi) {
            append(Op.TRUE, psi, target);
        }

        public void loadFalse(int target, CPPPsiElement psi) {
            append(Op.FALSE, psi, target);
        }

        public void loadConstant(int target, CPPPsiElement psi) {
            append(Op.INT_CONST, psi, target);
        }

        public void appendFloatConstant(int target, CPPPsiElement psi) {
            append(Op.FLOAT_CONST, psi, target);
        }

        public void appendNullPointer(int target, CPPPsiElement psi) {
            append(Op.NULL_PTR, psi, target);
        }

        public void emitLoadString(int target, CPPPsiElement psi) {
            append(Op.STRING, psi, target);
        }

        public void appendThis(int target, CPPPsiElement psi) {
            append(Op.THIS, psi, target);
        }

        public void appendFunctionReference(int target, CPPPsiElement psi, Functionish function) {
            // The function rides on the instruction, not in an operand.
            append(Op.FUNCTION_REF, psi, target).function = function;
        }

        public void appendAssign(int target, CPPPsiElement psi, int source) {
            // COPY is the plain move; dispatch passes target and source.
            append(Op.COPY, psi, target, source);
        }

        // -- arithmetic

        public void appendIntegerAdd(int target, CPPPsiElement psi, int left, int right) {
            // ADD and SUB keep their own codes and reach the visitor without the PSI element;
            // other arithmetic goes through ARITH.
            append(Op.ADD, psi, target, left, right);
        }

        public void appendIntegerSubtract(int target, CPPPsiElement psi, int left, int right) {
            append(Op.SUB, psi, target, left, right);
        }

        /**
         * Shared path for every arithmetic kind except integer add and subtract; a visitor tells
         * them apart only through the PSI element.
         */
        private void arithmetic(int target, CPPPsiElement psi, int left, int right) {
            append(Op.ARITH, psi, target, left, right);
        }

        public void appendFloatAdd(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void appendFloatSubtract(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void appendPointerAdd(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void appendPointerSubtract(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void pointerDifference(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void emitMultiply(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void emitFloatMultiply(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void divideInt(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void divideFloat(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void remainder(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void bitAnd(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void bitOr(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        public void bitXor(int target, CPPPsiElement psi, int left, int right) {
            arithmetic(target, psi, left, right);
        }

        // -- comparisons

        public void appendIntegerEquals(int target, CPPPsiElement psi, int left, int right) {
            // All three equality variants share EQ, so the operand kind is left to the PSI
            // element.
            append(Op.EQ, psi, target, left, right);
        }

        public void appendFloatEquals(int target, CPPPsiElement psi, int left, int right) {
            append(Op.EQ, psi, target, left, right);
        }

        public void appendPointerEquals(int target, CPPPsiElement psi, int left, int right) {
            append(Op.EQ, psi, target, left, right);
        }

        /**
         * These three methods emit NE, the code visitNotEqual receives.
         */
        public void emitIntegerComparison(int target, CPPPsiElement psi, int left, int right) {
            append(Op.NE, psi, target, left, right);
        }

        public void emitFloatComparison(int target, CPPPsiElement psi, int left, int right) {
            append(Op.NE, psi, target, left, right);
        }

        public void emitPointerComparison(int target, CPPPsiElement psi, int left, int right) {
            append(Op.NE, psi, target, left, right);
        }

        /**
         * Signed, unsigned and float variants share one code each for LT, LE, GT and GE.
         */
        public void appendSignedLessThan(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LT, psi, target, left, right);
        }

        public void appendUnsignedLessThan(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LT, psi, target, left, right);
        }

        public void appendFloatLessThan(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LT, psi, target, left, right);
        }

        public void appendSignedLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LE, psi, target, left, right);
        }

        public void appendUnsignedLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LE, psi, target, left, right);
        }

        public void appendFloatLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
            append(Op.LE, psi, target, left, right);
        }

        public void appendGreaterThanSigned(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GT, psi, target, left, right);
        }

        public void appendGreaterThanUnsigned(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GT, psi, target, left, right);
        }

        public void appendGreaterThanFloat(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GT, psi, target, left, right);
        }

        public void appendGreaterOrEqualSigned(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GE, psi, target, left, right);
        }

        public void appendGreaterOrEqualUnsigned(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GE, psi, target, left, right);
        }

        public void appendGreaterOrEqualFloat(int target, CPPPsiElement psi, int left, int right) {
            append(Op.GE, psi, target, left, right);
        }

        // -- unary operations and conversions

        public void emitIntegerNegate(int target, CPPPsiElement psi, int operand) {
            // NEGATE, NOT and INT_NOT keep their own codes.
            append(Op.NEGATE, psi, target, operand);
        }

        public void emitNot(int target, CPPPsiElement psi, int operand) {
            append(Op.NOT, psi, target, operand);
        }

        public void emitNotAsInt(int target, CPPPsiElement psi, int operand) {
            append(Op.INT_NOT, psi, target, operand);
        }

        public void appendIntToBool(int target, CPPPsiElement psi, int operand) {
            append(Op.INT_TO_BOOL, psi, target, operand);
        }

        /**
         * Same code as appendIntToBool.
         */
        public void appendIntToCBool(int target, CPPPsiElement psi, int operand) {
            append(Op.INT_TO_BOOL, psi, target, operand);
        }

        /**
         * Shared CONVERT path: visitConversion receives every method below, including the float
         * negate and bitwise-not emitters.
         */
        private void convert(int target, CPPPsiElement psi, int operand) {
            append(Op.CONVERT, psi, target, operand);
        }

        public void emitFloatNegate(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void emitBitwiseNot(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void appendIntToFloat(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void appendFloatToBool(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void appendFloatToCBool(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void appendPointerToBool(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        public void appendPointerToCBool(int target, CPPPsiElement psi, int operand) {
            convert(target, psi, operand);
        }

        // -- memory

        public void addressOf(int target, CPPPsiElement psi, int operand) {
            append(Op.ADDRESS_OF, psi, target, operand);
        }

        public void appendDereference(int target, CPPPsiElement psi, int pointer) {
            append(Op.LOAD, psi, target, pointer);
        }

        /**
         * No target: the pointer goes in the first operand and the value in the second, the order
         * visitStore receives.
         */
        public void appendStoreThroughPointer(CPPPsiElement psi, int pointer, int value) {
            append(Op.STORE, psi, 0, pointer, value);
        }

        public void appendFieldLoad(int target, CPPPsiElement psi, int object, CPPNamedElement member) {
            append(Op.FIELD_LOAD, psi, target, object).member = member;
        }

        /**
         * Object first, value second; the field rides on the instruction.
         */
        public void appendFieldStore(CPPPsiElement psi, int object, int value, CPPNamedElement member) {
            append(Op.FIELD_STORE, psi, 0, object, value).member = member;
        }

        public void appendStaticFieldLoad(int target, CPPPsiElement psi, CPPNamedElement member) {
            append(Op.STATIC_LOAD, psi, target).member = member;
        }

        public void appendStaticFieldStore(CPPPsiElement psi, int value, CPPNamedElement member) {
            append(Op.STATIC_STORE, psi, 0, value).member = member;
        }

        public void appendCaptureLoad(int target, CPPPsiElement psi, int capture) {
            // The index is kept as decimal text and parsed back by dispatch.
            append(Op.CAPTURE_LOAD, psi, target).text = Integer.toString(capture);
        }

        public void appendArrayAllocation(int target, CPPPsiElement psi, int size) {
            // The size operand is read, and the target receives the array.
            append(Op.ARRAY_DECL, psi, target, size);
        }

        // -- calls

        public void appendArgument(CPPPsiElement psi, int value) {
            // Arguments are separate reading instructions with no target; the call instruction
            // itself carries none.
            append(Op.ARG, psi, 0, value);
        }

        public void appendCall(int target, CPPPsiElement psi, Functionish function) {
            // Every call kind is a may-throw point that gets handler edges inside a try region.
            append(Op.CALL, psi, target).function = function;
        }

        public void appendVirtualCall(int target, CPPPsiElement psi, Functionish function) {
            append(Op.VIRTUAL_CALL, psi, target).function = function;
        }

        public void emitIndirectCall(int target, CPPPsiElement psi, int callee) {
            append(Op.INDIRECT_CALL, psi, target, callee);
        }

        /** A call the IR does not model, with a description of what it stands for. */
        public void appendPlaceholderCall(int target, CPPPsiElement psi, String description) {
            append(Op.OPAQUE_CALL, psi, target).text = description;
        }

        // -- control flow

        public static Label newLabel() {
            // An unnamed label for structured control flow, which finish does not check.
            return new Label();
        }

        /** The label of a goto target, the same for every use of its name. */
        public Label getLabel(String name, TextRange range) {
            // Created on first mention, so a goto may come before its label; the first range is
            // kept for the error message.
            Label label = namedLabels.computeIfAbsent(name, key -> new Label());
            label.name = name;
            if (label.range == null) {
                label.range = range;
            }
            return label;
        }

        public void placeLabel(Label label) {
            // Points at the next instruction to be appended, which therefore starts a block; a
            // label placed last resolves to exit.
            label.position = unit.instructions.size();
        }

        /** Places the label of a goto target; a name placed before is not placed again. */
        public void placeLabel(String name) throws DuplicateLabelPlacementException {
            Label label = namedLabels.computeIfAbsent(name, key -> new Label());
            if (label.position >= 0) {
                throw new DuplicateLabelPlacementException(name);
            }
            label.name = name;
            placeLabel(label);
        }

        /** Thrown when a function places a label of the same name twice. */
        public static class DuplicateLabelPlacementException extends Exception {
            public DuplicateLabelPlacementException(String name) {
                super("Label placed twice: " + name);
            }
        }

        public void appendJump(CPPPsiElement psi, Label label) {
            append(Op.JUMP, psi, 0).label = label;
        }

        /**
         * The branch ends the block with two successors, the label's block first, then the
         * fall-through.
         */
        public void appendJumpIfTrue(CPPPsiElement psi, int test, Label label) {
            append(Op.BRANCH_TRUE, psi, 0, test).label = label;
        }

        public void appendJumpIfFalse(CPPPsiElement psi, int test, Label label) {
            append(Op.BRANCH_FALSE, psi, 0, test).label = label;
        }

        /**
         * Both return forms end the block and lead to exit.
         */
        public void emitReturn(CPPPsiElement psi) {
            append(Op.RETURN_VOID, psi, 0);
        }

        public void emitReturn(CPPPsiElement psi, int value) {
            append(Op.RETURN, psi, 0, value);
        }

        public void emitThrow(CPPPsiElement psi, int value) {
            append(Op.THROW, psi, 0, value);
        }

        public void beginTryBlock() {
            // Records where the try body starts; each call must be matched by endTryBlock,
            // innermost first.
            tries.push(unit.instructions.size());
        }

        public void endTryBlock() {
            // The region ends at the current instruction count. handlerStarts finds handlers only
            // if the last instruction appended before this call is the jump past them.
            unit.tryRegions.add(new int[]{tries.pop(), unit.instructions.size()});
        }

        public void inNestedScope(Runnable body) {
            // Runs the body directly; the Builder keeps no scope state.
            body.run();
        }

        public void withLoopLabels(Label breakLabel, Label continueLabel, Runnable body) {
            // Pushes and pops in try/finally, so the stacks stay balanced when the body throws.
            loops.push(new Label[]{breakLabel, continueLabel});
            breaks.push(breakLabel);
            try {
                body.run();
            } finally {
                breaks.pop();
                loops.pop();
            }
        }

        public void withBreakLabel(Label breakLabel, Runnable body) {
            // Only the break target changes, so a continue inside a switch within a loop still
            // reaches the loop.
            breaks.push(breakLabel);
            try {
                body.run();
            } finally {
                breaks.pop();
            }
        }

        public void withCaseTargets(HashMap<PsiElement, Label> targets, Runnable body) {
            cases.push(targets);
            try {
                body.run();
            } finally {
                cases.pop();
            }
        }

        public void withDefaultLabel(Label label, Runnable body) {
            defaults.push(label);
            try {
                body.run();
            } finally {
                defaults.pop();
            }
        }

        public Label getBreakTarget() {
            // Null outside any loop or statement that set a break label.
            return breaks.peek();
        }

        public Label getContinueTarget() {
            // Null outside a loop.
            Label[] loop = loops.peek();
            return loop == null ? null : loop[1];
        }

        public HashMap<PsiElement, Label> getCaseTarget() {
            // Null outside withCaseTargets.
            return cases.peek();
        }

        /** The label of the enclosing switch's default statement; null when there is none. */
        public Label getDefaultTarget() {
            return defaults.peek();
        }

        // -- problems

        public void addError(TextRange range, String message) {
            // Recorded errors abort construction once lowering finishes.
            unit.problems.add(new IRConstructionProblem(range, message));
        }

        public void addProblem(TextRange range, String message, HighlightSeverity severity, IntentionAction... fixes) {
            // Whatever the severity, the constructor still throws once lowering ends.
            unit.problems.add(new IRConstructionProblem(range, message, severity, fixes));
        }
    }
}
