package com.huawei.ide.testapp.ui.views;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.bean.Device;
import com.huawei.ide.testapp.ui.OnItemClickListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A device picker dialog: the subclass gives its size, title and devices and keeps the selection,
 * which a click on a device changes.
 */
public abstract class BaseSelectDeviceDialog extends DialogWrapper implements ChangeUIComponent, OnItemClickListener {
    private final Project project;

    protected BaseSelectDeviceDialog(Project project, boolean canBeParent) {
        super(project, canBeParent);
        this.project = project;
    }

    /**
     * Sets the title and size the subclass gives and follows the look and feel.
     */
    public void setStyle() {
        setTitle(getDialogTitle());
        setSize(getDialogWidth(), getDialogHeight());
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    protected JComponent createCenterPanel() {
        DefaultListModel<Device> model = new DefaultListModel<>();
        List<Device> devices = getAllDevices();
        if (devices != null) {
            devices.forEach(model::addElement);
        }
        JList<Device> list = new JList<>(model);
        list.addListSelectionListener(event -> {
            if (!event.getValueIsAdjusting() && list.getSelectedValue() != null) {
                onItemClick(list.getSelectedValue());
            }
        });
        return new JScrollPane(list);
    }

    /**
     * Closes without taking the selection.
     */
    public void closeDialog() {
        close(CANCEL_EXIT_CODE);
    }

    /**
     * Closes and takes the selection.
     */
    public void confirmDialog() {
        close(OK_EXIT_CODE);
    }

    @Override
    protected void dispose() {
        ChangeUIComponent.delUI(project, this);
        super.dispose();
    }

    public abstract void clearData();

    public abstract int getDialogHeight();

    public abstract int getDialogWidth();

    public abstract String getDialogTitle();

    public abstract List<Device> getAllDevices();
}
