/* Stand-in for the app's native library: GlobalUtils natives (application property store,
 * formats, languages), covers (JniThumbnailGenerator), the file socket server, the object
 * cache, and the DRM/licence natives, which always refuse (no licence server here). */
#include "common.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <pthread.h>
#include <sys/stat.h>

#define GU(name) J(com_cyvevo_books_GlobalUtils, name)

static pthread_mutex_t app_lock = PTHREAD_MUTEX_INITIALIZER;
static kv_t *app_props, *app_saved;

const char *const SUPPORTED_EXTS[] = { "epub", "fb2", "pdf", "djvu", "txt", "rtf", "mobi", "azw3",
    "docx", "doc", "html", "htm", "chm", "cbz", "cbr", "acsm", "mp3", "m4b" };
const int SUPPORTED_EXTS_N = sizeof SUPPORTED_EXTS / sizeof *SUPPORTED_EXTS;

static const char *const MIMES[][2] = {
    { "application/epub+zip", "EPUB" }, { "application/x-fictionbook+xml", "FB2" },
    { "application/pdf", "PDF" }, { "image/vnd.djvu", "DjVu" }, { "text/plain", "TXT" },
    { "application/rtf", "RTF" }, { "application/x-mobipocket-ebook", "MOBI" },
    { "text/html", "HTML" }, { "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "DOCX" },
    { "application/msword", "DOC" }, { "application/vnd.ms-htmlhelp", "CHM" },
    { "application/vnd.comicbook+zip", "CBZ" }, { "audio/mpeg", "MP3" },
};
#define NMIMES (int)(sizeof MIMES / sizeof *MIMES)

static const char *const LANGS[][2] = {
    { "en", "English" }, { "de", "Deutsch" }, { "fr", "Français" }, { "es", "Español" },
    { "it", "Italiano" }, { "pt", "Português" }, { "nl", "Nederlands" }, { "pl", "Polski" },
    { "cs", "Čeština" }, { "uk", "Українська" }, { "ru", "Русский" }, { "tr", "Türkçe" },
    { "zh", "中文" }, { "ja", "日本語" },
};
#define NLANGS (int)(sizeof LANGS / sizeof *LANGS)

/* Flags: 1 = known; 2 = has a value set. */
JNIEXPORT jint GU(getAppPropertyFlags0)(JNIEnv *env, jclass c, jstring path) {
    char *p = jstr(env, path);
    pthread_mutex_lock(&app_lock);
    int f = p && kv_get(app_props, p) ? 3 : 0;
    pthread_mutex_unlock(&app_lock);
    free(p);
    return f;
}

JNIEXPORT jstring GU(getAppPropertyDescr0)(JNIEnv *env, jclass c, jstring path) {
    char *p = jstr(env, path);
    pthread_mutex_lock(&app_lock);
    const char *v = p ? kv_get(app_props, p) : NULL;
    jstring r = v ? mkstr(env, p) : NULL;
    pthread_mutex_unlock(&app_lock);
    free(p);
    return r;
}

JNIEXPORT jstring GU(getAppPropertyValue0)(JNIEnv *env, jclass c, jstring path) {
    char *p = jstr(env, path);
    pthread_mutex_lock(&app_lock);
    const char *v = p ? kv_get(app_props, p) : NULL;
    jstring r = mkstr(env, v ? v : ""); /* an unset property reads as empty */
    pthread_mutex_unlock(&app_lock);
    free(p);
    return r;
}

JNIEXPORT void GU(setAppPropertyValue0)(JNIEnv *env, jclass c, jstring path, jstring value) {
    char *p = jstr(env, path), *v = jstr(env, value);
    pthread_mutex_lock(&app_lock);
    if (p) { if (v) kv_set(&app_props, p, v); else kv_del(&app_props, p); }
    pthread_mutex_unlock(&app_lock);
    free(p); free(v);
}

/* Saved settings are what loadAppSettings0 brings back. */
JNIEXPORT void GU(saveAppSettings0)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&app_lock);
    kv_free(&app_saved);
    for (kv_t *e = app_props; e; e = e->next) kv_set(&app_saved, e->k, e->v);
    pthread_mutex_unlock(&app_lock);
}

