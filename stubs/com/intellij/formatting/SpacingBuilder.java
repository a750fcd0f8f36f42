// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Spacing by rules over the element types of two neighbouring blocks (and of their parent, where a rule names it);
 * the first rule that matches gives the spacing, no rule none.
 */
public class SpacingBuilder {
    private final CodeStyleSettings settings;
    private final Language language;
    private final List<Rule> rules = new ArrayList<>();

    public SpacingBuilder(CodeStyleSettings settings, Language language) {
        this.settings = settings;
        this.language = language;
    }

    public RuleBuilder after(IElementType left) {
        return new RuleBuilder(null, left, null);
    }

    public RuleBuilder afterInside(IElementType left, IElementType parent) {
        return new RuleBuilder(parent, left, null);
    }

    public RuleBuilder before(IElementType right) {
        return new RuleBuilder(null, null, right);
    }

    public RuleBuilder between(IElementType left, IElementType right) {
        return new RuleBuilder(null, left, right);
    }

    public Spacing getSpacing(Block parent, Block child1, Block child2) {
        IElementType parentType = typeOf(parent);
        IElementType leftType = typeOf(child1);
        IElementType rightType = typeOf(child2);
        for (Rule rule : rules) {
            if ((rule.parent == null || rule.parent == parentType) && (rule.left == null || rule.left == leftType)
                && (rule.right == null || rule.right == rightType)) {
                return rule.spacing;
            }
        }
        return null;
    }

    private static IElementType typeOf(Block block) {
        // Only an AbstractBlock gives a type here; any other block counts as null and still
        // matches rules that leave its side open, whereas the real builder gives no spacing unless
        // all three blocks are AST blocks.
        return block instanceof AbstractBlock ? ((AbstractBlock) block).getNode().getElementType() : null;
    }

    private static final class Rule {
        final IElementType parent;
        final IElementType left;
        final IElementType right;
        final Spacing spacing;

        Rule(IElementType parent, IElementType left, IElementType right, Spacing spacing) {
            this.parent = parent;
            this.left = left;
            this.right = right;
            this.spacing = spacing;
        }
    }

    /** The spacing of a rule being added. */
    public final class RuleBuilder {
        private final IElementType parent;
        private final IElementType left;
        private final IElementType right;

        RuleBuilder(IElementType parent, IElementType left, IElementType right) {
            this.parent = parent;
            this.left = left;
            this.right = right;
        }

        public SpacingBuilder spaces(int spaces) {
            // Line breaks are always kept and no blank lines, whatever the settings; the real
            // builder takes both from the code-style settings.
            rules.add(new Rule(parent, left, right, Spacing.createSpacing(spaces, spaces, 0, true, 0)));
            return SpacingBuilder.this;
        }

        public SpacingBuilder spaceIf(boolean space) {
            return spaces(space ? 1 : 0);
        }

        public SpacingBuilder none() {
            return spaces(0);
        }

        public SpacingBuilder blankLines(int lines) {
            rules.add(new Rule(parent, left, right, Spacing.createSpacing(0, 0, lines + 1, true, lines)));
            return SpacingBuilder.this;
        }
    }
}
