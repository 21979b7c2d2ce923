/* Stand-in for the app's native reader engine (JniWrapper, TOCItem, NativeHandleWrapper,
 * DisplayLink, StateChange, TTSJNI): a plain engine that opens the file it is given, takes
 * the page count from its content (plain text split into pages at its font scale; any other
 * format as pages by size), holds a flat TOC and a property store (a book's doc.* settings kept per book in the
 * profile dir), and tells the Java side when it loaded, when it closed and where each new screen
 * manager starts. A property's type follows its default (else its value):
 * true/false bool, a number int or real, "a|b|c" an enum of those values (a the default), any
 * other text string; a name that prefixes other keys is a group. */
#define _GNU_SOURCE
#include "reader.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <pthread.h>
#include <sys/stat.h>

#define JW(name) J(com_cyvevo_bookviewer_lib_JniWrapper, name)
#define PAGE_CHARS 1500
#define PAGE_BYTES 4096
#define TOC_EVERY 10

/* recursive: the screens drop the objects they hold (live_drop) while they hold it */
pthread_mutex_t rd_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

/* ---- live native objects, for NativeHandleWrapper ---- */
#define NLIVE 65536
static live_t lives[NLIVE];
void live_add(jlong p) {
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NLIVE; i++) if (!lives[i].ptr) { lives[i].ptr = p; lives[i].holds = 0; break; }
    pthread_mutex_unlock(&rd_lock);
}
void live_drop(jlong p) {
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NLIVE; i++) if (lives[i].ptr == p) lives[i].ptr = 0;
    pthread_mutex_unlock(&rd_lock);
}
live_t *live_find(jlong p) {
    for (int i = 0; p && i < NLIVE; i++) if (lives[i].ptr == p) return &lives[i];
    return NULL;
}

/* ---- declarations of the Java enums: name -> ordinal ---- */
static kv_t *decls;
static void declare(JNIEnv *env, const char *pfx, jstring name, jint ord) {
    char *n = jstr(env, name), key[256], v[16];
    snprintf(key, sizeof key, "%s%s", pfx, n ? n : "");
    snprintf(v, sizeof v, "%d", ord);
    pthread_mutex_lock(&rd_lock);
    kv_set(&decls, key, v);
    pthread_mutex_unlock(&rd_lock);
    free(n);
}
int declared(const char *key) {
    pthread_mutex_lock(&rd_lock);
    const char *v = kv_get(decls, key);
    int r = v ? atoi(v) : -1;
    pthread_mutex_unlock(&rd_lock);
    return r;
}

JNIEXPORT void J(com_cyvevo_bookviewer_lib_DisplayLink, checkDeclaration)(JNIEnv *env, jclass c, jstring k, jint v) { declare(env, "DL.", k, v); }
JNIEXPORT void J(com_cyvevo_bookviewer_lib_StateChange, checkDeclaration)(JNIEnv *env, jclass c, jstring k, jint v) { declare(env, "SC.", k, v); }

/* ---- documents ---- */
static int is_text(const char *path, const char *data, size_t n) {
    const char *dot = strrchr(path, '.');
    if (dot && (!strcasecmp(dot, ".txt") || !strcasecmp(dot, ".text"))) return 1;
    if (dot && strcasecmp(dot, ".md")) return 0;
    return memchr(data, 0, n) == NULL;
}

#define BE32(p) ((uint32_t)(p)[0] << 24 | (p)[1] << 16 | (p)[2] << 8 | (p)[3])
/* An audio file's length in ms (0 if unknown), or -1 if it is no audio the engine takes: an m4b's
 * from its movie header; an mp3's from its first frame, by the frame count of its Xing/Info
 * header, else by its bit rate. */
