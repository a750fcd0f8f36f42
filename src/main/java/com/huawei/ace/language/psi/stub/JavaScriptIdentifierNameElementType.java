/*
 * Stubs and indexes identifier names, applying a stricter filter than the function types. The
 * stub, the one-string serialization and the index entry under the identifier-name key work as in
 * the other element types. shouldCreateStub, however, also looks at where the identifier sits:
 * inside a member expression it is kept only when an assignment follows, and inside an optional
 * expression it is dropped. This filter decides which identifiers ever reach the index.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptOptionalExpression;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptIdentifierNameStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptIdentifierNameElementType
    extends JavaScriptStubElementType<JavaScriptIdentifierNameStub, JavaScriptIdentifierName> {

    public JavaScriptIdentifierNameElementType(@NotNull String debugName) {
        super(debugName);
    }

    public static JavaScriptIdentifierNameElementType create(String debugName) {
        return new JavaScriptIdentifierNameElementType(debugName);
    }

    @Override
    public JavaScriptIdentifierName createPsi(@NotNull JavaScriptIdentifierNameStub stub) {
        return new JavaScriptIdentifierNameImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptIdentifierNameStub createStub(@NotNull JavaScriptIdentifierName psi, StubElement parentStub) {
        // Keeps only the identifier's text as the stub's name.
        return new JavaScriptIdentifierNameStubImpl(parentStub, psi.getName());
    }

    @Override
    @NotNull
    public String getExternalId() {
        // Serializer identity for identifier stubs. It must stay unique and unchanged.
        return "hw.ace.javascript.stub.identifiername";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptIdentifierName psi = ((JavaScriptIdentifierName) node.getPsi());
        // A nameless identifier is rejected before its parent is examined.
        if (psi.getName() == null) {
            return false;
        }

        // Only the direct parent is inspected. Deeper ancestors do not affect the decision.
        PsiElement parent = psi.getParent();
        if (parent instanceof JavaScriptMemberExpression) {
            // member expressions are only stubbed when they are the target of an assignment
            PsiElement nextSibling = parent.getNextSibling();
            // Scans every later sibling of the member expression, not just the next one, for an
            // element whose whole text is "=". If the identifier's parent is the member expression
            // a.b in `a.b = 1`, the "=" sibling makes the result true. In `f(a.b)` no sibling
            // matches, so the result is false.
            while (nextSibling != null) {
                if (nextSibling.getText().equals("=")) {
                    return true;
                }

                nextSibling = nextSibling.getNextSibling();
            }

            return false;
        } else if (parent instanceof JavaScriptOptionalExpression) {
            // Identifiers whose direct parent is an optional expression never get a stub.
            return false;
        }

        // Any other parent keeps the stub, as long as the name is present.
        return true;
    }

    @Override
    public void serialize(@NotNull JavaScriptIdentifierNameStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String name = stub.getName();
        // One UTF string is the whole record, matching the single read in deserialize.
        if (null != name) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptIdentifierNameStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        return new JavaScriptIdentifierNameStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptIdentifierNameStub stub, @NotNull IndexSink sink) {
        // Records the name under the identifier-name key. Only identifiers that passed
        // shouldCreateStub get here.
        sink.occurrence(JavaScriptStubIndexKeys.IDENTIFIER_NAME, stub.getName());
    }

}
