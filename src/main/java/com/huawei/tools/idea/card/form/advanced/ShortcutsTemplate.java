/*
 * Shortcuts card variant of the advanced template: code generation is inherited, initTemplateValue
 * adds a bundleName value read from the config JSON after the base values, and the form config
 * gets a fixed default dimension.
 */
package com.huawei.tools.idea.card.form.advanced;

import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.card.CardModel;
import com.huawei.tools.idea.json.ConfigJsonManager;

/**
 * shortcutsTemplate卡片模板:负责生成代码
 *
 */
public class ShortcutsTemplate extends AdvancedFormCardTemplate {
    private static final String SHORTCUTS_FORM_CARD_DEFAULT_DIMENSION = "2*4";

    /**
     * 构造函数
     *
     * @param cardModel 卡片model
     */
    public ShortcutsTemplate(CardModel cardModel) {
        super(cardModel);
    }

    @Override
    public void initTemplateValue() {
        super.initTemplateValue();
        myTemplateValues.put("bundleName", ConfigJsonManager.INSTANCE.getBundleName(myJsonFile));
    }

    /**
     * Writes the fixed string 2*4 under defaultDimension in the given form JSON object.
     */
    @Override
    public void putConfigDefaultDimension(JSONObject formJsonObject) {
        formJsonObject.put("defaultDimension", SHORTCUTS_FORM_CARD_DEFAULT_DIMENSION);
    }
}