JNIEXPORT void GU(loadAppSettings0)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&app_lock);
    for (kv_t *e = app_saved; e; e = e->next) kv_set(&app_props, e->k, e->v);
    pthread_mutex_unlock(&app_lock);
}

/* The init parameters are key/value pairs; they become application properties. */
JNIEXPORT jboolean GU(initBasePlugins0)(JNIEnv *env, jclass c, jobjectArray params) {
    jsize n = params ? (*env)->GetArrayLength(env, params) : 0;
    pthread_mutex_lock(&app_lock);
    for (jsize i = 0; i + 1 < n; i += 2) {
        char *k = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, params, i));
        char *v = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, params, i + 1));
        if (k) kv_set(&app_props, k, v ? v : "");
        free(k); free(v);
    }
    pthread_mutex_unlock(&app_lock);
    return JNI_TRUE;
}

JNIEXPORT jobjectArray GU(getSupportedExtentions0)(JNIEnv *env, jclass c) {
    return mkstrs(env, SUPPORTED_EXTS, SUPPORTED_EXTS_N);
}

JNIEXPORT jobjectArray GU(getISOLanguages0)(JNIEnv *env, jclass c) {
    const char *v[NLANGS];
    for (int i = 0; i < NLANGS; i++) v[i] = LANGS[i][0];
    return mkstrs(env, v, NLANGS);
}

JNIEXPORT jstring GU(getLanguageName0)(JNIEnv *env, jclass c, jstring code, jstring filter) {
    char *s = jstr(env, code);
    jstring r = NULL;
    for (int i = 0; s && i < NLANGS && !r; i++)
        if (!strncasecmp(s, LANGS[i][0], 2) && (!s[2] || s[2] == '-' || s[2] == '_')) r = mkstr(env, LANGS[i][1]);
    if (!r && s) r = mkstr(env, s);
    free(s);
    return r;
}

JNIEXPORT jstring GU(getHumanFrendlyMimeType0)(JNIEnv *env, jclass c, jstring mime) {
    char *s = jstr(env, mime);
    jstring r = NULL;
    for (int i = 0; s && i < NMIMES && !r; i++) if (!strcasecmp(s, MIMES[i][0])) r = mkstr(env, MIMES[i][1]);
    if (!r) r = mkstr(env, s);
    free(s);
    return r;
}

JNIEXPORT jstring GU(getMimeTypeFromHumanFrendly0)(JNIEnv *env, jclass c, jstring name) {
    char *s = jstr(env, name);
    jstring r = NULL;
    for (int i = 0; s && i < NMIMES && !r; i++) if (!strcasecmp(s, MIMES[i][1])) r = mkstr(env, MIMES[i][0]);
    free(s);
    return r;
}

/* No time server is asked: the delta is 0. */
JNIEXPORT jint GU(getNetTimeDelta0)(JNIEnv *env, jclass c) { return 0; }

/* Font metadata from a TrueType/OpenType file's tables: the family name ('name' id 1, a Unicode
 * or Mac Roman record), the weight class and the italic bit ('OS/2'). Null when the file is no
 * such font. */
static unsigned be16(const unsigned char *p) { return (unsigned)p[0] << 8 | p[1]; }
static unsigned be32(const unsigned char *p) { return be16(p) << 16 | be16(p + 2); }

