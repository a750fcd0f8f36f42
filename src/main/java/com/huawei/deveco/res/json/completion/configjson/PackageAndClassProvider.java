/*
 * Offers package and class names while a string value in the config JSON is being typed.
 * addCompletions cuts the typed text at the completion marker. With no dot yet, it offers the
 * first segment of the module's package. Otherwise it resolves the text before the last dot to a
 * package and lists that package's sub-packages and, for class type keys, its classes. The type
 * key fixed at construction decides whether sub-packages insert qualified or simple names, whether
 * classes are offered, whether only abilities are kept, and whether a leading dot is expanded with
 * the config's package. Package entries carry an insert handler that appends a dot and reopens the
 * popup, so a path is built one segment at a time.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * 该类是补包名提示的类
 */
public class PackageAndClassProvider extends CompletionProvider<CompletionParameters> {
    private static final String RESOURCE_TABLE_NAME = "ResourceTable";

    /**
     * IntelliJ inserts this marker at the caret in the completion copy of the file, so the text
     * before it is what the user has typed.
     */
    private static final String INTELLIJ_IDENTITY = "IntellijIdeaRulezzz";

    private static final String COMPLETION_CLASS = "class";

    private static final String COMPLETION_SHORT_CLASS = "shortClass";

    private static final String COMPLETION_ABILITY_CLASS = "abilityClass";

    private static final String COMPLETION_SHORT_ABILITY_CLASS = "shortAbilityClass";

    private static final String COMPLETION_PACKAGE = "package";

    /**
     * Set once for each registered pattern and compared by equality against the constants above.
     */
    private final String providerType;

    /**
     * 构造函数
     *
     * @param providerType providerType
     */
    public PackageAndClassProvider(String providerType) {
        this.providerType = providerType;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
        @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        // 获取插入点
        PsiElement insertElement = completionParameters.getPosition();
        // The string literal's quotes are dropped, leaving for example com.exIntellijIdeaRulezzz.
        String insertStr = insertElement.getText().replace("\"", "");
        Module module = ModuleUtilCore.findModuleForPsiElement(insertElement);
        // A value starting with a colon gets no suggestions. Outside a module there is no package
        // to look up.
        if (insertStr.startsWith(":") || module == null) {
            return;
        }
        // Keeps only the text before the caret. For example, com.ex followed by the marker leaves
        // com.ex, which contains a dot and goes to sub-package completion, while co goes to root
        // package completion.
        int length = insertStr.indexOf(INTELLIJ_IDENTITY);
        insertStr = insertStr.substring(0, length);
        if (!insertStr.contains(".")) {
            addRootPackage(module, completionResultSet);
        } else {
            addSubPackageOrClass(completionParameters, module, completionResultSet);
        }
    }

    /**
     * 添加项目包名弹框
     *
     * @param module module
     * @param completionResultSet completionResultSet
     */
    private void addRootPackage(@NotNull Module module, @NotNull CompletionResultSet completionResultSet) {
        // The root offer comes from the package the project service reports for the module.
        // Nothing is offered when that is null or does not resolve to a package.
        String packageName =
            HarmonyProjectService.getInstance(module.getProject()).getModulePackageName(module);
        if (packageName != null) {
            JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
            PsiPackage psiPackage = javaPsiFacade.findPackage(packageName);
            if (psiPackage == null) {
                return;
            }
            String allPackageName = psiPackage.getQualifiedName();
            // Only the first segment is offered: com.example.app yields com, shown as "com." so
            // that the insert handler continues with the next segment.
            if (allPackageName.contains(".")) {
                allPackageName = allPackageName.substring(0, allPackageName.indexOf("."));
            }
            LookupElement result =
                LookupElementBuilder.create(allPackageName).withIcon(AllIcons.Nodes.Package).withInsertHandler(
                    new MyInsertHandler(module)).withPresentableText(allPackageName + ".");
            completionResultSet.addElement(result);
        }
    }

    /**
     * 添加子包名或类名弹框
     *
     * @param completionParameters completionParameters
     * @param module module
     * @param completionResultSet completionResultSet
     */
    private void addSubPackageOrClass(@NotNull CompletionParameters completionParameters, @NotNull Module module,
        @NotNull CompletionResultSet completionResultSet) {
        // The typed prefix is recomputed here the same way as in addCompletions.
        PsiElement insertElement = completionParameters.getPosition();
        String insertStr = insertElement.getText().replace("\"", "");
        insertStr = insertStr.substring(0, insertStr.indexOf(INTELLIJ_IDENTITY));
        String packageName;
        // For short class keys, a leading dot refers to the package from the config file. With
        // package com.example.app, the input .slice.M gives com.example.app.slice, and .M gives
        // com.example.app because its last dot is at index 0.
        if (isNeedShortClass(insertStr)) {
            String packagePrefix = HosResourceUtil.getPackageFromConfig(insertElement.getContainingFile());
            // An empty package from the config ends completion, since the leading dot has nothing
            // to expand against.
            if (packagePrefix.equals("")) {
                return;
            }
            packageName = packagePrefix + insertStr.substring(0, insertStr.lastIndexOf("."));
        } else {
            // Other keys need a full path, so a leading dot gets nothing. For example,
            // com.example.Ma resolves to com.example.
            if (insertStr.startsWith(".")) {
                return;
            }
            packageName = insertStr.substring(0, insertStr.lastIndexOf("."));
        }
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
        PsiPackage psiPackage = javaPsiFacade.findPackage(packageName);
        if (psiPackage == null) {
            return;
        }
        // Sub-packages are added for every key, and classes are added only for class keys.
        addSubPackage(module, psiPackage, providerType, completionResultSet);
        determineAddType(module, psiPackage, completionResultSet);
    }

