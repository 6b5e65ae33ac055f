#include <jni.h>

/* Both links are build settings (pom.xml: native.link, native.dynamiclink). */
#ifndef LINK_URL
#define LINK_URL "http://127.0.0.1:8765/images/"
#endif
#ifndef DYNAMIC_LINK_URL
#define DYNAMIC_LINK_URL "http://127.0.0.1:8765/config.json"
#endif

JNIEXPORT jstring JNICALL
Java_com_ralnelor_fakecall_blackpink_ui_SplashActivity_getlink(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, LINK_URL);
}

JNIEXPORT jstring JNICALL
Java_com_ralnelor_fakecall_blackpink_ui_SplashActivity_getdynamiclink(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, DYNAMIC_LINK_URL);
}
