/*
 * A single-selection list that wraps its elements horizontally and paints each one through a
 * single shared TileRenderer fed by the two provider functions. Mouse double clicks and the Enter
 * key both go through runDefaultAction, which does nothing without an action or a selection.
 * getSelectedElement returns the list's selected value under the name the wizard steps use.
 */
package com.huawei.tools.idea.npw.project;

import com.intellij.ui.components.JBList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list shown as tiles, an image over a label each. Double click or Enter runs the default action.
 *
 * @param <E> the elements' type
 */
public class Gallery<E> extends JBList<E> {
    @Nullable
    private Action myDefaultAction;

    /**
     * @param imageProvider the image of an element
     * @param labelProvider the label of an element
     * @param singleRow     true for one row of tiles, false to wrap them into rows
     */
    public Gallery(@NotNull Function<? super E, ? extends Icon> imageProvider,
        @NotNull Function<? super E, String> labelProvider, boolean singleRow) {
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With horizontal wrapping, a row count of -1 wraps tiles to the available width, while 1
        // keeps them all in one row.
        setVisibleRowCount(singleRow ? 1 : -1);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // One renderer instance paints every cell, so it is reconfigured on each call.
        setCellRenderer(new TileRenderer<>(imageProvider, labelProvider));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 runs the action; single clicks just select, and
                // a triple click does nothing more.
                if (e.getClickCount() == 2) {
                    runDefaultAction();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    runDefaultAction();
                }
            }
        });
    }

    private void runDefaultAction() {
        if (myDefaultAction != null && getSelectedValue() != null) {
            // The event's source is this gallery and its command is "default", so the action can
            // reach the list and its selection.
            myDefaultAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "default"));
        }
    }

    public void setDefaultAction(@Nullable Action action) {
        myDefaultAction = action;
    }

    @Nullable
    public E getSelectedElement() {
        return getSelectedValue();
    }

    /**
     * A panel reused as the stamp for every cell: the image centred, the label beneath it.
     */
    private static final class TileRenderer<E> extends JPanel implements ListCellRenderer<E> {
        private final Function<? super E, ? extends Icon> myImageProvider;

        private final Function<? super E, String> myLabelProvider;

        private final JLabel myImage = new JLabel();

        private final JLabel myLabel = new JLabel("", SwingConstants.CENTER);

        TileRenderer(Function<? super E, ? extends Icon> imageProvider, Function<? super E, String> labelProvider) {
            super(new BorderLayout());
            myImageProvider = imageProvider;
            myLabelProvider = labelProvider;
            myImage.setHorizontalAlignment(SwingConstants.CENTER);
            add(myImage, BorderLayout.CENTER);
            add(myLabel, BorderLayout.SOUTH);
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected,
            boolean cellHasFocus) {
            // A null value draws no icon and an empty label; the providers are called only with
            // non-null values.
            myImage.setIcon(value == null ? null : myImageProvider.apply(value));
            myLabel.setText(value == null ? "" : myLabelProvider.apply(value));
            // Colours come from the list, so the selected tile takes the list's selection colours
            // and the others its normal ones.
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            myLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }
}
