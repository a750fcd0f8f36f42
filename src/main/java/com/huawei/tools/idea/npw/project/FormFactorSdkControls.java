/*
 * Holds a label and a combo box tied to an optional property. Choices in the box are pushed to the
 * property by an action listener, and a load replaces the items and makes the newest one the
 * value. The load flag turns false when a load starts and true once the box holds the new items;
 * both changes are queued to the UI thread. Until init is called, selections change only the box.
 */
package com.huawei.tools.idea.npw.project;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.npw.platform.HarmonySdkVersionItem;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;

import java.awt.FlowLayout;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The choice of the API version a module stays compatible with, loaded from the SDK for the device.
 */
public class FormFactorSdkControls {
    private final JPanel myRoot = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private final JComboBox<HarmonySdkVersionItem> myApiLevel = new JComboBox<>();

    private final BoolValueProperty myIsLoadFinish = new BoolValueProperty(false);

    /**
     * Null until init; both the listener and the load check it before writing.
     */
    @Nullable
    private OptionalProperty<HarmonySdkVersionItem> myCompatibleApi;

    public FormFactorSdkControls() {
        myRoot.add(new JLabel("Compatible API Version"));
        myRoot.add(myApiLevel);
        myApiLevel.addActionListener(event -> {
            if (myCompatibleApi != null) {
                // Each action event pushes the current item, which may be null, to the property.
                myCompatibleApi.setNullableValue((HarmonySdkVersionItem) myApiLevel.getSelectedItem());
            }
        });
    }

    /**
     * Ties the choice to the property it fills.
     */
    public void init(@NotNull OptionalProperty<HarmonySdkVersionItem> compatibleApi, @NotNull Disposable parentDisposable) {
        myCompatibleApi = compatibleApi;
    }

    /**
     * Loads the API versions for the device up to the one it compiles against, newest first; may run on
     * any thread.
     */
    public void startLoadSdkVersion(@Nullable String deviceName) {
        // Queued rather than set directly so the flag changes on the UI thread, ahead of the
        // update queued below.
        ApplicationManager.getApplication().invokeLater(() -> myIsLoadFinish.set(false));
        // Fetching, filtering and sorting run on the calling thread; only the box and property
        // updates go to the UI thread.
        List<HarmonySdkVersionItem> items = HarmonySdkVersionItem.getRemoteSdkItem();
        int compileApi = TemplateMetadata.getCompileSdkVersion(deviceName);
        // Versions above the device's compile API are dropped; e.g. compile API 6 with versions 4
        // to 7 leaves 6, 5, 4 after the descending sort.
        items.removeIf(item -> item.getSdkVersionNum() > compileApi);
        items.sort(Comparator.comparingInt(HarmonySdkVersionItem::getSdkVersionNum).reversed());
        ApplicationManager.getApplication().invokeLater(() -> {
            myApiLevel.removeAllItems();
            items.forEach(myApiLevel::addItem);
            if (myCompatibleApi != null) {
                // The newest remaining version becomes the value; an empty list sets it to null.
                myCompatibleApi.setNullableValue(items.isEmpty() ? null : items.get(0));
            }
            // Set last so observers see the load as finished only once the box and the property
            // hold the new items.
            myIsLoadFinish.set(true);
        });
    }

    @NotNull
    public ObservableBool getIsLoadFinish() {
        return myIsLoadFinish;
    }

    @NotNull
    public JPanel getRoot() {
        return myRoot;
    }
}
