/*
 * Builds the plugin formatter's block model for a one-line function and checks the spacing it
 * assigns between neighbouring blocks. The spacing helper looks for two adjacent sibling blocks
 * whose source texts match, asks their parent block for the spacing between them, and recurses
 * into children until it finds such a pair. Block texts are cut from the original string by each
 * block's text range.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.ideacpp.editor.formatter.CPPFormatter;
import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

/** The formatting model's spacing rules. */
public class CppFormattingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    @Test
    public void spacingRulesApplyBetweenNeighbouringBlocks() throws Exception {
        // The input has a space before ';', so a maximum of 0 spaces reflects the formatter's rule
        // rather than the input.
        String text = "int f(int a){return a ;}";
        PsiFile file = fixture.file("f.cpp", text);
        // Default code style settings are used.
        Block root = new CPPFormatter().createModel(file, new CodeStyleSettings()).getRootBlock();
        Spacing beforeSemicolon = spacing(root, text, "a", ";");
        assertNotNull(beforeSemicolon);
        assertEquals(0, beforeSemicolon.getMaxSpaces());
        assertEquals(1, spacing(root, text, "return", "a").getMinSpaces());
    }

    /** The spacing a block gives between two neighbouring children with the given texts. */
    private static Spacing spacing(Block block, String text, String left, String right) {
        List<Block> children = block.getSubBlocks();
        // Siblings at this level are checked before descending, and children are searched in
        // order, so the first matching pair found wins; "a" occurs twice, but only the one
        // followed by ";" matches.
        for (int i = 0; i + 1 < children.size(); i++) {
            if (text(children.get(i), text).equals(left) && text(children.get(i + 1), text).equals(right)) {
                return block.getSpacing(children.get(i), children.get(i + 1));
            }
        }
        for (Block child : children) {
            Spacing found = spacing(child, text, left, right);
            if (found != null) {
                return found;
            }
        }
        // Null when no adjacent pair with these texts exists anywhere under the block.
        return null;
    }

    private static String text(Block block, String text) {
        TextRange range = block.getTextRange();
        // The block's range indexes into the same string written to the file, so it must be the
        // unmodified file text.
        return text.substring(range.getStartOffset(), range.getEndOffset());
    }

}
