/*
 * Carries the parameters that describe one device. Lombok generates accessors, equals, hashCode,
 * toString and both constructors, and Hibernate Validator sets length limits on the text fields.
 * Only deviceType and deviceKind are marked @NonNull, and resolution needs at least six
 * characters.
 */
package com.huawei.ide.testapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.hibernate.validator.constraints.Length;

@Data
@AllArgsConstructor
@NoArgsConstructor()
public class DeviceParamDTO {
    @NonNull
    @Length(min = 1, max = 16)
    private String deviceType;

    @NonNull
    private int deviceKind;

    private String id;
    private int sharedType;

    @Length(min = 1, max = 16)
    private String emuiVersion;

    private int propertySwitch;

    @Length(min = 1, max = 16)
    private String version;

    @Length(min = 1, max = 32)
    private String serialNumber;

    @Length(min = 1, max = 32)
    private String abi;
    private String sdk;

    @Length(min = 6, max = 32)
    private String resolution;
    private String cmsDeviceId;

}
