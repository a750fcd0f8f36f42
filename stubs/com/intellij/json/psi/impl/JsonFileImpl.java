// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

/** A JSON file parsed from its view provider's text. */
public class JsonFileImpl extends PsiFileBase implements JsonFile {
    public JsonFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, JsonLanguage.INSTANCE);
    }

    @Override
    public JsonValue getTopLevelValue() {
        List<JsonValue> values = getAllTopLevelValues();
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public List<JsonValue> getAllTopLevelValues() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JsonElementVisitor) {
            visitor.visitFile(this);
        } else {
            super.accept(visitor);
        }
    }
}
