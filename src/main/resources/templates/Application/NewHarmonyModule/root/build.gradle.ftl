apply plugin: 'com.huawei.ohos.app'

ohos {
    compileSdkVersion ${compileSdkVersion}
}

buildscript {
    repositories {
        mavenCentral()
    }
    dependencies {
        classpath 'com.huawei.ohos:hap:${hapVersion}'
    }
}

allprojects {
    repositories {
        mavenCentral()
    }
}
