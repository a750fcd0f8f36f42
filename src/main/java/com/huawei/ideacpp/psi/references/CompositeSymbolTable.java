/*
 * Combines several symbol tables and consults them in the order they were added. getEntries merges
 * entries that share a root name into new lists, leaving the member tables' lists untouched.
 * lookup treats a null result as "this table doesn't know the name". A result from a single
 * contributing table is returned unchanged. When several tables contribute, only the symbols from
 * the deepest namespaces are kept.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class CompositeSymbolTable implements ISymbolTable {

  /**
   * Always holds the constructor's table first, followed by tables in addTable call order.
   */
  private List<ISymbolTable> symbolTables = new ArrayList<>();

  public CompositeSymbolTable(ISymbolTable first) {
    addTable(first);
  }

  /**
   * It is final because the constructor calls it, so a subclass cannot change its behaviour before
   * construction finishes.
   */
  public final void addTable(ISymbolTable table) {
    this.symbolTables.add(table);
  }

  @Override
  public Set<Map.Entry<CPPRootName, List<ISymbol>>> getEntries() {
    Map<CPPRootName, List<ISymbol>> flattenedView = new HashMap<>();
    for (ISymbolTable table : symbolTables) {
      for (Map.Entry<CPPRootName, List<ISymbol>> entry : table.getEntries()) {
        // Example: if tables A and B both map key N, the result for N is A's symbols followed by
        // B's, held in a copy made from A's list.
        if (flattenedView.containsKey(entry.getKey())) {
          flattenedView.get(entry.getKey()).addAll(entry.getValue());
        } else {
          flattenedView.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
      }
    }
    return flattenedView.entrySet();
  }

  @Override
  public final List<ISymbol> lookup(CPPRootName ns, CPPName wanted, CPPPsiElement referrer) {
    List<ISymbol> allPossible = new ArrayList<>();
    int numberOfTablesContributing = 0;
    for (ISymbolTable table : symbolTables) {
      List<ISymbol> resolution = table.lookup(ns, wanted, referrer);
      // An empty list is not null, so a table returning one still counts as contributing.
      if (resolution == null) {
        continue;
      }
      allPossible.addAll(resolution);
      numberOfTablesContributing += 1;
    }
    if (numberOfTablesContributing == 0) {
      // no table knows the name
      return null;
    } else if (numberOfTablesContributing == 1) {
      return allPossible;
    } else {
      // several tables contributed: keep the symbols whose namespace has the highest segment count
      Optional<Map.Entry<Integer, List<ISymbol>>> collect = allPossible.stream()
          .collect(Collectors.groupingBy(e -> (((CPPPsiElement) e.getPsi()).getNamespace().segmentCount())))
          .entrySet().stream().max(Map.Entry.comparingByKey());

      // The group is absent only when every contributing table returned an empty list, and that
      // case yields null.
      if (collect
          .map(Map.Entry::getValue).isPresent()) {
        return collect.map(Map.Entry::getValue).get();
      }
      else {
        return null;
      }
    }
  }
}
