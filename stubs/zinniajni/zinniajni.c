/*
 * Stand-in for the app's native zinniajni library: JNI glue for the native methods of
 * org.evdevio.android.zinnia.Zinnia, handing each call on to Debian's libzinnia (libzinnia-dev).
 * Handles are pointers carried as jlong; a 0 handle is ignored where libzinnia would crash on NULL.
 * One mutex serialises the calls: classify runs on a worker thread while the UI thread draws.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <zinnia.h>

#define FN(name) Java_org_evdevio_android_zinnia_Zinnia_##name
#define PTR(type, h) ((type *)(intptr_t)(h))

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
#define LOCKED(stmt) do { pthread_mutex_lock(&lock); stmt; pthread_mutex_unlock(&lock); } while (0)

JNIEXPORT jlong JNICALL FN(zinnia_1recognizer_1new)(JNIEnv *env, jobject self) {
  jlong r; LOCKED(r = (jlong)(intptr_t)zinnia_recognizer_new()); return r;
}

JNIEXPORT void JNICALL FN(zinnia_1recognizer_1destroy)(JNIEnv *env, jobject self, jlong rec) {
  if (rec) LOCKED(zinnia_recognizer_destroy(PTR(zinnia_recognizer_t, rec)));
}

JNIEXPORT jint JNICALL FN(zinnia_1recognizer_1open)(JNIEnv *env, jobject self, jlong rec, jstring path) {
  if (!rec || !path) return 0;
  const char *file = (*env)->GetStringUTFChars(env, path, NULL);
  jint r; LOCKED(r = zinnia_recognizer_open(PTR(zinnia_recognizer_t, rec), file));
  (*env)->ReleaseStringUTFChars(env, path, file);
  return r;
}

JNIEXPORT jlong JNICALL FN(zinnia_1recognizer_1classify)(JNIEnv *env, jobject self, jlong rec, jlong ch, jlong nbest) {
  if (!rec || !ch) return 0;
  jlong r;
  LOCKED(r = (jlong)(intptr_t)zinnia_recognizer_classify(PTR(zinnia_recognizer_t, rec),
                                                          PTR(zinnia_character_t, ch), (size_t)nbest));
  return r;
}

JNIEXPORT jlong JNICALL FN(zinnia_1result_1size)(JNIEnv *env, jobject self, jlong res) {
  if (!res) return 0;
  jlong r; LOCKED(r = (jlong)zinnia_result_size(PTR(zinnia_result_t, res))); return r;
}

JNIEXPORT jstring JNICALL FN(zinnia_1result_1value)(JNIEnv *env, jobject self, jlong res, jlong i) {
  if (!res) return NULL;
  const char *v; LOCKED(v = zinnia_result_value(PTR(zinnia_result_t, res), (size_t)i));
  return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jfloat JNICALL FN(zinnia_1result_1score)(JNIEnv *env, jobject self, jlong res, jlong i) {
  if (!res) return 0;
  jfloat r; LOCKED(r = zinnia_result_score(PTR(zinnia_result_t, res), (size_t)i)); return r;
}

JNIEXPORT void JNICALL FN(zinnia_1result_1destroy)(JNIEnv *env, jobject self, jlong res) {
  if (res) LOCKED(zinnia_result_destroy(PTR(zinnia_result_t, res)));
}

JNIEXPORT jlong JNICALL FN(zinnia_1character_1new)(JNIEnv *env, jobject self) {
  jlong r; LOCKED(r = (jlong)(intptr_t)zinnia_character_new()); return r;
}

JNIEXPORT void JNICALL FN(zinnia_1character_1set_1width)(JNIEnv *env, jobject self, jlong ch, jlong w) {
  if (ch) LOCKED(zinnia_character_set_width(PTR(zinnia_character_t, ch), (size_t)w));
}

JNIEXPORT void JNICALL FN(zinnia_1character_1set_1height)(JNIEnv *env, jobject self, jlong ch, jlong h) {
  if (ch) LOCKED(zinnia_character_set_height(PTR(zinnia_character_t, ch), (size_t)h));
}

JNIEXPORT jint JNICALL FN(zinnia_1character_1add)(JNIEnv *env, jobject self, jlong ch, jlong id, jint x, jint y) {
  if (!ch) return 0;
  jint r; LOCKED(r = zinnia_character_add(PTR(zinnia_character_t, ch), (size_t)id, x, y)); return r;
}

JNIEXPORT void JNICALL FN(zinnia_1character_1clear)(JNIEnv *env, jobject self, jlong ch) {
  if (ch) LOCKED(zinnia_character_clear(PTR(zinnia_character_t, ch)));
}

JNIEXPORT jstring JNICALL FN(zinnia_1character_1strerror)(JNIEnv *env, jobject self, jlong ch) {
  if (!ch) return NULL;
  const char *v; LOCKED(v = zinnia_character_strerror(PTR(zinnia_character_t, ch)));
  return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT void JNICALL FN(zinnia_1character_1destroy)(JNIEnv *env, jobject self, jlong ch) {
  if (ch) LOCKED(zinnia_character_destroy(PTR(zinnia_character_t, ch)));
}

JNIEXPORT jlong JNICALL FN(zinnia_1character_1strokes_1size)(JNIEnv *env, jobject self, jlong ch) {
  if (!ch) return 0;
  jlong r; LOCKED(r = (jlong)zinnia_character_strokes_size(PTR(zinnia_character_t, ch))); return r;
}