static int audio_ms(const char *path, const unsigned char *b, size_t n) {
    const char *dot = strrchr(path, '.');
    if (dot && !strcasecmp(dot, ".m4b")) {
        const unsigned char *m = memmem(b, n, "mvhd", 4), *t = m ? m + (m[4] == 1 ? 24 : 16) : NULL;
        if (!m || m + 36 > b + n || !BE32(t)) return 0;
        return (int)((m[4] == 1 ? (uint64_t)BE32(t + 4) << 32 | BE32(t + 8) : BE32(t + 4)) * 1000 / BE32(t));
    }
    if (!dot || strcasecmp(dot, ".mp3")) return -1;
    static const short kbps[2][16] = { { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
        { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } };
    size_t at = n >= 10 && !memcmp(b, "ID3", 3) ? 10 + ((b[6] & 127) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127)) : 0;
    while (at + 4 <= n && !(b[at] == 0xFF && (b[at + 1] & 0xE6) == 0xE2)) at++;
    if (at + 4 > n) return 0;
    int v = b[at + 1] >> 3 & 3, rate = (int[]){ 44100, 48000, 32000, 0 }[b[at + 2] >> 2 & 3] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
    for (size_t i = at + 4; i + 12 <= n && i < at + 40; i++)
        if ((!memcmp(b + i, "Xing", 4) || !memcmp(b + i, "Info", 4)) && b[i + 7] & 1 && rate)
            return (int)((uint64_t)BE32(b + i + 8) * (v == 3 ? 1152 : 576) * 1000 / rate);
    int kb = kbps[v == 3][b[at + 2] >> 4];
    return kb ? (int)((uint64_t)(n - at) * 8 / kb) : 0;
}

static void toc_free(toc_t *t) {
    for (int i = 0; i < t->nkids; i++) { live_drop((jlong)(intptr_t)t->kids[i]); toc_free(t->kids[i]); free(t->kids[i]); }
    free(t->kids); free(t->text); free(t->uri);
}

static void doc_free(doc_t *d) {
    if (!d) return;
    live_drop((jlong)(intptr_t)d);
    live_drop((jlong)(intptr_t)&d->toc);
    toc_free(&d->toc);
    if (d->db) sqlite3_close(d->db);
    kv_free(&d->crops);
    free(d->path); free(d->text); free(d->starts); free(d);
}

/* Pages of up to PAGE_CHARS bytes at font scale 1 (fewer as the font grows, within 0.5 to 3),
 * cut at the last line break or space. */
static void paginate(doc_t *d, float font) {
    d->font = font = font < 0.5f ? 0.5f : font > 3 ? 3 : font;
    size_t n = (size_t)d->len, pc = (size_t)(PAGE_CHARS / font / font);
    const char *data = d->text;
    int cap = 16;
    d->npages = 0;
    d->starts = realloc(d->starts, cap * sizeof *d->starts);
    for (size_t at = 0; at < n;) {
        if (d->npages == cap) d->starts = realloc(d->starts, (cap *= 2) * sizeof *d->starts);
        d->starts[d->npages++] = (int)at;
        size_t end = at + pc;
        if (end >= n) break;
        size_t cut = end;
        while (cut > at + pc / 2 && data[cut] != '\n') cut--;
        if (data[cut] != '\n') for (cut = end; cut > at + pc / 2 && data[cut] != ' '; cut--);
        at = cut > at + pc / 2 ? cut + 1 : end;
    }
}

static doc_t *doc_open(const char *path, const char *dbpath) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return NULL;
    struct stat sb;
    if (fstat(fileno(f), &sb) != 0 || sb.st_size <= 0) { fclose(f); return NULL; }
    size_t n = (size_t)sb.st_size;
    char *data = malloc(n + 1);
    n = fread(data, 1, n, f);
    fclose(f);
    data[n] = 0;
    doc_t *d = calloc(1, sizeof *d);
    d->path = strdup(path);
    d->font = 1;
    d->db = doc_db(dbpath);
    int ms = -1;
    if (is_text(path, data, n)) {
        d->text = data;
        d->len = (int)n;
        paginate(d, 1);
    } else {
        ms = audio_ms(path, (unsigned char *)data, n);
        free(data);
        d->npages = (int)((n + PAGE_BYTES - 1) / PAGE_BYTES);
    }
    /* A flat TOC: an entry every TOC_EVERY pages; an audio file is one track, its entry the
     * file with its length (and an m4b's start in it). */
    d->toc.text = strdup(strrchr(path, '/') ? strrchr(path, '/') + 1 : path);
    d->toc.uri = strdup("");
    if (ms >= 0) {
        toc_t *t = calloc(1, sizeof *t);
        char b[4200];
        snprintf(b, sizeof b, "file://%s?%sduration=%d", path, strcasecmp(strrchr(path, '.'), ".m4b") ? "" : "start=0&", ms);
        t->text = strdup(d->toc.text); t->uri = strdup(b); t->page = 1;
        d->toc.kids = calloc(1, sizeof *d->toc.kids);
        d->toc.kids[d->toc.nkids++] = t;
        live_add((jlong)(intptr_t)t);
    }
    for (int p = 0; ms < 0 && p < d->npages; p += TOC_EVERY) {
        toc_t *t = calloc(1, sizeof *t);
        char b[64];
        snprintf(b, sizeof b, "Page %d", p + 1);
        t->text = strdup(b);
        snprintf(b, sizeof b, "?page=%d", p);
        t->uri = strdup(b);
        t->page = (float)(p + 1);
        d->toc.kids = realloc(d->toc.kids, (d->toc.nkids + 1) * sizeof *d->toc.kids);
        d->toc.kids[d->toc.nkids++] = t;
        live_add((jlong)(intptr_t)t);
    }
    live_add((jlong)(intptr_t)d);
    live_add((jlong)(intptr_t)&d->toc);
    return d;
}

