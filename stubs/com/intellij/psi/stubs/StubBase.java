// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** A stub with a parent, children, its element type and, once known, its PSI. */
public abstract class StubBase<T extends PsiElement> implements StubElement<T> {
    private final StubElement parent;
    private final IStubElementType elementType;
    private final List<StubElement> children = new ArrayList<>();
    private T psi;

    @SuppressWarnings("unchecked")
    protected StubBase(StubElement parent, IStubElementType elementType) {
        this.parent = parent;
        this.elementType = elementType;
        if (parent instanceof StubBase) {
            ((StubBase<?>) parent).children.add(this);
        }
    }

    @Override
    public StubElement getParentStub() {
        return parent;
    }

    @Override
    public List<StubElement> getChildrenStubs() {
        return children;
    }

    @Override
    public IStubElementType getStubType() {
        return elementType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getPsi() {
        // Two threads can each create a PSI here and both keep their own, while IntelliJ's
        // StubBase stores only the first by compare-and-set and returns that one.
        if (psi == null && elementType != null) {
            psi = (T) elementType.createPsi(this);
        }
        return psi;
    }

    public void setPsi(T psi) {
        this.psi = psi;
    }

    @Override
    public <P extends PsiElement> P getParentStubOfType(Class<P> parentClass) {
        for (StubElement stub = parent; stub != null; stub = stub.getParentStub()) {
            PsiElement element = stub.getPsi();
            if (parentClass.isInstance(element)) {
                return parentClass.cast(element);
            }
        }
        return null;
    }
}