JNIEXPORT jobject GU(getFontFileInfo0)(JNIEnv *env, jclass c, jstring path) {
    char *p = jstr(env, path);
    FILE *f = p ? fopen(p, "rb") : NULL;
    unsigned char *d = NULL;
    long n = 0;
    if (f) {
        fseek(f, 0, SEEK_END); n = ftell(f); fseek(f, 0, SEEK_SET);
        if (n > 12 && n < (64L << 20) && (d = malloc(n)) && fread(d, 1, n, f) != (size_t)n) { free(d); d = NULL; }
        fclose(f);
    }
    char name[256] = "";
    int weight = 400, italic = 0, ok = 0;
    if (d) {
        unsigned ntab = be16(d + 4);
        for (unsigned i = 0; i < ntab && 12 + 16 * (i + 1) <= (unsigned long)n; i++) {
            const unsigned char *t = d + 12 + 16 * i;
            unsigned off = be32(t + 8), len = be32(t + 12);
            if ((unsigned long)off + len > (unsigned long)n) continue;
            if (!memcmp(t, "OS/2", 4) && len >= 64) {
                weight = (int)be16(d + off + 4);
                italic = (be16(d + off + 62) & 1) != 0;
            } else if (!memcmp(t, "name", 4) && len >= 6) {
                const unsigned char *nt = d + off;
                unsigned cnt = be16(nt + 2), str = be16(nt + 4);
                for (unsigned k = 0; k < cnt && 6 + 12 * (k + 1) <= len && !name[0]; k++) {
                    const unsigned char *r = nt + 6 + 12 * k;
                    unsigned plat = be16(r), nid = be16(r + 6), l = be16(r + 8), o = be16(r + 10);
                    if (nid != 1 || str + o + l > len) continue;
                    const unsigned char *sv = nt + str + o;
                    int m = 0;
                    if (plat == 1) for (unsigned q = 0; q < l && m < 255; q++) name[m++] = (char)sv[q];
                    else for (unsigned q = 0; q + 1 < l && m < 255; q += 2) if (!sv[q] && sv[q + 1] < 0x80) name[m++] = (char)sv[q + 1];
                    name[m] = 0;
                }
                ok = 1;
            }
        }
        free(d);
    }
    jobject r = NULL;
    if (ok && name[0]) {
        jclass fi = (*env)->FindClass(env, "com/cyvevo/books/fonts/FontFileInfo");
        jclass fw = (*env)->FindClass(env, "com/cyvevo/books/fonts/FontWeight");
        jclass fs = (*env)->FindClass(env, "com/cyvevo/books/fonts/FontStyle");
        char wv[16];
        snprintf(wv, sizeof wv, "%d", weight);
        jstring ws = mkstr(env, wv), ss = mkstr(env, italic ? "italic" : "regular"), ns = mkstr(env, name);
        jobject w = (*env)->CallStaticObjectMethod(env, fw, (*env)->GetStaticMethodID(env, fw, "fromString", "(Ljava/lang/String;)Lcom/cyvevo/books/fonts/FontWeight;"), ws);
        jobject st = (*env)->CallStaticObjectMethod(env, fs, (*env)->GetStaticMethodID(env, fs, "fromString", "(Ljava/lang/String;)Lcom/cyvevo/books/fonts/FontStyle;"), ss);
        r = (*env)->NewObject(env, fi, (*env)->GetMethodID(env, fi, "<init>",
                "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Lcom/cyvevo/books/fonts/FontWeight;Lcom/cyvevo/books/fonts/FontStyle;)V"),
                path, 0, NULL, ns, w, st);
    }
    free(p);
    return r;
}

/* ---- covers: a plain solid cover with the title (the file name) ---- */
#define TG(name) J(com_cyvevo_books_dataholder_JniThumbnailGenerator, name)

JNIEXPORT jlong TG(createThumbnailGenerator0)(JNIEnv *env, jobject o, jstring fonts, jstring icons) {
    return (jlong)(intptr_t)calloc(1, 16);
}

