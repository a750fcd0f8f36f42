/*
 * Builds formatting models directly from the JavaScript and CSS model builders and checks spacing
 * and indent between chosen sub-blocks. It then changes a setting on the same CodeStyleSettings
 * and rebuilds the model to see the effect. Another test runs the registered brace post-format
 * processor with forced while braces. The last test walks each code-style provider's options
 * through a consumer that requires every custom option to name a public field of the right
 * settings class. It also parses each page's sample and creates the configurable's component.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettingsProvider;
import com.huawei.ace.language.formatting.CssCodeStyleSettings;
import com.huawei.ace.language.formatting.CssCodeStyleSettingsProvider;
import com.huawei.ace.language.formatting.CssFormattingModelBuilder;
import com.huawei.ace.language.formatting.JavaScriptFormattingModelBuilder;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The formatting model's blocks follow the code-style settings; the code-style pages name real options. */
public class FormattingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void blocksFollowTheCodeStyleSettings() throws Exception {
        // The source has no spaces, so any space the blocks ask for comes from the settings, not
        // from the text.
        PsiFile file = fixture.file("a.js", "function f(a,b){if(a){return b;}}");
        CodeStyleSettings settings = new CodeStyleSettings();
        CommonCodeStyleSettings common = settings.getCommonSettings(JavaScriptLanguage.INSTANCE);
        // The indices below follow the block layout the builder makes for this one-line function;
        // if the builder splits the function differently, the indices shift.
        Block function = root(file, settings).getSubBlocks().get(0);
        List<Block> parts = function.getSubBlocks();
        assertSpaces(1, function.getSpacing(parts.get(0), parts.get(1)));
        assertSpaces(0, function.getSpacing(parts.get(1), parts.get(2)));
        assertSpaces(1, function.getSpacing(parts.get(4), parts.get(5)));
        List<Block> body = parts.get(5).getSubBlocks();
        // The second sub-block of part 5 is indented one normal level under default settings.
        assertEquals(Indent.getNormalIndent().getType(), body.get(1).getIndent().getType());
        Block parameters = parts.get(3);
        // Under defaults, this pair gets one space; once SPACE_AFTER_COMMA is off, the same pair
        // gets none, so the pair is the comma and the parameter after it.
        assertSpaces(1, parameters.getSpacing(parameters.getSubBlocks().get(1), parameters.getSubBlocks().get(2)));

