/*
 * List-pattern variant that overrides only the JS onCreateForm method. The JS field and
 * incremental-code hooks keep the base defaults, which only log. So a JS list card gets no
 * dimension fields, and an existing onCreateForm receives no new code.
 */
package com.huawei.tools.idea.card.form.basic;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;

import java.util.List;

public class ListPatternFormCardTemplate extends BasicFormCardTemplate {
    /**
     * 构造方法
     *
     * @param mCardModel
     *     卡片模型
     */
    public ListPatternFormCardTemplate(CardModel mCardModel) {
        super(mCardModel);
    }

    @Override
    public void generateJsCardOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        // Unlike the other variants shown, no card name is formatted in, so the bundle text is
        // used as it stands.
        PsiMethod psiMethod = factory.createMethodFromText(CardCodeBundle.getBundleCode("basic.list.pattern.on.create.form.code"), psiClass);
        psiElementsToInsert.add(psiMethod);
    }
}