JNIEXPORT jbyteArray TG(createThumbnail0)(JNIEnv *env, jobject o, jlong gen, jstring fpath, jint w, jint h) {
    char *p = jstr(env, fpath);
    struct stat sb;
    if (!gen || !p || stat(p, &sb) != 0) { free(p); return NULL; }
    const char *title = strrchr(p, '/') ? strrchr(p, '/') + 1 : p;
    char *t = strdup(title), *dot = strrchr(t, '.');
    if (dot && dot != t) *dot = 0;
    unsigned h32 = 2166136261u;
    for (const char *q = t; *q; q++) h32 = (h32 ^ (unsigned char)*q) * 16777619u;
    /* A missing or tiny height means a 3:4 page for the width given. */
    if (w < 16) w = 300;
    if (h < 16) h = w * 4 / 3;
    size_t n;
    unsigned char *img = bmp_page(w, h, 0x808080 | (h32 & 0x7f7f7f), t, &n);
    jbyteArray r = img ? mkbytes(env, img, n) : NULL;
    free(img); free(t); free(p);
    return r;
}

JNIEXPORT void TG(releseThumbnailGenerator0)(JNIEnv *env, jobject o, jlong gen) { free((void *)(intptr_t)gen); }

/* ---- book covers of the library (JniBookThumbnail): the same plain cover, as ARGB pixels ---- */
#define BT(name) J(com_cyvevo_bookshelf_lib_JniBookThumbnail, name)
typedef struct { int w, h; } bthumb_t;

JNIEXPORT jlong BT(create0)(JNIEnv *env, jclass c, jint w, jint h, jint scale, jint border, jint bpp, jint flags) {
    if (w <= 0 || h <= 0 || w > 8192 || h > 8192) return 0;
    bthumb_t *t = malloc(sizeof *t);
    t->w = w; t->h = h;
    return (jlong)(intptr_t)t;
}

JNIEXPORT void BT(destroy0)(JNIEnv *env, jclass c, jlong ptr) { free((void *)(intptr_t)ptr); }

JNIEXPORT jintArray BT(getThumbnail0)(JNIEnv *env, jclass c, jlong ptr, jstring fpath) {
    bthumb_t *t = (bthumb_t *)(intptr_t)ptr;
    char *p = jstr(env, fpath);
    struct stat sb;
    if (!t || !p || stat(p, &sb) != 0) { free(p); return NULL; }
    const char *title = strrchr(p, '/') ? strrchr(p, '/') + 1 : p;
    char *s = strdup(title), *dot = strrchr(s, '.');
    if (dot && dot != s) *dot = 0;
    unsigned h32 = 2166136261u;
    for (const char *q = s; *q; q++) h32 = (h32 ^ (unsigned char)*q) * 16777619u;
    size_t n;
    unsigned char *img = bmp_page(t->w, t->h, 0x808080 | (h32 & 0x7f7f7f), s, &n);
    jintArray r = NULL;
    if (img) {
        size_t row = ((size_t)t->w * 3 + 3) & ~(size_t)3;
        jint *px = malloc(sizeof(jint) * t->w * t->h);
        for (int y = 0; y < t->h; y++)
            for (int x = 0; x < t->w; x++) {
                const unsigned char *b = img + 54 + y * row + x * 3;
                px[y * t->w + x] = (jint)(0xff000000u | (unsigned)b[2] << 16 | (unsigned)b[1] << 8 | b[0]);
            }
        r = (*env)->NewIntArray(env, t->w * t->h);
        (*env)->SetIntArrayRegion(env, r, 0, t->w * t->h, px);
        free(px);
    }
    free(img); free(s); free(p);
    return r;
}

/* The developer trigger: crash the native side on purpose. */
JNIEXPORT void BT(testCrash0)(JNIEnv *env, jobject o, jlong arg) { abort(); }

/* ---- file socket server: this stand-in serves no socket, so it never starts ---- */
JNIEXPORT jlong J(com_cyvevo_books_dataholder_JniDbSocketServer, startListenFileServer0)(JNIEnv *env, jobject o, jstring f, jstring pl) { return 0; }
JNIEXPORT void J(com_cyvevo_books_dataholder_JniDbSocketServer, releseSocketServer0)(JNIEnv *env, jobject o, jlong p) {}

