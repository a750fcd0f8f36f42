/*
 * Shows C++ class members in a Swing table with a selection checkbox and Virtual and Pure flags,
 * built on the platform's AbstractMemberSelectionTable. The nested model reads and writes those
 * flags directly on each CPPMemberInfo in a shared list. It also serves as the MemberInfoModel,
 * which enables every member and reports no problems. The renderer draws the name column with a
 * three-slot row icon: the symbol icon, an access-level icon taken from the enclosing struct, and
 * an empty override icon. The constructor gives the model its table before installing it, because
 * changing the Virtual flag asks the table to refresh.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoChange;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.refactoring.ui.AbstractMemberSelectionTable;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.IconManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TableUtil;
import com.intellij.ui.icons.RowIcon;
import com.intellij.util.PlatformIcons;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.Nullable;

/**
 * easy to Select Table widget
 */
public class CPPMemberSelectionTable extends AbstractMemberSelectionTable<SymbolicElement, CPPMemberInfo> {
    /**
     * Used both as the table's data model and as its member-info model; it is assigned once, in
     * the constructor.
     */
    protected CPPMemberInfoModel myModel;

    public CPPMemberSelectionTable(List<CPPMemberInfo> memberInfos, CPPMemberInfoModel model) {
        // The base class gets no title and no model here; the real model is installed below, once
        // it knows this table.
        super(memberInfos, null, null);

        myModel = model;
        // Binds the table into the model first, so that toggling Virtual can call
        // fireExternalDataChange on this table.
        model.setTable(this);
        setModel(myModel);
        setMemberInfoModel(myModel);
        // Runs after the model is installed, because the column widths below are measured from the
        // model's column names.
        configureTable();
    }

    private void configureTable() {
        final TableColumnModel columnModel = getColumnModel();
        columnModel.getColumn(CPPMemberInfoModel.NAME_COLUMN).setCellRenderer(new OurTableRenderer(this));
        final TableColumn checkBoxColumn = columnModel.getColumn(CPPMemberInfoModel.IS_SELECTED_COLUMN);
        TableUtil.setupCheckboxColumn(checkBoxColumn, 6);
        // Covers model columns 2 and 3, the Virtual and Pure flags.
        for (int column = CPPMemberInfoModel.IS_VIRTUAL_COLUMN; column <= CPPMemberInfoModel.IS_PURE_COLUMN;
                column++) {
            // The width is 1.5 times the pixel width of the header text; for example, if "Virtual"
            // measures 40 pixels, both the maximum and preferred widths become 60.
            int width = (int) (1.5 * getFontMetrics(getFont()).charsWidth(getColumnName(column).toCharArray(), 0,
                    getColumnName(column).length()));
            // The maximum width stops the flag columns from growing, so extra space goes to the
            // other columns.
            columnModel.getColumn(column).setMaxWidth(width);
            columnModel.getColumn(column).setPreferredWidth(width);
        }
        // Initial viewport is 400 pixels wide and twelve rows high.
        setPreferredScrollableViewportSize(new Dimension(400, getRowHeight() * 12));
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        // Lets typing jump to matching rows.
        new TableSpeedSearch(this);
    }

    /**
     * Always reports false for the base class's abstract column.
     */
    @Nullable
    protected Object getAbstractColumnValue(CPPMemberInfo memberInfo) {
        return false;
    }

    /**
     * Always true.
     */
    protected boolean isAbstractColumnEditable(int rowIndex) {
        return true;
    }

    protected Icon getOverrideIcon(CPPMemberInfo memberInfo) {
        // An empty icon, so slot 2 of the row icon stays blank.
        return EMPTY_OVERRIDE_ICON;
    }

    protected Icon getMemberIcon(CPPMemberInfo memberInfo, int flags) {
        // The icon comes from the member's symbol; flags is ignored.
        return CPPIcons.getSymbolIcon(new Symbol(memberInfo.getMember()));
    }

