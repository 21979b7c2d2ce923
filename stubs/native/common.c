/* Stand-in for the app's native library (libpelrira): JNI, protobuf and image helpers. */
#include "common.h"
#include <stdlib.h>
#include <string.h>

char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

jstring mkstr(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

jlongArray mklongs(JNIEnv *env, const int64_t *v, int n) {
    jlongArray a = (*env)->NewLongArray(env, n);
    if (a && n) (*env)->SetLongArrayRegion(env, a, 0, n, (const jlong *)v);
    return a;
}

jobjectArray mkstrs(JNIEnv *env, const char *const *v, int n) {
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, n, sc, NULL);
    for (int i = 0; a && i < n; i++) {
        jstring s = mkstr(env, v[i]);
        (*env)->SetObjectArrayElement(env, a, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

jbyteArray mkbytes(JNIEnv *env, const void *v, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)v);
    return a;
}

void buf_put(buf_t *b, const void *v, size_t n) {
    if (b->n + n > b->cap) {
        b->cap = (b->n + n) * 2 + 64;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, v, n);
    b->n += n;
}

void pb_varint(buf_t *b, uint64_t v) {
    unsigned char c[10];
    int i = 0;
    do { c[i] = v & 0x7f; v >>= 7; if (v) c[i] |= 0x80; i++; } while (v);
    buf_put(b, c, i);
}

void pb_uint(buf_t *b, int field, uint64_t v) { pb_varint(b, (uint64_t)field << 3); pb_varint(b, v); }

void pb_bytes(buf_t *b, int field, const void *v, size_t n) {
    pb_varint(b, ((uint64_t)field << 3) | 2);
    pb_varint(b, n);
    if (n) buf_put(b, v, n);
}

void pb_str(buf_t *b, int field, const char *s) { if (s && *s) pb_bytes(b, field, s, strlen(s)); }

static int rd_varint(const unsigned char **p, const unsigned char *end, uint64_t *v) {
    *v = 0;
    for (int s = 0; *p < end && s < 64; s += 7) {
        unsigned char c = *(*p)++;
        *v |= (uint64_t)(c & 0x7f) << s;
        if (!(c & 0x80)) return 1;
    }
    return 0;
}

int pb_next(const unsigned char **p, const unsigned char *end, pb_field *f) {
    uint64_t key;
    if (*p >= end || !rd_varint(p, end, &key)) return 0;
    f->field = (int)(key >> 3);
    f->wire = (int)(key & 7);
    f->p = NULL; f->n = 0; f->v = 0;
    switch (f->wire) {
    case 0: return rd_varint(p, end, &f->v);
    case 1: if (end - *p < 8) return 0; memcpy(&f->v, *p, 8); *p += 8; return 1;
    case 5: if (end - *p < 4) return 0; memcpy(&f->v, *p, 4); *p += 4; return 1;
    case 2:
        if (!rd_varint(p, end, &f->v) || f->v > (uint64_t)(end - *p)) return 0;
        f->p = *p; f->n = (size_t)f->v; *p += f->n;
        return 1;
    }
    return 0;
}

const char *kv_get(kv_t *l, const char *k) {
    for (; l; l = l->next) if (!strcmp(l->k, k)) return l->v;
    return NULL;
}

void kv_set(kv_t **l, const char *k, const char *v) {
    for (kv_t *e = *l; e; e = e->next)
        if (!strcmp(e->k, k)) { free(e->v); e->v = strdup(v ? v : ""); return; }
    kv_t *e = calloc(1, sizeof *e);
    e->k = strdup(k); e->v = strdup(v ? v : ""); e->next = *l;
    *l = e;
}

void kv_del(kv_t **l, const char *k) {
    for (kv_t **e = l; *e; e = &(*e)->next)
        if (!strcmp((*e)->k, k)) { kv_t *d = *e; *e = d->next; free(d->k); free(d->v); free(d); return; }
}

void kv_free(kv_t **l) {
    while (*l) { kv_t *d = *l; *l = d->next; free(d->k); free(d->v); free(d); }
}

static void le(unsigned char *p, uint32_t v, int n) { for (int i = 0; i < n; i++) p[i] = (v >> (8 * i)) & 0xff; }

unsigned char *bmp_page(int w, int h, unsigned rgb, const char *text, size_t *len) {
    if (w <= 0 || h <= 0 || w > 8192 || h > 8192) return NULL;
    size_t row = ((size_t)w * 3 + 3) & ~(size_t)3, img = row * h;
    unsigned char *b = calloc(1, 54 + img);
    b[0] = 'B'; b[1] = 'M'; le(b + 2, (uint32_t)(54 + img), 4); le(b + 10, 54, 4);
    le(b + 14, 40, 4); le(b + 18, w, 4); le(b + 22, (uint32_t)-h, 4); /* top-down rows */
    le(b + 26, 1, 2); le(b + 28, 24, 2); le(b + 34, (uint32_t)img, 4);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            unsigned char *px = b + 54 + y * row + x * 3;
            px[0] = rgb & 0xff; px[1] = (rgb >> 8) & 0xff; px[2] = (rgb >> 16) & 0xff;
        }
    /* Text as dark blocks in lines, a cell per character (spaces stay blank). */
    int cw = w / 40 > 2 ? w / 40 : 2, ch = cw * 2, m = cw * 2, x = m, y = m;
    for (const char *c = text; c && *c && y + ch < h - m; c++) {
        if (*c == '\n' || x + cw > w - m) { x = m; y += ch + cw; if (*c == '\n') continue; }
        if ((unsigned char)*c > ' ' && ((unsigned char)*c & 0xc0) != 0x80)
            for (int yy = y; yy < y + ch; yy++)
                memset(b + 54 + yy * row + x * 3, 0x20, (size_t)(cw - 1) * 3);
        if (((unsigned char)*c & 0xc0) != 0x80) x += cw;
    }
    *len = 54 + img;
    return b;
}
