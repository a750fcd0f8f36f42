/*
 * Callback contract whose single method receives a list of app ID strings when a task succeeds.
 */
package com.huawei.ide.testapp.service;

import java.util.List;

public interface CloudAppExecute {
    void taskExecuteSuccess(List<String> appIds);
}
