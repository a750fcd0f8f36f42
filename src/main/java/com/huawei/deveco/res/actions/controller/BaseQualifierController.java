package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.actions.InvalidValueException;
import com.huawei.deveco.res.common.config.ResourceQualifier;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Controller classes provide UI components and read/write model data using custom logic.
 */
abstract class BaseQualifierController<T extends ResourceQualifier> {
    /**
     * Package-private constructor, so only controllers in this package can extend this class.
     */
    BaseQualifierController() {
    }

    /**
     * Builds the UI whose state reset() fills and apply() reads back.
     */
    abstract JComponent getComponent();

    /**
     * Resets UI from qualifier.
     *
     * @param qualifier resource qualifier
     */
    abstract void reset(@NotNull T qualifier);

    /**
     * Update existing qualifier or create a new one.
     *
     * @return returns created or updated qualifier
     * @throws InvalidValueException if filed was not set correctly
     */
    @NotNull
    abstract T apply() throws InvalidValueException;
}
