// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.resourcechooser.colorpicker2;

import com.android.tools.idea.ui.resourcechooser.colorpicker2.internal.MaterialGraphicalColorPipetteProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/** Builds a colour picker panel: a Swing colour chooser that tells its listeners each colour taken. */
public class ColorPickerBuilder {
    private final List<ColorPickerListener> listeners = new ArrayList<>();
    private Color originalColor = Color.WHITE;

    public ColorPickerBuilder setOriginalColor(Color color) {
        if (color != null) {
            originalColor = color;
        }
        return this;
    }

    /**
     * This setting and the other add, focus and pipette settings below are ignored here, while the
     * host IDE's builder adds each part to its own picker panel.
     */
    public ColorPickerBuilder addSaturationBrightnessComponent() {
        return this;
    }

    public ColorPickerBuilder addColorAdjustPanel(MaterialGraphicalColorPipetteProvider pipetteProvider) {
        return this;
    }

    public ColorPickerBuilder addColorValuePanel() {
        return this;
    }

    public ColorPickerBuilder withFocus() {
        return this;
    }

    public ColorPickerBuilder addColorPickerListener(ColorPickerListener listener) {
        listeners.add(listener);
        return this;
    }

    public ColorPickerBuilder focusWhenDisplay(boolean focusWhenDisplay) {
        return this;
    }

    public ColorPickerBuilder setFocusCycleRoot(boolean focusCycleRoot) {
        return this;
    }

    public JComponent build() {
        JColorChooser chooser = new JColorChooser(originalColor);
        chooser.getSelectionModel().addChangeListener(event -> {
            for (ColorPickerListener listener : listeners) {
                listener.colorChanged(chooser.getColor(), true);
            }
        });
        return chooser;
    }
}