    /**
     * Fills slot 1 of the row icon with the member's access level.
     */
    protected void setVisibilityIcon(CPPMemberInfo memberInfo, RowIcon icon) {
        // A member with no struct-like ancestor gets no visibility icon, and slot 1 stays empty.
        StructSpecifierLike specifier = PsiTreeUtil.getParentOfType(memberInfo.getMember(), StructSpecifierLike.class);
        if (specifier == null) {
            return;
        }
        // Non-strict lookup: if the member itself is a declaration or function definition, its own
        // access is asked for.
        AccessSpecifier access =
                specifier.getAccessSpecifierOf(PsiTreeUtil.getNonStrictParentOfType(memberInfo.getMember(),
                        CPPStructDeclaration.class, CPPFunctionDefinition.class));
        // An unknown access level is shown with the private icon.
        if (access == null) {
            access = AccessSpecifier.PRIVATE;
        }

        switch (access) {
            case PUBLIC:
                icon.setIcon(PlatformIcons.PUBLIC_ICON, 1);
                break;
            case PROTECTED:
                icon.setIcon(PlatformIcons.PROTECTED_ICON, 1);
                break;
            // Covers PRIVATE and any other value.
            default:
                icon.setIcon(PlatformIcons.PRIVATE_ICON, 1);
                break;
        }
    }

    /**
     * Table model over the shared member-info list; rows follow list order, and the column
     * constants are model indices.
     */
    public static class CPPMemberInfoModel extends AbstractMemberSelectionTable.MyTableModel<SymbolicElement,
            CPPMemberInfo> implements MemberInfoModel<SymbolicElement, CPPMemberInfo> {
        public static final int IS_SELECTED_COLUMN = 0;
        public static final int NAME_COLUMN = 1;
        public static final int IS_VIRTUAL_COLUMN = 2;
        public static final int IS_PURE_COLUMN = 3;
        /**
         * Stays null until a table is given, whether by the constructor or by setTable; setValueAt
         * checks for null before using it.
         */
        private CPPMemberSelectionTable myTable;
        private List<CPPMemberInfo> myInfoList;

        public CPPMemberInfoModel(List<CPPMemberInfo> infoList, CPPMemberSelectionTable table) {
            super(table);

            myInfoList = infoList;
            myTable = table;
        }

        public int getRowCount() {
            return myInfoList.size();
        }

        public int getColumnCount() {
            // Fixed at four, matching the column constants.
            return 4;
        }

        public String getColumnName(int column) {
            switch (column) {
                case IS_SELECTED_COLUMN:
                    return "";
                case NAME_COLUMN:
                    return "Member";
                case IS_VIRTUAL_COLUMN:
                    return "Virtual";
                // Any column index past 2 is named "Pure".
                default:
                    return "Pure";
            }
        }

        /**
         * Reporting Boolean lets JTable draw checkboxes for columns 0, 2 and 3.
         */
        public Class<?> getColumnClass(int column) {
            if (column == NAME_COLUMN) {
                return String.class;
            }
            return Boolean.class;
        }

        public boolean isCellEditable(int row, int col) {
            CPPMemberInfo cppMemberInfo = myInfoList.get(row);
            // Pure can only be edited once the member is virtual.
            if (col == IS_PURE_COLUMN) {
                return cppMemberInfo.isVirtual();
            }

            // A data member, such as "int x;", can only be selected; for a method, every column
            // except the name is editable, so a non-virtual method allows columns 0 and 2.
            if ((cppMemberInfo.getMember() instanceof CPPStructDeclarator)
                    && !((CPPStructDeclarator) cppMemberInfo.getMember()).isFunction()) {
                if (col == IS_SELECTED_COLUMN) {
                    return true;
                } else {
                    return false;
                }
            } else if (col == NAME_COLUMN) {
                return false;
            }
            return true;
        }

        public Object getValueAt(int row, int col) {
            CPPMemberInfo info = myInfoList.get(row);
            switch (col) {
                case IS_SELECTED_COLUMN:
                    return info.isChecked();
                case NAME_COLUMN:
                    return info.getDisplayName();
                case IS_VIRTUAL_COLUMN:
                    return info.isVirtual();
                default:
                    return info.isPure();
            }
        }

        /**
         * Casts the value to Boolean for the three flag columns, and rejects writes to the name
         * column.
         */
        public void setValueAt(Object value, int row, int col) {
            CPPMemberInfo info = myInfoList.get(row);
            switch (col) {
                case IS_SELECTED_COLUMN:
                    info.setChecked((Boolean) value);
                    break;
                case NAME_COLUMN:
                    throw new UnsupportedOperationException();
                case IS_VIRTUAL_COLUMN:
                    info.setVirtual((Boolean) value);
                    // Setting Virtual, to either value, clears Pure, so a member is never left
                    // pure but not virtual.
                    info.setPure(false);
                    if (myTable != null) {
                        // Redraws the table so that the Pure cell shows its new value and
                        // editability.
                        myTable.fireExternalDataChange();
                    }
                    break;
                default:
                    info.setPure((Boolean) value);
                    break;
            }
        }

        /**
         * Listeners are not stored, so table refreshes rely on fireExternalDataChange.
         */
        public void addTableModelListener(TableModelListener tableModelListener) {
        }

        public void removeTableModelListener(TableModelListener tableModelListener) {
        }

        /**
         * Every member is enabled and none is abstract.
         */
        public boolean isMemberEnabled(CPPMemberInfo cppMemberInfo) {
            return true;
        }

        public boolean isCheckedWhenDisabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        public boolean isAbstractEnabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        public boolean isAbstractWhenDisabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        public Boolean isFixedAbstract(CPPMemberInfo cppMemberInfo) {
            // Null means that no abstract state is fixed.
            return null;
        }

        public int checkForProblems(@org.jetbrains.annotations.NotNull CPPMemberInfo override) {
            // Always 0, so no member is reported as a problem.
            return 0;
        }

        public String getTooltipText(CPPMemberInfo cppMemberInfo) {
            return cppMemberInfo.getDisplayName();
        }

        public void memberInfoChanged(@org.jetbrains.annotations.NotNull MemberInfoChange<SymbolicElement,
                CPPMemberInfo> memberInfoChange) {
        }

        public void setTable(CPPMemberSelectionTable table) {
            myTable = table;
        }
    }

