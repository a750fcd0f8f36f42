// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;
import java.util.Arrays;
import com.intellij.util.ProcessingContext;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiFile;
import com.intellij.lang.Language;

import com.intellij.psi.PsiElement;

/** A pattern of PSI elements. */
public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>>
    extends ObjectPattern<T, Self> {
    /**
     * Each builder method adds a condition that walks the PSI tree. withSuperParent and inside
     * climb through getParent and stop at a PsiFile, so withSuperParent(2, p) on an element
     * directly under a file fails. withParents climbs without that stop and fails at the first
     * parent of the wrong class. withChild and withFirstChild look along the child and sibling
     * chain.
     */
    protected PsiElementPattern(Class<T> aClass) {
        super(aClass);
    }

    protected PsiElementPattern(InitialPatternCondition<T> condition) {
        super(condition);
    }

    public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
        public Capture(Class<T> aClass) {
            super(aClass);
        }

        public Capture(InitialPatternCondition<T> condition) {
            super(condition);
        }
    }

    /** The element's parent is accepted by the pattern. */
    public Self withParent(ElementPattern<?> pattern) {
        return withSuperParent(1, pattern);
    }

    public Self withParent(Class<? extends PsiElement> parentClass) {
        return withSuperParent(1, parentClass);
    }

    /** The parent is of the first class, its parent of the second, and so on. */
    @SafeVarargs
    public final Self withParents(Class<? extends PsiElement>... parentClasses) {
        return with(new PatternCondition<T>("withParents") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                PsiElement current = element;
                for (Class<? extends PsiElement> parentClass : parentClasses) {
                    current = current.getParent();
                    if (!parentClass.isInstance(current)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The nearest non-whitespace, non-comment leaf before the element has this text. */
    public Self afterLeaf(String text) {
        return with(new PatternCondition<T>("afterLeaf") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                PsiElement previous = com.intellij.psi.util.PsiTreeUtil.prevVisibleLeaf(element);
                return previous != null && text.equals(previous.getText());
            }
        });
    }

    /** The ancestor that many levels up (1 is the parent) is accepted by the pattern. */
    public Self withSuperParent(int level, ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("withSuperParent") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                PsiElement ancestor = element;
                for (int i = 0; i < level && ancestor != null; i++) {
                    ancestor = ancestor instanceof PsiFile ? null : ancestor.getParent();
                }
                return ancestor != null && pattern.accepts(ancestor, context);
            }
        });
    }

    public Self withSuperParent(int level, Class<? extends PsiElement> ancestorClass) {
        return withSuperParent(level, new Capture<>(ancestorClass));
    }

    /** Some ancestor, or the element itself, is accepted by the pattern. */
    public Self inside(ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("inside") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                for (PsiElement current = element; current != null; current = current instanceof PsiFile ? null : current.getParent()) {
                    if (pattern.accepts(current, context)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public Self inside(Class<? extends PsiElement> ancestorClass) {
        return inside(new Capture<>(ancestorClass));
    }

    /** The element is named one of the names. */
    public Self withName(String... names) {
        return with(new PatternCondition<T>("withName") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return element instanceof PsiNamedElement && Arrays.asList(names).contains(((PsiNamedElement) element).getName());
            }
        });
    }

    public Self withName(ElementPattern<String> namePattern) {
        return with(new PatternCondition<T>("withName") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return element instanceof PsiNamedElement && namePattern.accepts(((PsiNamedElement) element).getName(), context);
            }
        });
    }

    /** Some child is accepted by the pattern. */
    public Self withChild(ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("withChild") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (pattern.accepts(child, context)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public Self withFirstChild(ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("withFirstChild") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                PsiElement child = element.getFirstChild();
                return child != null && pattern.accepts(child, context);
            }
        });
    }

    public Self withText(String text) {
        return with(new PatternCondition<T>("withText") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return text.equals(element.getText());
            }
        });
    }

    public Self withText(ElementPattern<String> text) {
        return with(new PatternCondition<T>("withText") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return text.accepts(element.getText(), context);
            }
        });
    }

    public Self withLanguage(Language language) {
        return with(new PatternCondition<T>("withLanguage") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return element.getLanguage().isKindOf(language);
            }
        });
    }

    public Self inFile(ElementPattern<?> filePattern) {
        return with(new PatternCondition<T>("inFile") {
            @Override
            public boolean accepts(T element, ProcessingContext context) {
                return filePattern.accepts(element.getContainingFile(), context);
            }
        });
    }
}
