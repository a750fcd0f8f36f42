/*
 * Defines symbol tables: getEntries exposes symbols grouped by root name, and lookup finds the
 * symbols matching a name in a namespace for a referring element.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISymbolTable {

  Set<Map.Entry<CPPRootName, List<ISymbol>>> getEntries();

  /**
   * CompositeSymbolTable treats a null result as the table not knowing the name at all.
   */
  List<ISymbol> lookup(CPPRootName ns, CPPName wanted, CPPPsiElement referrer);
}