    private boolean isNeedShortClass(String insertStr) {
        return (providerType.equals(COMPLETION_SHORT_CLASS) || providerType.equals(COMPLETION_SHORT_ABILITY_CLASS))
            && insertStr.startsWith(".");
    }

    private void determineAddType(@NotNull Module module, PsiPackage psiPackage,
        @NotNull CompletionResultSet completionResultSet) {
        // 添加类
        if (isNeedClass()) {
            addClassName(module, psiPackage, providerType, completionResultSet);
        }
    }

    private boolean isNeedClass() {
        // Both package keys fall through this check, so package positions never list classes.
        return providerType.equals(COMPLETION_CLASS) || providerType.equals(COMPLETION_SHORT_CLASS)
            || providerType.equals(COMPLETION_SHORT_ABILITY_CLASS) || providerType.equals(COMPLETION_ABILITY_CLASS);
    }

    private void addSubPackage(@NotNull Module module, @NotNull PsiPackage psiPackage, @NotNull String providerType,
        @NotNull CompletionResultSet completionResultSet) {
        // Searches the module together with its dependencies and libraries; the false flag leaves
        // out test sources.
        PsiPackage[] psiPackages = psiPackage.getSubPackages(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(
            module, false));
        if (psiPackages == null || psiPackages.length == 0) {
            return;
        }
        for (PsiPackage subPackage : psiPackages) {
            String presentText = subPackage.getName();
            String insertName = presentText;
            // Only the package key inserts the qualified name, such as com.example. Every other
            // key inserts the simple name, example. Both show "example." in the list.
            if (providerType.equals(COMPLETION_PACKAGE)) {
                insertName = subPackage.getQualifiedName();
            }
            if (presentText != null) {
                LookupElement result;
                result = LookupElementBuilder.create(insertName).withIcon(AllIcons.Nodes.Package).withInsertHandler(
                    new MyInsertHandler(module)).withPresentableText(presentText + ".");
                completionResultSet.addElement(result);
            }
        }
    }

    private void addClassName(@NotNull Module module, @NotNull PsiPackage psiPackage, @NotNull String providerType,
        @NotNull CompletionResultSet completionResultSet) {
        PsiClass[] psiClasses = psiPackage.getClasses(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module,
            false));
        if (psiClasses == null || psiClasses.length == 0) {
            return;
        }
        addClassName(psiClasses, providerType, completionResultSet);
    }

    private void addClassName(PsiClass[] psiClasses, String providerType,
        @NotNull CompletionResultSet completionResultSet) {
        for (PsiClass psiClass : psiClasses) {
            String className = psiClass.getName();
            // ResourceTable is never offered, whatever its letter case.
            if (className != null && className.equalsIgnoreCase(RESOURCE_TABLE_NAME)) {
                continue;
            }
            // For ability keys, a class is kept only when HosResourceUtil.isAbilityClass accepts
            // it. Other class keys keep every class.
            if (providerType.equals(COMPLETION_ABILITY_CLASS) || providerType.equals(
                COMPLETION_SHORT_ABILITY_CLASS)) {
                if (HosResourceUtil.isAbilityClass(psiClass)) {
                    addClassResult(completionResultSet, className, className);
                }
            } else {
                addClassResult(completionResultSet, className, className);
            }
        }
    }

    private void addClassResult(@NotNull CompletionResultSet completionResultSet, String insertName, String showName) {
        // Class entries have no insert handler, so choosing one ends the path without adding a
        // dot.
        completionResultSet.addElement(LookupElementBuilder.create(insertName).withIcon(AllIcons.Nodes.Class)
                .withPresentableText(showName));
    }

    /**
     * Shared by root and sub-package entries. The module is kept only to reach its project for the
     * popup controller.
     */
    private static class MyInsertHandler implements InsertHandler<LookupElement> {
        private final Module module;

        MyInsertHandler(Module module) {
            this.module = module;
        }

        @Override
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            // Stops the key that accepted the lookup from also being typed, so only the dot
            // inserted below follows the name.
            context.setAddCompletionChar(false);
            EditorModificationUtil.insertStringAtCaret(context.getEditor(), ".");
            // Commits the document so the PSI includes the new dot before the next completion
            // starts.
            context.commitDocument();
            // Schedules the next popup with a condition that accepts every file, so the
            // sub-packages of the chosen segment appear at once.
            AutoPopupController.getInstance(this.module.getProject()).autoPopupMemberLookup(context.getEditor(),
                (file) -> {
                    return true;
                });
        }
    }
}