    /**
     * Renderer installed only on the name column, so the value it receives is the member's
     * display-name string.
     */
    public static class OurTableRenderer extends ColoredTableCellRenderer {
        protected final CPPMemberSelectionTable myTable;

        public OurTableRenderer(CPPMemberSelectionTable table) {
            myTable = table;
        }

        public void customizeCellRenderer(JTable table,
                Object val,
                boolean selected,
                boolean hasFocus,
                int row,
                int column) {
            // Converts the view index to a model index, so the name-column check still holds after
            // columns are reordered.
            int col = myTable.convertColumnIndexToModel(column);
            // Uses the view row directly as an index into the member list, so it assumes rows are
            // not sorted or filtered.
            CPPMemberInfo memberInfo = myTable.myMemberInfos.get(row);
            setToolTipText(myTable.myMemberInfoModel.getTooltipText(memberInfo));
            if (col == CPPMemberInfoModel.NAME_COLUMN) {
                Icon memberIcon = myTable.getMemberIcon(memberInfo, 0);
                Icon overrideIcon = myTable.getOverrideIcon(memberInfo);

                // Slot 0 holds the member icon, slot 1 the visibility icon and slot 2 the override
                // icon.
                final RowIcon icon = IconManager.getInstance().createRowIcon(3);
                icon.setIcon(memberIcon, 0);
                myTable.setVisibilityIcon(memberInfo, icon);
                icon.setIcon(overrideIcon, 2);
                setIcon(icon);
            } else {
                setIcon(null);
            }
            setIconOpaque(false);
            setOpaque(false);

            boolean itemEnabled = myTable.myMemberInfoModel.isMemberEnabled(memberInfo);
            setEnabled(itemEnabled);

            // With no value there is no text to append.
            if (val == null) {
                return;
            }

            // Set up colors
            int problem = myTable.myMemberInfoModel.checkForProblems(memberInfo);
            // A null foreground keeps the default color; red marks an error, and blue marks a
            // warning only on unselected rows.
            Color foreground = null;
            if (problem == MemberInfoModel.ERROR) {
                foreground = JBColor.RED;
            } else if (problem == MemberInfoModel.WARNING && !selected) {
                foreground = JBColor.BLUE;
            }
            // Style 0 is plain text.
            append((String) val, new SimpleTextAttributes(0, foreground));
        }
    }
}