/* ---- object cache: nothing is cached, so a flush has nothing to write ---- */
/* The object cache: one file a cover hash and size (1 icon, 2 thumb, 4 cover) in its folder. */
#define OC(name) J(com_cyvevo_books_dataholder_PbrlObjectsCache, name)
JNIEXPORT jlong OC(init0)(JNIEnv *env, jobject o, jstring path, jint sizeMb, jint count) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    mkdir(p, 0755);
    struct stat st;
    char *dir = stat(p, &st) == 0 && S_ISDIR(st.st_mode) ? strdup(p) : NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong)(intptr_t)dir;
}
static void oc_file(char *out, size_t n, jlong p, const char *hash, int size) {
    snprintf(out, n, "%s/%s.%d", (const char *)(intptr_t)p, hash, size);
}
JNIEXPORT jbyteArray OC(getImage0)(JNIEnv *env, jobject o, jlong p, jstring hash, jint flag) {
    if (!p) return NULL;
    const char *h = (*env)->GetStringUTFChars(env, hash, NULL);
    jbyteArray out = NULL;
    for (int size = 1; size <= 4 && !out; size <<= 1) {
        if (!(flag & size)) continue;
        char name[4096];
        oc_file(name, sizeof name, p, h, size);
        FILE *f = fopen(name, "rb");
        if (!f) continue;
        fseek(f, 0, SEEK_END);
        long len = ftell(f);
        fseek(f, 0, SEEK_SET);
        char *buf = malloc(len > 0 ? len : 1);
        if (buf && fread(buf, 1, len, f) == (size_t)len) {
            out = (*env)->NewByteArray(env, len);
            (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)buf);
        }
        free(buf);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, hash, h);
    return out;
}
JNIEXPORT jboolean OC(putImage0)(JNIEnv *env, jobject o, jlong p, jstring hash, jbyteArray image, jint flag) {
    if (!p) return JNI_FALSE;
    const char *h = (*env)->GetStringUTFChars(env, hash, NULL);
    jsize len = (*env)->GetArrayLength(env, image);
    jbyte *data = (*env)->GetByteArrayElements(env, image, NULL);
    jboolean ok = JNI_FALSE;
    for (int size = 1; size <= 4; size <<= 1) {
        if (!(flag & size)) continue;
        char name[4096];
        oc_file(name, sizeof name, p, h, size);
        FILE *f = fopen(name, "wb");
        if (!f) { ok = JNI_FALSE; break; }
        ok = fwrite(data, 1, len, f) == (size_t)len;
        fclose(f);
    }
    (*env)->ReleaseByteArrayElements(env, image, data, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, hash, h);
    return ok;
}
JNIEXPORT jboolean OC(flash0)(JNIEnv *env, jobject o, jlong p) { return p != 0; }
JNIEXPORT void OC(release0)(JNIEnv *env, jobject o, jlong p) { free((void *)(intptr_t)p); }

/* ---- DRM: the licence server's stand-in always refuses ---- */
#define ADRM(name) J(com_cyvevo_adobeDrm_AdobeDrmJni, name)
/* Tells the Java side why, through its errorMessage callback, and refuses. */
static jboolean refuse(JNIEnv *env, jobject o, const char *why) {
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, "errorMessage", "(Ljava/lang/String;)V");
    if (!m) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    jstring s = mkstr(env, why);
    (*env)->CallVoidMethod(env, o, m, s);
    (*env)->DeleteLocalRef(env, s);
    return JNI_FALSE;
}
#define REFUSED "E_LIC_SERVER_REFUSED The licence server refused the request."
JNIEXPORT jstring ADRM(getActivations0)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jboolean ADRM(fulfilmentAdobeDRM0)(JNIEnv *env, jobject o, jstring uri, jstring user) { return refuse(env, o, REFUSED); }
JNIEXPORT jboolean ADRM(activate0)(JNIEnv *env, jobject o, jstring sn, jstring url, jstring code) { return refuse(env, o, REFUSED); }
JNIEXPORT jboolean ADRM(deactivate0)(JNIEnv *env, jobject o, jstring sn, jstring url, jstring user, jstring dev, jstring code) { return refuse(env, o, REFUSED); }
JNIEXPORT jboolean ADRM(runLoanReturnAdobeDRM0)(JNIEnv *env, jobject o, jstring f) { return refuse(env, o, REFUSED); }
JNIEXPORT void ADRM(fulfilmentAbort0)(JNIEnv *env, jobject o) {}

