/*
 * Music player variant of the advanced template: it replaces the default trigger-event method
 * snippet with a music player one, queues six interaction fields after the default fields, and
 * sets a fixed default dimension in the form config. Imports, the other lifecycle methods and the
 * helper methods are inherited unchanged.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.resources.CardCodeBundle;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMethod;

import java.util.List;
import java.util.Set;

/**
 * music player卡片模板:负责生成代码
 *
 */
public class MusicPlayerFormCard extends AdvancedFormCardTemplate {
    private static final String MUSIC_FORM_CARD_DEFAULT_DIMENSION = "2*4";

    /**
     * 构造函数
     *
     * @param cardModel 创建卡片model
     */
    public MusicPlayerFormCard(CardModel cardModel) {
        super(cardModel);
    }

    /**
     * Replaces rather than extends the default: super is not called, so only the music player
     * snippet is queued for the trigger method.
     */
    @Override
    public void generateOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                               PsiElementFactory psiElementFactory) {
        //onTriggerForm
        PsiMethod psiOnTriggerFormMethod =
                psiElementFactory.createMethodFromText(
                        CardCodeBundle.getBundleCode("music.player.on.trigger.form.event.code"), psiClass);
        psiElementsToInsert.add(psiOnTriggerFormMethod);
    }

    @Override
    public void generateField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
                                 PsiElementFactory psiElementFactory) {
        //默认字段
        super.generateField(psiElementsToInsert, psiClass, psiElementFactory);
        // The field set is re-read from psiClass after super runs; the default fields super just
        // queued are still only in the list and not yet in psiClass, so their names are not in
        // this set.
        Set<String> psiFieldSet = getFieldSet(psiClass);
        //获取详情信息交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.get.detail.info.field"));
        //设置播放模式交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.set.play.mode.field"));
        //切换上一首交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.get.previous.field"));
        //播放与暂停按钮交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.play.field"));
        //切换下一首交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.get.next.field"));
        //收藏歌曲交互字段
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
                CardCodeBundle.getBundleCode("music.player.get.favorite.field"));
    }

    @Override
    public void putConfigDefaultDimension(JSONObject formJsonObject) {
        // Writes the fixed string 2*4 under defaultDimension in the given form JSON object.
        formJsonObject.put("defaultDimension", MUSIC_FORM_CARD_DEFAULT_DIMENSION);
    }
}
