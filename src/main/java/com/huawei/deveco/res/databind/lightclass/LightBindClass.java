package com.huawei.deveco.res.databind.lightclass;

import com.huawei.deveco.res.databind.res.HosDataBindPsiClassName;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * The binding class generated for a data binding layout, such as
 * com.example.databinding.AbilityMainBinding; class completion leaves it out.
 */
public class LightBindClass extends LightClassBase {
    @NotNull
    private final HosDataBindPsiClassName className;

    public LightBindClass(@NotNull PsiManager psiManager, @NotNull HosDataBindPsiClassName className) {
        super(psiManager);
        this.className = className;
    }

    @Override
    public String getName() {
        return className.getClassName();
    }

    @Override
    public String getQualifiedName() {
        return className.getClassPackageName() + "." + className.getClassName();
    }
}
