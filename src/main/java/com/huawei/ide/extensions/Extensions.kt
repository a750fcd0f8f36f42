package com.huawei.ide.extensions
