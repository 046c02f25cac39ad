/* Stand-in for the game's native library (the engine running the game's Lua): each native writes
 * what it received to the Android log, tag "cocos2dlua", and does nothing more. */
#include <jni.h>
#include <string.h>

static void append(JNIEnv *env, char *buf, size_t size, jstring s, const char *sep) {
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	strncat(buf, chars, size - strlen(buf) - 1);
	strncat(buf, sep, size - strlen(buf) - 1);
	if (s) (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dlua"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_Cocos2dxActivity_nativeSetUserData(JNIEnv *env, jclass cls,
		jstring uid, jstring arg1, jstring arg2, jstring arg3, jstring arg4) {
	char buf[1024] = "nativeSetUserData(";
	append(env, buf, sizeof buf, uid, ",");
	append(env, buf, sizeof buf, arg1, ",");
	append(env, buf, sizeof buf, arg2, ",");
	append(env, buf, sizeof buf, arg3, ",");
	append(env, buf, sizeof buf, arg4, ")");
	logLine(env, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_Cocos2dxActivity_nativeReLogin(JNIEnv *env, jclass cls, jstring arg) {
	char buf[1024] = "nativeReLogin(";
	append(env, buf, sizeof buf, arg, ")");
	logLine(env, buf);
}
