/*
 * Finds go-to-declaration targets for string values in a config JSON file. Permission, common
 * event and skills action values resolve to fields of SDK classes whose initializer text equals
 * the value. A string inside a js[].pages array resolves to the matching .hml file under
 * js/<module name>/ next to the config file. Targets are wrapped in FieldElementWrapper or
 * FileResourceWrapper. The resolver is a stateless singleton, and each call fills a fresh list.
 */
package com.huawei.deveco.res.json.gotodeclaration;

import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.common.item.wrapper.FileResourceWrapper;
import com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * json的go_to declaration解析
 *
 */
public final class ConfigToPsiResolver {
    /**
     * The constructor is private, so this shared instance is the only way in; it holds no state,
     * so sharing it is harmless.
     */
    @NotNull
    public static final ConfigToPsiResolver INSTANCE = new ConfigToPsiResolver();

    /**
     * Appended to the page value to form the page's file name.
     */
    public static final String FILE_SUFFIX = ".hml";
    public static final String FD_JS = "js";

    private ConfigToPsiResolver() {
    }

    /**
     * Patterns are checked in order and the first match wins, so a value matching several is only
     * treated as the earliest kind. The result is never null; it is empty when nothing matches.
     */
    public PsiElement[] getConfigGotoDeclarationTargets(@NotNull final PsiElement context) {
        List<PsiElement> resultList = new ArrayList<>();
        if (ConfigPatternFactory.createReqPermissionsNamePattern().accepts(context)
            || ConfigPatternFactory.createAbilitiesPermissionsPattern().accepts(context)
            || ConfigPatternFactory.createAbilitiesReadOrWritePermissionPattern().accepts(context)) {
            // 权限
            getSystemPermissionGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else if (ConfigPatternFactory.createCommonEventsPattern().accepts(context)) {
            // 公共事件
            getSystemEventGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else if (ConfigPatternFactory.createSkillsActionsPattern().accepts(context)) {
            // 交互类型
            getSystemActionGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else {
            PsiElement parentElement = context.getParent();
            // The context is the leaf token inside a string literal; any other parent means the
            // element is not a JSON string value.
            if (!(parentElement instanceof JsonStringLiteral)) {
                return resultList.toArray(PsiElement.EMPTY_ARRAY);
            }
            PsiElement graParentElement = parentElement.getParent();
            // Only strings that are array elements are resolved here; a string value directly
            // under a property gives no target.
            if (graParentElement instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) graParentElement;
                getArrayGotoDeclarationTargets(context, jsonArray, resultList);
            }
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
    }

    /**
     * 获取系统权限的go to declaration
     *
     * @param context    文本上下文对象
     * @param resultList 查找到的权限跳转目标
     */
    //判空已由引入包提供
    private void getSystemPermissionGotoDeclarationTargets(@NotNull PsiElement context,
                                                           Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.security.SystemPermission", resultList);
    }

    /**
     * 获取公共事件的go to declaration
     *
     * @param context    文本上下文对象
     * @param resultList 查找到的事件跳转目标
     */
    //判空已由引入包提供
    private void getSystemEventGotoDeclarationTargets(@NotNull PsiElement context,
                                                      Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.event.commonevent.CommonEventSupport", resultList);
    }

    /**
     * 获取交互类型的go to declaration
     *
     * @param context    文本上下文对象
     * @param resultList 查找到的交互类型跳转目标
     */
    //判空已由引入包提供
    private void getSystemActionGotoDeclarationTargets(@NotNull PsiElement context,
                                                       Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.utils.IntentConstants", resultList);
    }

    /**
     * 获取系统字段的go to declaration
     *
     * @param context    文本上下文对象
     * @param className  声明这些字段的系统类名
     * @param resultList 查找到的权限、事件、类型跳转目标
     */
    private void getSystemFieldsGotoDeclarationTargets(@NotNull PsiElement context, @NotNull final String className,
                                                       Collection<PsiElement> resultList) {
        // Every double quote is stripped so that the token text compares with the quote-stripped
        // initializer text below.
        String nameText = context.getText().replace("\"", "");
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        if (currentModule == null) {
            return;
        }
        Project project = currentModule.getProject();

        // The library scope is needed because the target classes come from the SDK, not from
        // module sources.
        PsiClass globalSystemClass = JavaPsiFacade.getInstance(project).findClass(className,
                GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));

        if (globalSystemClass == null) {
            return;
        }
        // getAllFields also covers inherited fields. Several fields with equal initializer text
        // each become a separate target, and fields without an initializer never match.
        List<PsiField> fields = Arrays.stream(globalSystemClass.getAllFields()).filter(field -> {
            PsiExpression psiExpression = field.getInitializer();
            if (psiExpression != null) {
                return nameText.equals(psiExpression.getText().replace("\"", ""));
            }
            return false;
        }).collect(Collectors.toList());
        fields.forEach(field -> resultList.add(new FieldElementWrapper(field)));
    }

    private void getArrayGotoDeclarationTargets(@NotNull PsiElement context, @NotNull JsonArray jsonArray,
                                                Collection<PsiElement> resultList) {
        // The page value, such as "pages/index/index", is used as a path relative to the JS module
        // folder.
        String arrayText = context.getText().replace("\"", "");
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        // 只处理js.pages数组
        if (!isJsPagesArray(jsonArray)) {
            return;
        }

        String jsModuleName = getJsModuleName(jsonArray);
        PsiDirectory parentPath = context.getContainingFile().getParent();
        VirtualFile virtualFile = null;
        if (parentPath != null) {
            // For a config file in "entry/src/main" under module "default", the value
            // "pages/index/index" maps to "entry/src/main/js/default/pages/index/index.hml". The
            // refresh makes a file just created on disk visible.
            virtualFile = LocalFileSystem.getInstance()
                .refreshAndFindFileByIoFile(Paths.get(parentPath.getVirtualFile().getPath(), FD_JS,
                        jsModuleName, arrayText + FILE_SUFFIX).toFile());
        }
        if (virtualFile == null) {
            return;
        }

        PsiFile psiFile = null;
        // Without a module there is no project to get a PsiManager from, so no target is added.
        if (currentModule != null) {
            psiFile = PsiManager.getInstance(currentModule.getProject()).findFile(virtualFile);
        }
        if (psiFile != null) {
            resultList.add(new FileResourceWrapper(psiFile));
        }
    }

    // 判断是否是 js.pages字段
    private boolean isJsPagesArray(@NotNull JsonArray jsonArray) {
        // The expected shape is "js": [ { "name": ..., "pages": [ ... ] } ], checked by walking up
        // from the array to the "pages" property, its object, the enclosing array and finally the
        // "js" property.
        PsiElement parentElement = jsonArray.getParent();
        if (!(parentElement instanceof JsonProperty)) {
            return false;
        }

        String pagesKey = ((JsonProperty) parentElement).getName();
        if (!pagesKey.equals("pages")) {
            return false;
        }

        // 获取默认js节点
        PsiElement graParentElement = parentElement.getParent();
        // The grandparent is the object that holds both "pages" and its sibling "name".
        if (graParentElement == null) {
            return false;
        }

        PsiElement graGraParentElement = graParentElement.getParent();
        if (graGraParentElement instanceof JsonArray) {
            PsiElement jsElement = graGraParentElement.getParent();
            if (!(jsElement instanceof JsonProperty)) {
                return false;
            }
            String jsKey = ((JsonProperty) jsElement).getName();
            return jsKey.equals(FD_JS);
        } else {
            return false;
        }
    }

    // 获取js的模块名字
    private String getJsModuleName(@NotNull JsonArray jsonArray) {
        // Called only after isJsPagesArray has confirmed that the parent is a JsonProperty, which
        // is what makes the cast below hold.
        PsiElement parentElement = jsonArray.getParent();
        if (parentElement == null) {
            return "default";
        } else {
            // The sibling "name" property in the same js object gives the module folder name, such
            // as "default".
            return HosResourceUtil.getSiblingPropertyValue((JsonProperty) parentElement, "name");
        }
    }
}
