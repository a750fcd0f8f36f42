package com.huawei.deveco.res.dom.attribute;

import com.intellij.util.xml.Required;

import java.lang.annotation.Annotation;

/**
 * Marks a layout attribute that attrs.xml declares required, so that leaving it out is reported.
 */
public class RequiredAttribute implements Required {
    @Override
    public boolean value() {
        return true;
    }

    @Override
    public boolean nonEmpty() {
        return true;
    }

    @Override
    public boolean identifier() {
        return false;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Required.class;
    }
}
