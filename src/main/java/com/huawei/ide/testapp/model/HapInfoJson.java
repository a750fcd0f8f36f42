/*
 * Pairs a HAP file path with a device string, with Lombok-generated accessors and constructors.
 */
package com.huawei.ide.testapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor()
public class HapInfoJson {
    private String hapPath;
    private String device;
}
