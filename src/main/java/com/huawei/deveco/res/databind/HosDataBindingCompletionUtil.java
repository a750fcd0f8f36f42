/*
 * Builds the class and package completion list for data-binding attribute values and binding
 * expressions. addCompletions finds the module and takes the dotted prefix typed before the caret.
 * fillClassNames then adds direct children of that prefix: subpackages and accessible classes if
 * it names a package, or accessible inner classes if it names a class. Finally the platform's
 * all-classes search feeds its results through AddLookupElement, which removes class entries that
 * are not allowed.
 */
package com.huawei.deveco.res.databind;

import com.huawei.deveco.res.databind.lang.DbFileType;
import com.huawei.deveco.res.databind.lightclass.LightBindClass;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor;
import com.intellij.codeInsight.completion.JavaPsiClassReferenceElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Consumer;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在dataBinding xml编辑场景/Binding表达式编辑场景。
 */
public class HosDataBindingCompletionUtil {

    /**
     * Filters only class entries; any lookup element that is not a PsiClass is passed through
     * unchanged.
     */
    static class AddLookupElement<T extends LookupElement> implements Consumer<LookupElement> {
        @NotNull
        CompletionResultSet resultSet;

        @NotNull
        Module module;

        public AddLookupElement(@NotNull Module module, @NotNull CompletionResultSet resultSet) {
            this.resultSet = resultSet;
            this.module = module;
        }

        @Override
        public void consume(LookupElement lookupElement) {
            PsiElement psiElement = lookupElement.getPsiElement();
            if (psiElement instanceof PsiClass) {
                PsiClass psiClass = (PsiClass) psiElement;
                // Light binding classes are skipped, so only real classes are offered.
                if (psiClass instanceof LightBindClass) {
                    return;
                }
                if (!isClassCanAccess(psiClass)) {
                    return;
                }

                // Keeps a class only if its qualified name resolves in the module, its
                // dependencies and its libraries, with test sources excluded by the false
                // argument.
                JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
                PsiClass psiClassFind = javaPsiFacade.findClass(Objects.requireNonNull(psiClass.getQualifiedName()),
                        module.getModuleWithDependenciesAndLibrariesScope(false));
                if (psiClassFind == null) {
                    return;
                }
            }
            resultSet.addElement(lookupElement);
        }
    }

