/* Stand-in for the app's native library (libpelrira): shared helpers of the JNI stand-in. */
#ifndef PELRIRA_COMMON_H
#define PELRIRA_COMMON_H
#include <jni.h>
#include <stdint.h>
#include <stddef.h>

#define J(cls, name) JNICALL Java_##cls##_##name

/* UTF-8 copy of a Java string (NULL for null); free() it. */
char *jstr(JNIEnv *env, jstring s);
jstring mkstr(JNIEnv *env, const char *s);
jlongArray mklongs(JNIEnv *env, const int64_t *v, int n);
jobjectArray mkstrs(JNIEnv *env, const char *const *v, int n);
jbyteArray mkbytes(JNIEnv *env, const void *v, size_t n);

/* A growing byte buffer that writes protobuf wire format. */
typedef struct { unsigned char *p; size_t n, cap; } buf_t;
void buf_put(buf_t *b, const void *v, size_t n);
void pb_varint(buf_t *b, uint64_t v);
void pb_uint(buf_t *b, int field, uint64_t v);
void pb_bytes(buf_t *b, int field, const void *v, size_t n);
void pb_str(buf_t *b, int field, const char *s);
/* Reads one field; returns 0 at the end or on bad input. */
typedef struct { int field, wire; uint64_t v; const unsigned char *p; size_t n; } pb_field;
int pb_next(const unsigned char **p, const unsigned char *end, pb_field *f);

/* Simple key/value store (properties). */
typedef struct kv { char *k, *v; struct kv *next; } kv_t;
const char *kv_get(kv_t *l, const char *k);
void kv_set(kv_t **l, const char *k, const char *v);
void kv_del(kv_t **l, const char *k);
void kv_free(kv_t **l);

/* Plain page/cover image as a 24-bit BMP; the text is drawn as blocks, one per character. */
unsigned char *bmp_page(int w, int h, unsigned rgb, const char *text, size_t *len);
/* app.c: a book with an LCP licence asks for its user key and does not open (returns 1). */
int lcp_key_missing(JNIEnv *env, jobject jw, jstring path);
#endif
