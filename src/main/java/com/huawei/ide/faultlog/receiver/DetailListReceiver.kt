/*
 * Declares an empty class with no members or supertype.
 */
package com.huawei.ide.faultlog.receiver

class DetailListReceiver