    public static void addCompletions(@NotNull CompletionParameters params, @NotNull CompletionResultSet resultSet) {
        final PsiElement originalPosition = params.getOriginalPosition();

        // 获取基础信息
        PsiElement context = originalPosition == null ? null : originalPosition.getParent();
        if (context == null) {
            return;
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(context);
        if (module == null) {
            return;
        }
        // When the completion runs inside a binding-expression file, this yields the host file;
        // without a file the method offers nothing.
        PsiFile containingFile = getRealContainingFile(context.getContainingFile());
        if (containingFile == null) {
            return;
        }

        // 补全包名
        String packagePrefix = getPackagePrefix(context, params.getOffset());
        // Package and inner-class entries go in first, then the all-classes search below adds
        // matches for the current prefix matcher.
        fillClassNames(resultSet, packagePrefix, module);

        Consumer<LookupElement> consumer = new AddLookupElement<>(module, resultSet);
        // The true argument and the prefix matcher come from the platform API; every result is
        // passed to the consumer rather than straight to the result set.
        JavaClassNameCompletionContributor.addAllClasses(params, true, resultSet.getPrefixMatcher(), consumer);
    }

    private static boolean isClassCanAccess(PsiClass psiClass) {
        PsiModifierList psiModifierList = psiClass.getModifierList();
        // A class counts as accessible only when public is written on it and it is not abstract; a
        // null modifier list counts as inaccessible.
        return psiModifierList != null && psiModifierList.hasExplicitModifier("public")
                && !psiModifierList.hasModifierProperty("abstract");
    }

    private static void fillClassNames( @NotNull CompletionResultSet resultSet,  @NotNull String packagePrefix,  @NotNull Module module) {
        Project project = module.getProject();
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        // A prefix that is not a package is tried as a fully qualified class name, so "a.b.Outer."
        // offers the accessible inner classes of Outer.
        PsiPackage basePackage = javaPsiFacade.findPackage(packagePrefix);
        if (basePackage == null) {
            PsiClass aClass = javaPsiFacade.findClass(packagePrefix, module.getModuleWithDependenciesAndLibrariesScope(false));
            if (aClass == null) {
                return;
            }
            PsiClass[] innerClasses = aClass.getInnerClasses();
            for (PsiClass innerClass : innerClasses) {
                if (isClassCanAccess(innerClass)) {
                    resultSet.addElement(new JavaPsiClassReferenceElement(innerClass));
                }
            }
        } else {
            GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
            PsiPackage[] subPackages = basePackage.getSubPackages(scope);
            if (subPackages == null) {
                return;
            }
            for (PsiPackage pkg : subPackages) {
                // Packages with neither subpackages nor classes in the scope are skipped, because
                // picking them would lead nowhere.
                if (pkg.getSubPackages(scope).length == 0 && pkg.getClasses(scope).length == 0) {
                    continue;
                }
                String name = pkg.getName();
                // Drops subpackages whose names contain any character that is not a Java
                // identifier part; an empty name counts as valid.
                if (isInvalidPkg(name)) {
                    continue;
                }
                LookupElement element = getElement(project, pkg);
                resultSet.addElement(element);
            }
            PsiClass[] classes = basePackage.getClasses(scope);
            for (PsiClass psiClass : classes) {
                if (isClassCanAccess(psiClass)) {
                    resultSet.addElement(new JavaPsiClassReferenceElement(psiClass));
                }
            }
        }
    }

    private static boolean isInvalidPkg(String name) {
        // The assert checks this only when assertions are enabled; otherwise a null name throws at
        // name.length().
        assert name != null;
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static @NotNull TailTypeDecorator<LookupElement> getElement(Project project, PsiPackage pkg) {
        return new TailTypeDecorator<LookupElement>(LookupElementBuilder.createWithIcon(pkg)) {
            @Override
            protected @Nullable TailType computeTailType(InsertionContext context) {
                // Adds a dot after the inserted package name, ready for the next segment.
                return TailType.DOT;
            }

            @Override
            public void handleInsert(@NotNull InsertionContext context) {
                super.handleInsert(context);
                // Opens completion again after insertion, so the user sees the chosen package's
                // members at once.
                AutoPopupController.getInstance(project).scheduleAutoPopup(context.getEditor());
            }
        };
    }

    /**
     * 取容器的真实容器
     *
     * @param file 容器
     * @return 真实容器
     */
    @Nullable
    @Contract("!null -> !null; null -> null")
    private static PsiFile getRealContainingFile(@Nullable PsiFile file) {
        // Only binding-expression files are mapped to the file of their context element; any other
        // file, or one with no context, is returned unchanged.
        if (file != null && file.getFileType() == DbFileType.INSTANCE) {
            PsiElement context = file.getContext();
            if (context != null) {
                return context.getContainingFile();
            }
        }
        return file;
    }

    @NotNull
    private static String getPackagePrefix(@NotNull PsiElement context, int offset) {
        // Reads from the view provider's contents, the same text that the completion offset
        // indexes.
        CharSequence fileText = context.getContainingFile().getViewProvider().getContents();

        int i;
        // Scans back from the caret over identifier characters and dots; for
        // `type="com.example.Fo` it stops at the quote and keeps "com.example.Fo".
        for (i = offset - 1; i >= 0; i--) {
            char c = fileText.charAt(i);
            if (!Character.isJavaIdentifierPart(c) && c != '.') {
                break;
            }
        }
        String prefix = fileText.subSequence(i + 1, offset).toString();
        int index = prefix.lastIndexOf('.');
        // Keeps the part before the last dot, so "com.example.Fo" gives "com.example"; "Foo" or
        // ".Foo", with the dot at index 0, gives "".
        return index > 0 ? prefix.substring(0, index) : "";
    }
}
