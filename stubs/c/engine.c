/* Stand-in for the game engine's C++ side: the four native banner-ad callbacks of
 * galnofen.bridge.bannerad.BannerAdCallbackProxy. Each keeps its call, which Java reads back
 * through stubs.CppEngine.lastCall(). */
#include <jni.h>
#include <stdio.h>

static char last_call[8192];

static void keep(JNIEnv *env, const char *name, jint type, jint id, jstring first, jstring second)
{
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    snprintf(last_call, sizeof last_call, "%s\t%d\t%d\t%s\t%s", name, (int) type, (int) id,
             a ? a : "null", b ? b : "null");
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT void JNICALL Java_galnofen_bridge_bannerad_BannerAdCallbackProxy_native_1onDismissBannerAd(
        JNIEnv *env, jclass cls, jint type, jint id, jstring event)
{
    keep(env, "onDismissBannerAd", type, id, event, NULL);
}

JNIEXPORT void JNICALL Java_galnofen_bridge_bannerad_BannerAdCallbackProxy_native_1onFailBannerAd(
        JNIEnv *env, jclass cls, jint type, jint id, jstring event, jstring exception)
{
    keep(env, "onFailBannerAd", type, id, event, exception);
}

JNIEXPORT void JNICALL Java_galnofen_bridge_bannerad_BannerAdCallbackProxy_native_1onInitBannerAd(
        JNIEnv *env, jclass cls, jint type, jint id, jstring event)
{
    keep(env, "onInitBannerAd", type, id, event, NULL);
}

JNIEXPORT void JNICALL Java_galnofen_bridge_bannerad_BannerAdCallbackProxy_native_1onLoadBannerAd(
        JNIEnv *env, jclass cls, jint type, jint id, jstring event, jstring response)
{
    keep(env, "onLoadBannerAd", type, id, event, response);
}

JNIEXPORT jstring JNICALL Java_stubs_CppEngine_lastCall(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, last_call);
}