#define PBD(name) J(com_cyvevo_pbdrm_PbDrmManager, name)
JNIEXPORT jlong PBD(initPbDrm0)(JNIEnv *env, jobject o, jstring sdir, jstring sn) { return 0; }
JNIEXPORT jboolean PBD(setLCPDRMUserKeys0)(JNIEnv *env, jclass c, jstring sdir, jstring sn, jobjectArray keys) { return JNI_FALSE; }
JNIEXPORT jboolean PBD(addLicenseFileTo0)(JNIEnv *env, jclass c, jstring sdir, jstring sn, jstring lic, jstring pub) { return JNI_FALSE; }
JNIEXPORT jboolean PBD(returnPublication0)(JNIEnv *env, jclass c, jstring sdir, jstring sn, jstring pub) { return JNI_FALSE; }
JNIEXPORT jboolean PBD(renewPublication0)(JNIEnv *env, jclass c, jstring sdir, jstring sn, jstring pub) { return JNI_FALSE; }

#define LCP(name) J(libnative_LCPJNI, name)
/* A licence added to a book goes with it: opening that book asks for the licence's user key (with
 * the licence's hint), and no key is accepted here. lcp_books: book path -> its key hint. */
static kv_t *lcp_books;
static char lcp_hint[256];
JNIEXPORT jboolean LCP(setUserKeys0)(JNIEnv *env, jclass c, jstring sdir, jstring dev, jobjectArray keys) { return JNI_FALSE; }
JNIEXPORT jstring LCP(getUserKeyTextHint0)(JNIEnv *env, jclass c, jlong lib) { return mkstr(env, lcp_hint); }
JNIEXPORT jboolean LCP(addLicenseFile0)(JNIEnv *env, jclass c, jstring book, jstring lic) {
    char *b = jstr(env, book), *p = jstr(env, lic), text[16384] = "", *h, *e;
    FILE *f = p ? fopen(p, "r") : NULL;
    if (f) { text[fread(text, 1, sizeof text - 1, f)] = 0; fclose(f); }
    h = strstr(text, "\"text_hint\"");
    h = h ? strchr(h + 11, '"') : NULL;
    if (h && (e = strchr(++h, '"'))) *e = 0;
    pthread_mutex_lock(&app_lock);
    if (b && f) kv_set(&lcp_books, b, h ? h : "");
    pthread_mutex_unlock(&app_lock);
    free(b); free(p);
    return f != NULL;
}
/* Called by the reader's openDocument0: a book with a licence reports that its key was not found
 * through JniWrapper.notifyError (level ERROR, source PBDRM: their ordinals) and is not opened. */
int lcp_key_missing(JNIEnv *env, jobject jw, jstring path) {
    char *p = jstr(env, path);
    pthread_mutex_lock(&app_lock);
    const char *h = p ? kv_get(lcp_books, p) : NULL;
    if (h) snprintf(lcp_hint, sizeof lcp_hint, "%s", h);
    pthread_mutex_unlock(&app_lock);
    free(p);
    if (!h) return 0;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, jw), "notifyError", "(IILjava/lang/String;)V");
    if (!m) { (*env)->ExceptionClear(env); return 1; }
    jstring s = mkstr(env, "E_LCP_KEY_NOT_FOUND The user key of the book's licence was not found.");
    (*env)->CallVoidMethod(env, jw, m, 3, 4, s);
    (*env)->DeleteLocalRef(env, s);
    return 1;
}
