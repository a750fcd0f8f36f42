package com.huawei.tools.image.wizard;

import java.util.function.Supplier;

/**
 * Task handed to the application's pool: returns what its supplier gives.
 *
 * @param <T> result type
 */
public class EdtTask<T> extends com.huawei.deveco.sdkmanager.ui.EdtTask<T> {
    public EdtTask(Supplier<T> supplier) {
        super(supplier);
    }
}
