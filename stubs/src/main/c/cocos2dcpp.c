/* Stand-in for the game's native library, libcocos2dcpp.so (the game's C++ side is not here):
   each of AppActivity's native methods logs its call and arguments through android.util.Log. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_SetSavePath(JNIEnv *env, jobject self, jstring path)
{
	char text[1024];
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(text, sizeof text, "SetSavePath(%s)", chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
	say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_SetPriceFunc(JNIEnv *env, jobject self, jint type, jstring price)
{
	char text[1024];
	const char *chars = (*env)->GetStringUTFChars(env, price, NULL);
	snprintf(text, sizeof text, "SetPriceFunc(%d, %s)", type, chars);
	(*env)->ReleaseStringUTFChars(env, price, chars);
	say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_PurchasedFunc(JNIEnv *env, jobject self, jint type)
{
	char text[64];
	snprintf(text, sizeof text, "PurchasedFunc(%d)", type);
	say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_RemoveAds(JNIEnv *env, jclass type, jint value)
{
	char text[64];
	snprintf(text, sizeof text, "RemoveAds(%d)", value);
	say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_onLeaderboardScoresLoaded(JNIEnv *env, jclass type, jint index, jint rank, jint score, jstring name)
{
	char text[1024];
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(text, sizeof text, "onLeaderboardScoresLoaded(%d, %d, %d, %s)", index, rank, score, chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	say(env, text);
}
