/*
 * Resolves an identifier using a name fixed at construction instead of one read from the element.
 * The unqualified lookup in CPPUnqualifiedReference does the search, and the name kind steers
 * which symbols the collector considers.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from an identifier, to an entity for which the identifier is a
 * name.
 */
public class CPPNameReference<T extends CPPPsiElement>
    extends CPPUnqualifiedReference<T> {
  /**
   * The name is final, so later edits to the element's text do not change what this reference
   * looks up.
   */
  private final @NotNull CPPName name;
  private final @NotNull SymbolCollector.NameKind nameKind;

  public CPPNameReference(@NotNull CPPName name, @NotNull T element) {
    this(name, element, SymbolCollector.NameKind.DEFAULT);
  }

  /**
   * The public constructor always passes DEFAULT, so other name kinds can only be set through this
   * private constructor.
   */
  private CPPNameReference(@NotNull CPPName name, @NotNull T element,
                           @NotNull SymbolCollector.NameKind nameKind) {
    super(element, element.getTextRange());
    this.name = name;
    this.nameKind = nameKind;
  }

  @Override
  protected @NotNull CPPName getCPPName() {
    return name;
  }

  @Override
  protected @NotNull SymbolCollector.NameKind getNameKind() {
    return nameKind;
  }
}
