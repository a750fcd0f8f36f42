package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.databind.lang.DbFile;
import com.huawei.deveco.res.databind.lang.DbFileType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.reference.groovy.GroovyCompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 10: the data-binding language (file type, parser, PSI) and the Gradle module-name completion. */
public class DataBindingAndGradleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private PsiFile expression(String text) {
        return PsiFileFactory.getInstance(fixture.project).createFileFromText("expr.hos_data_binding",
            DbFileType.INSTANCE, text);
    }

    @Test
    public void expressionsAreParsedIntoReferencesAndCalls() {
        PsiFile file = expression("handler::onClick");
        assertTrue(file instanceof DbFile);
        PsiDbFunctionRefExpr method = PsiTreeUtil.findChildOfType(file, PsiDbFunctionRefExpr.class);
        assertNotNull(method);
        assertEquals("onClick", method.getId().getText());
        assertEquals("handler", method.getExpr().getText());

        PsiDbRefExpr callee = PsiTreeUtil.findChildOfType(expression("user.getName()"), PsiDbRefExpr.class);
        assertEquals("user.getName", callee.getText());

        PsiDbRefExpr field = PsiTreeUtil.findChildOfType(expression("user.name"), PsiDbRefExpr.class);
        assertNotNull(field);
        assertEquals("name", field.getId().getText());
        assertEquals(0, PsiTreeUtil.findChildrenOfType(expression("user.name"), PsiErrorElement.class).size());
        assertTrue(PsiTreeUtil.findChildrenOfType(expression("user..name"), PsiErrorElement.class).size() > 0);
    }

    @SuppressWarnings("unchecked")
    private List<String> entryModulesFor(String module) throws Exception {
        Field field = GroovyCompletionContributor.class.getDeclaredField("ENTRY_PROVIDER");
        field.setAccessible(true);
        CompletionProvider<CompletionParameters> provider = (CompletionProvider<CompletionParameters>) field.get(null);
        PsiElement position = fixture.psi(module + "/src/main/config.json").getFirstChild();
        List<String> variants = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(""),
            element -> variants.add(((LookupElement) element).getLookupString()));
        provider.addCompletionVariants(new CompletionParameters(position, position.getContainingFile(),
            CompletionType.BASIC, 0, 1, null), new ProcessingContext(), result);
        return variants;
    }

    @Test
    public void featureModulesGetTheEntryModulesAsDependencies() throws Exception {
        fixture.close();
        fixture.write("pay/build.gradle", "// module\n");
        fixture.write("pay/src/main/config.json", ResFixture.CONFIG_JSON.replace("\"moduleType\": \"entry\"",
            "\"moduleType\": \"feature\"").replace("\"moduleName\": \"entry\"", "\"moduleName\": \"pay\""));
        fixture = new ResFixture(folder.getRoot().toPath());
        assertEquals(List.of(":entry"), entryModulesFor("pay"));
        // The entry module itself depends on no entry module.
        assertEquals(List.of(), entryModulesFor("entry"));
    }
}
