/*
 * Lists the fully qualified names of the direct subpackages of a package that is resolved from a
 * typed prefix through JavaPsiFacade. It keeps no state and resolves the package again on each
 * call.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取指定包名下的子包名
 */
public class PackageFacade {

    private static final String SUB_STRING = ".";

    /**
     * 获取包前缀下的所有子包
     *
     * @param module        模块对象
     * @param prefixPackage 包前缀
     * @return 所有的子包
     */
    //判空已由引入包提供
    public static List<String> getPackage(@NotNull Module module, @Nullable String prefixPackage) {
        Project project = module.getProject();
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        PsiPackage psiPackage;
        String prefixPkgTmp = prefixPackage;
        // A null, empty or dot-free prefix such as "com" falls back to the root package, so the
        // top-level packages are offered.
        if (StringUtil.isEmpty(prefixPkgTmp) || StringUtil.indexOf(prefixPkgTmp, SUB_STRING) == -1) {
            psiPackage = javaPsiFacade.findPackage("");
        } else {
            psiPackage = javaPsiFacade.findPackage(prefixPkgTmp);
            if (psiPackage == null) {
                // A partly typed last segment is dropped, so "com.example.u" retries as
                // "com.example" and still yields that package's children.
                prefixPkgTmp = StringUtil.substringBeforeLast(prefixPkgTmp, SUB_STRING);
                psiPackage = javaPsiFacade.findPackage(prefixPkgTmp);
                if (psiPackage == null) {
                    // Neither the full prefix nor its parent resolved, so an empty mutable list is
                    // returned.
                    return Lists.newArrayList();
                }
            }
        }

        // Even the root lookup can give null, and in that case an immutable empty list is
        // returned.
        if (psiPackage == null) {
            return Collections.emptyList();
        }
        PsiPackage[] subPsiPackages = psiPackage.getSubPackages();
        if (subPsiPackages != null) {
            return Arrays.stream(subPsiPackages).map(PsiPackage::getQualifiedName).collect(Collectors.toList());
        }

        return Lists.newArrayList();
    }
}
