/*
 * Marks the expression part of a binding attribute value in a layout file as data binding language
 * text, so the IDE parses and edits it with that language inside the XML. Through
 * elementsToInjectIn, the platform offers only XML attribute values. The injector then checks that
 * the file is a layout and that the value starts with one of the two binding prefixes, and
 * registers one injected range.
 */
package com.huawei.deveco.res.databind;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.databind.lang.DbLanguage;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Injects the data binding language into the attribute values of layout files that start with a
 * binding prefix: the expression between the prefix and the closing brace, or the end of the
 * value while the brace is not typed yet.
 */
public class HosDataBindingInjector implements MultiHostInjector {
    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
        if (!(context instanceof PsiLanguageInjectionHost)
                || !HarmonyResourceUtils.isResourceOfType(context.getContainingFile(), ResourceFolderType.LAYOUT)) {
            return;
        }
        // The cast relies on elementsToInjectIn offering only XmlAttributeValue hosts.
        String value = ((XmlAttributeValue) context).getValue();
        int prefixLength;
        if (value.startsWith(HarmonyConstants.PREFIX_BINDING_EXPR)) {
            prefixLength = HarmonyConstants.PREFIX_BINDING_EXPR.length();
        } else if (value.startsWith(HarmonyConstants.PREFIX_TWOWAY_BINDING_EXPR)) {
            prefixLength = HarmonyConstants.PREFIX_TWOWAY_BINDING_EXPR.length();
        } else {
            return;
        }
        TextRange valueRange = ElementManipulators.getValueTextRange(context);
        // getValueTextRange leaves out the quotes, and a trailing "}" is cut off as well. For
        // example, a 12-character value ending in "}" with a 2-character prefix injects characters
        // 2 to 10 of the value. Without the brace, the range runs to the value's end.
        int end = valueRange.getEndOffset() - (value.endsWith("}") ? 1 : 0);
        // No prefix or suffix text is added, so the injected file holds exactly the expression
        // text taken from the host.
        registrar.startInjecting(DbLanguage.INSTANCE)
            .addPlace(null, null, (PsiLanguageInjectionHost) context,
                new TextRange(valueRange.getStartOffset() + prefixLength, end))
            .doneInjecting();
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return Collections.singletonList(XmlAttributeValue.class);
    }
}
