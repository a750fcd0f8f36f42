/*
 * Maps every instruction that produces a value onto a single abstract fallbackWrite(target). A
 * subclass then only has to say what an unmodelled write does and override the instructions it
 * models more precisely. Operand and test values are never inspected here, so no reads are
 * reported through this class. Instructions without a target, such as stores, arguments, uses,
 * returns, throws, jumps and branches, are not overridden and keep the empty defaults from
 * Visitor.
 */
package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

/**
 * A visitor for which every instruction that writes a value, and every phi and rho output, counts
 * as an unknown write unless a subclass says otherwise.
 */
public abstract class VisitorWriteFallbackAdapter extends VisitorAdapter {
    /**
     * Receives the packed target of a write, either a positive variable and version or a negated
     * temporary. It is called with whatever the instruction carries, so it may see 0 where no
     * value is produced and must tolerate that.
     */
    protected abstract void fallbackWrite(int target);

    @Override
    public void visitZero(int target) {
        fallbackWrite(target);
    }

    @Override
    public void visitOne(int target) {
        fallbackWrite(target);
    }

    @Override
    public void visitFloatOne(int target) {
        fallbackWrite(target);
    }

    @Override
    public void visitTrue(int target) {
        fallbackWrite(target);
    }

    @Override
    public void visitFalse(int target) {
        fallbackWrite(target);
    }

    @Override
    public void visitIntegerConstant(int target, CPPPsiElement psi) {
        fallbackWrite(target);
    }

    @Override
    public void visitFloatConstant(int target, CPPPsiElement psi) {
        fallbackWrite(target);
    }

    @Override
    public void visitNullPointer(int target, CPPPsiElement psi) {
        fallbackWrite(target);
    }

    @Override
    public void visitStringConstant(int target, CPPPsiElement psi) {
        fallbackWrite(target);
    }

    @Override
    public void visitThis(int target, CPPPsiElement psi) {
        fallbackWrite(target);
    }

    @Override
    public void visitFunctionReference(int target, CPPPsiElement psi, Functionish function) {
        fallbackWrite(target);
    }

    /**
     * Even a plain copy falls back to an unknown write and the source is not forwarded, so a
     * subclass that wants copies to keep what it knows about the source must override this.
     */
    @Override
    public void visitCopy(int target, int source) {
        fallbackWrite(target);
    }

    @Override
    public void visitAdd(int target, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitSubtract(int target, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitArithmetic(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitEqual(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitNotEqual(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitLess(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitGreater(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitGreaterOrEqual(int target, CPPPsiElement psi, int left, int right) {
        fallbackWrite(target);
    }

    @Override
    public void visitNegate(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitLogicalNot(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitIntegerNot(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitIntegerToBoolean(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitNormalizeToInteger(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitConversion(int target, CPPPsiElement psi, int left) {
        fallbackWrite(target);
    }

    @Override
    public void visitArrayIndex(int target, CPPPsiElement psi, int arrayVar, int indexVar) {
        fallbackWrite(target);
    }

    @Override
    public void visitArrayDeclaration(int target, CPPPsiElement psi, int variable) {
        fallbackWrite(target);
    }

    /**
     * A load counts only as a write of target; the address operand and the memory it names are
     * ignored.
     */
    @Override
    public void visitLoad(int target, CPPPsiElement psi, int address) {
        fallbackWrite(target);
    }

    @Override
    public void visitFieldLoad(int target, CPPPsiElement psi, int object, CPPNamedElement member) {
        fallbackWrite(target);
    }

    @Override
    public void visitStaticFieldLoad(int target, CPPPsiElement psi, CPPNamedElement member) {
        fallbackWrite(target);
    }

    /**
     * Only the pointer result is written; taking the address of operand does not mark operand
     * itself as changed here.
     */
    @Override
    public void visitAddressOf(int target, CPPPsiElement psi, int operand) {
        fallbackWrite(target);
    }

    @Override
    public void visitCaptureLoad(int target, CPPPsiElement psi, int capture) {
        fallbackWrite(target);
    }

    /**
     * For calls, only lhs is treated as written; effects the callee has on memory, fields or
     * arguments produce no fallbackWrite.
     */
    @Override
    public void visitCall(int lhs, Functionish callable) {
        fallbackWrite(lhs);
    }

    @Override
    public void visitInvoke(int lhs, Functionish callable) {
        fallbackWrite(lhs);
    }

    @Override
    public void visitIndirectCall(int lhs, CPPPsiElement psi, int callee) {
        fallbackWrite(lhs);
    }

    @Override
    public void visitOpaqueCall(int lhs, CPPPsiElement psi, String description) {
        fallbackWrite(lhs);
    }

    /**
     * The merged output is one write and the incoming sources are ignored, so a phi never combines
     * what is known about them unless overridden.
     */
    @Override
    public void visitPhi(int target, int[] sources) {
        fallbackWrite(target);
    }

    /**
     * Each successor gets its own version, so every target is a separate write in array order; an
     * empty targets array produces no call.
     */
    @Override
    public void visitRho(int[] targets, int source) {
        for (int target : targets) {
            fallbackWrite(target);
        }
    }
}