/* Text of page p (1-based) of a text document; NULL for other formats. */
char *doc_page_text(doc_t *d, int p) {
    if (!d || !d->text || p < 1 || p > d->npages) return NULL;
    int a = d->starts[p - 1], b = p < d->npages ? d->starts[p] : (int)strlen(d->text);
    char *r = malloc(b - a + 1);
    memcpy(r, d->text + a, b - a);
    r[b - a] = 0;
    return r;
}

static lib_t *L(jlong p) { return (lib_t *)(intptr_t)p; }

JNIEXPORT jlong JW(initReaderLib0)(JNIEnv *env, jobject o, jlong lib, jstring prf, jstring sec, jobjectArray res) {
    if (lib) return lib;
    lib_t *l = calloc(1, sizeof *l);
    char *p = jstr(env, prf);
    kv_set(&l->props, "lib.profile_dir", p ? p : "");
    free(p);
    /* The engine's defaults: "name=value" lines of each resource dir's settings-prf-dflt.ini,
     * the dirs earlier in the list over the later ones; an enum's value is its first one. */
    for (jsize i = res ? (*env)->GetArrayLength(env, res) : 0; i-- > 0;) {
        char *dir = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, res, i)), path[4096], line[1024];
        snprintf(path, sizeof path, "%s/settings-prf-dflt.ini", dir ? dir : "");
        FILE *f = dir ? fopen(path, "r") : NULL;
        while (f && fgets(line, sizeof line, f)) {
            char *eq = strchr(line, '=');
            if (!eq) continue;
            *eq = 0;
            eq[strcspn(eq + 1, "\r\n") + 1] = 0;
            kv_set(&l->dflts, line, eq + 1);
            eq[strcspn(eq + 1, "|") + 1] = 0;
            kv_set(&l->props, line, eq + 1);
        }
        if (f) fclose(f);
        free(dir);
    }
    live_add((jlong)(intptr_t)l);
    return (jlong)(intptr_t)l;
}

JNIEXPORT void JW(initScreens0)(JNIEnv *env, jobject o, jlong lib, jint id, jint dpi, jint w, jint h, jint orient, jint depth, jboolean gl) {
    if (!lib) return;
    L(lib)->width = w; L(lib)->height = h; L(lib)->dpi = dpi;
}

/* Delivers what openDocument0 and openScrManager0 queued: the document's load state, the new
 * screen managers' first positions. */
JNIEXPORT void JW(process0)(JNIEnv *env, jobject o, jlong lib) {
    lib_t *l = L(lib);
    if (!l) return;
    if (l->pending) {
        l->pending = 0;
        int sc = declared(l->doc ? "SC.SC_DOCUMENT_LOADED" : "SC.SC_DOCUMENT_LOAD_ERROR");
        jclass c = (*env)->GetObjectClass(env, o);
        jmethodID m = (*env)->GetMethodID(env, c, "notifyStateChange", "(IJII)V");
        if (!m) { (*env)->ExceptionClear(env); return; }
        if (sc >= 0) (*env)->CallVoidMethod(env, o, m, sc, (jlong)(intptr_t)l->doc, 0, 0);
    }
    if (l->pending_pos) { l->pending_pos = 0; scr_announce(env, l); }
}

