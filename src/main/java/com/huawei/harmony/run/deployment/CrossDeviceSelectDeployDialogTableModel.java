/*
 * Backs the cross-device deploy table with row vectors and a fixed four columns titled from the
 * title vector. Column 1 turns a device type string into an icon and column 2 turns a stored
 * DeviceEntity into its serial, while other columns pass their cells through. Checkbox edits are
 * mirrored into the owning table's row selection rather than written into the data.
 */
package com.huawei.harmony.run.deployment;

import com.android.tools.idea.run.AndroidDevice;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.ResourceUtils;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

/**
 * Show device name, device type(tv, phone, tablet, watch), serial No.
 */
public class CrossDeviceSelectDeployDialogTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 4252301823835271463L;

  /**
   * Each row must hold a type string at index 1 and a DeviceEntity at index 2 for getValueAt to
   * render them.
   */
  private Vector<Vector<Object>> data;

  private Vector<String> title;

  private CrossDeviceSelectDeployDialogTable myTable;

  CrossDeviceSelectDeployDialogTableModel(Vector<Vector<Object>> data, Vector<String> title,
      CrossDeviceSelectDeployDialogTable table) {
    this.data = data;
    this.title = title;
    this.myTable = table;
  }

  public Vector<Vector<Object>> getData() {
    return data;
  }

  public void setData(Vector<Vector<Object>> data) {
    this.data = data;
  }

  public Vector<String> getTitle() {
    return title;
  }

  public void setTitle(Vector<String> title) {
    this.title = title;
  }

  @Override
  public int getRowCount() {
    return data.size();
  }

  @Override
  public int getColumnCount() {
    // Fixed at four; headers past the title vector's size show as an empty name.
    return 4;
  }

  @Override
  public String getColumnName(int column) {
    return column < title.size() ? title.get(column) : "";
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Only the icon and serial columns are read-only, so columns 0 and 3 accept edits.
    return !(columnIndex == 1 || columnIndex == 2);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 1) {
      String deviceType = DebuggerUtils.getData(data, rowIndex, columnIndex, "");
      Icon icon = null;
      // Matching is exact and case-sensitive: "wearable" gives the watch icon, while unlisted
      // values such as "Tablet" fall to the phone icon.
      switch (deviceType) {
        case "tv":
          icon = ResourceUtils.TV;
          break;
        case "watch":
        case "smartwatch":
        case "wearable":
          icon = ResourceUtils.WATCH;
          break;
        case "tablet":
          icon = ResourceUtils.PAD;
          break;
        default:
          icon = ResourceUtils.PHONE;
          break;
      }
      return icon;
    } else if (columnIndex == 2) {
      DeviceEntity deviceEntity = DebuggerUtils.getData(data, rowIndex, columnIndex);
      if (deviceEntity != null) {
        AndroidDevice androidDevice = deviceEntity.getAndroidDevice();
        // A null entity skips this branch and returns the raw cell below.
        return androidDevice != null ? androidDevice.getSerial() : null;
      }
    }
    return DebuggerUtils.getData(data, rowIndex, columnIndex);
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (value instanceof JCheckBox) {
      JCheckBox jCheckBox = (JCheckBox) value;
      // The row ends selected and other selected rows remain, so several devices can be chosen
      // together.
      if (jCheckBox.isSelected()) {
        myTable.removeRowSelectionInterval(rowIndex, rowIndex);
        myTable.addRowSelectionInterval(rowIndex, rowIndex);
      } else {
        myTable.removeRowSelectionInterval(rowIndex, rowIndex);
      }
    }
    fireTableCellUpdated(rowIndex, columnIndex);


  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 1) {
      return Icon.class;
    }
    // Other columns take their class from row 0's value, or Object when that value is null.
    Object obj = getValueAt(0, columnIndex);
    if (obj == null) {
      return Object.class;
    }
    return obj.getClass();
  }
}
