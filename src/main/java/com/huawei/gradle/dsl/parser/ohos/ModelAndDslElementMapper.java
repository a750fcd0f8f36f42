/*
 * Builds, by reflection, the name-mapping rows that let the DSL parser tie script names to model
 * properties. For each static String constant declared on a model class it emits two rows. One row
 * reads the name as a property and the other as a one-argument setter call, and both point at the
 * constant's value with VAR or SET semantics. The Kotlin variant names the setter call setX, and
 * the Groovy variant uses the bare name.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.semantics.ArityHelper;
import com.android.tools.idea.gradle.dsl.parser.semantics.MethodSemanticsDescription;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertySemanticsDescription;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ModelAndDslElementMapper {
    private static final Logger LOG = Logger.getInstance(ModelAndDslElementMapper.class);

    public static Object[][] mapperKitsToModelName(Class<?> objClass) {
        return mapper(objClass, true);
    }

    public static Object[][] mapperGroovyToModelName(Class<?> objClass) {
        return mapper(objClass, false);
    }

    /**
     * Only declared String fields that are static count, so instance fields, inherited fields and
     * null values add no rows. An IllegalAccessException is logged and an empty array returned,
     * which leaves the block with no mapped names.
     */
    private static Object[][] mapper(Class<?> objClass, boolean isAddSet) {
        Field[] fields = objClass.getDeclaredFields();
        try {
            List<Object[]> fieldList = new ArrayList<>();

            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getType().equals(String.class) && Modifier.isStatic(field.getModifiers())) {
                    // For a static field the object argument is ignored.
                    Object value = field.get(objClass);
                    if (value instanceof String) {
                        String objValue = (String) value;
                        fieldList.add(toObjectPropertyArray(objValue));
                        fieldList.add(toObjectExactlyArray(objValue, isAddSet));
                    }
                }
            }
            return fieldList.toArray(new Object[0][0]);
        } catch (IllegalAccessException e) {
            LOG.error("error to mapper:" + objClass.toString(), e);
        }

        return new Object[0][0];
    }

    private static Object[] toObjectPropertyArray(String objValue) {
        List<Object> fieldMapper = new ArrayList<>();
        fieldMapper.add(objValue);
        fieldMapper.add(ArityHelper.property);
        fieldMapper.add(objValue);
        fieldMapper.add(PropertySemanticsDescription.VAR);

        return fieldMapper.toArray();
    }

    private static Object[] toObjectExactlyArray(String objValue, boolean isAddSet) {
        List<Object> fieldMapper = new ArrayList<>();
        fieldMapper.add(isAddSet ? toSetMethodName(objValue) : objValue);
        fieldMapper.add(ArityHelper.exactly(1));
        fieldMapper.add(objValue);
        fieldMapper.add(MethodSemanticsDescription.SET);

        return fieldMapper.toArray();
    }

    /**
     * Upper-cases the first character with a fixed locale, so storeFile becomes setStoreFile
     * whatever the default locale; the name must not be empty.
     */
    private static String toSetMethodName(String name) {
        char[] charArray = name.toCharArray();
        charArray[0] = String.valueOf(charArray[0]).toUpperCase(Locale.ENGLISH).charAt(0);
        return "set" + new String(charArray);
    }
}
