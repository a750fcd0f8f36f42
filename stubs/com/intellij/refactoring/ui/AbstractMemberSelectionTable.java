// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.ui;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.ui.table.JBTable;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/** A table of the members a refactoring offers, one row each. */
public abstract class AbstractMemberSelectionTable<T extends PsiElement, M extends MemberInfoBase<T>> extends JBTable {
    /** An empty icon the size of an override mark. */
    protected static final Icon EMPTY_OVERRIDE_ICON = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    
        @Override
        public int getIconWidth() {
            return 16;
        }
    
        @Override
        public int getIconHeight() {
            return 16;
        }
    };

    protected final List<M> myMemberInfos;

    protected MemberInfoModel<T, M> myMemberInfoModel;

    protected final String myAbstractColumnHeader;

    public AbstractMemberSelectionTable(Collection<M> memberInfos, MemberInfoModel<T, M> memberInfoModel, String abstractColumnHeader) {
        myMemberInfos = new ArrayList<>(memberInfos);
        myMemberInfoModel = memberInfoModel;
        myAbstractColumnHeader = abstractColumnHeader;
    }

    public void setMemberInfoModel(MemberInfoModel<T, M> memberInfoModel) {
        myMemberInfoModel = memberInfoModel;
    }

    public Collection<M> getSelectedMemberInfos() {
        List<M> selected = new ArrayList<>();
        for (M info : myMemberInfos) {
            if (info.isChecked()) {
                selected.add(info);
            }
        }
        return selected;
    }

    /** Redraws every row after the members changed outside the table. */
    public void fireExternalDataChange() {
        if (getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) getModel()).fireTableDataChanged();
        }
    }

    /** The model of the table's rows. */
    public abstract static class MyTableModel<T extends PsiElement, M extends MemberInfoBase<T>> extends AbstractTableModel {
        protected final AbstractMemberSelectionTable<T, M> myTable;
    
        public MyTableModel(AbstractMemberSelectionTable<T, M> table) {
            myTable = table;
        }
    }
}
