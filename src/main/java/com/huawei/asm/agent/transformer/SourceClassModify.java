/*
 * Redirects target-class methods to their mock counterparts. Each method whose name and descriptor
 * match a recorded mock is renamed with a suffix. A new method takes over its original name and
 * descriptor and fetches the mock holder's stored instance. It passes the receiver, or null, and
 * every parameter to the mock method, then returns the result. New methods are appended only after
 * the loop over cn.methods ends, so that list is not changed while it is iterated.
 */
package com.huawei.asm.agent.transformer;

import static com.huawei.asm.agent.constant.ConstPool.MOCK_METHOD_NAME_ADD;
import static com.huawei.asm.agent.constant.ConstPool.PREVIEWER_MOCK_INJECT_REF;

import com.huawei.asm.agent.util.ClassUtil;
import com.huawei.asm.agent.util.MockMethodInfo;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * 要检测的类源码字节码修改
 */
public class SourceClassModify extends BaseClassModify {
    private final List<MockMethodInfo> injectMethods;

    /**
     * 源码字节码修改构造函数
     *
     * @param methodInfos 注解方法的信息
     */
    public SourceClassModify(List<MockMethodInfo> methodInfos) {
        this.injectMethods = methodInfos;
    }

    @Override
    protected void transform(ClassNode cn) {
        List<MethodNode> addMethodList = new ArrayList<>();
        for (MethodNode mn : cn.methods) {
           transformMethod(mn, addMethodList);
        }

        for (MethodNode mn : addMethodList) {
            cn.methods.add(mn);
        }
    }

    private void transformMethod(MethodNode mn, List<MethodNode> addMethodList) {
        MockMethodInfo mockMethodInfo = getInjectMethod(mn);
        if (mockMethodInfo == null) {
            return;
        }

        // The copy keeps the original access flags, name, descriptor and generic signature but
        // declares no exceptions, so callers linked to the original name now reach the mock.
        MethodNode methodNode = new MethodNode(mn.access, mn.name, mn.desc, mn.signature, null);
        methodNode.instructions.add(new FieldInsnNode(Opcodes.GETSTATIC,
                mockMethodInfo.getMockClazz(), PREVIEWER_MOCK_INJECT_REF,
                ClassUtil.toByteCodeClassName(mockMethodInfo.getMockClazz())));

        // The mock's first parameter is the target instance. A static target has none, so null is
        // pushed and its own parameters start at local 0.
        int local = 0;
        if ((mn.access & Opcodes.ACC_STATIC) == Opcodes.ACC_STATIC) {
            methodNode.instructions.add(new InsnNode(Opcodes.ACONST_NULL));
        } else {
            methodNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, local++));
        }
        // Each parameter is loaded with its type's opcode; long and double take two locals.
        for (Type parameter : Type.getArgumentTypes(mn.desc)) {
            // For an instance method with descriptor (JLjava/lang/String;)I, the receiver is local
            // 0, the long is loaded by LLOAD from local 1 and the String by ALOAD from local 3.
            methodNode.instructions.add(new VarInsnNode(parameter.getOpcode(Opcodes.ILOAD), local));
            local += parameter.getSize();
        }

        // The mock's own descriptor still includes the target type as first parameter;
        // MockClassModify made the mock an instance method, so INVOKEVIRTUAL on the stored
        // instance matches it.
        methodNode.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL,
                mockMethodInfo.getMockClazz(), mockMethodInfo.getName(),
                mockMethodInfo.getDesc(), false));

        addReturnNode(methodNode,mockMethodInfo);
        addMethodList.add(methodNode);
        // Renaming after the copy is built keeps the original body reachable under the suffixed
        // name, the name MockClassModify redirects the mock's calls to.
        mn.name = mn.name + MOCK_METHOD_NAME_ADD;
    }


    /**
     * The return opcode follows the mock's return descriptor: V, the int-like types, J, D and F
     * get their own opcodes, while object types, array types and an empty string fall through to
     * ARETURN.
     */
    private void addReturnNode(MethodNode methodNode, MockMethodInfo mockMethodInfo) {
        String returnStr = getReturn(mockMethodInfo.getDesc());
        switch (returnStr) {
            case "V":
                methodNode.instructions.add(new InsnNode(Opcodes.RETURN));
                break;
            case "I":
            case "C":
            case "B":
            case "Z":
            case "S":
                methodNode.instructions.add(new InsnNode(Opcodes.IRETURN));
                break;
            case "J":
                methodNode.instructions.add(new InsnNode(Opcodes.LRETURN));
                break;
            case "D":
                methodNode.instructions.add(new InsnNode(Opcodes.DRETURN));
                break;
            case "F":
                methodNode.instructions.add(new InsnNode(Opcodes.FRETURN));
                break;
            default:
                methodNode.instructions.add(new InsnNode(Opcodes.ARETURN));
                break;
        }
    }

    /**
     * The first entry whose name and reduced descriptor both match is returned, so later
     * duplicates in the list are ignored.
     */
    private MockMethodInfo getInjectMethod(MethodNode mn) {
        for(MockMethodInfo methodInfoNew : injectMethods) {
            if (mn.name.equals(methodInfoNew.getName())
                    && mn.desc.equals(methodInfoNew.getMockDesc())) {
                return methodInfoNew;
            }
        }

        return null;
    }

    private String getReturn(String desc) {
        int index = desc.indexOf(")");

        if (index < 0) {
            return "";
        }

        return desc.substring(index + 1);
    }
}
