// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.psiutils;

import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;
import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;

import java.util.Collection;
import java.util.Map;

/** Collection helpers. */
public class CollectionUtils {
    /** Whether the type is a JDK collection or map class or interface. */
    public static boolean isCollectionClassOrInterface(PsiType type) {
        Class<?> cls = type == null ? null : JavaResolveUtil.loadClass(JavaPsiImplUtil.erasure(type));
        return cls != null && (Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls));
    }
}
