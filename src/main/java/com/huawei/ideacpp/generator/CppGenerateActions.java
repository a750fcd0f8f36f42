package com.huawei.ideacpp.generator;

/**
 * The "Generate" actions of C++ classes, one for each generate handler.
 */
public final class CppGenerateActions {
    private CppGenerateActions() {
    }

    /** Generates a constructor that initializes the chosen fields. */
    public static class Constructor extends CppBaseGenerateAction {
        public Constructor() {
            super(new CppGenerateConstructorHandler());
        }
    }

    /** Generates a destructor. */
    public static class Destructor extends CppBaseGenerateAction {
        public Destructor() {
            super(new CppGenerateDestructorHandler());
        }
    }

    /** Generates getters of the chosen fields. */
    public static class Getter extends CppBaseGenerateAction {
        public Getter() {
            super(new CppGenerateGetterHandler());
        }
    }

    /** Generates setters of the chosen fields. */
    public static class Setter extends CppBaseGenerateAction {
        public Setter() {
            super(new CppGenerateSetterHandler());
        }
    }

    /** Generates getters and setters of the chosen fields. */
    public static class GetterAndSetter extends CppBaseGenerateAction {
        public GetterAndSetter() {
            super(new CppGenerateGetterAndSetterHandler());
        }
    }

    /** Generates operator== (and operator!=) over the chosen fields. */
    public static class EqualityOperator extends CppBaseGenerateAction {
        public EqualityOperator() {
            super(new CppGenerateEqualityOperatorHandler());
        }
    }

    /** Generates the relational operators over the chosen fields. */
    public static class RelationalOperator extends CppBaseGenerateAction {
        public RelationalOperator() {
            super(new CppGenerateRelationalOperatorHandler());
        }
    }
}
