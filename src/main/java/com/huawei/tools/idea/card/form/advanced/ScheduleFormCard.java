/*
 * Schedule card variant of the advanced template: it adds a bundleName template value read from
 * the config JSON, and it replaces the default create and update form methods with schedule
 * snippets. The delete and trigger methods, fields, imports and helper methods are inherited.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;

import java.util.List;

/**
 * schedule卡片模板:负责生成代码
 *
 */
public class ScheduleFormCard extends AdvancedFormCardTemplate {

    /**
     * 构造函数
     *
     * @param cardModel 卡片model
     */
    public ScheduleFormCard(CardModel cardModel) {
        super(cardModel);
    }

    @Override
    public void initTemplateValue() {
        super.initTemplateValue();
        myTemplateValues.put("bundleName", ConfigJsonManager.INSTANCE.getBundleName(myJsonFile));
    }

    /**
     * Overrides without calling super, so the schedule create snippet fully replaces the default
     * create method.
     */
    @Override
    public void generateOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                              PsiElementFactory psiElementFactory) {
        PsiMethod psiOnTriggerFormMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("schedule.on.create.form.code"), psiClass);
        psiElementsToInsert.add(psiOnTriggerFormMethod);
    }

    /**
     * Overrides without calling super, so the schedule update snippet fully replaces the default
     * update method.
     */
    @Override
    public void generateOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                              PsiElementFactory psiElementFactory) {
        PsiMethod psiOnTriggerFormMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("schedule.on.update.form.code"), psiClass);
        psiElementsToInsert.add(psiOnTriggerFormMethod);
    }

}
