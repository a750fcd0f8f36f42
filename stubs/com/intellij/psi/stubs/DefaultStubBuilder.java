// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBuilder;

/** Builds a file's stub tree: the file's stub, then a stub for each node whose element type asks for one. */
public class DefaultStubBuilder implements StubBuilder {
    @Override
    public StubElement buildStubTree(PsiFile file) {
        StubElement root = createStubForFile(file);
        for (ASTNode child = file.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            buildStubs(child, root);
        }
        return root;
    }

    protected StubElement createStubForFile(PsiFile file) {
        return new PsiFileStubImpl<>(file);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void buildStubs(ASTNode node, StubElement parentStub) {
        StubElement stub = parentStub;
        if (node.getElementType() instanceof IStubElementType) {
            IStubElementType type = (IStubElementType) node.getElementType();
            if (type.shouldCreateStub(node)) {
                PsiElement psi = node.getPsi();
                stub = type.createStub(psi, parentStub);
                if (stub instanceof StubBase) {
                    ((StubBase) stub).setPsi(psi);
                }
            }
        }
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            buildStubs(child, stub);
        }
    }
}
