/*
 * Builds and starts live templates that insert setup, teardown, test, class or parameter methods
 * into a target test class. createOhosTestMethodTemplate asks the MethodKind for the framework's
 * template descriptor and loads that code template by file name. It fills in CLASS_NAME from the
 * source class and picks a method name not yet in the model's name set. getTemplate then turns
 * each ${NAME} placeholder into one shared template variable, and runOhosTestMethodTemplate runs
 * the result in the model's editor. The name set belongs to the caller and grows by each name
 * chosen.
 */
package com.huawei.ohostest.config;

import com.huawei.ohostest.junit.OhosJavaFramework;
import com.huawei.ohostest.junit.OhosTestFramework;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.testIntegration.TestIntegrationUtils;

import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosJavaIntegrationUtils {

    private static final Logger LOG = Logger.getInstance(OhosJavaIntegrationUtils.class);

    /**
     * When no template can be built, null is passed on in its place; the editor and target class
     * come from the same field model used to build the template.
     */
    public static void runOhosTestMethodTemplate(@NotNull final MethodKind methodKind,
            final CreateJavaGenerator.FieldModel fieldModel, final PsiMethod method, @Nullable String name,
            boolean automatic) {
        TestIntegrationUtils.runTestMethodTemplate(fieldModel.getEditor(), fieldModel.getTargetClass(), method,
                automatic, createOhosTestMethodTemplate(methodKind, fieldModel, name, automatic).orElse(null));
    }

    /**
     * Returns empty when the model or its target class is missing, or when the kind has no
     * template file name for the model's framework descriptor. Otherwise it returns a template
     * even if the code template could not be loaded, in which case the template text is empty.
     */
    public static Optional<Template> createOhosTestMethodTemplate(final MethodKind methodKind,
            final CreateJavaGenerator.FieldModel fieldModel, @Nullable String name, boolean automatic) {
        PsiClass targetClass;
        if (fieldModel == null || (targetClass = fieldModel.getTargetClass()) == null) {
            return Optional.empty();
        }

        final String templateName = getTemplateName(methodKind, fieldModel.getDescriptor()).orElse("");
        if (StringUtil.isEmpty(templateName)) {
            return Optional.empty();
        }

        final FileTemplate template =
                FileTemplateManager.getInstance(targetClass.getProject()).getCodeTemplate(templateName);
        Template t = TemplateManager.getInstance(targetClass.getProject()).createTemplate("", "");
        // Falls back to an empty string when no code template with that name exists.
        String templateText = getTemplateText(template, targetClass, fieldModel.getSourceClass()).orElse("");
        // Without an explicit name the kind's own name is used, such as "setup" for SET_UP or
        // "test" for TEST.
        String defaultName = name;
        if (defaultName == null) {
            defaultName = methodKind.getName();
        }

        // add both detects a clash and reserves the name in the caller's set, so a later call on
        // the same model will not pick it again.
        Set<String> existingNames = fieldModel.getExistingNames();
        if (existingNames != null && !existingNames.add(defaultName)) {
            // Entered only after a clash. With the set holding "setup" and kind SET_UP, "setup"
            // becomes "testSetup"; if that is free it is reserved and returned. Otherwise suffixes
            // are tried from 1 upward ("testSetup1", "testSetup2", …) until add succeeds. A name
            // already starting with "test", such as "test", goes straight to "test1".
            for (int i = 1; ; ) {
                if (!existingNames.contains(defaultName)) {
                    templateText = StringUtil.replace(templateText, "${BODY}\n", "");
                    return Optional.of(getTemplate(t, templateText, defaultName, automatic));
                }

                if (!defaultName.startsWith("test")) {
                    defaultName = "test" + StringUtil.capitalize(defaultName);
                    if (existingNames.add(defaultName)) {
                        templateText = StringUtil.replace(templateText, "${BODY}\n", "");
                        return Optional.of(getTemplate(t, templateText, defaultName, automatic));
                    }
                }

                String newName = defaultName + i++;
                if (existingNames.add(newName)) {
                    defaultName = newName;
                    break;
                }
            }
        }
        // The ${BODY} placeholder and its line break are removed from the text before it is split
        // into template segments.
        templateText = StringUtil.replace(templateText, "${BODY}\n", "");
        return Optional.of(getTemplate(t, templateText, defaultName, automatic));
    }

    /**
     * Expands the code template with the IDE's default template properties, plus CLASS_NAME set to
     * the source class's qualified name when that class is present and valid. If expansion throws
     * IOException, the warning is logged and the unexpanded text is returned. Returns empty only
     * when the template or target class is null.
     */
    private static Optional<String> getTemplateText(@Nullable FileTemplate template, @Nullable PsiClass targetClass,
            @Nullable PsiClass psiClass) {
        if (template == null || targetClass == null) {
            return Optional.empty();
        }
        String templateTextName;
        try {
            Properties properties = FileTemplateManager.getInstance(targetClass.getProject()).getDefaultProperties();
            if (psiClass != null && psiClass.isValid()) {
                properties.setProperty("CLASS_NAME", psiClass.getQualifiedName());
            }
            templateTextName = template.getText(properties);
        } catch (IOException e) {
            LOG.warn(e);
            templateTextName = template.getText();
        }
        return Optional.of(templateTextName);
    }

    /**
     * Maps a method kind to the file name of the framework's code template for it; for example,
     * TEST with OhosJUnitFramework gives "HarmonyJUnit Test Method.java".
     */
    private static Optional<String> getTemplateName(final MethodKind methodKind, final OhosJavaFramework descriptor) {
        if (methodKind == null) {
            return Optional.empty();
        }
        FileTemplateDescriptor templateDesc = methodKind.getTestFileTemplateDescriptor(descriptor).orElse(null);
        if (templateDesc == null) {
            return Optional.empty();
        }
        return Optional.of(templateDesc.getFileName());
    }

    /**
     * Splits the text at each ${NAME}, adding the text before it as a literal segment. The first
     * occurrence defines the "name" variable, with the chosen name as both expression and default;
     * later occurrences refer to that variable, so they all show the same value. When automatic is
     * false the variable is a stop the user tabs to. The passed template is filled in place and
     * returned.
     */
    private static Template getTemplate(final Template t, final String templateText, final String name,
            boolean automatic) {
        int from = 0;
        String defaultName = name;
        while (true) {
            final int index = templateText.indexOf("${NAME}", from);
            if (index == -1) {
                break;
            }

            t.addTextSegment(templateText.substring(from, index));
            // Case follows the character before the placeholder: "void test${NAME}()" with "setup"
            // gives "Setup", making "testSetup", while "void ${NAME}()" keeps "setup". Only the
            // value worked out at the first occurrence reaches the variable.
            if (index > 0 && !Character.isWhitespace(templateText.charAt(index - 1))) {
                defaultName = StringUtil.capitalize(defaultName);
            } else {
                defaultName = StringUtil.decapitalize(defaultName);
            }

            if (from == 0) {
                Expression expression = new ConstantNode(defaultName);
                t.addVariable("name", expression, expression, !automatic);
            } else {
                t.addVariableSegment("name");
            }
            from = index + "${NAME}".length();
        }
        // Appends whatever follows the last placeholder, or the whole text if there was none.
        t.addTextSegment(templateText.substring(from));
        t.setToShortenLongNames(true);
        t.setToReformat(true);
        t.setToIndent(true);
        return t;
    }

    /**
     * Kinds of generated member; each constant's name serves as the default method name, and its
     * override picks the matching descriptor. Every kind except CLASS needs an OhosJavaFramework
     * and returns empty for any other framework, while CLASS accepts any non-null
     * OhosTestFramework.
     */
    public enum MethodKind {
        /**
         * Method with setUpMethod.<BR>
         */
        SET_UP("setup") {
            @Override
            public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(@NotNull
                    final OhosTestFramework framework) {
                if (framework instanceof OhosJavaFramework) {
                    return ((OhosJavaFramework) framework).getSetUpMethodFileTemplateDescriptor();
                }
                return Optional.empty();
            }
        },

        /**
         * Method with tearDownMethod.<BR>
         */
        TEAR_DOWN("teardown") {
            @Override
            public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(@NotNull
                    final OhosTestFramework framework) {
                if (framework instanceof OhosJavaFramework) {
                    return ((OhosJavaFramework) framework).getTearDownMethodFileTemplateDescriptor();
                }
                return Optional.empty();
            }
        },

        /**
         * Method with testMethod.<BR>
         */
        TEST("test") {
            @Override
            public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(@NotNull final
                    OhosTestFramework framework) {
                if (framework instanceof OhosJavaFramework) {
                    return ((OhosJavaFramework) framework).getTestMethodFileTemplateDescriptor();
                }
                return Optional.empty();
            }
        },

        /**
         * Method with testClass.<BR>
         */
        CLASS("class") {
            @Override
            public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(@NotNull
                    final OhosTestFramework framework) {
                if (framework != null) {
                    return framework.getTestClassFileTemplateDescriptor();
                }
                return Optional.empty();
            }
        },

        /**
         * Method with testParameter.<BR>
         */
        PARAMETER("parameter") {
            @Override
            public Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(@NotNull
                    final OhosTestFramework framework) {
                if (framework instanceof OhosJavaFramework) {
                    return ((OhosJavaFramework) framework).getParametersMethodFileTemplateDescriptor();
                }
                return Optional.empty();
            }
        };

        @NotNull
        private final String name;

        MethodKind(@NotNull String name) {
            this.name = name;
        }

        @NotNull
        public String getName() {
            return this.name;
        }

        /**
         * get Test File Template Descriptor by Framework class<BR>
         *
         * @return Optional<FileTemplateDescriptor>
         */
        public abstract Optional<FileTemplateDescriptor> getTestFileTemplateDescriptor(
                @NotNull OhosTestFramework framework);
    }
}
