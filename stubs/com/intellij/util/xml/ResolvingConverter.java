// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import java.util.Collection;

/** A converter that also offers the values that may be written. */
public abstract class ResolvingConverter<T> extends Converter<T> {
    public abstract Collection<? extends T> getVariants(ConvertContext context);
}