/* Drops the doc.* properties: the book's facts and its own settings. */
static void clear_doc_props(lib_t *l) {
    for (kv_t *e = l->props, *n; e; e = n) { n = e->next; if (!strncmp(e->k, "doc.", 4)) kv_del(&l->props, e->k); }
}

/* The open book's own settings file: doc-<hash of its path>.properties in the profile dir. */
static FILE *doc_file(lib_t *l, const char *mode) {
    const char *dir = kv_get(l->props, "lib.profile_dir");
    char path[4096];
    unsigned h = 5381;
    if (!l->doc || !dir || !*dir) return NULL;
    for (const char *c = l->doc->path; *c; c++) h = h * 33 + (unsigned char)*c;
    snprintf(path, sizeof path, "%s/doc-%08x.properties", dir, h);
    return fopen(path, mode);
}

static void save_doc_props(lib_t *l) {
    FILE *f = doc_file(l, "w");
    for (kv_t *e = l->props; f && e; e = e->next)
        if (!strncmp(e->k, "doc.", 4)) fprintf(f, "%s=%s\n", e->k, e->v);
    if (f) fclose(f);
}

static void load_doc_props(lib_t *l) {
    char line[4096], *eq;
    FILE *f = doc_file(l, "r");
    while (f && fgets(line, sizeof line, f))
        if ((eq = strchr(line, '='))) { *eq = 0; eq[strcspn(eq + 1, "\r\n") + 1] = 0; kv_set(&l->props, line, eq + 1); }
    if (f) fclose(f);
}

static void set_doc_props(lib_t *l) {
    doc_t *d = l->doc;
    char b[64];
    const char *dot = strrchr(d->path, '.');
    snprintf(b, sizeof b, "%d", d->npages);
    kv_set(&l->props, "doc.pages", b);
    kv_set(&l->props, "doc.path", d->path);
    kv_set(&l->props, "doc.book-title", d->toc.text);
    kv_set(&l->props, "doc.format", d->text ? "txt" : dot && !strcasecmp(dot, ".m4b") ? "mp4" : dot ? dot + 1 : "");
    snprintf(b, sizeof b, "%lld", (long long)(intptr_t)&d->toc);
    kv_set(&l->props, "doc.toc", b);
}

int db_book_opened(sqlite3 *db, const char *path); /* db.c */

JNIEXPORT jlong JW(openDocument0)(JNIEnv *env, jobject o, jlong lib, jstring path, jboolean preload,
        jboolean relayout, jstring extra, jstring dbfile, jstring secdir) {
    lib_t *l = L(lib);
    if (!l || lcp_key_missing(env, o, path)) return 0;
    char *p = jstr(env, path), *db = jstr(env, dbfile);
    doc_t *d = doc_open(p, db);
    free(p); free(db);
    doc_free(l->doc);
    l->doc = d;
    clear_doc_props(l);
    load_doc_props(l);
    if (d) set_doc_props(l);
    if (d) db_book_opened(d->db, d->path);
    l->pending = l->pending_pos = 1;
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, "processMsgCallback", "()V");
    if (m) (*env)->CallVoidMethod(env, o, m); else (*env)->ExceptionClear(env);
    return (jlong)(intptr_t)d;
}

JNIEXPORT jboolean JW(closeDocument0)(JNIEnv *env, jobject o, jlong lib) {
    lib_t *l = L(lib);
    if (!l || !l->doc) return JNI_FALSE;
    save_doc_props(l);
    doc_free(l->doc);
    l->doc = NULL;
    clear_doc_props(l);
    /* the engine's document actor stops: whoever waits for the close is told */
    int sc = declared("SC.SC_EXT_LIB_STOP");
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), "notifyStateChange", "(IJII)V");
    if (!m) (*env)->ExceptionClear(env); else if (sc >= 0) (*env)->CallVoidMethod(env, o, m, sc, (jlong)0, 0, 0);
    return JNI_TRUE;
}

JNIEXPORT void JW(closeReaderLib0)(JNIEnv *env, jobject o, jlong lib) {
    lib_t *l = L(lib);
    if (!l) return;
    doc_free(l->doc);
    kv_free(&l->props);
    kv_free(&l->dflts);
    live_drop(lib);
    free(l);
}

