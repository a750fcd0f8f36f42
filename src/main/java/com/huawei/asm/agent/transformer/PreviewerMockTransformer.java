/*
 * Decides, for each class the JVM loads, whether to rewrite it for mocking. At construction it
 * reads every mock holder class named in the agent argument. For each annotated method it records
 * which target method that mock replaces, keyed by the class of the method's first parameter.
 * transform then sends the mock holders to MockClassModify and the recorded target classes to
 * SourceClassModify. For every other class it returns null, which leaves the class unchanged.
 */
package com.huawei.asm.agent.transformer;

import static com.huawei.asm.agent.constant.ConstPool.COMMA;
import static com.huawei.asm.agent.constant.ConstPool.DOT;
import static com.huawei.asm.agent.constant.ConstPool.MOCK_METHOD;
import static com.huawei.asm.agent.constant.ConstPool.SLASH;

import com.huawei.asm.agent.tool.ImmutablePair;
import com.huawei.asm.agent.util.ClassUtil;
import com.huawei.asm.agent.util.LogUtil;
import com.huawei.asm.agent.util.MockMethodInfo;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * mock功能字节码指令修改
 */
public class PreviewerMockTransformer implements ClassFileTransformer {
    /**
     * 要修改的源类与对应的注解方法的信息 key：源类 value:MockMethodInfo实例列表
     */
    private HashMap<String, List<MockMethodInfo>> methodMap = new HashMap<>();

    /**
     * Mock寄存类类名
     */
    private List<String> mockClassList;

    /**
     * MockTransformer构造方法
     *
     * @param mockClass 模型Mock寄存类类名
     */
    public PreviewerMockTransformer(String mockClass) {
        initMockMethods(mockClass);
    }

    @Override
    public byte[] transform(final ClassLoader loader,
                            final String className,
                            final Class<?> classBeingRedefined,
                            final ProtectionDomain protectionDomain,
                            final byte[] classfileBuffer) {

        // 当前类属于Mock寄存类
        if (isMockClass(className)) {
            // Mock holders are matched before the map is consulted, so they are rewritten even
            // when none of their methods was recorded.
            return new MockClassModify().getBytes(classfileBuffer);
        }

        // 没有查找mock方法
        if (methodMap.size() == 0) {
           // Returning null tells the instrumentation runtime to keep the class bytes as they were
           // loaded.
           return null;
        }

        // 当前类没有自定义注解方法
        if (!methodMap.containsKey(className)) {
            return null;
        }

        // 当前类是custom的class
        return new SourceClassModify(methodMap.get(className)).getBytes(classfileBuffer);
    }

    /**
     * 查找mock模型方法
     *
     * @param agentArgs 模型名称
     */
    private void initMockMethods(String agentArgs) {
        // An argument such as com.a.Mock,com.b.Other becomes com/a/Mock and com/b/Other, the slash
        // form in which transform receives class names.
        mockClassList = Arrays.asList(agentArgs.replace(DOT, SLASH).split(COMMA));
        for (String mockClass : mockClassList) {
            getMockMethods(mockClass);
        }
    }

    private void getMockMethods(String className) {
        try {
            ClassNode cn = new ClassNode();
            // ClassReader finds the class file by name through the system class loader; a missing
            // class raises IOException, which is only logged, so that holder adds no mock methods.
            new ClassReader(className).accept(cn, 0);
            for (MethodNode mn : cn.methods) {
                checkMethodAnnotation(mn,className);
            }

        } catch (IOException | IllegalStateException e) {
            // 转换字节码为classNode失败
            LogUtil.errorLog("Failed to convert byte code to classNode.");
        }
    }

    /**
     * Methods whose descriptor contains no semicolon are skipped along with unannotated ones, and
     * break stops at the first matching annotation so a method is recorded once.
     */
    private void checkMethodAnnotation(MethodNode mn, String className) {
        ImmutablePair<String,String>  methodDescPair = extractFirstParameter(mn.desc);
        if (methodDescPair == null || mn.visibleAnnotations == null) {
            return;
        }

        for (AnnotationNode an : mn.visibleAnnotations) {
            String fullClassName = ClassUtil.toDotSeparateFullClassName(an.desc);
            if (fullClassName.equals(MOCK_METHOD)) {
                addMockMethod(mn,methodDescPair,className);
                break;
            }
        }
    }

    /**
     * Entries are grouped by target class; each MockMethodInfo keeps the mock's name, its full
     * descriptor, the holder class and the descriptor without the first parameter, which
     * SourceClassModify compares with target methods.
     */
    private void addMockMethod(MethodNode mn, ImmutablePair<String,String>  methodDescPair,
                               String className) {
        String targetClass = ClassUtil.toSlashSeparateFullClassName(methodDescPair.left);

        if (methodMap.containsKey(targetClass)) {
            methodMap.get(targetClass).add(new MockMethodInfo(mn.name,mn.desc,
                    className, methodDescPair.right));
        } else {
            List<MockMethodInfo> mockMethodInfos = new ArrayList<>();
            mockMethodInfos.add(new MockMethodInfo(mn.name,mn.desc,
                    className, methodDescPair.right));
            methodMap.put(targetClass,mockMethodInfos);
        }
    }

    private boolean isMockClass(String className) {
        if (mockClassList.contains(className)) {
            return true;
        }

        return false;
    }

    /**
     * Splits (Lcom/x/Foo;I)V into Lcom/x/Foo; and (I)V, the first parameter's type and the
     * descriptor left once it is removed.
     */
    private ImmutablePair<String,String> extractFirstParameter(String desc) {
        int pos = desc.indexOf(";");
        return pos < 0 ? null : ImmutablePair.of(desc.substring(1, pos + 1),
                "(" + desc.substring(pos + 1));
    }
}
