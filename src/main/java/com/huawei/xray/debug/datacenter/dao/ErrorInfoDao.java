/*
 * Records a variable's error message at a clock and reads back one optional element or an
 * integer-keyed map.
 */
package com.huawei.xray.debug.datacenter.dao;

import com.huawei.xray.debug.datacenter.model.ErrorElem;

import java.util.Map;
import java.util.Optional;

public interface ErrorInfoDao {
    Optional<ErrorElem> queryErrorElem(String varName);

    Map<Integer, ErrorElem> queryErrorElements(String varName);

    void updateErrorMessage(String varName, String errorMessage, int clock);
}