JNIEXPORT void JW(resetContextGL0)(JNIEnv *env, jobject o, jlong lib, jobject egl) {}
JNIEXPORT void JW(reset0)(JNIEnv *env, jobject o, jlong lib) {}
JNIEXPORT jboolean JW(updateBookOpenTime0)(JNIEnv *env, jobject o, jlong lib) { return lib && L(lib)->doc && db_book_opened(L(lib)->doc->db, L(lib)->doc->path); }
JNIEXPORT void JW(forceFontForLang0)(JNIEnv *env, jobject o, jlong lib, jstring lang, jstring file) {
    char *k = jstr(env, lang), *v = jstr(env, file), key[300];
    if (lib && k) { snprintf(key, sizeof key, "font.lang.%s", k); kv_set(&L(lib)->props, key, v ? v : ""); }
    free(k); free(v);
}
JNIEXPORT void JW(restyle0)(JNIEnv *env, jobject o, jlong lib, jlong id) {}
JNIEXPORT void JW(refresh0)(JNIEnv *env, jobject o, jlong lib, jlong id) {}
JNIEXPORT void JW(reformat0)(JNIEnv *env, jobject o, jlong lib, jlong id) {}
/* Nothing runs in the background: always done. */
JNIEXPORT jint JW(pollBusyProgress0)(JNIEnv *env, jobject o, jlong lib) { return 100; }
/* The text's font scale grows by z: the text is paged anew, and the manager keeps the text at the top of its screen. */
JNIEXPORT jboolean JW(rescale0)(JNIEnv *env, jobject o, jlong lib, jlong id, jfloat z) {
    scr_t *s = live_find(id) ? (scr_t *)(intptr_t)id : NULL;
    doc_t *d = s ? s->lib->doc : NULL;
    if (!d || !d->text || s->scrn < 0 || s->scrn >= d->npages) return s != NULL;
    int top = d->starts[s->scrn];
    paginate(d, d->font * z);
    set_doc_props(s->lib);
    scr_relaid(env, s, top);
    return JNI_TRUE;
}


JNIEXPORT jlong JW(openScrManager0)(JNIEnv *env, jobject o, jlong lib, jint owner, jint mode, jint scale,
        jfloat pg_scale, jfloat font, jint w, jint h, jint colw, jstring loc, jboolean primary, jboolean crop) {
    if (!lib) return 0;
    scr_t *s = calloc(1, sizeof *s);
    s->lib = L(lib); s->w = w; s->h = h; s->colw = colw; s->mode = mode; s->scale = scale; s->loc = jstr(env, loc);
    s->jw = (*env)->NewGlobalRef(env, o);
    doc_t *d = L(lib)->doc; /* the font scale the book was left at */
    if (d && d->text && font > 0 && font != d->font) { paginate(d, font); set_doc_props(L(lib)); }
    scr_open_at(s);
    live_add((jlong)(intptr_t)s);
    L(lib)->pending_pos = 1;
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, "processMsgCallback", "()V");
    if (m) (*env)->CallVoidMethod(env, o, m); else (*env)->ExceptionClear(env);
    return (jlong)(intptr_t)s;
}

typedef struct { jlong scr; int initialized, buffer; char *loc; } tts_t;

JNIEXPORT jlong JW(openTTS0)(JNIEnv *env, jobject o, jlong lib, jlong scr) {
    if (!lib) return 0;
    tts_t *t = calloc(1, sizeof *t);
    t->scr = scr;
    live_add((jlong)(intptr_t)t);
    return (jlong)(intptr_t)t;
}

/* ---- property store: holds and returns what it is given; "doc.page.N" is page N's text ---- */
JNIEXPORT void JW(setPropertyValue0)(JNIEnv *env, jobject o, jlong lib, jstring name, jstring value) {
    char *k = jstr(env, name), *v = jstr(env, value);
    if (lib && k) kv_set(&L(lib)->props, k, v ? v : "");
    free(k); free(v);
}

