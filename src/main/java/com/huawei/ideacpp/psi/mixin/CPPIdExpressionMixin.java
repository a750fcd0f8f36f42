/*
 * PSI element for a C++ name used as an expression: a plain, qualified, operator or destructor id.
 * getReference chooses the reference kind from context. There is none inside a declarator, a call
 * reference when the parent is a call expression, a definition reference for a function declarator
 * inside a definition, and a plain id reference otherwise. getType resolves that reference and
 * reads the type from the target. buildIR and emitAssign resolve the name directly and turn the
 * target into builder instructions: the NULL macro, an enumerator, a function, a struct field, or
 * a local or captured variable. setName rewrites the name in place, producing an operator id when
 * the new name spells an operator.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.CannotBuildIRException;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.references.CPPIdCallReference;
import com.huawei.ideacpp.psi.references.CPPIdReference;
import com.huawei.ideacpp.psi.references.CPPOverloadedCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIdExpressionMixin extends ASTWrapperPsiElement implements CPPIdExpression, PsiNamedElement {
    public CPPIdExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(getChildren());
    }

    @Override
    public String getName() {
        CPPName name = getCPPName();
        // A leading ~ is stripped, so a destructor name ~A reports A; a missing name gives an
        // empty string rather than null.
        return name == null ? "" : StringUtil.trimStart(name.getSimpleName(), "~");
    }

    @Override
    public PsiReference getReference() {
        // A name being declared is a definition site, not a use, so it gets no reference.
        if(isInDeclaration()){
            return null;
        }
        PsiElement old = getParent();
        if(old instanceof CPPCallExpression){
            // When the callee resolves to a declarator of struct type, the call is resolved
            // against that type instead of as a function name.
            CPPType type = getDeclaratorType();
            if(type instanceof StructType){
                return new CPPOverloadedCallReference(this, (CPPCallExpression) old, type);
            }
            // Arguments are handed over for matching only when this id has exactly one child
            // element; otherwise the call reference gets null.
            CPPArgumentList arguments = getChildren().length == 1 ? (((CPPCallExpression) old).getArgumentList()) : null;
            return new CPPIdCallReference(this, (CPPCallExpression) old, arguments);
        }
        if(old instanceof CPPDirectFunctionDeclarator || old instanceof CPPPointerFunctionDeclarator){
            // A function declarator's name links to its enclosing definition if there is one; a
            // bare declaration falls through to the ordinary id reference.
            CPPFunctionDefinition parent = PsiTreeUtil.getParentOfType(old, CPPFunctionDefinition.class);
            if(parent != null){
                return new CPPFunctionDefinitionReference(this, parent);
            }
        }
        return new CPPIdReference(this);
    }

    public boolean isInDeclaration(){
        // Takes the nearest ancestor of any listed kind. Expression statements, template arguments
        // and init-declarators stop the search, so y in int x = y reaches the init-declarator
        // first and counts as a use.
        CPPPsiElement parent = PsiTreeUtil.getParentOfType(this, CPPDirectDeclarator.class, CPPPointerDeclarator.class, CPPExpressionStatement.class, CPPTemplateArgument.class, CPPInitDeclarator.class);
        if(parent instanceof CPPDirectDeclarator || parent instanceof CPPPointerDeclarator){
            return true;
        }
        return false;
    }

    private CPPType getDeclaratorType(){
        // Resolves with a plain id reference rather than getReference, because getReference calls
        // this method and would recurse; the result is null when the target is not a Declarator.
        PsiElement declarator = new CPPIdReference(this).resolve();
        if(declarator instanceof Declarator){
            return ((Declarator) declarator).getTypeOfDeclarator();
        }
        return null;
    }

    public void setDeclaratorName(@NotNull String name){
        // Renames the element just before the last child of the qualified id and expects at least
        // two children; an unqualified id throws.
        CPPQualifiedId qualifiedId = getQualifiedId();
        if(qualifiedId != null){
            PsiElement[] children = qualifiedId.getChildren();
            ((PsiNamedElement) children[children.length - 2]).setName(name);
        }
        else{
            throw new IncorrectOperationException();
        }
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Non-null when the new name spells an operator, in which case an operator id node is
        // generated instead of renaming text.
        String rewrite = OverloadableOperator.toOperatorSymbol(name);
        CPPIdentifier id = getIdentifier();
        CPPQualifiedId qualifiedId = getQualifiedId();

        if (qualifiedId != null) {
            PsiElement[] children = qualifiedId.getChildren();
            // Only the final component of a qualified name changes; the qualifiers stay as they
            // are.
            PsiNamedElement end = (PsiNamedElement) children[children.length - 1];

            if (rewrite != null) {
                end.replace(CPPElementFactory.createOperatorId(this, rewrite));
            }
            else {
                // Just change the identifier
                end.setName(name);
            }
        }
        else if (rewrite != null) {
            // With no qualifier, the whole id expression is swapped for the generated operator id.
            replace(CPPElementFactory.createOperatorId(this, rewrite));
        }
        else if (id != null) {
            id.setName(name);
        }
        else if (getDestructorId() != null) {
            // A name here will look like ~A
            getDestructorId().setName(name);
        }
        else {
            // We got nothing to set...
            throw new IncorrectOperationException();
        }

        return this;
    }

    @Override
    public CPPType getType() {
        // NULL is typed by name alone, before any resolution, so the macro's definition is never
        // consulted.
        if ("NULL".equals(getName()))
            return CNullPointerType.INSTANCE;

        // Uses the context-dependent reference, so a name inside a declarator has no type here.
        PsiReference reference = getReference();
        if (reference == null)
            return null;

        // Declarators give their declarator type, TypeProvider targets their getType2, and
        // enumerators their own type; anything else, including unresolved names, yields null.
        PsiElement resolved = reference.resolve();
        if (resolved instanceof Declarator) {
            return ((Declarator) resolved).getTypeOfDeclarator();
        }
        else if (resolved instanceof TypeProvider) {
            return ((TypeProvider) resolved).getType2();
        }
        else if (resolved instanceof CPPEnumerator) {
            return ((CPPEnumerator) resolved).getType();
        }
        return null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // Resolved with a plain id reference, bypassing the call-specific references that
        // getReference would build.
        PsiElement resolved = new CPPIdReference(this).resolve();

        // The NULL macro becomes a null pointer constant
        if (resolved instanceof CPPPpDirective && getCPPName() != null && Objects.equals("NULL", getCPPName().getSimpleName())) {
            // A fresh temporary receives the null pointer constant and serves as the expression's
            // value.
            int vrc = builder.newTemporary();
            builder.appendNullPointer(vrc, this);
            return vrc;
        }
        else if (resolved instanceof CPPEnumerator) {
            // Enumerators emit their own IR, and their result is returned as is.
            return ((CPPEnumerator) resolved).buildIR(builder);
        }
        else if (resolved instanceof Functionish && ((Functionish) resolved).isFunction()) {
            // Only an actual function yields a function reference; a Functionish that is not a
            // function falls through to the variable cases.
            int loc = builder.newTemporary();
            builder.appendFunctionReference(loc, this, (Functionish) resolved);
            return loc;
        }
        else if (resolved instanceof CPPStructDeclarator) {
            int rvc = builder.newTemporary();
            // Static members are loaded from the field itself. Instance members need their object,
            // so the implicit this is compiled, dereferenced into fp, and the field is loaded from
            // it.
            if (((CPPStructDeclarator) resolved).isStatic()) {
                builder.appendStaticFieldLoad(rvc, this, (CPPNamedElement) resolved);
            }
            else {
                int sp = IRCompilationUtil.compileThis(builder, this, (CPPPsiElement) resolved);

                int fp = builder.newTemporary();
                builder.appendDereference(fp, this, sp);

                builder.appendFieldLoad(rvc, this, fp, (CPPNamedElement) resolved);
            }

            return rvc;
        }
        else {
            Integer address;

            // A local already lives at a known index, which is returned without emitting a load; a
            // null index means it is not local to this unit, so the capture lookup is tried.
            if (resolved instanceof SimplishDeclarator) {
                address = builder.getLocalIndex((SimplishDeclarator) resolved);
                if (address != null)
                    return address;
            }

            if (resolved instanceof CPPNamedElement) {
                // A captured variable is read by loading its capture slot into a fresh temporary,
                // which becomes the result.
                address = builder.getCaptureIndex((CPPNamedElement) resolved);

                if (address != null) {
                    int rvc = builder.newTemporary();
                    builder.appendCaptureLoad(rvc, this, address);
                    return rvc;
                }
            }
        }

        // Reached for unresolved names, unsupported targets, and locals or captures the builder
        // has no index for.
        throw new CannotBuildIRException(this);
    }

    @Override
    public final int emitAssign(AnalysisUnit.Builder builder, CPPPsiElement accessChain, int rvc) {
        // Mirrors buildIR's dispatch but stores rvc instead of loading. Invalid targets are
        // reported with addError and return 0 instead of throwing.
        PsiElement resolved = new CPPIdReference(this).resolve();

        if (resolved instanceof Functionish && ((Functionish) resolved).isFunction()) {
            builder.addError(getTextRange(), "Assigning to a function");
            return 0;
        }
        else if (resolved instanceof CPPStructDeclarator) {
            if (((CPPStructDeclarator) resolved).isStatic()) {
                builder.appendStaticFieldStore(this, rvc, (CPPNamedElement) resolved);
            }
            else {
                int sp = IRCompilationUtil.compileThis(builder, this, (CPPPsiElement) resolved);

                int fp = builder.newTemporary();
                builder.appendDereference(fp, this, sp);

                builder.appendFieldStore(this, fp, rvc, (CPPNamedElement) resolved);
            }

            return rvc;
        }
        else {
            Integer address;

            if (resolved instanceof SimplishDeclarator) {
                address = builder.getLocalIndex((SimplishDeclarator) resolved);
                if (address != null) {
                    // A local is written in its own slot, with accessChain forwarded; that slot
                    // index is the assignment's result.
                    builder.appendAssign(address, accessChain, rvc);
                    return address;
                }
            }

            if (resolved instanceof CPPNamedElement) {
                address = builder.getCaptureIndex((CPPNamedElement) resolved);

                if (address != null) {
                    // The capture slot is used as a pointer: it is loaded into cmp and rvc is
                    // stored through it, so the write reaches the captured variable.
                    int cmp = builder.newTemporary();
                    builder.appendCaptureLoad(cmp, this, address);
                    builder.appendStoreThroughPointer(this, cmp, rvc);
                    return 0;
                }
            }
        }

        // Reached for non-assignable kinds or for locals and captures the builder does not know;
        // the message names the most specific cause.
        if (resolved instanceof CPPPpDirective) {
            builder.addError(getTextRange(), "Assigning to a macro expansion");
        }
        else if (resolved instanceof CPPEnumerator) {
            builder.addError(getTextRange(), "Assigning to an enumerator");
        }
        else {
            builder.addError(getTextRange(), "Assigning to a non-lvalue identifier");
        }
        return 0;
    }
}
