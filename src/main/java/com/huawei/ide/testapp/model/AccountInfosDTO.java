package com.huawei.ide.testapp.model;

/**
 * A test account of the app, used by the service while it tests. Its fields are set by the
 * service's JSON only.
 */
public class AccountInfosDTO {
}
