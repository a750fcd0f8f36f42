// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.compiled;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.impl.light.LightIdentifier;
import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;
import com.intellij.util.IncorrectOperationException;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.MethodNode;

/** A method or constructor read from a class file: its name, return and parameter types, modifiers. */
public class ClsMethodImpl extends LightElement implements PsiMethod {
    private final PsiClass owner;
    private final MethodNode method;

    ClsMethodImpl(PsiManager manager, PsiClass owner, MethodNode method) {
        super(manager, JavaLanguage.INSTANCE);
        this.owner = owner;
        this.method = method;
    }

    private static PsiType type(Type type) {
        return JavaResolveUtil.typeFromText(ClsClassImpl.qualified(type.getClassName()));
    }

    @Override
    public String getName() {
        return isConstructor() ? owner.getName() : method.name;
    }

    @Override
    public boolean isConstructor() {
        return "<init>".equals(method.name);
    }

    @Override
    public PsiElement setName(String name) {
        throw new IncorrectOperationException("A library method cannot be renamed");
    }

    @Override
    public PsiIdentifier getNameIdentifier() {
        return new LightIdentifier(myManager, getName());
    }

    @Override
    public PsiType getReturnType() {
        return isConstructor() ? null : type(Type.getReturnType(method.desc));
    }

    /** The parameters, named as the class file keeps them, else p0, p1, ... */
    @Override
    public PsiParameterList getParameterList() {
        Type[] types = Type.getArgumentTypes(method.desc);
        PsiParameter[] parameters = new PsiParameter[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = method.parameters != null && i < method.parameters.size() ? method.parameters.get(i).name : null;
            parameters[i] = new Parameter(myManager, name == null ? "p" + i : name, type(types[i]));
        }
        return new Parameters(myManager, parameters);
    }

    @Override
    public PsiClass getContainingClass() {
        return owner;
    }

    @Override
    public PsiModifierList getModifierList() {
        return new ClsClassImpl.Modifiers(myManager, method.access);
    }

    @Override
    public com.intellij.navigation.ItemPresentation getPresentation() {
        // Gives no presentation in this stub; the IDE's compiled method supplies one through the
        // registered presentation providers.
        return null;
    }

    @Override
    public String getText() {
        return getName() + method.desc;
    }

    @Override
    public String toString() {
        return "ClsMethod:" + getName();
    }

    private static final class Parameters extends LightElement implements PsiParameterList {
        private final PsiParameter[] parameters;

        Parameters(PsiManager manager, PsiParameter[] parameters) {
            super(manager, JavaLanguage.INSTANCE);
            this.parameters = parameters;
        }

        @Override
        public PsiParameter[] getParameters() {
            return parameters;
        }

        @Override
        public String toString() {
            return "ClsParameterList";
        }
    }

    private static final class Parameter extends LightElement implements PsiParameter {
        private final String name;
        private final PsiType type;

        Parameter(PsiManager manager, String name, PsiType type) {
            super(manager, JavaLanguage.INSTANCE);
            this.name = name;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public PsiElement setName(String newName) {
            throw new IncorrectOperationException("A library parameter cannot be renamed");
        }

        @Override
        public PsiIdentifier getNameIdentifier() {
            return new LightIdentifier(myManager, name);
        }

        @Override
        public PsiType getType() {
            return type;
        }

        @Override
        public PsiModifierList getModifierList() {
            // A parameter has no modifier list in this stub, so callers get null; the IDE's
            // compiled parameter returns one that holds its annotations.
            return null;
        }

        @Override
        public String getText() {
            return type.getCanonicalText() + " " + name;
        }

        @Override
        public String toString() {
            return "ClsParameter:" + name;
        }
    }
}
