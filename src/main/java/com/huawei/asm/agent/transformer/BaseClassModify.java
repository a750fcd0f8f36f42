package com.huawei.asm.agent.transformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Reads class bytes into a tree, lets the subclass change it, and writes the changed bytes.
 */
public abstract class BaseClassModify {
    /**
     * Changes the class tree in place.
     *
     * @param cn the class read from the bytes
     */
    protected abstract void transform(ClassNode cn);

    /**
     * Gives the bytes of the changed class. The maximum stack sizes are computed anew; the
     * existing stack map frames stay, as the added code has no branches.
     *
     * @param classfileBuffer the bytes of the class as loaded
     * @return the changed bytes
     */
    public byte[] getBytes(byte[] classfileBuffer) {
        ClassNode cn = new ClassNode();
        new ClassReader(classfileBuffer).accept(cn, 0);
        transform(cn);
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cn.accept(cw);
        return cw.toByteArray();
    }
}
