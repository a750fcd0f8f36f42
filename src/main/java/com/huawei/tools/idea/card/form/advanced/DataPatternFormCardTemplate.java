/*
 * Data pattern card variant of the advanced template: code generation is inherited unchanged, and
 * initTemplateValue adds a bundleName value read from the config JSON after the base values are
 * set.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.json.ConfigJsonManager;

/**
 * dataPattern卡片模板:负责生成代码
 *
 */
public class DataPatternFormCardTemplate extends AdvancedFormCardTemplate {

    /**
     * 构造函数
     *
     * @param cardModel 卡片model
     */
    public DataPatternFormCardTemplate(CardModel cardModel) {
        super(cardModel);
    }

    @Override
    public void initTemplateValue() {
        super.initTemplateValue();
        myTemplateValues.put("bundleName", ConfigJsonManager.INSTANCE.getBundleName(myJsonFile));
    }
}
