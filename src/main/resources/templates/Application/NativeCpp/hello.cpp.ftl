#include <jni.h>
#include <string>

extern "C" JNIEXPORT jstring JNICALL
Java_${packageName?replace(".", "_")}_${abilityName}_stringFromJNI(JNIEnv *env, jclass clazz)
{
    std::string hello = "Hello from C++";
    return env->NewStringUTF(hello.c_str());
}