        common.SPACE_BEFORE_METHOD_PARENTHESES = true;
        common.SPACE_AFTER_COMMA = false;
        // The model is rebuilt so that the changed settings are read.
        function = root(file, settings).getSubBlocks().get(0);
        parts = function.getSubBlocks();
        // SPACE_BEFORE_METHOD_PARENTHESES turns the gap between parts 1 and 2 from none into one
        // space.
        assertSpaces(1, function.getSpacing(parts.get(1), parts.get(2)));
        parameters = parts.get(3);
        assertSpaces(0, parameters.getSpacing(parameters.getSubBlocks().get(1), parameters.getSubBlocks().get(2)));
    }

    @Test
    public void cssBlocksFollowTheCssSettings() throws Exception {
        PsiFile file = fixture.file("c.css", ".a:hover{color:red}");
        CodeStyleSettings settings = new CodeStyleSettings();
        // The rule block for ".a:hover" sits three levels of first sub-blocks below the root.
        Block rule = new CssFormattingModelBuilder().createModel(file, settings).getRootBlock()
            .getSubBlocks().get(0).getSubBlocks().get(0).getSubBlocks().get(0);
        // Under default settings there is one space between the rule's first two sub-blocks.
        assertSpaces(1, rule.getSpacing(rule.getSubBlocks().get(0), rule.getSubBlocks().get(1)));
        Block property = rule.getSubBlocks().get(1).getSubBlocks().get(1);
        assertSpaces(1, property.getSpacing(property.getSubBlocks().get(1), property.getSubBlocks().get(2)));
        // The property is indented one normal level.
        assertEquals(Indent.getNormalIndent().getType(), property.getIndent().getType());
        // Turning off SPACE_AFTER_COLON removes the space between the property's sub-blocks 1 and
        // 2, so that pair is the colon and the value.
        settings.getCustomSettings(CssCodeStyleSettings.class).SPACE_AFTER_COLON = false;
        rule = new CssFormattingModelBuilder().createModel(file, settings).getRootBlock()
            .getSubBlocks().get(0).getSubBlocks().get(0).getSubBlocks().get(0);
        property = rule.getSubBlocks().get(1).getSubBlocks().get(1);
        // The model is rebuilt from the same file and settings object, so only the colon setting
        // differs from the first check.
        assertSpaces(0, property.getSpacing(property.getSubBlocks().get(1), property.getSubBlocks().get(2)));
    }

    @Test
    public void bracesAreAddedAfterFormattingWhereForced() throws Exception {
        // Neither statement has braces, and only WHILE_BRACE_FORCE is set, so the if/else must
        // keep its form.
        PsiFile file = fixture.file("b.js", "while (a) a--;\nif (b) c(); else d();\n");
        CodeStyleSettings settings = new CodeStyleSettings();
        CommonCodeStyleSettings common = settings.getCommonSettings(JavaScriptLanguage.INSTANCE);
        common.WHILE_BRACE_FORCE = CommonCodeStyleSettings.FORCE_BRACES_ALWAYS;
        // The processor is found by simple class name among the registered post-format processors;
        // get fails the test if none is registered.
        PostFormatProcessor processor = (PostFormatProcessor) ExtensionsAreaImpl.getInstances("com.intellij.postFormatProcessor")
            .stream().filter(instance -> instance.getClass().getSimpleName().equals("BracePostFormatProcessor"))
            .findFirst().get();
        processor.processText(file, file.getTextRange(), settings);
        // The braces wrap the loop body on the same line, with a space inside each brace.
        assertEquals("while (a) { a--; }\nif (b) c(); else d();\n", file.getText());
        // The inserted braces must leave the PSI without error elements.
        assertFalse(PsiTreeUtil.hasErrorElements(file));
    }

    @Test
    public void codeStylePagesShowRealOptionsAndSamples() throws Exception {
        checkPage(new JavaScriptCodeStyleSettingsProvider(), JavaScriptCodeStyleSettings.class);
        checkPage(new CssCodeStyleSettingsProvider(), CssCodeStyleSettings.class);
    }

    /**
     * fields is the custom settings class that every custom option on this page must belong to.
     */
    private void checkPage(LanguageCodeStyleSettingsProvider provider, Class<? extends CustomCodeStyleSettings> fields)
        throws Exception {
        // The standard-option methods accept anything; only custom options and renamed titles are
        // checked.
        CodeStyleSettingsCustomizable consumer = new CodeStyleSettingsCustomizable() {
            @Override
            public void showAllStandardOptions() {
            }

            @Override
            public void showStandardOptions(String... optionNames) {
            }

            @Override
            public void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName,
                                         String title, String groupName, Object... options) {
                assertEquals(fields, settingsClass);
                assertField(settingsClass, fieldName);
                // The field name becomes the failure message when the title is null.
                assertNotNull(fieldName, title);
            }

            @Override
            public void renameStandardOption(String fieldName, String newTitle) {
                assertNotNull(fieldName, newTitle);
            }
        };
        // Every settings type is offered, so the options of every page are checked.
        for (LanguageCodeStyleSettingsProvider.SettingsType type : LanguageCodeStyleSettingsProvider.SettingsType.values()) {
            provider.customizeSettings(consumer, type);
        }
        // Only the samples of these four pages are parsed; each is written to a file named after
        // its type, with the language's extension, and must parse without error elements.
        for (LanguageCodeStyleSettingsProvider.SettingsType type : new LanguageCodeStyleSettingsProvider.SettingsType[] {
            LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS,
            LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS,
            LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS,
            LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS}) {
            String sample = provider.getCodeSample(type);
            String extension = provider.getLanguage() == CssLanguage.INSTANCE ? ".css" : ".js";
            assertFalse(type.name(), PsiTreeUtil.hasErrorElements(fixture.file(type.name() + extension, sample)));
        }
        // The configurable is created from two fresh settings objects and must build its
        // component.
        assertNotNull(provider.createConfigurable(new CodeStyleSettings(), new CodeStyleSettings()).createComponent());
    }

    private static void assertField(Class<?> owner, String name) {
        try {
            // Class.getField finds only public fields, inherited ones included, so every custom
            // option must name a public field.
            owner.getField(name);
        } catch (NoSuchFieldException e) {
            throw new AssertionError("no option field " + owner.getSimpleName() + "." + name);
        }
    }

    private static Block root(PsiFile file, CodeStyleSettings settings) {
        return new JavaScriptFormattingModelBuilder().createModel(file, settings).getRootBlock();
    }

    private static void assertSpaces(int spaces, Spacing spacing) {
        // Spacing must be exact, with both minimum and maximum equal to spaces; the failure
        // message is the spacing's string form.
        assertTrue(String.valueOf(spacing), spacing.getMinSpaces() == spaces && spacing.getMaxSpaces() == spaces);
    }
}
