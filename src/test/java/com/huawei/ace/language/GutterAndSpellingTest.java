/*
 * Checks two editor features on real PSI from the shared fixture: the JavaScript run-marker
 * provider and the CSS and JavaScript spellchecking strategies. The run test probes single leaf
 * offsets in one file. The spelling test passes each strategy's tokens through the collecting
 * consumer in words and compares the exact word list, so which elements are checked, how words are
 * split and their order all matter.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.ace.language.spellcheck.CssSpellcheckingStrategy;
import com.huawei.ace.language.spellcheck.JavaScriptSpellcheckingStrategy;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.Splitter;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** describe( and it( calls get a run icon; selectors, names, strings and comments are checked word by word. */
public class GutterAndSpellingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh fixture rooted in its own temporary folder, which the rule
        // deletes afterwards.
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void testCallsGetARunIcon() throws Exception {
        PsiFile file = fixture.file("a.test.js", "describe('suite', () => {\n    it('works', () => {});\n});\nrun();\n");
        JavaScriptTestRunLineMarkerProvider provider = new JavaScriptTestRunLineMarkerProvider();
        // Offset 0 is the d of describe. Line one takes offsets 0 to 25 with its newline, and four
        // spaces follow, so 30 is the i of it; both callee leaves get a marker.
        assertNotNull(provider.getInfo(file.findElementAt(0)));
        assertNotNull(provider.getInfo(file.findElementAt(30)));
        // 57 is the r of run, a call that is neither describe nor it. 10 is the s inside the
        // 'suite' string, so the string argument gets no marker.
        assertNull(provider.getInfo(file.findElementAt(57)));
        assertNull(provider.getInfo(file.findElementAt(10)));
    }

    @Test
    public void selectorsNamesStringsAndCommentsAreSpellChecked() throws Exception {
        // The property name color and the value red yield no words. mainPanel splits at its case
        // change, while titelBar comes out whole.
        assertEquals(List.of("colour", "helpers", "main", "Panel", "titelBar"),
            words(new CssSpellcheckingStrategy(), fixture.file("a.css", "/* colour helpers */\n#mainPanel .titelBar { color: red; }\n")));
        // The keyword let does not appear, and neither do obj and misspeled after the dot; the
        // declared name, the string and the comment are checked.
        assertEquals(List.of("user", "Nmae", "helo", "wrold", "fixme"), words(new JavaScriptSpellcheckingStrategy(),
            fixture.file("b.js", "let userNmae = 'helo wrold';\nobj.misspeled; // fixme\n")));
    }

    /** The words the strategy checks, element by element in the order of the file. */
    private static List<String> words(SpellcheckingStrategy strategy, PsiFile file) {
        List<String> words = new ArrayList<>();
        TokenConsumer consumer = new TokenConsumer() {
            @Override
            public void consumeToken(PsiElement element, String text, boolean useRename, int offset,
                                     TextRange rangeToCheck, Splitter splitter) {
                // The splitter reports each word as a range within text, and substring turns that
                // range into the word, appended in the order found.
                splitter.split(text, rangeToCheck, word -> words.add(word.substring(text)));
            }
        };
        // findChildrenOfType walks every descendant in tree order, so each element, leaf or
        // composite, is handed to the tokenizer the strategy picks for it.
        for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) {
            strategy.getTokenizer(element).tokenize(element, consumer);
        }
        return words;
    }
}
