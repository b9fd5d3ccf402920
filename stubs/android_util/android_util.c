/*
 * Stand-in for the app's native library libandroid_util (not in the tree), written here: the JNI
 * natives of com.support.library.AndroidUtil. start opens the given activity, end finishes the
 * given activity; initInternal does nothing (no caller reads a result). It is no key and passes no
 * check.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_support_library_AndroidUtil_initInternal(JNIEnv *env, jclass clazz, jobject context, jint mode)
{
}

/* context.startActivity(new Intent(context, cls)) */
JNIEXPORT void JNICALL
Java_com_support_library_AndroidUtil_start(JNIEnv *env, jclass clazz, jobject context, jclass cls)
{
    jclass intentClass = (*env)->FindClass(env, "android/content/Intent");
    if (intentClass == NULL)
        return;
    jmethodID init = (*env)->GetMethodID(env, intentClass, "<init>",
                                         "(Landroid/content/Context;Ljava/lang/Class;)V");
    jobject intent = (*env)->NewObject(env, intentClass, init, context, cls);
    if (intent == NULL)
        return;
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID startActivity = (*env)->GetMethodID(env, contextClass, "startActivity",
                                                  "(Landroid/content/Intent;)V");
    (*env)->CallVoidMethod(env, context, startActivity, intent);
}

/* activity.finish() */
JNIEXPORT void JNICALL
Java_com_support_library_AndroidUtil_end(JNIEnv *env, jclass clazz, jobject activity)
{
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jmethodID finish = (*env)->GetMethodID(env, activityClass, "finish", "()V");
    (*env)->CallVoidMethod(env, activity, finish);
}
