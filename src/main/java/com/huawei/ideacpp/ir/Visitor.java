/*
 * Defines the callbacks through which a pass walks the instructions of an analysis unit. Each
 * default is empty, so an implementation overrides only the kinds it handles. Methods that produce
 * a value take the written target first. Stores, arguments, uses, returns, throws, jumps and
 * branches take no target because they write no variable or temporary. Every int operand shares
 * one packing, and the PSI element, where given, ties the instruction back to source or tells
 * operations apart.
 */
package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

/**
 * Visits the instructions of an analysis unit, one method an instruction kind. Operands and
 * targets are variables (number in the low 16 bits, version above) when positive, temporaries
 * (negated number) otherwise; 0 stands for no value. Every method does nothing by default.
 */
public interface Visitor {
    default void visitZero(int target) {
    }

    default void visitOne(int target) {
    }

    default void visitFloatOne(int target) {
    }

    default void visitTrue(int target) {
    }

    default void visitFalse(int target) {
    }

    default void visitIntegerConstant(int target, CPPPsiElement psi) {
    }

    default void visitFloatConstant(int target, CPPPsiElement psi) {
    }

    default void visitNullPointer(int target, CPPPsiElement psi) {
    }

    default void visitStringConstant(int target, CPPPsiElement psi) {
    }

    default void visitThis(int target, CPPPsiElement psi) {
    }

    default void visitFunctionReference(int target, CPPPsiElement psi, Functionish function) {
    }

    /**
     * Decoding example: a source of 0x30005 is variable 5 (0x30005 & 0xFFFF) at version 3 (0x30005
     * >> 16), while a source of -4 is temporary 4.
     */
    default void visitCopy(int target, int source) {
    }

    default void visitAdd(int target, int left, int right) {
    }

    default void visitSubtract(int target, int left, int right) {
    }

    /**
     * Any other binary arithmetic: floating point, multiplication, division, bitwise and pointer
     * operations. The operation is told by the PSI element.
     */
    default void visitArithmetic(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitEqual(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitNotEqual(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitLess(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitLessOrEqual(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitGreater(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitGreaterOrEqual(int target, CPPPsiElement psi, int left, int right) {
    }

    default void visitNegate(int target, CPPPsiElement psi, int left) {
    }

    default void visitLogicalNot(int target, CPPPsiElement psi, int left) {
    }

    default void visitIntegerNot(int target, CPPPsiElement psi, int left) {
    }

    default void visitIntegerToBoolean(int target, CPPPsiElement psi, int left) {
    }

    default void visitNormalizeToInteger(int target, CPPPsiElement psi, int left) {
    }

    /**
     * Any other unary operation or conversion, such as a float negation or int to float.
     */
    default void visitConversion(int target, CPPPsiElement psi, int left) {
    }

    default void visitArrayIndex(int target, CPPPsiElement psi, int arrayVar, int indexVar) {
    }

    default void visitArrayDeclaration(int target, CPPPsiElement psi, int variable) {
    }

    default void visitLoad(int target, CPPPsiElement psi, int address) {
    }

    /**
     * There is no target because the value goes to memory through the address operand, so no
     * variable or temporary is written here.
     */
    default void visitStore(CPPPsiElement psi, int address, int value) {
    }

    default void visitFieldLoad(int target, CPPPsiElement psi, int object, CPPNamedElement member) {
    }

    /**
     * Unlike visitStore, the written object comes before the value, and the member names which
     * field receives it.
     */
    default void visitFieldStore(CPPPsiElement psi, int object, int value, CPPNamedElement member) {
    }

    default void visitStaticFieldLoad(int target, CPPPsiElement psi, CPPNamedElement member) {
    }

    default void visitStaticFieldStore(CPPPsiElement psi, int value, CPPNamedElement member) {
    }

    default void visitAddressOf(int target, CPPPsiElement psi, int operand) {
    }

    default void visitCaptureLoad(int target, CPPPsiElement psi, int capture) {
    }

    default void visitArgument(CPPPsiElement psi, int value) {
    }

    /**
     * The callee is a resolved Functionish, unlike visitIndirectCall, whose callee is a computed
     * operand; lhs is the result slot.
     */
    default void visitCall(int lhs, Functionish callable) {
    }

    /**
     * A call dispatched virtually.
     */
    default void visitInvoke(int lhs, Functionish callable) {
    }

    default void visitIndirectCall(int lhs, CPPPsiElement psi, int callee) {
    }

    /**
     * A call whose target is unknown or not modelled.
     */
    default void visitOpaqueCall(int lhs, CPPPsiElement psi, String description) {
    }

    default void visitUse(CPPPsiElement psi, int value) {
    }

    default void visitReturn(int value) {
    }

    default void visitReturnVoid() {
    }

    default void visitThrow(int raise) {
    }

    /**
     * Targets here are BasicBlock objects, not packed operands; the branch methods also carry a
     * packed test value.
     */
    default void visitJump(CPPPsiElement from, BasicBlock target) {
    }

    default void visitBranchIfTrue(CPPPsiElement psi, int test, BasicBlock target) {
    }

    default void visitBranchIfFalse(CPPPsiElement psi, int test, BasicBlock target) {
    }

    /**
     * Each source is a packed version reaching this block, and target is the new version they
     * merge into.
     */
    default void visitPhi(int target, int[] sources) {
    }

    /**
     * This mirrors visitPhi: one packed source fans out into several packed targets, each a new
     * version.
     */
    default void visitRho(int[] targets, int source) {
    }
}
