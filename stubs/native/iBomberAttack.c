/*
 * Stand-in for the native game engine (libiBomberAttack.so), which is not part of this project.
 * Every native method of the Java side writes one line with its arguments through
 * android.util.Log (tag "iBomberAttack"), so the log shows what reached the engine. mainLoop
 * runs until exit(); setJoystickAxes answers true. Nothing else is done.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <unistd.h>

static volatile int running = 0;

/* types: one letter an argument: i int, j long, f float, z boolean, s String */
static void say(JNIEnv *env, const char *name, const char *types, ...)
{
	char line[4096];
	size_t n = snprintf(line, sizeof line, "%s(", name);
	va_list args;
	va_start(args, types);
	for (const char *t = types; *t && n < sizeof line; t++)
	{
		const char *comma = t == types ? "" : ", ";
		if (*t == 'i')
			n += snprintf(line + n, sizeof line - n, "%s%d", comma, va_arg(args, jint));
		else if (*t == 'j')
			n += snprintf(line + n, sizeof line - n, "%s%lld", comma, (long long)va_arg(args, jlong));
		else if (*t == 'f')
			n += snprintf(line + n, sizeof line - n, "%s%g", comma, va_arg(args, double));
		else if (*t == 'z')
			n += snprintf(line + n, sizeof line - n, "%s%s", comma, va_arg(args, int) ? "true" : "false");
		else
		{
			jstring s = va_arg(args, jstring);
			const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
			n += snprintf(line + n, sizeof line - n, "%s%s", comma, chars);
			if (s)
				(*env)->ReleaseStringUTFChars(env, s, chars);
		}
	}
	va_end(args);
	if (n < sizeof line)
		snprintf(line + n, sizeof line - n, ")");
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "iBomberAttack"), (*env)->NewStringUTF(env, line));
}

#define ENGINE(type, name) JNIEXPORT type JNICALL Java_com_ralroren_zufflin_##name

ENGINE(void, ZufflinNative_initialisePlatform)(JNIEnv *env, jclass c, jobject fd, jobject assets, jstring path, jboolean debug, jint orientation)
{
	jboolean valid = (*env)->CallBooleanMethod(env, fd, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, fd), "valid", "()Z"));
	running = 1;
	say(env, "initialisePlatform", "zzszi", valid, assets != NULL, path, debug, orientation);
}

ENGINE(void, ZufflinNative_mainLoop)(JNIEnv *env, jclass c)
{
	say(env, "mainLoop", "");
	while (running)
		usleep(10000);
}

ENGINE(void, ZufflinNative_exit)(JNIEnv *env, jclass c)
{
	running = 0;
	say(env, "exit", "");
}

ENGINE(void, ZufflinNative_initialiseEngine)(JNIEnv *env, jclass c)		{ say(env, "initialiseEngine", ""); }
ENGINE(void, ZufflinNative_resume)(JNIEnv *env, jclass c)				{ say(env, "resume", ""); }
ENGINE(void, ZufflinNative_suspend)(JNIEnv *env, jclass c)				{ say(env, "suspend", ""); }
ENGINE(void, ZufflinNative_backPressed)(JNIEnv *env, jclass c)			{ say(env, "backPressed", ""); }
ENGINE(void, ZufflinNative_nativeSurfaceChanged)(JNIEnv *env, jclass c)	{ say(env, "nativeSurfaceChanged", ""); }
ENGINE(void, ZufflinNative_nativeSurfaceDestroyed)(JNIEnv *env, jclass c)	{ say(env, "nativeSurfaceDestroyed", ""); }
ENGINE(void, ZufflinNative_resumeMainLoop)(JNIEnv *env, jclass c)		{ say(env, "resumeMainLoop", ""); }
ENGINE(void, ZufflinNative_pauseMainLoop)(JNIEnv *env, jclass c)		{ say(env, "pauseMainLoop", ""); }
ENGINE(void, ZufflinNative_nativeSurfaceResized)(JNIEnv *env, jclass c, jint width, jint height)	{ say(env, "nativeSurfaceResized", "ii", width, height); }
ENGINE(void, ZufflinNative_setScreenOrientation)(JNIEnv *env, jclass c, jint orientation)		{ say(env, "setScreenOrientation", "i", orientation); }
ENGINE(void, ZufflinNative_touchBegan)(JNIEnv *env, jclass c, jint touch, jint x, jint y)	{ say(env, "touchBegan", "iii", touch, x, y); }
ENGINE(void, ZufflinNative_touchEnded)(JNIEnv *env, jclass c, jint touch, jint x, jint y)	{ say(env, "touchEnded", "iii", touch, x, y); }
ENGINE(void, ZufflinNative_touchMoved)(JNIEnv *env, jclass c, jint touch, jint x, jint y)	{ say(env, "touchMoved", "iii", touch, x, y); }
ENGINE(void, ZufflinNative_setAccelerometer)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)	{ say(env, "setAccelerometer", "fff", x, y, z); }
ENGINE(void, ZufflinNative_keyPressed)(JNIEnv *env, jclass c, jint key, jint scancode)		{ say(env, "keyPressed", "ii", key, scancode); }
ENGINE(void, ZufflinNative_keyReleased)(JNIEnv *env, jclass c, jint key, jint scancode)		{ say(env, "keyReleased", "ii", key, scancode); }
ENGINE(void, ZufflinNative_inputDeviceAdded)(JNIEnv *env, jclass c, jint device)			{ say(env, "inputDeviceAdded", "i", device); }
ENGINE(void, ZufflinNative_inputDeviceRemoved)(JNIEnv *env, jclass c, jint device)			{ say(env, "inputDeviceRemoved", "i", device); }
ENGINE(void, ZufflinNative_addPakFile)(JNIEnv *env, jclass c, jstring path)				{ say(env, "addPakFile", "s", path); }

