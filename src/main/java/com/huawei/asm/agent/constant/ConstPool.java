package com.huawei.asm.agent.constant;

/**
 * plugin impl 使用的常量
 */
public class ConstPool {
    /**
     * 分隔符
     */
    public static final String DOT = ".";

    /**
     * 分隔符
     */
    public static final String SLASH = "/";

    /**
     * 分隔符
     */
    public static final String COMMA = ",";

    /**
     * 字节码中增加的字段名称
     */
    public static final String PREVIEWER_MOCK_INJECT_REF = "_PreviewerMockTest";

    /**
     * 字节码中增加的方法后缀
     */
    public static final String MOCK_METHOD_NAME_ADD = "_Previewer_Mock_Test";

    /**
     * mock方法注解
     */
    public static final String MOCK_METHOD = "com.huawei.asm.core.annotation.PreviewerMockMethod";
}
