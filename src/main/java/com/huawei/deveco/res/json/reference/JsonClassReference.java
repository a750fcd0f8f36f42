/*
 * Resolves one dot-separated segment of a JSON string to a Java class, and for segments before the
 * last also to a package. The value it looks up is the text from a fixed start offset through the
 * end of its own range, so each segment resolves the whole path up to and including itself. Names
 * that start with a dot are looked up under the manifest package only. Other names are tried under
 * the manifest package first and then as fully qualified names. Rebinding rewrites that same
 * prefix with the target's qualified name.
 */
package com.huawei.deveco.res.json.reference;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Json类引用
 *
 */
public class JsonClassReference extends PsiReferenceBase.Poly<PsiElement> {
    /**
     * Module
     */
    private final Module myModule;

    /**
     * 是否以包结尾（如果是，则本级代表包，否则代表Class）
     */
    private final boolean myIsPackage;

    /**
     * 包名
     */
    private final String myManifestPackage;

    /**
     * 起始字节
     */
    private final int myStart;

    public JsonClassReference(@Nullable Module module, @NotNull PsiElement element, TextRange rangeInElement, String packageName, boolean isPackage, int start) {
        // Passing true marks the reference soft, so a segment that resolves to nothing is not
        // flagged as an error.
        super(element, rangeInElement, true);
        myModule = module;
        myManifestPackage = packageName;
        myIsPackage = isPackage;
        myStart = start;
    }

    @Override
    public @NotNull ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        // The lookup runs before the cache is consulted, and the lambda only returns that array;
        // empty results skip the cache entirely.
        final ResolveResult[] result = resolveInner();
        if (result.length == 0) {
            return ResolveResult.EMPTY_ARRAY;
        }
        return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(
                this, (reference, incomplete) -> result, false, false);
    }

    /**
     * 获取引用对象
     *
     * @return ResolveResult[]
     */
    @Nullable
    private ResolveResult[] resolveInner() {
        final String currentValue = getCurrentValue();

        final JavaPsiFacade facade = JavaPsiFacade.getInstance(myElement.getProject());
        // Classes are searched in the module with its dependencies and libraries, or in the
        // element's own resolve scope when no module was given; the package lookup takes no scope.
        final GlobalSearchScope moduleWithDepsAndLibsScope = myModule != null ? myModule.getModuleWithDependenciesAndLibrariesScope(false) : myElement.getResolveScope();

        List<ResolveResult> result = new ArrayList<>();
        // A package segment may resolve to both a package and a class of the same path, giving two
        // results; the last segment tries classes only.
        if (myIsPackage) {
            PsiPackage psiPackage = findPackageFromString(currentValue, facade, myManifestPackage);
            if (psiPackage != null) {
                result.add(new PsiElementResolveResult(psiPackage));
            }
        }
        PsiClass psiClass = findClassFromString(currentValue, facade, moduleWithDepsAndLibsScope, myManifestPackage);
        if (psiClass != null) {
            result.add(new PsiElementResolveResult(psiClass));
        }
        return result.toArray(ResolveResult.EMPTY_ARRAY);
    }

    @NotNull
    private String getCurrentValue() {
        final int endOffset = getRangeInElement().getEndOffset();
        // For the literal ".MainAbility" with start 1 and range 2..13 this yields .MainAbility,
        // keeping the leading dot that marks a relative name; $ becomes a dot so nested classes
        // use the dotted form.
        return myElement.getText().substring(myStart, endOffset)
                .replace('$', '.')
                .replace("\"", StringUtil.EMPTY);
    }

    @Nullable
    private static PsiPackage findPackageFromString(@Nullable String pkgString, @NotNull final JavaPsiFacade facade, @Nullable String manifestPkg) {
        if (StringUtil.isEmpty(pkgString)) {
            return null;
        }
        List<String> manifestPkgList = addPrefix(pkgString, manifestPkg);
        // A relative name with no manifest package cannot be resolved.
        if (manifestPkgList == null) {
            return null;
        }
        // Candidates are tried in list order, and the first package that exists wins.
        return manifestPkgList.stream()
                .map(pkg -> facade.findPackage(pkg + pkgString))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    @Nullable
    private static PsiClass findClassFromString(@Nullable String rawClassName, @NotNull final JavaPsiFacade facade,
            @NotNull final GlobalSearchScope moduleWithDepsAndLibsScope, @Nullable String manifestPkg) {
        if (StringUtil.isEmpty(rawClassName)) {
            return null;
        }
        String className = rawClassName.replace('$', '.');
        List<String> manifestPkgList = addPrefix(className, manifestPkg);
        if (CollectionUtils.isEmpty(manifestPkgList)) {
            return null;
        }
        return manifestPkgList.stream()
                .map(pkg -> facade.findClass(pkg + className, moduleWithDepsAndLibsScope))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    /**
     * Builds the prefixes to put before the name, in the order they are tried. With manifest
     * package com.example, .Main gives [com.example], producing com.example.Main, while Main gives
     * [com.example., empty], trying com.example.Main before Main. A relative name with no manifest
     * package yields null.
     */
    private static List<String> addPrefix(String className, String manifestPkg) {
        List<String> manifestPkgList = new ArrayList<>();
        if (className.startsWith(".")) {
            if (manifestPkg == null) {
                return null;
            } else {
                manifestPkgList.add(manifestPkg);
            }
        } else {
            if (manifestPkg != null) {
                // 拼装manifestPkg本身也是字符串，类名，需要加"."
                manifestPkgList.add(manifestPkg + ".");
            }
            manifestPkgList.add(StringUtil.EMPTY);
        }
        return manifestPkgList;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        if (element instanceof PsiClass || element instanceof PsiPackage) {
            String newName = element instanceof PsiPackage ? ((PsiPackage)element).getQualifiedName() : ((PsiClass)element).getQualifiedName();
            // The replaced range starts at myStart, not at this segment, so binding the middle
            // segment of com.example.Main rewrites com.example with the target's qualified name
            // and leaves .Main in place.
            final TextRange newRange = new TextRange(myStart, getRangeInElement().getEndOffset());
            ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(myElement);
            return manipulator.handleContentChange(myElement, newRange, newName);
        }
        // Targets other than classes and packages fall back to the default behaviour.
        return super.bindToElement(element);
    }
}
