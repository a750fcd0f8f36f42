/*
 * Base element for ohos blocks whose recognised property names come from String constants on a
 * model class given as the type argument. At construction it reflects over that class once for
 * Kotlin scripts and once for Groovy. The parser then picks one of the two maps according to the
 * name converter it uses. It also carries an optional method name that callers may set and read.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.GradleDslNameConverter;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslNamedDomainElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.groovy.GroovyDslNameConverter;
import com.android.tools.idea.gradle.dsl.parser.kotlin.KotlinDslNameConverter;
import com.android.tools.idea.gradle.dsl.parser.semantics.ModelMapCollector;
import com.android.tools.idea.gradle.dsl.parser.semantics.SemanticsDescription;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.ParameterizedType;
import java.util.stream.Stream;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OhosGradleDslBlockElement<T> extends GradleDslBlockElement implements GradleDslNamedDomainElement {

    /**
     * Built by a field initializer, so it is rebuilt for every instance after the superclass
     * constructor returns; keys pair the external name with its arity.
     */
    @NotNull
    private final ImmutableMap<Pair<String, Integer>, Pair<String, SemanticsDescription>> ktsToModelNameMap =
            Stream.of(ModelAndDslElementMapper.mapperKitsToModelName(modelClass()))
                    .collect(ModelMapCollector.toModelMap());

    @NotNull
    private final ImmutableMap<Pair<String, Integer>, Pair<String, SemanticsDescription>> groovyToModelNameMap =
            Stream.of(ModelAndDslElementMapper.mapperGroovyToModelName(modelClass()))
                    .collect(ModelMapCollector.toModelMap());


    protected OhosGradleDslBlockElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }

    // The type argument's model class holds the block's property names as String constants.
    private Class<?> modelClass() {
        // Reads the argument from the direct superclass, so the concrete class must extend this
        // one directly with a class, not a type variable, as argument; otherwise a cast here
        // fails.
        return (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    @NotNull
    public ImmutableMap<Pair<String, Integer>, Pair<String, SemanticsDescription>>
    getExternalToModelMap(@NotNull GradleDslNameConverter converter) {
        if (converter instanceof KotlinDslNameConverter) {
            return ktsToModelNameMap;
        }

        if (converter instanceof GroovyDslNameConverter) {
            return groovyToModelNameMap;
        }

        // Any other converter falls back to the base class map.
        return super.getExternalToModelMap(converter);
    }

    @Nullable
    private String methodName;

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Nullable
    public String getMethodName() {
        return this.methodName;
    }
}
