/*
 * Stand-in for the native library controller-android-jni, which would read the Daydream
 * controller through the headset's controller API (a device, not available here). It reads the
 * Java stand-in com.calvotix.stubs.controller.DaydreamController instead, which a run or test
 * moves as a hand would. There is no controller service to resume, pause, start or stop.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jclass controller;
    jmethodID update;
} Controller;

JNIEXPORT jlong JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_nativeInit(
        JNIEnv *env, jobject obj, jobject class_loader, jobject context, jlong gvr_context,
        jint handedness) {
    jmethodID load_class = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, class_loader),
            "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jobject found = (*env)->CallObjectMethod(env, class_loader, load_class,
            (*env)->NewStringUTF(env, "com.calvotix.stubs.controller.DaydreamController"));
    if ((*env)->ExceptionCheck(env)) {
        return -1;
    }
    Controller *controller = malloc(sizeof(Controller));
    controller->controller = (*env)->NewGlobalRef(env, found);
    controller->update = (*env)->GetStaticMethodID(env, controller->controller, "update", "()[F");
    return (jlong) (intptr_t) controller;
}

JNIEXPORT jfloatArray JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_libUpdate(
        JNIEnv *env, jobject obj, jlong handle) {
    Controller *controller = (Controller *) (intptr_t) handle;
    return (jfloatArray) (*env)->CallStaticObjectMethod(env, controller->controller,
            controller->update);
}

JNIEXPORT void JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_libResume(
        JNIEnv *env, jobject obj, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_libPause(
        JNIEnv *env, jobject obj, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_libStop(
        JNIEnv *env, jobject obj, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_calvotix_mobilevrstation_activities_DaydreamActivity_libStart(
        JNIEnv *env, jobject obj, jlong handle) {
}