/* Types: 0 unknown, 1 string, 2 bool, 3 enum, 4 int, 5 real, 7 group. */
static int prop_type(lib_t *l, const char *k) {
    const char *v = kv_get(l->dflts, k);
    char *end;
    if (!v) v = kv_get(l->props, k);
    if (v && strchr(v, '|')) return 3;
    if (v && (!strcmp(v, "true") || !strcmp(v, "false"))) return 2;
    if (v && *v && (strtol(v, &end, 10), !*end)) return 4;
    if (v && *v && (strtod(v, &end), !*end)) return 5;
    if (v) return 1;
    size_t kl = strlen(k);
    for (kv_t *e = l->props; e; e = e->next)
        if (!strncmp(e->k, k, kl) && e->k[kl] == '.') return 7;
    return 0;
}

JNIEXPORT jint JW(getPropertyType0)(JNIEnv *env, jobject o, jlong lib, jstring name) {
    char *k = jstr(env, name);
    int t = lib && k ? prop_type(L(lib), k) : 0;
    free(k);
    return t;
}

JNIEXPORT jstring JW(getPropertyValue0)(JNIEnv *env, jobject o, jlong lib, jstring name) {
    char *k = jstr(env, name);
    jstring r = NULL;
    if (lib && k) {
        if (!strncmp(k, "doc.page.", 9)) {
            char *t = doc_page_text(L(lib)->doc, atoi(k + 9));
            r = mkstr(env, t);
            free(t);
        } else {
            /* the engine knows every setting and document fact: one not set reads as empty */
            const char *v = kv_get(L(lib)->props, k);
            r = mkstr(env, v ? v : !strncmp(k, "prf.", 4) || !strncmp(k, "doc.", 4) ? "" : NULL);
        }
    }
    free(k);
    return r;
}

JNIEXPORT jobjectArray JW(listSubProperties0)(JNIEnv *env, jobject o, jlong lib, jstring name, jboolean recursive) {
    char *k = jstr(env, name);
    size_t kl = k ? strlen(k) : 0;
    char *v[512]; int n = 0;
    for (kv_t *e = lib ? L(lib)->props : NULL; e && n < 512; e = e->next) {
        if (kl && (strncmp(e->k, k, kl) || e->k[kl] != '.')) continue;
        const char *rest = e->k + (kl ? kl + 1 : 0);
        /* not recursive: a deeper key stands for its group, one level down, listed once */
        char *s = strndup(e->k, recursive ? strlen(e->k) : (size_t)(rest - e->k) + strcspn(rest, "."));
        int i = 0;
        while (i < n && strcmp(v[i], s)) i++;
        if (i < n) free(s); else v[n++] = s;
    }
    /* in the order they were set (the store holds the newest first) */
    for (int i = 0; i < n / 2; i++) { char *t = v[i]; v[i] = v[n - 1 - i]; v[n - 1 - i] = t; }
    jobjectArray r = mkstrs(env, (const char *const *)v, n);
    while (n) free(v[--n]);
    free(k);
    return r;
}

/* A known property's description: {"dflt":"<default>"}, and an enum's "values":["a","b",...]. */
JNIEXPORT jstring JW(describeProperty0)(JNIEnv *env, jobject o, jlong lib, jstring name) {
    char *k = jstr(env, name), b[4096];
    jstring r = NULL;
    if (lib && k && prop_type(L(lib), k)) {
        const char *d = kv_get(L(lib)->dflts, k);
        if (!d) d = "";
        int n = snprintf(b, sizeof b, "{\"dflt\":\"%.*s\"", (int)strcspn(d, "|"), d);
        if (strchr(d, '|')) {
            n += snprintf(b + n, sizeof b - n, ",\"values\":[\"");
            for (const char *s = d; *s && n < (int)sizeof b - 8; s++)
                n += *s == '|' ? snprintf(b + n, sizeof b - n, "\",\"") : (b[n] = *s, 1);
            n += snprintf(b + n, sizeof b - n, "\"]");
        }
        snprintf(b + n, sizeof b - n, "}");
        r = mkstr(env, b);
    }
    free(k);
    return r;
}

JNIEXPORT void JW(saveSettings0)(JNIEnv *env, jobject o, jlong lib, jint depth) {
    lib_t *l = L(lib);
    const char *dir = l ? kv_get(l->props, "lib.profile_dir") : NULL;
    if (!dir || !*dir) return;
    if (depth == 3) { save_doc_props(l); return; } /* SettingsRole.SET_DOC: the open book's own file */
    char path[4096];
    snprintf(path, sizeof path, "%s/reader.properties", dir);
    FILE *f = fopen(path, "w");
    for (kv_t *e = l->props; f && e; e = e->next)
        if (strncmp(e->k, "doc.", 4)) fprintf(f, "%s=%s\n", e->k, e->v);
    if (f) fclose(f);
}

