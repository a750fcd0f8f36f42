/*
 * Grid-pattern variant of the form card template. For JS cards it builds onCreateForm from a
 * bundle template formatted with the card name and declares three dimension fields. For an
 * existing onCreateForm it queues the shared form-name and dimension statements, then a card-name
 * condition wrapping the grid adaptation code. Java card paths are inherited unchanged.
 */
package com.huawei.tools.idea.card.form.basic;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GridPatternFormCardTemplate extends BasicFormCardTemplate {
    /**
     * 构造方法
     *
     * @param mCardModel
     *     卡片模型
     */
    public GridPatternFormCardTemplate(CardModel mCardModel) {
        super(mCardModel);
    }

    @Override
    public void generateJsCardOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        String methodText = String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("basic.grid.pattern.on.create.form.code"), myCardModel.getCardName());
        PsiMethod psiMethod = factory.createMethodFromText(methodText, psiClass);
        psiElementsToInsert.add(psiMethod);
    }

    @Override
    public void generateJsPsiField(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory) {
        Set<String> psiFieldSet = getFieldSet(psiClass);
        // Each field is queued only if the class lacks that name. The indexes are 2 for
        // DEFAULT_DIMENSION_2X2, 1 for DIMENSION_1X2 and 3 for DIMENSION_2X4.
        addDimensionField(psiClass, factory, psiElementsToInsert, psiFieldSet, "DEFAULT_DIMENSION_2X2", 2);
        addDimensionField(psiClass, factory, psiElementsToInsert, psiFieldSet, "DIMENSION_1X2", 1);
        addDimensionField(psiClass, factory, psiElementsToInsert, psiFieldSet, "DIMENSION_2X4", 3);
    }

    @Override
    public void generateJsIncrementalCode(List<PsiElement> psiElementsToInsert, PsiClass psiClass, PsiElementFactory factory, PsiCodeBlock onCreateFormPsiCodeBlock) {
        // generate default js incremental code
        generateJsDefaultIncrementalCode(psiElementsToInsert, psiClass, factory, onCreateFormPsiCodeBlock);

        // generate grid pattern js incremental code
        String methodText = String.format(Locale.ENGLISH, CardCodeBundle.getBundleCode("form.name.if.statement"), myCardModel.getCardName()) +
                CardCodeBundle.getBundleCode("grid.pattern.js.card.code.adapt") +
                "}";
        PsiStatement psiStatement = factory.createStatementFromText(methodText, psiClass);
        psiElementsToInsert.add(psiStatement);
    }
}
