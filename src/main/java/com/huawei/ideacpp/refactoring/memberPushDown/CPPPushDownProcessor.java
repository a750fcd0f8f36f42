/*
 * Binds the platform push-down processor to C++ structs, with CPPMemberInfo as the member
 * description and SymbolicElement as the member element type, so the platform's generic move logic
 * can run on struct members.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.refactoring.memberPushDown.PushDownProcessor;
import com.intellij.refactoring.util.DocCommentPolicy;

import java.util.List;

/**
 * description class: refactor push down processor
 */
public class CPPPushDownProcessor extends PushDownProcessor<CPPMemberInfo, SymbolicElement, CPPStructSpecifier> {
    public CPPPushDownProcessor(CPPStructSpecifier sourceClass, List<CPPMemberInfo> memberInfos) {
       // The source struct and the chosen member infos go straight to the platform processor,
       // which performs the move.
       super(sourceClass, memberInfos, new DocCommentPolicy(0));
    }
}
