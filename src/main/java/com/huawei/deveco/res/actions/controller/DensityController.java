/*
 * Offers the density qualifier as a drop-down of Density values, converting between the chosen
 * value and a DensityQualifier for the shared enum controller. Its own model narrows the choices
 * to densities valid for a device instead of listing every enum constant.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.Density;
import com.huawei.deveco.res.common.config.DensityQualifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

/**
 * Density resource qualifier controller.
 *
 * @see DensityQualifier
 */
class DensityController extends EnumQualifierBasedController<DensityQualifier, Density> {
    protected DensityController(QualifierOperateView panel) {
        super(panel, Density.class);
    }

    @Override
    protected @NotNull String getTitle() {
        return "Density";
    }

    @Override
    protected Density getValue(@NotNull DensityQualifier qualifier) {
        return qualifier.getValue();
    }

    @Override
    protected @NotNull DensityQualifier getQualifier(@NotNull Density value) {
        return new DensityQualifier(value);
    }

    @Override
    protected @NotNull String getErrorMessage() {
        return "Specify density";
    }

    @Override
    protected ComboBoxModel<Density> createModel() {
        return new DensityBoxModel();
    }

    private static class DensityBoxModel extends AbstractListModel<Density> implements ComboBoxModel<Density> {
        private static final long serialVersionUID = -5877930761484735579L;

        /**
         * Holds the filtered densities in declaration order; it is filled once in the constructor
         * and not changed afterwards.
         */
        private final List<Density> myList = new ArrayList<Density>();
        private Density mySelected;

        public DensityBoxModel() {
            for (Density t : Density.values()) {
                if (t.isValidValueForDevice()) {
                    myList.add(t);
                }
            }
            // Preselects the first valid density, so at least one value must pass the filter; with
            // none, get(0) throws IndexOutOfBoundsException.
            mySelected = myList.get(0);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            mySelected = (Density) anItem;
            // Reports the whole range as changed so a listening combo box picks up the new
            // selection.
            fireContentsChanged(this, 0, getSize());
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public int getSize() {
            return myList.size();
        }

        @Override
        public Density getElementAt(int index) {
            int listSize = myList.size();
            // Indexes at or past the end yield null rather than an exception.
            if (index < listSize) {
                return myList.get(index);
            }
            return null;
        }
    }
}