ENGINE(void, ZufflinNative_leaderboardScoreReceived)(JNIEnv *env, jclass c, jstring identifier, jint rank, jstring player, jlong score, jint error)
{
	say(env, "leaderboardScoreReceived", "sisji", identifier, rank, player, score, error);
}

ENGINE(jboolean, ZufflinNative_setJoystickAxes)(JNIEnv *env, jclass c, jint device, jfloat x, jfloat y, jfloat z, jfloat rz, jfloat brake, jfloat gas, jfloat hatX, jfloat hatY)
{
	say(env, "setJoystickAxes", "iffffffff", device, x, y, z, rz, brake, gas, hatX, hatY);
	return JNI_TRUE;
}

ENGINE(void, download_DownloadManager_doPostComplete)(JNIEnv *env, jobject o, jint id, jstring results, jboolean success)	{ say(env, "doPostComplete", "isz", id, results, success); }
ENGINE(void, download_DownloadManager_doGetComplete)(JNIEnv *env, jobject o, jint id, jstring results, jboolean success)	{ say(env, "doGetComplete", "isz", id, results, success); }

ENGINE(void, GooglePlay_IAP_PurchaseSystemGooglePlay_onAddProduct)(JNIEnv *env, jobject o, jstring code, jstring title, jstring description, jstring price)
{
	say(env, "onAddProduct", "ssss", code, title, description, price);
}
ENGINE(void, GooglePlay_IAP_PurchaseSystemGooglePlay_onPurchaseComplete)(JNIEnv *env, jobject o, jstring code, jboolean success)	{ say(env, "onPurchaseComplete", "sz", code, success); }

ENGINE(void, Amazon_IAP_PurchaseObserver_onAddProduct)(JNIEnv *env, jobject o, jstring code, jstring title, jstring description, jstring price)
{
	say(env, "onAddProduct", "ssss", code, title, description, price);
}
ENGINE(void, Amazon_IAP_PurchaseObserver_onPurchaseComplete)(JNIEnv *env, jobject o, jstring code, jboolean success)	{ say(env, "onPurchaseComplete", "sz", code, success); }

ENGINE(void, Amazon_GameCircle_AchievementSystemAmazon_nativeLoginComplete)(JNIEnv *env, jobject o, jboolean success)	{ say(env, "nativeLoginComplete", "z", success); }
ENGINE(void, UnityAds_ZufflinUnityAds_nativeOnVideoCompleted)(JNIEnv *env, jobject o, jstring key, jboolean skipped)	{ say(env, "nativeOnVideoCompleted", "sz", key, skipped); }
ENGINE(void, AdColony_ZufflinAdColony_nativeReportCurrencyEarned)(JNIEnv *env, jobject o, jint amount)	{ say(env, "nativeReportCurrencyEarned", "i", amount); }
ENGINE(void, tapjoy_ZufflinTapjoy_nativeReportCurrencyEarned)(JNIEnv *env, jobject o, jint amount)		{ say(env, "nativeReportCurrencyEarned", "i", amount); }
ENGINE(void, tapjoy_ZufflinTapjoy_nativeAdvertClosed)(JNIEnv *env, jobject o)						{ say(env, "nativeAdvertClosed", ""); }
ENGINE(void, PlayHaven_ZufflinPlayHaven_nativeDismissed)(JNIEnv *env, jobject o)					{ say(env, "nativeDismissed", ""); }
