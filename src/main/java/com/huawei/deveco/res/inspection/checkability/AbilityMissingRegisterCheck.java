/*
 * Inspection that warns on a concrete class extending the platform's base Ability when its
 * qualified name matches no ability name listed in its module's config.json, and offers a quick
 * fix that appends it there. For each visited class it resolves the base class, reads the module's
 * ability names through ConfigFileUtil, and registers a problem with an anonymous fix that
 * captures the module and full name. Applying the fix calls ConfigFileUtil.updateAbility, which
 * rewrites the file.
 */
package com.huawei.deveco.res.inspection.checkability;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Check if the ability is registered
 * Check when ability classes are extend OHOS base ability
 *
 */
public class AbilityMissingRegisterCheck extends AbstractBaseJavaLocalInspectionTool {
    public static final String OHOS_BASE_ABILITY = "ohos.aafwk.ability.Ability";
    public static final String WARNING_MESSAGE_PREFIX = "You may forget to register ";
    public static final String WARNING_MESSAGE_SUFFIX = " into the config.json file.";
    public static final String QUICK_FIX_PREFIX = "Register ability: ";
    public static final String QUICK_FIX_SUFFIX = " into config.json";

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaElementVisitor() {
            @Override
            public void visitClass(PsiClass aClass) {
                super.visitClass(aClass);
                Project project = aClass.getProject();
                JavaPsiFacade instance = JavaPsiFacade.getInstance(project);
                PsiClass baseAbility = instance.findClass(OHOS_BASE_ABILITY,
                    GlobalSearchScope.allScope(project));
                // The class is skipped entirely when the base Ability class cannot be resolved in
                // the project and its libraries.
                if (null == baseAbility) {
                    return;
                }

                String abilityFullName = aClass.getQualifiedName();
                String abilityShortName = aClass.getName();

                PsiModifierList psiModifierList = aClass.getModifierList();
                if (psiModifierList == null) {
                    return;
                }

                String psiModifierListStr = psiModifierList.getText();
                // Abstract classes are detected by searching the modifier list's source text for
                // the word.
                boolean isAbstract = psiModifierListStr.contains("abstract");

                Module currentModule = ModuleUtilCore.findModuleForPsiElement(aClass);
                List<String> abilities = ConfigFileUtil.getAbilities(currentModule);
                // No warning is given when the module lists no abilities, when its config cannot
                // be read, or for classes without a qualified name, such as anonymous and local
                // classes.
                if (CollectionUtils.isEmpty(abilities) || StringUtils.isEmpty(abilityFullName) || currentModule == null) {
                    return;
                }
                // Passing true requests a deep check, so indirect subclasses through intermediate
                // abilities also count.
                boolean isInheritorAbility = aClass.isInheritor(baseAbility, true);

                // This is a substring match: a registered name of .MainAbility matches
                // com.example.MainAbility because the full name contains it, so short relative
                // names in the file satisfy the check.
                boolean containsCurrentAbility = abilities.stream()
                    .anyMatch(name -> name != null && abilityFullName.contains(name));
                String warningMessage = WARNING_MESSAGE_PREFIX + abilityShortName + WARNING_MESSAGE_SUFFIX;
                if (isInheritorAbility && !containsCurrentAbility && !isAbstract) {
                    holder.registerProblem(aClass, warningMessage, new LocalQuickFix() {
                        @Nls(capitalization = Nls.Capitalization.Sentence)
                        @Override
                        public @NotNull String getName() {
                            // The fix text shows the short name, but applyFix registers the fully
                            // qualified name.
                            return QUICK_FIX_PREFIX + abilityShortName + QUICK_FIX_SUFFIX + System.lineSeparator();
                        }

                        @Nls(capitalization = Nls.Capitalization.Sentence)
                        @Override
                        public @NotNull String getFamilyName() {
                            return getName();
                        }

                        @Override
                        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
                            // Writes the qualified name captured when the problem was registered
                            // into the module's abilities array.
                            ConfigFileUtil.updateAbility(currentModule, abilityFullName);
                        }
                    });
                }
            }
        };
    }

}
