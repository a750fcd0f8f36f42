/*
 * Contact card variant of the advanced template: code generation is inherited unchanged, and
 * initTemplateValue adds a bundleName value read from the config JSON after the base values.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.json.ConfigJsonManager;

/**
 * contact卡片模板:负责生成代码
 *
 */
public class ContactFormCardTemplate extends AdvancedFormCardTemplate {

    /**
     * 构造函数
     *
     * @param cardModel 创建卡片model
     */
    public ContactFormCardTemplate(CardModel cardModel) {
        super(cardModel);
    }

    @Override
    public void initTemplateValue() {
        super.initTemplateValue();
        myTemplateValues.put("bundleName", ConfigJsonManager.INSTANCE.getBundleName(myJsonFile));
    }

}