JNIEXPORT void JW(resetPropertyValue0)(JNIEnv *env, jobject o, jlong lib, jstring name) {
    char *k = jstr(env, name);
    if (lib && k) kv_del(&L(lib)->props, k);
    free(k);
}

/* ---- TOC items ---- */
#define TI(name) J(com_cyvevo_bookviewer_lib_TOCItem, name)
static toc_t *T(jlong p) { return live_find(p) ? (toc_t *)(intptr_t)p : NULL; }
JNIEXPORT jstring TI(getText0)(JNIEnv *env, jclass c, jlong p) { return T(p) ? mkstr(env, T(p)->text) : NULL; }
JNIEXPORT jfloat TI(getPageNo0)(JNIEnv *env, jclass c, jlong p) { return T(p) ? T(p)->page : 0.0f / 0.0f; }
JNIEXPORT jstring TI(getUri0)(JNIEnv *env, jclass c, jlong p) { return T(p) ? mkstr(env, T(p)->uri) : NULL; }
JNIEXPORT jlongArray TI(getChidlren0)(JNIEnv *env, jclass c, jlong p) {
    toc_t *t = T(p);
    if (!t) return NULL;
    int64_t *v = malloc((t->nkids + 1) * sizeof *v);
    for (int i = 0; i < t->nkids; i++) v[i] = (int64_t)(intptr_t)t->kids[i];
    jlongArray r = mklongs(env, v, t->nkids);
    free(v);
    return r;
}

/* ---- handles ---- */
#define NH(name) J(com_cyvevo_bookviewer_lib_NativeHandleWrapper, name)
JNIEXPORT void NH(holdUIObj0)(JNIEnv *env, jobject o, jlong p) {
    pthread_mutex_lock(&rd_lock);
    live_t *l = live_find(p); if (l) l->holds++;
    pthread_mutex_unlock(&rd_lock);
}
JNIEXPORT void NH(releaseUIObj0)(JNIEnv *env, jobject o, jlong p) {
    pthread_mutex_lock(&rd_lock);
    live_t *l = live_find(p); if (l && l->holds > 0) l->holds--;
    pthread_mutex_unlock(&rd_lock);
}
JNIEXPORT jboolean NH(usedByLib0)(JNIEnv *env, jobject o, jlong p) {
    pthread_mutex_lock(&rd_lock);
    int r = live_find(p) != NULL;
    pthread_mutex_unlock(&rd_lock);
    return r;
}

/* ---- TTS: the state the Java side gives it (speech itself is Android's) ---- */
#define TT(name) J(libnative_media_TTSJNI, name)
static tts_t *TS(jlong p) { return live_find(p) ? (tts_t *)(intptr_t)p : NULL; }
JNIEXPORT void TT(setScrManager0)(JNIEnv *env, jclass c, jlong p, jlong scr) { if (TS(p)) TS(p)->scr = scr; }
/* Commands 1..5 (voice, start, pause, resume, stop): accepted while initialised, and answered
 * to the Java side by the screen manager's actor. */
JNIEXPORT jboolean TT(actorCommand0)(JNIEnv *env, jclass c, jlong p, jint cmd, jstring a, jstring b) {
    if (!TS(p) || !TS(p)->initialized || cmd < 1 || cmd > 5) return JNI_FALSE;
    return scr_tts_command(env, TS(p)->scr, p, cmd, a, b);
}
JNIEXPORT void TT(setBufferSize0)(JNIEnv *env, jclass c, jlong p, jint n) { if (TS(p)) TS(p)->buffer = n; }
JNIEXPORT void TT(setLocation0)(JNIEnv *env, jclass c, jlong p, jstring loc) {
    tts_t *t = TS(p);
    if (t) { free(t->loc); t->loc = jstr(env, loc); }
}
JNIEXPORT void TT(setInitialized0)(JNIEnv *env, jclass c, jlong p, jboolean v) { if (TS(p)) TS(p)->initialized = v; }
