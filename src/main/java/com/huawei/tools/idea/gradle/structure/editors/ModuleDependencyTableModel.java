/*
 * Swing table model that lists a module's Gradle dependencies, one row each, with column 0 showing
 * the dependency's source text and column 1 its configuration name (scope). initData must be
 * called before the table queries the model, because it loads the rows from
 * DependenciesModel.all() and snapshots their scopes. Edits to the scope column are written
 * straight onto each DependencyModel, isModified compares the current scopes with the snapshot,
 * and updateOldDependencyValue moves the snapshot forward.
 */
package com.huawei.tools.idea.gradle.structure.editors;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.huawei.tools.idea.gradle.structure.ModuleDependencyConfigurable;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

public class ModuleDependencyTableModel extends AbstractTableModel {
  private static final String SCOPE_COLUMN_NAME = "Scope";
  private static final String ITEM_COLUMN_NAME = "Dependency Name";
  private static final int SCOPE_COLUMN = 1;
  private DependenciesModel dependency;
  /**
   * Set only by initData, and the row, value and edit methods all read it, so they need initData
   * to have run first.
   */
  private List<DependencyModel> dependencyModelList;
  /**
   * Snapshot of the configuration names in row order, taken by updateOldDependencyValue.
   */
  private final List<String> oldDependencyValue = new ArrayList<>();

  public void initData(DependenciesModel dependency) {
    this.dependency = dependency;
    this.dependencyModelList = dependency.all();
    updateOldDependencyValue();
  }

  public DependenciesModel getDependency() {
    return dependency;
  }

  // Compares the current scopes with the snapshot taken by updateOldDependencyValue().
  public boolean isModified() {
    List<String> newDependencyValue = getNewDependencyValue();
    // Scopes are compared by position, so a length mismatch ends the check early and returns
    // false.
    if (newDependencyValue.size() != oldDependencyValue.size()) {
      return false;
    }
    for (int i = 0; i < newDependencyValue.size(); i++) {
      if (!newDependencyValue.get(i).equals(oldDependencyValue.get(i))) {
        return true;
      }
    }
    return false;
  }

  public void updateOldDependencyValue() {
    oldDependencyValue.clear();
    oldDependencyValue.addAll(getNewDependencyValue());
  }

  @Override
  public int getRowCount() {
    return dependencyModelList.size();
  }

  @Override
  public int getColumnCount() {
    // Column 0 is the dependency text and column 1, SCOPE_COLUMN, is the scope.
    return 2;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    if (row < 0 || row >= dependencyModelList.size()) {
      return false;
    }
    DependencyModel item = dependencyModelList.get(row);
    if (item == null) {
      return false;
    }
    // Only the scope cell of a non-null row can be edited.
    return col == SCOPE_COLUMN;
  }

  @Override
  public String getColumnName(int col) {
    if (col == SCOPE_COLUMN) {
      return SCOPE_COLUMN_NAME;
    }

    // Every column other than SCOPE_COLUMN gets the dependency name header.
    return ITEM_COLUMN_NAME;
  }

  @Override
  public Object getValueAt(int row, int col) {
    if (row < 0 || row >= dependencyModelList.size()) {
      return "";
    }
    DependencyModel item = dependencyModelList.get(row);
    if (item == null) {
      return "";
    }
    if (col == SCOPE_COLUMN) {
      return item.configurationName();
    } else {
      // The name cell shows the PSI element's text, or an empty string when the model has no PSI
      // element.
      PsiElement psiElement = item.getPsiElement();
      if (psiElement == null) {
        return "";
      } else {
        return psiElement.getText();
      }
    }
  }

  @Override
  public void setValueAt(Object object, int row, int col) {
    if (row < 0 || row >= dependencyModelList.size()) {
      return;
    }
    DependencyModel item = dependencyModelList.get(row);
    // Values that are not a Scope, and edits to other columns, are ignored.
    if (item != null && object instanceof ModuleDependencyConfigurable.Scope && col == SCOPE_COLUMN) {
      // The comparison ignores case, so setting "Implementation" over "implementation" leaves the
      // model unchanged.
      if (!item.configurationName().equalsIgnoreCase(((ModuleDependencyConfigurable.Scope) object).getGroovyMethodCall())) {
        item.setConfigurationName(((ModuleDependencyConfigurable.Scope) object).getGroovyMethodCall());
      }
    }
  }

  private List<String> getNewDependencyValue(){
    // Read fresh on every call, so it reflects scope edits made through setValueAt.
    return dependencyModelList.stream().map(d ->d.configurationName()).collect(Collectors.toList());
  }
}
