/*
 * Rewrites a mock holder class so that it holds one instance of itself and its annotated mock
 * methods can be called on that instance. transform adds a public static field typed as the class
 * itself and fills it at the start of the static initializer, creating one if the class has none.
 * It also hands every method to transformMethod. Methods carrying the PreviewerMockMethod
 * annotation become public instance methods, with their locals shifted if they were static. Any
 * call inside them to the target method they mock is redirected to the suffixed original that
 * SourceClassModify leaves on the target class.
 */
package com.huawei.asm.agent.transformer;

import static com.huawei.asm.agent.constant.ConstPool.MOCK_METHOD;
import static com.huawei.asm.agent.constant.ConstPool.MOCK_METHOD_NAME_ADD;
import static com.huawei.asm.agent.constant.ConstPool.PREVIEWER_MOCK_INJECT_REF;

import com.huawei.asm.agent.util.ClassUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * MockClass寄存字节码修改
 */
public class MockClassModify extends BaseClassModify {
    /**
     * Only the four opcodes that MethodInsnNode carries are listed; INVOKEDYNAMIC is left out, so
     * the cast in handleInstructionMock holds for every match.
     */
    private final Set<Integer> invokeOps = new HashSet<Integer>(){{
        add(Opcodes.INVOKEVIRTUAL);
        add(Opcodes.INVOKESPECIAL);
        add(Opcodes.INVOKESTATIC);
        add(Opcodes.INVOKEINTERFACE);
    }};

    @Override
    protected void transform(ClassNode cn) {

        // 判断MockClass的字节码中是否已经生成了寄存字段
        Iterator<FieldNode> iterator = cn.fields.iterator();
        if (iterator.hasNext() && PREVIEWER_MOCK_INJECT_REF.equals(iterator.next().name)) {
            return;
        }

        // 给Mock类字节码中添加字段与赋初值
        cn.fields.add(new FieldNode(Opcodes.ACC_PUBLIC + Opcodes.ACC_STATIC,
                PREVIEWER_MOCK_INJECT_REF,
                ClassUtil.toByteCodeClassName(cn.name), null, null));

        MethodNode methodInit = null;
        for (MethodNode m : cn.methods) {
            if (m.name.equals("<clinit>")) {
                methodInit = m;
            }
            transformMethod(cn, m);
        }

        // 添加赋初值的实例代码段
        InsnList insnList = insertInsNode(cn);
        // With no static initializer, the injected instructions form the whole body and need their
        // own RETURN. Otherwise they are inserted ahead of the existing code, so the instance is
        // stored before the class's own static code runs.
        if (methodInit == null) {
            insnList.add(new InsnNode(Opcodes.RETURN));
            methodInit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            cn.methods.add(methodInit);
        }
        methodInit.instructions.insert(insnList);
    }

    /**
     * DUP leaves one reference for the constructor call to consume and one for PUTSTATIC to store,
     * so the mock class needs a no-argument constructor.
     */
    private InsnList insertInsNode(ClassNode cn) {
        InsnList insns = new InsnList();
        insns.add(new TypeInsnNode(Opcodes.NEW, cn.name));
        insns.add(new InsnNode(Opcodes.DUP));
        insns.add(new MethodInsnNode(Opcodes.INVOKESPECIAL,cn.name, "<init>", "()V", false));
        insns.add(new FieldInsnNode( Opcodes.PUTSTATIC, cn.name,
                PREVIEWER_MOCK_INJECT_REF, ClassUtil.toByteCodeClassName(cn.name)));
        return insns;
    }

    private void transformMethod(ClassNode cn, MethodNode mn) {
        List<String> visibleAnnotationNames = new ArrayList<>();
        if (mn.visibleAnnotations == null) {
            return;
        }
        for (AnnotationNode n : mn.visibleAnnotations) {
            visibleAnnotationNames.add(n.desc);
        }

        // 判断类中方法是否带有自定义注解
        if (visibleAnnotationNames.contains(ClassUtil.toByteCodeClassName(MOCK_METHOD))) {
            // 去掉方法的private, protect, static 标识，添加public标识
            mn.access &= ~Opcodes.ACC_PRIVATE;
            mn.access &= ~Opcodes.ACC_PROTECTED;
            mn.access |= Opcodes.ACC_PUBLIC;
            // The static flag has to be tested before it is cleared below, since only a formerly
            // static method needs its locals moved to make room for the receiver.
            if ((mn.access & Opcodes.ACC_STATIC) != 0) {
                shiftLocals(cn, mn);
            }
            mn.access &= ~Opcodes.ACC_STATIC;

            // 修改所有跳转到MockClass中注解方法指令的方法名称
            handleInstructionMock(mn);
        }
    }

    /**
     * Moves every local slot up by one so that slot 0 is free for the receiver, which full stack map
     * frames then list first.
     */
    private void shiftLocals(ClassNode cn, MethodNode mn) {
        for (AbstractInsnNode insn : mn.instructions.toArray()) {
            if (insn instanceof VarInsnNode) {
                ((VarInsnNode) insn).var++;
            } else if (insn instanceof IincInsnNode) {
                ((IincInsnNode) insn).var++;
            } else if (insn instanceof FrameNode && ((FrameNode) insn).type == Opcodes.F_FULL) {
                ((FrameNode) insn).local.add(0, cn.name);
            }
        }
        if (mn.localVariables != null) {
            for (LocalVariableNode lv : mn.localVariables) {
                lv.index++;
            }
        }
        mn.maxLocals++;
    }

    /**
     * Renames a call only when its name is the mock method's name, its owner is the class of the
     * mock's first parameter and its descriptor is the mock's descriptor without that parameter,
     * which is the target method the mock replaces.
     */
    private void handleInstructionMock(MethodNode mn) {
        AbstractInsnNode[] instructions = mn.instructions.toArray();
        int i = 0;
        do {
            if (invokeOps.contains(instructions[i].getOpcode())) {
                MethodInsnNode node = (MethodInsnNode) instructions[i];
                if (node.name.equals(mn.name) && node.owner.equals(getMockClass(mn.desc))
                        && node.desc.equals(getTargetMethodDesc(mn.desc))) {
                    node.name = node.name + MOCK_METHOD_NAME_ADD;
                }
            }
            i++;
        } while (i < instructions.length);
    }

    /**
     * For (Lcom/x/Foo;I)V the text from index 1 through the first semicolon is Lcom/x/Foo;, which
     * ClassUtil converts for comparison with a call's owner; with no semicolon the empty string is
     * returned.
     */
    private String getMockClass(String desc) {
        int pos = desc.indexOf(";");
        return pos < 0 ? "" : ClassUtil.toSlashSeparateFullClassName(desc.substring(1, pos + 1));
    }

    /**
     * Drops the first parameter, so (Lcom/x/Foo;I)V yields (I)V, the descriptor the target method
     * itself has.
     */
    private String getTargetMethodDesc(String desc) {
        int pos = desc.indexOf(";");
        return pos < 0 ? "" : "(" + desc.substring(pos + 1);
    }
}
