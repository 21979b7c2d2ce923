#define _GNU_SOURCE
/* Stand-in for the app's native reader engine, the document model (Document, ScrManager,
 * ScrSelection, ScrImage, ScrSearch, ScrPos): one section whose screens are the document's
 * pages; positions are page numbers ("?page=P&offs=O", P from 0, O a text offset in the page);
 * a page image is drawn plain with its number and, for text, the page's text as a block per
 * character; selection and search work over the page text; bookmarks are kept in the book
 * database (SQLite) per document file, and those of the page shown are its selections; crops
 * in memory per open document. */
#include "reader.h"
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <ctype.h>
#include <time.h>
#include <stdarg.h>

#define DOC(name) J(com_cyvevo_bookviewer_lib_Document, name)
#define SM(name) J(com_cyvevo_bookviewer_lib_ScrManager, name)
#define SS(name) J(com_cyvevo_bookviewer_lib_ScrSelection, name)
#define SI(name) J(com_cyvevo_bookviewer_lib_ScrImage, name)
#define SR(name) J(com_cyvevo_bookviewer_lib_ScrSearch, name)
#define OBJ_SEARCH 1 /* NativeObjectType ordinals */
#define OBJ_SELECTION 2
#define SEL_GENERIC 0 /* SelectionType ordinals */
#define SEL_BOOKMARK 1
#define SEL_SEARCH 3

static doc_t *D(jlong p) { return p && live_find(p) ? (doc_t *)(intptr_t)p : NULL; }
static scr_t *S(jlong p) { return p && live_find(p) ? (scr_t *)(intptr_t)p : NULL; }
static doc_t *SD(scr_t *s) { return s ? s->lib->doc : NULL; }
static int scr_w(scr_t *s) { return s->w > 0 ? s->w : s->lib->width > 0 ? s->lib->width : 600; }
static int scr_h(scr_t *s) { return s->h > 0 ? s->h : s->lib->height > 0 ? s->lib->height : 800; }

/* ---- locations ---- */
static int loc_get(const char *uri, const char *key, int def) {
    size_t kl = strlen(key);
    for (const char *p = uri ? strstr(uri, key) : NULL; p; p = strstr(p + 1, key))
        if ((p == uri || p[-1] == '?' || p[-1] == '&') && p[kl] == '=') return atoi(p + kl + 1);
    return def;
}
static jstring mkloc(JNIEnv *env, int page, int off) {
    char b[64];
    if (off > 0) snprintf(b, sizeof b, "?page=%d&offs=%d", page, off);
    else snprintf(b, sizeof b, "?page=%d", page);
    return mkstr(env, b);
}
/* Absolute text offset of a location; -1 without text. */
static int loc_abs(doc_t *d, const char *uri) {
    if (!d || !d->text || !uri) return -1;
    int p = loc_get(uri, "page", -1);
    if (p < 0 || p >= d->npages) return -1;
    int a = d->starts[p] + loc_get(uri, "offs", 0);
    return a > d->len ? d->len : a;
}
static int page_of(doc_t *d, int abs) {
    int p = 0;
    while (d->text && p + 1 < d->npages && d->starts[p + 1] <= abs) p++;
    return p;
}
static int page_end(doc_t *d, int p) { return p + 1 < d->npages ? d->starts[p + 1] : d->len; }

/* ---- page layout, as the page image draws it: a cell per character (its size by the font
 * scale), lines of cells ---- */
typedef struct { int cw, ch, m, w, h; } lay_t;
static lay_t lay(int w, int h, float font) {
    lay_t l = { w * font / 40 > 2 ? (int)(w * font / 40) : 2, 0, 0, w, h };
    l.ch = l.cw * 2; l.m = l.cw * 2;
    return l;
}
/* Walks the text of page p; for each character gives its cell (x, y) or stops when fn returns non-zero. */
typedef int (*cell_fn)(void *arg, int abs, int x, int y, const lay_t *l);
static void walk(doc_t *d, int p, const lay_t *l, cell_fn fn, void *arg) {
    int x = l->m, y = l->m;
    for (int i = d->starts[p], e = page_end(d, p); i < e && y + l->ch < l->h - 3 * l->m; i++) {
        unsigned char c = (unsigned char)d->text[i];
        if (c == '\n' || x + l->cw > l->w - l->m) { x = l->m; y += l->ch + l->cw; if (c == '\n') continue; }
        if ((c & 0xc0) == 0x80) continue;
        if (fn(arg, i, x, y, l)) return;
        x += l->cw;
    }
}
typedef struct { int px, py, best, dist; } near_t;
static int near_fn(void *arg, int abs, int x, int y, const lay_t *l) {
    near_t *n = arg;
    int dy = n->py < y ? y - n->py : n->py > y + l->ch ? n->py - y - l->ch : 0;
    int dx = n->px < x ? x - n->px : n->px > x + l->cw ? n->px - x - l->cw : 0;
    if (dy * 4 + dx < n->dist) { n->dist = dy * 4 + dx; n->best = abs; }
    return 0;
}
/* The text offset nearest the point (x, y) of page p; -1 without text. */
static int abs_at(scr_t *s, int p, int x, int y) {
    doc_t *d = SD(s);
    if (!d || !d->text || p < 0 || p >= d->npages) return -1;
    lay_t l = lay(scr_w(s), scr_h(s), d->font);
    near_t n = { x, y, -1, 1 << 30 };
    walk(d, p, &l, near_fn, &n);
    return n.best;
}
static int is_word(unsigned char c) { return isalnum(c) || c >= 0x80; }

/* ---- screen managers ---- */
#define NSCR 64
static scr_t *scrs[NSCR];

void scr_open_at(scr_t *s) {
    doc_t *d = SD(s);
    int p = d ? loc_get(s->loc, "page", 0) : 0;
    s->scrn = s->rscrn = d && p > 0 && p < d->npages ? p : 0;
    s->announce = 1;
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NSCR; i++) if (!scrs[i]) { scrs[i] = s; break; }
    pthread_mutex_unlock(&rd_lock);
}

/* JniWrapper's callbacks (private methods of the object that opened the manager). */
static void call(JNIEnv *env, scr_t *s, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, s->jw);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, s->jw, m, ap);
    va_end(ap);
}

/* The read-aloud actor of manager scr: each command of TTS tts goes back to the Java side
 * through JniWrapper.processScrTTSCommand; a start (2) then hands it the text from location a
 * (else the screen's page) to b (else the end) through processScrTTSText, a sentence at a time
 * with its location, and then the end mark. */
jboolean scr_tts_command(JNIEnv *env, jlong scr, jlong tts, jint cmd, jstring a, jstring b) {
    scr_t *s = S(scr);
    if (!s || !s->jw) return JNI_TRUE;
    jclass c = (*env)->GetObjectClass(env, s->jw);
    jmethodID mc = (*env)->GetMethodID(env, c, "processScrTTSCommand", "(JILjava/lang/String;)Z");
    jmethodID mt = (*env)->GetMethodID(env, c, "processScrTTSText", "(JLjava/lang/String;JLjava/lang/String;)Z");
    if (!mc || !mt) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    jboolean ok = (*env)->CallBooleanMethod(env, s->jw, mc, tts, cmd, cmd == 1 ? a : NULL);
    doc_t *d = SD(s);
    if (!ok || cmd != 2 || !d || !d->text) return ok;
    char *fa = a ? jstr(env, a) : NULL, *fb = b ? jstr(env, b) : NULL;
    int from = loc_abs(d, fa), to = loc_abs(d, fb);
    free(fa);
    free(fb);
    if (from < 0) from = d->starts[s->scrn >= 0 && s->scrn < d->npages ? s->scrn : 0];
    if (to < from) to = d->len;
    for (int i = from, j; i < to; i = j) {
        for (j = i; j < to && !strchr(".!?\n", d->text[j]); j++) ;
        if (j < to) j++;
        char *t = strndup(d->text + i, j - i);
        int pg = page_of(d, i);
        jstring js = mkstr(env, t), jl = mkloc(env, pg, i - d->starts[pg]);
        (*env)->CallBooleanMethod(env, s->jw, mt, tts, js, (jlong)0, jl);
        (*env)->DeleteLocalRef(env, js);
        (*env)->DeleteLocalRef(env, jl);
        free(t);
    }
    (*env)->CallBooleanMethod(env, s->jw, mt, tts, NULL, (jlong)0x7fffffffffffffffLL, NULL);
    return ok;
}

static void srch_tell(JNIEnv *env, lib_t *l);
static void bm_show(JNIEnv *env, scr_t *s, jlong only);

/* The library has laid out the new managers of l: each is told its first position, as a move of
 * the library's own (id -1); then the searches done are reported. */
void scr_announce(JNIEnv *env, lib_t *l) {
    scr_t *todo[NSCR];
    int n = 0;
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NSCR; i++)
        if (scrs[i] && scrs[i]->lib == l && scrs[i]->announce && l->doc) { scrs[i]->announce = 0; todo[n++] = scrs[i]; }
    pthread_mutex_unlock(&rd_lock);
    for (int i = 0; i < n; i++)
        if (S((jlong)(intptr_t)todo[i]))
            call(env, todo[i], "requestScrPosCallback", "(JJFJJII)V", (jlong)(intptr_t)todo[i], (jlong)-1, 1.0f,
                 (jlong)0, todo[i]->scrn, 0, 0);
    srch_tell(env, l);
}

typedef struct { scr_t *s; jlong page; } img_t;
#define NIMG 4096
static img_t *imgs[NIMG];

/* The page image of screen p, made once and handed to the Java side. */
static void show_page(JNIEnv *env, scr_t *s, jlong p) {
    doc_t *d = SD(s);
    if (!d || p < 0 || p >= d->npages) return;
    int i, free_at = -1;
    pthread_mutex_lock(&rd_lock);
    for (i = 0; i < NIMG; i++) /* pages away from it are dropped; the Java side then lets them go */
        if (imgs[i] && imgs[i]->s == s && (imgs[i]->page < p - 1 || imgs[i]->page > p + 1)) {
            live_drop((jlong)(intptr_t)imgs[i]); free(imgs[i]); imgs[i] = NULL;
        }
    for (i = 0; i < NIMG; i++) {
        if (imgs[i] && imgs[i]->s == s && imgs[i]->page == p) break;
        if (!imgs[i] && free_at < 0) free_at = i;
    }
    img_t *im = NULL;
    if (i == NIMG && free_at >= 0) { im = imgs[free_at] = calloc(1, sizeof *im); im->s = s; im->page = p; }
    pthread_mutex_unlock(&rd_lock);
    if (!im) return;
    live_add((jlong)(intptr_t)im);
    call(env, s, "addScrImageCallback", "(JJ)V", (jlong)(intptr_t)s, (jlong)(intptr_t)im);
}

/* The text was paged anew (rescale0): the page images are dropped, the reader is told the
 * section was laid out again, and the manager goes to the page that holds top. */
void scr_relaid(JNIEnv *env, scr_t *s, int top) {
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NIMG; i++)
        if (imgs[i] && imgs[i]->s == s) { live_drop((jlong)(intptr_t)imgs[i]); free(imgs[i]); imgs[i] = NULL; }
    pthread_mutex_unlock(&rd_lock);
    s->rsect = 0; s->rscrn = page_of(SD(s), top); s->rx = s->ry = 0;
    int sc = declared("SC.SC_LAYOUT_SECTION_UPDATED");
    if (sc >= 0) call(env, s, "notifyStateChange", "(IJII)V", sc, (jlong)(intptr_t)s, 0, 0);
    call(env, s, "requestScrPosCallback", "(JJFJJII)V", (jlong)(intptr_t)s, (jlong)-1, 1.0f, (jlong)0, s->rscrn, 0, 0);
}

typedef struct { scr_t *s; jlong key; int a, b, anchor; } sel_t;
#define NSEL 4096
static sel_t *sels[NSEL];
static long sel_serial;

static jlong sel_new(JNIEnv *env, scr_t *s, int type, long index, int a, int b) {
    sel_t *x = calloc(1, sizeof *x);
    x->s = s; x->a = a; x->b = b; x->anchor = a;
    pthread_mutex_lock(&rd_lock);
    x->key = (jlong)type << 56 | (index ? index : ++sel_serial);
    int i;
    for (i = 0; i < NSEL && sels[i]; i++);
    if (i < NSEL) sels[i] = x;
    pthread_mutex_unlock(&rd_lock);
    if (i == NSEL) { free(x); return 0; }
    live_add((jlong)(intptr_t)x);
    call(env, s, "addSelectionCallback", "(JJ)V", (jlong)(intptr_t)s, (jlong)(intptr_t)x);
    return (jlong)(intptr_t)x;
}

JNIEXPORT void SM(closeScrManager0)(JNIEnv *env, jclass c, jlong smgr) {
    scr_t *s = S(smgr);
    if (!s) return;
    live_drop(smgr);
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NSCR; i++) if (scrs[i] == s) scrs[i] = NULL;
    for (int i = 0; i < NIMG; i++)
        if (imgs[i] && imgs[i]->s == s) { live_drop((jlong)(intptr_t)imgs[i]); free(imgs[i]); imgs[i] = NULL; }
    for (int i = 0; i < NSEL; i++)
        if (sels[i] && sels[i]->s == s) { live_drop((jlong)(intptr_t)sels[i]); free(sels[i]); sels[i] = NULL; }
    pthread_mutex_unlock(&rd_lock);
    (*env)->DeleteGlobalRef(env, s->jw);
    free(s->loc);
    free(s);
}

static jintArray mkints(JNIEnv *env, const jint *v, int n) {
    jintArray r = (*env)->NewIntArray(env, n);
    if (r) (*env)->SetIntArrayRegion(env, r, 0, n, v);
    return r;
}
static jfloatArray mkfloats(JNIEnv *env, const jfloat *v, int n) {
    jfloatArray r = (*env)->NewFloatArray(env, n);
    if (r) (*env)->SetFloatArrayRegion(env, r, 0, n, v);
    return r;
}

/* mode, scale, multi-column, display id, width, height, laid-out sections */
JNIEXPORT jintArray SM(getDisplay0)(JNIEnv *env, jclass c, jlong smgr) {
    scr_t *s = S(smgr);
    if (!s) return NULL;
    jint v[7] = { s->mode, s->scale, s->colw > 0 && s->colw < s->w, 0, scr_w(s), scr_h(s), SD(s) ? 1 : 0 };
    return mkints(env, v, 7);
}

/* width, height, spread (-1: fill), fixed layout (not text) */
JNIEXPORT jintArray SM(getScrnInfo0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    if (!d || sect != 0 || scrn < 0 || scrn >= d->npages) return NULL;
    jint v[4] = { scr_w(s), scr_h(s), -1, d->text == NULL };
    return mkints(env, v, 4);
}

JNIEXPORT jboolean SM(hasScreen0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn) {
    doc_t *d = SD(S(smgr));
    return d && sect == 0 && scrn >= 0 && scrn < d->npages;
}

/* Pages are laid out when the document opens. */
JNIEXPORT jboolean SM(isSectionLayoutDone0)(JNIEnv *env, jclass c, jlong smgr, jlong sect) { return SD(S(smgr)) != NULL; }

JNIEXPORT void SM(setCurrentPos0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn, jint x, jint y) {
    scr_t *s = S(smgr);
    if (!s) return;
    s->sect = s->rsect = sect; s->scrn = s->rscrn = scrn; s->x = s->rx = x; s->y = s->ry = y;
    show_page(env, s, scrn);
    bm_show(env, s, 0);
}

JNIEXPORT void SM(requestScrPos0)(JNIEnv *env, jclass c, jlong smgr, jlong rid, jlong sect, jlong scrn, jint x, jint y) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    if (!d || d->npages == 0) return;
    if (scrn < 0) scrn = 0;
    if (scrn >= d->npages) scrn = d->npages - 1;
    s->rsect = 0; s->rscrn = scrn; s->rx = x; s->ry = y;
    call(env, s, "requestScrPosCallback", "(JJFJJII)V", smgr, rid, 1.0f, (jlong)0, scrn, x, y);
}

/* section, screen, page: the screen clamped to the pages */
JNIEXPORT jlongArray SM(normalizeScrPos0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn, jboolean to_begin) {
    doc_t *d = SD(S(smgr));
    if (!d || d->npages == 0) return NULL;
    if (sect > 0) scrn = d->npages - 1;
    if (scrn < 0) scrn = 0;
    if (scrn >= d->npages) scrn = d->npages - 1;
    int64_t v[3] = { 0, scrn, scrn };
    return mklongs(env, v, 3);
}

JNIEXPORT jlongArray SM(getRequestedPos0)(JNIEnv *env, jclass c, jlong smgr) {
    scr_t *s = S(smgr);
    if (!SD(s)) return NULL;
    int64_t v[4] = { s->rsect, s->rscrn, s->rx, s->ry };
    return mklongs(env, v, 4);
}

static jstring loc_of(JNIEnv *env, scr_t *s, jlong scrn, int x, int y, int precise) {
    doc_t *d = SD(s);
    if (!d || scrn < 0 || scrn >= d->npages) return NULL;
    int a = precise ? abs_at(s, (int)scrn, x, y) : -1;
    return mkloc(env, (int)scrn, a > 0 ? a - d->starts[scrn] : 0);
}

JNIEXPORT jstring SM(getCurrentLocation0)(JNIEnv *env, jclass c, jlong smgr, jboolean precise) {
    scr_t *s = S(smgr);
    return s ? loc_of(env, s, s->scrn, 0, s->y, precise) : NULL;
}

JNIEXPORT jstring SM(getNativeLocation0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn, jint x, jint y) {
    scr_t *s = S(smgr);
    return s ? loc_of(env, s, scrn, x, y, 1) : NULL;
}

/* Goes to the page of the location; the reader is told as of a move of the library's own (id -1).
 * With history, the place it leaves is handed to the reader's jump history (ReaderContext). */
JNIEXPORT jboolean SM(scrollToUri0)(JNIEnv *env, jclass c, jlong smgr, jstring uri, jboolean history) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    char *u = jstr(env, uri);
    int p = d ? loc_get(u, "page", -1) : -1;
    free(u);
    if (p < 0 || p >= d->npages) return JNI_FALSE;
    if (history) {
        jclass rc = (*env)->FindClass(env, "com/cyvevo/bookviewer/ReaderContext");
        (*env)->CallStaticVoidMethod(env, rc, (*env)->GetStaticMethodID(env, rc, "pushNavBackUri", "(Ljava/lang/String;)V"), loc_of(env, s, s->scrn, 0, s->y, 0));
    }
    s->rsect = 0; s->rscrn = p; s->rx = s->ry = 0;
    call(env, s, "requestScrPosCallback", "(JJFJJII)V", smgr, (jlong)-1, 1.0f, (jlong)0, (jlong)p, 0, 0);
    return JNI_TRUE;
}

/* section, screen, x, y of a view point on the current screen */
JNIEXPORT jlongArray SM(convertPageCoords0)(JNIEnv *env, jclass c, jlong smgr, jint x, jint y, jboolean clamp) {
    scr_t *s = S(smgr);
    if (!SD(s)) return NULL;
    if (clamp) {
        x = x < 0 ? 0 : x >= scr_w(s) ? scr_w(s) - 1 : x;
        y = y < 0 ? 0 : y >= scr_h(s) ? scr_h(s) - 1 : y;
    } else if (x < 0 || y < 0 || x >= scr_w(s) || y >= scr_h(s)) return NULL;
    int64_t v[4] = { 0, s->scrn, x, y };
    return mklongs(env, v, 4);
}

JNIEXPORT jint SM(getSheetSize0)(JNIEnv *env, jclass c, jlong smgr, jint vpage, jboolean height) {
    scr_t *s = S(smgr);
    return s ? height ? scr_h(s) : scr_w(s) : 0;
}
/* a text flows (1); -1: the manager's own pagination */
JNIEXPORT jint SM(getLayoutForSection0)(JNIEnv *env, jclass c, jlong smgr, jlong sect) { return SD(S(smgr)) && SD(S(smgr))->text ? 1 : -1; }

/* In a scroll layout the one section is all pages one under another. */
JNIEXPORT jlong SM(getSectionsOffs0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong from) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    if (!d) return 0;
    long a = sect > 0 ? 1 : 0, b = from > 0 ? 1 : 0;
    return (jlong)(a - b) * d->npages * scr_h(s);
}
JNIEXPORT jint SM(getMaxScrollWidth0)(JNIEnv *env, jclass c, jlong smgr, jint columns) { return S(smgr) ? scr_w(S(smgr)) : 0; }
/* One column: no rectangles. */
JNIEXPORT jfloatArray SM(getColumnsRects0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn) { return mkfloats(env, NULL, 0); }
JNIEXPORT jfloatArray SM(getCropPageRect0)(JNIEnv *env, jclass c, jlong smgr) { return NULL; }
/* A text's font scale, within 0.5 to 3; other books have no scales of their own: the Java defaults. */
JNIEXPORT jfloatArray SM(getScales0)(JNIEnv *env, jclass c, jlong smgr, jlongArray at) {
    doc_t *d = SD(S(smgr));
    jfloat v[8] = { d ? d->font : 1, 1, 1, 1, 0.5f, 0.5f, 3, 3 };
    return d && d->text ? mkfloats(env, v, 8) : NULL;
}

/* A selection of the word at the point. */
JNIEXPORT jlong SM(makeScrSelection0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn, jint x, jint y) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    int a = s ? abs_at(s, (int)scrn, x, y) : -1;
    if (a < 0) return 0;
    int b = a;
    while (a > d->starts[scrn] && is_word((unsigned char)d->text[a - 1])) a--;
    while (b < page_end(d, (int)scrn) && is_word((unsigned char)d->text[b])) b++;
    if (b == a) b = a + 1;
    return sel_new(env, s, SEL_GENERIC, 0, a, b);
}

static sel_t *SL(jlong p) { return p && live_find(p) ? (sel_t *)(intptr_t)p : NULL; }

/* The text between the end points is taken as they are set; only their order is put right. */
JNIEXPORT void SM(selectText0)(JNIEnv *env, jclass c, jlong smgr, jlong sel) {
    sel_t *x = SL(sel);
    if (x && x->a > x->b) { int t = x->a; x->a = x->b; x->b = t; }
}

/* Plain pages have no links. */
JNIEXPORT jstring SM(getScrLink0)(JNIEnv *env, jclass c, jlong smgr, jlong sctl, jint index) { return NULL; }
JNIEXPORT jstring SM(takeLinkAt0)(JNIEnv *env, jclass c, jlong smgr, jint x, jint y, jint dist, jboolean image) { return NULL; }

/* ---- bookmarks: table reader_bookmarks of the book database ---- */
sqlite3 *doc_db(const char *path) {
    sqlite3 *db = NULL;
    if (sqlite3_open(path && *path ? path : ":memory:", &db) != SQLITE_OK) { sqlite3_close(db); return NULL; }
    sqlite3_busy_timeout(db, 2000);
    sqlite3_exec(db, "CREATE TABLE IF NOT EXISTS reader_bookmarks(id INTEGER PRIMARY KEY, path TEXT,"
        " anchor TEXT, start TEXT, stop TEXT, data BLOB, mime TEXT, image BLOB, deleted INTEGER DEFAULT 0)", 0, 0, 0);
    return db;
}

static sqlite3_stmt *q(doc_t *d, const char *sql) {
    sqlite3_stmt *st = NULL;
    if (d && d->db && sqlite3_prepare_v2(d->db, sql, -1, &st, NULL) != SQLITE_OK) { sqlite3_finalize(st); st = NULL; }
    return st;
}

static sel_t *sel_find(scr_t *s, jlong key) {
    sel_t *x = NULL;
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; i < NSEL && !x; i++) if (sels[i] && sels[i]->s == s && sels[i]->key == key) x = sels[i];
    pthread_mutex_unlock(&rd_lock);
    return x;
}

/* The bookmarks (or only the one given) anchored on the page shown by s that have no selection
 * there yet become selections: over their text, else at their anchor (a page without text: its number). */
static void bm_show(JNIEnv *env, scr_t *s, jlong only) {
    doc_t *d = SD(s);
    sqlite3_stmt *st = q(d, "SELECT id, anchor, start, stop FROM reader_bookmarks WHERE path=? AND deleted=0 AND (id=? OR ?=0)");
    if (!st) return;
    sqlite3_bind_text(st, 1, d->path, -1, SQLITE_STATIC);
    sqlite3_bind_int64(st, 2, only);
    sqlite3_bind_int64(st, 3, only);
    while (sqlite3_step(st) == SQLITE_ROW && !(*env)->ExceptionCheck(env)) {
        jlong id = sqlite3_column_int64(st, 0);
        const char *an = (const char *)sqlite3_column_text(st, 1), *sa = (const char *)sqlite3_column_text(st, 2);
        const char *sb = (const char *)sqlite3_column_text(st, 3);
        if (loc_get(an ? an : sa, "page", -1) != s->scrn || sel_find(s, (jlong)SEL_BOOKMARK << 56 | id)) continue;
        int a = d->text ? loc_abs(d, sa ? sa : an) : (int)s->scrn, b = d->text && sb ? loc_abs(d, sb) : a;
        sel_new(env, s, SEL_BOOKMARK, id, a, b);
    }
    sqlite3_finalize(st);
}

/* A string tag of a bookmark's item (ProtoItem 7: ProtoTag 1 id, 5 string); free() it. */
static char *bm_tag(const unsigned char *p, size_t n, int id) {
    const unsigned char *end = p + n;
    pb_field f, g;
    while (p && pb_next(&p, end, &f)) {
        if (f.field != 7 || f.wire != 2) continue;
        const unsigned char *r = f.p, *val = NULL;
        size_t vn = 0;
        int tid = 0;
        while (pb_next(&r, f.p + f.n, &g))
            if (g.field == 1 && g.wire == 0) tid = (int)g.v;
            else if (g.field == 5 && g.wire == 2) { val = g.p; vn = g.n; }
        if (tid == id) return val ? strndup((const char *)val, vn) : NULL;
    }
    return NULL;
}

/* The bookmark at the point of the current screen: one whose text covers it. */
JNIEXPORT jlong SM(takeBookmarkAt0)(JNIEnv *env, jclass c, jlong smgr, jint x, jint y, jboolean icon) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    int at = icon || !s ? -1 : abs_at(s, (int)s->scrn, x, y);
    sqlite3_stmt *st = at < 0 ? NULL : q(d, "SELECT id, start, stop FROM reader_bookmarks WHERE path=? AND deleted=0");
    jlong id = 0;
    if (!st) return 0;
    sqlite3_bind_text(st, 1, d->path, -1, SQLITE_STATIC);
    while (!id && sqlite3_step(st) == SQLITE_ROW) {
        int a = loc_abs(d, (const char *)sqlite3_column_text(st, 1)), b = loc_abs(d, (const char *)sqlite3_column_text(st, 2));
        if (a >= 0 && b >= a && at >= a && at <= b) id = sqlite3_column_int64(st, 0);
    }
    sqlite3_finalize(st);
    return id;
}

/* What is at the point: its text offset and location, given to the reader at once. */
JNIEXPORT void SM(resolveObjectAt0)(JNIEnv *env, jclass c, jlong smgr, jlong serial, jlong sect, jlong scrn, jint x, jint y) {
    scr_t *s = S(smgr);
    if (!SD(s)) return;
    int a = abs_at(s, (int)scrn, x, y);
    jstring loc = loc_of(env, s, scrn, x, y, 1);
    call(env, s, "notifyObjectAt", "(JJJJLjava/lang/String;)V", smgr, serial, (jlong)(a < 0 ? 0 : a), (jlong)0, loc);
}

/* ---- selections ---- */
JNIEXPORT jlong SS(getKey0)(JNIEnv *env, jclass c, jlong sel) { return SL(sel) ? SL(sel)->key : 0; }

typedef struct { int a, b; jfloat *v; int n, cap; jlong page; } rects_t;
static int rect_fn(void *arg, int abs, int x, int y, const lay_t *l) {
    rects_t *r = arg;
    if (abs < r->a) return 0;
    if (abs >= r->b) return 1;
    jfloat *last = r->n ? r->v + 6 * (r->n - 1) : NULL;
    if (last && last[1] == r->page && last[3] == y && last[2] + last[4] == x) { last[4] += l->cw; return 0; }
    if (r->n == r->cap) r->v = realloc(r->v, (r->cap = r->cap * 2 + 8) * 6 * sizeof *r->v);
    jfloat *e = r->v + 6 * r->n++;
    e[0] = 0; e[1] = (jfloat)r->page; e[2] = x; e[3] = y; e[4] = l->cw; e[5] = l->ch;
    return 0;
}
/* section, screen, x, y, w, h for each run of selected characters on a line */
JNIEXPORT jfloatArray SS(getRects0)(JNIEnv *env, jclass c, jlong sel) {
    sel_t *x = SL(sel);
    doc_t *d = x ? SD(x->s) : NULL;
    if (!d || !d->text) return NULL;
    lay_t l = lay(scr_w(x->s), scr_h(x->s), d->font);
    rects_t r = { x->a, x->b, NULL, 0, 0, 0 };
    for (int p = page_of(d, x->a); p < d->npages && d->starts[p] < x->b; p++) { r.page = p; walk(d, p, &l, rect_fn, &r); }
    jfloatArray res = mkfloats(env, r.v, 6 * r.n);
    free(r.v);
    return res;
}

typedef struct { int at; int x, y; } find_t;
static int find_fn(void *arg, int abs, int x, int y, const lay_t *l) {
    find_t *f = arg;
    if (abs < f->at) return 0;
    f->x = x; f->y = y;
    return 1;
}
/* section, screen, x, y of the selection's anchor (its start; without text the top of its page) */
JNIEXPORT jfloatArray SS(getAnchor0)(JNIEnv *env, jclass c, jlong sel) {
    sel_t *x = SL(sel);
    doc_t *d = x ? SD(x->s) : NULL;
    if (!d) return NULL;
    int p = d->text ? page_of(d, x->anchor) : x->anchor;
    lay_t l = lay(scr_w(x->s), scr_h(x->s), d->font);
    find_t f = { x->anchor, d->text ? -1 : 0, 0 };
    if (d->text) walk(d, p, &l, find_fn, &f);
    if (f.x < 0) return NULL;
    jfloat v[4] = { 0, (jfloat)p, f.x, f.y };
    return mkfloats(env, v, 4);
}

/* colour, icon, draws, flags: a plain selection has none; a bookmark's are its colour (tag 106),
 * icon (107) and "mark" when its type (102) is "bookmark", or "deleted" once it is gone */
JNIEXPORT jobjectArray SS(getLook0)(JNIEnv *env, jclass c, jlong sel) {
    sel_t *x = SL(sel);
    const char *v[4] = { "", "", "", "" };
    char *col = NULL, *icn = NULL, *type = NULL;
    if (!x) return NULL;
    sqlite3_stmt *st = x->key >> 56 == SEL_BOOKMARK ? q(SD(x->s), "SELECT data FROM reader_bookmarks WHERE id=? AND path=? AND deleted=0") : NULL;
    if (st) {
        sqlite3_bind_int64(st, 1, x->key & 0x00FFFFFFFFFFFFFFLL);
        sqlite3_bind_text(st, 2, SD(x->s)->path, -1, SQLITE_STATIC);
        v[3] = "deleted";
        if (sqlite3_step(st) == SQLITE_ROW) {
            const unsigned char *b = sqlite3_column_blob(st, 0);
            size_t n = (size_t)sqlite3_column_bytes(st, 0);
            col = bm_tag(b, n, 106); icn = bm_tag(b, n, 107); type = bm_tag(b, n, 102);
            v[0] = col ? col : ""; v[1] = icn ? icn : "";
            v[3] = type && !strcmp(type, "bookmark") ? "mark" : "";
        }
        sqlite3_finalize(st);
    }
    jobjectArray r = mkstrs(env, v, 4);
    free(col); free(icn); free(type);
    return r;
}

JNIEXPORT jstring SS(getText0)(JNIEnv *env, jclass c, jlong sel) {
    sel_t *x = SL(sel);
    doc_t *d = x ? SD(x->s) : NULL;
    if (!d || !d->text || x->a < 0 || x->b > d->len) return NULL;
    char *t = strndup(d->text + x->a, x->b - x->a);
    jstring r = mkstr(env, t);
    free(t);
    return r;
}

/* which: 0 start, 1 end, 2 anchor */
JNIEXPORT jstring SS(getUri0)(JNIEnv *env, jclass c, jlong sel, jint which) {
    sel_t *x = SL(sel);
    doc_t *d = x ? SD(x->s) : NULL;
    if (!d || !d->text) return NULL;
    int a = which == 0 ? x->a : which == 1 ? x->b : x->anchor, p = page_of(d, a);
    return mkloc(env, p, a - d->starts[p]);
}

JNIEXPORT void SS(setPos0)(JNIEnv *env, jclass c, jlong sel, jint which, jlong sect, jlong scrn, jint px, jint py) {
    sel_t *x = SL(sel);
    int a = x ? abs_at(x->s, (int)scrn, px, py) : -1;
    if (a < 0) return;
    if (which == 0) x->a = a; else x->b = a + 1;
    if (x->a > x->b) { int t = x->a; x->a = x->b; x->b = t; }
}

/* ---- page images ---- */
static img_t *IM(jlong p) { return p && live_find(p) ? (img_t *)(intptr_t)p : NULL; }

/* sect, scrn, flags (2: a text page), 3d, tx, ty, tw, th, sl, st, sr, sb: the whole screen */
JNIEXPORT jlongArray SI(getInfo0)(JNIEnv *env, jclass c, jlong img) {
    img_t *im = IM(img);
    doc_t *d = im ? SD(im->s) : NULL;
    if (!d) return NULL;
    int w = scr_w(im->s), h = scr_h(im->s);
    int64_t v[12] = { 0, im->page, d->text ? 2 : 0, 0, 0, 0, w, h, 0, 0, w, h };
    return mklongs(env, v, 12);
}

/* The pixels are wanted while the page is the current one or next to it. */
JNIEXPORT jboolean SI(needPixels0)(JNIEnv *env, jclass c, jlong img) {
    img_t *im = IM(img);
    return im && im->page >= im->s->scrn - 1 && im->page <= im->s->scrn + 1;
}

static const unsigned short DIGITS[10] = { /* 3x5 glyphs, rows top to bottom */
    075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717 };

typedef struct { jint *px; int w; doc_t *d; } draw_t;
static void fill(jint *px, int w, int h, int x0, int y0, int rw, int rh, jint col) {
    for (int y = y0 < 0 ? 0 : y0; y < y0 + rh && y < h; y++)
        for (int x = x0 < 0 ? 0 : x0; x < x0 + rw && x < w; x++) px[y * w + x] = col;
}
static int draw_fn(void *arg, int abs, int x, int y, const lay_t *l) {
    draw_t *dr = arg;
    if ((unsigned char)dr->d->text[abs] > ' ') fill(dr->px, dr->w, l->h, x, y, l->cw - 1, l->ch, (jint)0xff202020);
    return 0;
}

/* Draws the page into the Bitmap: white, the text as blocks, its number at the foot. */
JNIEXPORT jboolean SI(copyPixels0)(JNIEnv *env, jclass c, jlong img, jobject bmp) {
    img_t *im = IM(img);
    doc_t *d = im ? SD(im->s) : NULL;
    if (!d || !bmp) return JNI_FALSE;
    int w = scr_w(im->s), h = scr_h(im->s);
    jclass bc = (*env)->GetObjectClass(env, bmp);
    jmethodID gw = (*env)->GetMethodID(env, bc, "getWidth", "()I"), gh = (*env)->GetMethodID(env, bc, "getHeight", "()I");
    jmethodID sp = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
    if (!gw || !gh || !sp) return JNI_FALSE;
    int bw = (*env)->CallIntMethod(env, bmp, gw), bh = (*env)->CallIntMethod(env, bmp, gh);
    if (bw < w) w = bw;
    if (bh < h) h = bh;
    if (w <= 0 || h <= 0) return JNI_FALSE;
    jint *px = malloc(sizeof *px * w * h);
    for (int i = 0; i < w * h; i++) px[i] = (jint)0xffffffff;
    lay_t l = lay(w, h, d->font);
    if (d->text) {
        draw_t dr = { px, w, d };
        walk(d, (int)im->page, &l, draw_fn, &dr);
    }
    char num[16];
    int n = snprintf(num, sizeof num, "%d", (int)im->page + 1), u = l.cw / 2 > 1 ? l.cw / 2 : 1;
    int x0 = (w - n * 4 * u) / 2, y0 = h - 2 * l.m;
    for (int k = 0; k < n; k++)
        for (int r = 0; r < 5; r++)
            for (int col = 0; col < 3; col++)
                if (DIGITS[num[k] - '0'] >> ((4 - r) * 3 + (2 - col)) & 1)
                    fill(px, w, h, x0 + k * 4 * u + col * u, y0 + r * u, u, u, (jint)0xff000000);
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (arr) {
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
        (*env)->CallVoidMethod(env, bmp, sp, arr, 0, w, 0, 0, w, h);
    }
    free(px);
    return arr && !(*env)->ExceptionCheck(env);
}

/* ---- search: all hits of the text, forward from the current page and backward before it ---- */
typedef struct { scr_t *s; int *hits, nhits, first_fwd, index, len; } srch_t;
static srch_t *SRC(jlong p) { return p && live_find(p) ? (srch_t *)(intptr_t)p : NULL; }
static srch_t *untold[NSCR]; /* searches done, whose counts the Java side is yet to be told */

JNIEXPORT jlong SR(startSearch0)(JNIEnv *env, jclass c, jlong smgr, jstring text, jboolean match_case, jboolean whole) {
    scr_t *s = S(smgr);
    doc_t *d = SD(s);
    char *t = jstr(env, text);
    if (!d || !d->text || !t || !*t) { free(t); return 0; }
    srch_t *r = calloc(1, sizeof *r);
    r->s = s; r->len = (int)strlen(t);
    int cap = 0;
    for (char *p = d->text; (p = match_case ? strstr(p, t) : strcasestr(p, t)); p++) {
        int a = (int)(p - d->text), b = a + r->len;
        if (whole && ((a > 0 && is_word((unsigned char)d->text[a - 1])) || (b < d->len && is_word((unsigned char)d->text[b])))) continue;
        if (r->nhits == cap) r->hits = realloc(r->hits, (cap = cap * 2 + 16) * sizeof *r->hits);
        r->hits[r->nhits++] = a;
    }
    free(t);
    int from = s->scrn >= 0 && s->scrn < d->npages ? d->starts[s->scrn] : 0;
    while (r->first_fwd < r->nhits && r->hits[r->first_fwd] < from) r->first_fwd++;
    live_add((jlong)(intptr_t)r);
    pthread_mutex_lock(&rd_lock); /* told from the library's queue, once the Java side holds it */
    for (int i = 0; i < NSCR; i++) if (!untold[i]) { untold[i] = r; break; }
    pthread_mutex_unlock(&rd_lock);
    s->lib->pending_pos = 1;
    call(env, s, "processMsgCallback", "()V");
    return (jlong)(intptr_t)r;
}

static void srch_tell(JNIEnv *env, lib_t *l) {
    for (int i = 0; i < NSCR; i++) {
        srch_t *r = untold[i] ? SRC((jlong)(intptr_t)untold[i]) : NULL;
        scr_t *s = r ? S((jlong)(intptr_t)r->s) : NULL;
        if (s && s->lib != l) continue;
        untold[i] = NULL;
        if (s) call(env, s, "notifyObjectChange", "(IJJ)V", OBJ_SEARCH, (jlong)(intptr_t)r, (jlong)(intptr_t)s);
    }
}

/* forward count, backward count, shown index, finished (the whole book is searched at once) */
JNIEXPORT jintArray SR(getState0)(JNIEnv *env, jclass c, jlong search) {
    srch_t *r = SRC(search);
    if (!r) return NULL;
    jint v[4] = { r->nhits - r->first_fwd, r->first_fwd, r->index, 1 };
    return mkints(env, v, 4);
}

/* Nothing more to find: the counts are reported again. */
JNIEXPORT void SR(resume0)(JNIEnv *env, jclass c, jlong search) {
    srch_t *r = SRC(search);
    if (r && S((jlong)(intptr_t)r->s))
        call(env, r->s, "notifyObjectChange", "(IJJ)V", OBJ_SEARCH, search, (jlong)(intptr_t)r->s);
}

static int hit_of(srch_t *r, int index) {
    int i = index > 0 ? r->first_fwd + index - 1 : r->first_fwd + index;
    return index != 0 && i >= 0 && i < r->nhits ? r->hits[i] : -1;
}

/* Marks the hit and moves to its page. */
JNIEXPORT void SR(showSelection0)(JNIEnv *env, jclass c, jlong search, jint index) {
    srch_t *r = SRC(search);
    int a = r && S((jlong)(intptr_t)r->s) ? hit_of(r, index) : -1;
    if (a < 0) return;
    r->index = index;
    doc_t *d = SD(r->s);
    pthread_mutex_lock(&rd_lock); /* the hit shown before is no longer marked */
    for (int i = 0; i < NSEL; i++)
        if (sels[i] && sels[i]->s == r->s && sels[i]->key >> 56 == SEL_SEARCH) { live_drop((jlong)(intptr_t)sels[i]); free(sels[i]); sels[i] = NULL; }
    pthread_mutex_unlock(&rd_lock);
    sel_new(env, r->s, SEL_SEARCH, 0, a, a + r->len);
    if (!(*env)->ExceptionCheck(env))
        SM(requestScrPos0)(env, c, (jlong)(intptr_t)r->s, -1, 0, page_of(d, a), 0, 0);
}

/* Marks the hits on the current page. */
JNIEXPORT void SR(updateSelections0)(JNIEnv *env, jclass c, jlong search) {
    srch_t *r = SRC(search);
    if (!r || !S((jlong)(intptr_t)r->s)) return;
    doc_t *d = SD(r->s);
    for (int i = 0; i < r->nhits && !(*env)->ExceptionCheck(env); i++)
        if (page_of(d, r->hits[i]) == r->s->scrn) sel_new(env, r->s, SEL_SEARCH, 0, r->hits[i], r->hits[i] + r->len);
}

/* ---- positions ---- */
JNIEXPORT jint J(com_cyvevo_bookviewer_lib_ScrPos, resolvePage0)(JNIEnv *env, jclass c, jlong smgr, jlong sect, jlong scrn, jint x, jint y) {
    doc_t *d = SD(S(smgr));
    return d && sect == 0 && scrn >= 0 && scrn < d->npages ? (jint)scrn : -1;
}

/* ---- documents ---- */
JNIEXPORT jint DOC(getPageCount0)(JNIEnv *env, jclass c, jlong p) { return D(p) ? D(p)->npages : 0; }
JNIEXPORT jlong DOC(getTOC0)(JNIEnv *env, jclass c, jlong p) { return D(p) ? (jlong)(intptr_t)&D(p)->toc : 0; }
JNIEXPORT jstring DOC(getLocation0)(JNIEnv *env, jclass c, jlong p, jboolean at_end) {
    doc_t *d = D(p);
    return d ? mkloc(env, at_end && d->npages ? d->npages - 1 : 0, 0) : NULL;
}

/* A page's crop, else that of odd (-1) or even (-2) pages (page 0 is the first, odd), else the book's (-3). */
JNIEXPORT jfloatArray DOC(getPageCrop0)(JNIEnv *env, jclass c, jlong p, jint page) {
    doc_t *d = D(p);
    if (!d) return NULL;
    int keys[4] = { page, page < 0 ? page : page % 2 == 0 ? -1 : -2, -3, -3 };
    for (int i = 0; i < 4; i++) {
        char k[16];
        snprintf(k, sizeof k, "%d", keys[i]);
        const char *v = kv_get(d->crops, k);
        jfloat f[4];
        if (v && sscanf(v, "%f %f %f %f", &f[0], &f[1], &f[2], &f[3]) == 4) return mkfloats(env, f, 4);
        if (page == -3) break;
    }
    return NULL;
}
JNIEXPORT void DOC(setPageCrop0)(JNIEnv *env, jclass c, jlong p, jint page, jfloat l, jfloat t, jfloat r, jfloat b) {
    char k[16], v[128];
    if (!D(p)) return;
    snprintf(k, sizeof k, "%d", page);
    snprintf(v, sizeof v, "%g %g %g %g", l, t, r, b);
    kv_set(&D(p)->crops, k, v);
}
JNIEXPORT void DOC(delPageCrop0)(JNIEnv *env, jclass c, jlong p, jint page) {
    char k[16];
    snprintf(k, sizeof k, "%d", page);
    if (D(p)) kv_del(&D(p)->crops, k);
}

/* The book row of the library database (books: dir, name) for the document's file. */
static int64_t book_col(doc_t *d, const char *col) {
    char sql[96];
    snprintf(sql, sizeof sql, "SELECT %s FROM books WHERE dir=? AND name=?", col);
    sqlite3_stmt *st = q(d, sql);
    if (!st) return 0;
    const char *slash = strrchr(d->path, '/');
    int dl = slash ? (int)(slash - d->path) : 0;
    sqlite3_bind_text(st, 1, d->path, dl, SQLITE_STATIC);
    sqlite3_bind_text(st, 2, slash ? slash + 1 : d->path, -1, SQLITE_STATIC);
    int64_t v = sqlite3_step(st) == SQLITE_ROW ? sqlite3_column_int64(st, 0) : 0;
    sqlite3_finalize(st);
    return v;
}
JNIEXPORT jlong DOC(getDbId0)(JNIEnv *env, jclass c, jlong p) { return D(p) ? book_col(D(p), "id") : 0; }
JNIEXPORT jint DOC(getDbStorageId0)(JNIEnv *env, jclass c, jlong p) { return D(p) ? (jint)book_col(D(p), "storage") : 0; }
JNIEXPORT jobjectArray DOC(getAllDocFiles0)(JNIEnv *env, jclass c, jlong p) {
    const char *v[1] = { D(p) ? D(p)->path : NULL };
    return v[0] ? mkstrs(env, v, 1) : NULL;
}
/* Plain documents hold no images. */
JNIEXPORT jbyteArray DOC(getSubImage0)(JNIEnv *env, jclass c, jlong p, jstring name) { return NULL; }

JNIEXPORT jlongArray DOC(listBookmarks0)(JNIEnv *env, jclass c, jlong p) {
    doc_t *d = D(p);
    sqlite3_stmt *st = q(d, "SELECT id FROM reader_bookmarks WHERE path=? AND deleted=0 ORDER BY id");
    if (!st) return NULL;
    sqlite3_bind_text(st, 1, d->path, -1, SQLITE_STATIC);
    int64_t *v = NULL; int n = 0;
    while (sqlite3_step(st) == SQLITE_ROW) { v = realloc(v, (n + 1) * sizeof *v); v[n++] = sqlite3_column_int64(st, 0); }
    sqlite3_finalize(st);
    jlongArray r = mklongs(env, v, n);
    free(v);
    return r;
}

static void json_str(buf_t *b, const char *s) {
    buf_put(b, "\"", 1);
    for (; s && *s; s++) {
        char e[8];
        if (*s == '"' || *s == '\\') { e[0] = '\\'; e[1] = *s; buf_put(b, e, 2); }
        else if ((unsigned char)*s < 0x20) buf_put(b, e, snprintf(e, sizeof e, "\\u%04x", *s));
        else buf_put(b, s, 1);
    }
    buf_put(b, "\"", 1);
}
/* A tag of the bookmark's item: id, edit time, string value. */
static void pb_tag(buf_t *b, int id, int64_t t, buf_t *val) {
    buf_t tag = { 0 };
    pb_uint(&tag, 1, id);
    pb_uint(&tag, 2, t);
    pb_bytes(&tag, 5, val->p, val->n);
    pb_bytes(b, 7, tag.p, tag.n);
    free(tag.p); free(val->p);
    memset(val, 0, sizeof *val);
}

/* A new bookmark: its item holds the id, the time, attributes (101: anchor, created) and the
 * selection (104: begin, end, text). */
JNIEXPORT jlong DOC(newBookmark0)(JNIEnv *env, jclass c, jlong p, jstring anchor, jstring start, jstring end) {
    doc_t *d = D(p);
    sqlite3_stmt *st = q(d, "INSERT INTO reader_bookmarks(path, anchor, start, stop) VALUES(?, ?, ?, ?)");
    if (!st) return 0;
    char *an = jstr(env, anchor), *s = jstr(env, start), *e = jstr(env, end);
    sqlite3_bind_text(st, 1, d->path, -1, SQLITE_STATIC);
    sqlite3_bind_text(st, 2, an, -1, SQLITE_STATIC);
    sqlite3_bind_text(st, 3, s, -1, SQLITE_STATIC);
    sqlite3_bind_text(st, 4, e, -1, SQLITE_STATIC);
    int64_t id = sqlite3_step(st) == SQLITE_DONE ? sqlite3_last_insert_rowid(d->db) : 0;
    sqlite3_finalize(st);
    if (id) {
        int64_t now = (int64_t)time(NULL);
        buf_t item = { 0 }, v = { 0 };
        char num[32];
        pb_uint(&item, 1, id);
        pb_uint(&item, 6, now);
        buf_put(&v, "{\"anchor\":", 10); json_str(&v, an ? an : s);
        buf_put(&v, num, snprintf(num, sizeof num, ",\"created\":%lld}", (long long)now));
        pb_tag(&item, 101, now, &v);
        if (s || e) {
            int a = loc_abs(d, s), b = loc_abs(d, e);
            char *text = a >= 0 && b > a ? strndup(d->text + a, b - a) : NULL;
            buf_put(&v, "{\"begin\":", 9); json_str(&v, s);
            buf_put(&v, ",\"end\":", 7); json_str(&v, e);
            buf_put(&v, ",\"text\":", 8); json_str(&v, text);
            buf_put(&v, "}", 1);
            pb_tag(&item, 104, now, &v);
            free(text);
        }
        st = q(d, "UPDATE reader_bookmarks SET data=? WHERE id=?");
        if (st) {
            sqlite3_bind_blob(st, 1, item.p, (int)item.n, SQLITE_STATIC);
            sqlite3_bind_int64(st, 2, id);
            sqlite3_step(st);
            sqlite3_finalize(st);
        }
        free(item.p);
    }
    free(an); free(s); free(e);
    return (jlong)id;
}

/* Deleted: marked so (kept for the cloud), or with purge gone. */
JNIEXPORT void DOC(delBookmark0)(JNIEnv *env, jclass c, jlong p, jlong id, jboolean purge) {
    doc_t *d = D(p);
    sqlite3_stmt *st = q(d, purge ? "DELETE FROM reader_bookmarks WHERE id=? AND path=?"
                                  : "UPDATE reader_bookmarks SET deleted=1 WHERE id=? AND path=?");
    if (!st) return;
    sqlite3_bind_int64(st, 1, id);
    sqlite3_bind_text(st, 2, d->path, -1, SQLITE_STATIC);
    sqlite3_step(st);
    sqlite3_finalize(st);
}

/* Stores data when given; gives back the stored item (null if there is no such bookmark). */
JNIEXPORT jbyteArray DOC(updateBookmark0)(JNIEnv *env, jclass c, jlong p, jlong id, jbyteArray data) {
    doc_t *d = D(p);
    sqlite3_stmt *st;
    if (data && (st = q(d, "UPDATE reader_bookmarks SET data=? WHERE id=? AND path=?"))) {
        jsize n = (*env)->GetArrayLength(env, data);
        jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
        sqlite3_bind_blob(st, 1, b, n, SQLITE_TRANSIENT);
        sqlite3_bind_int64(st, 2, id);
        sqlite3_bind_text(st, 3, d->path, -1, SQLITE_STATIC);
        sqlite3_step(st);
        sqlite3_finalize(st);
        (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    }
    st = q(d, "SELECT data FROM reader_bookmarks WHERE id=? AND path=?");
    if (!st) return NULL;
    sqlite3_bind_int64(st, 1, id);
    sqlite3_bind_text(st, 2, d->path, -1, SQLITE_STATIC);
    jbyteArray r = NULL;
    if (sqlite3_step(st) == SQLITE_ROW)
        r = mkbytes(env, sqlite3_column_blob(st, 0), (size_t)sqlite3_column_bytes(st, 0));
    sqlite3_finalize(st);
    return r;
}

/* A bookmark changed: each screen with a selection of it is told to read it again; one whose
 * page holds it and that has none gets one. */
JNIEXPORT void DOC(updateBookmarkSelections0)(JNIEnv *env, jclass c, jlong p, jlong id) {
    doc_t *d = D(p);
    scr_t *todo[NSCR];
    int n = 0;
    pthread_mutex_lock(&rd_lock);
    for (int i = 0; d && i < NSCR; i++) if (scrs[i] && SD(scrs[i]) == d) todo[n++] = scrs[i];
    pthread_mutex_unlock(&rd_lock);
    for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        sel_t *x = sel_find(todo[i], (jlong)SEL_BOOKMARK << 56 | id);
        if (x) call(env, todo[i], "notifyObjectChange", "(IJJ)V", OBJ_SELECTION, (jlong)(intptr_t)x, (jlong)(intptr_t)todo[i]);
        else bm_show(env, todo[i], id);
    }
}

static jobject bm_col(JNIEnv *env, doc_t *d, jlong id, int blob) {
    sqlite3_stmt *st = q(d, blob ? "SELECT image FROM reader_bookmarks WHERE id=? AND path=? AND image IS NOT NULL"
                                 : "SELECT mime FROM reader_bookmarks WHERE id=? AND path=? AND mime IS NOT NULL");
    if (!st) return NULL;
    sqlite3_bind_int64(st, 1, id);
    sqlite3_bind_text(st, 2, d->path, -1, SQLITE_STATIC);
    jobject r = NULL;
    if (sqlite3_step(st) == SQLITE_ROW)
        r = blob ? (jobject)mkbytes(env, sqlite3_column_blob(st, 0), (size_t)sqlite3_column_bytes(st, 0))
                 : (jobject)mkstr(env, (const char *)sqlite3_column_text(st, 0));
    sqlite3_finalize(st);
    return r;
}
JNIEXPORT jstring DOC(getBookmarkImageType0)(JNIEnv *env, jclass c, jlong p, jlong id) { return (jstring)bm_col(env, D(p), id, 0); }
JNIEXPORT jbyteArray DOC(getBookmarkImage0)(JNIEnv *env, jclass c, jlong p, jlong id) { return (jbyteArray)bm_col(env, D(p), id, 1); }

JNIEXPORT void DOC(setBookmarkImage0)(JNIEnv *env, jclass c, jlong p, jlong id, jstring mime, jbyteArray data) {
    doc_t *d = D(p);
    sqlite3_stmt *st = q(d, "UPDATE reader_bookmarks SET mime=?, image=? WHERE id=? AND path=?");
    if (!st) return;
    char *m = jstr(env, mime);
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    jbyte *b = data ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    sqlite3_bind_text(st, 1, m, -1, SQLITE_STATIC);
    if (b) sqlite3_bind_blob(st, 2, b, n, SQLITE_STATIC); else sqlite3_bind_null(st, 2);
    sqlite3_bind_int64(st, 3, id);
    sqlite3_bind_text(st, 4, d->path, -1, SQLITE_STATIC);
    sqlite3_step(st);
    sqlite3_finalize(st);
    if (b) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    free(m);
}

/* Writes the bookmarks to the request's "file" as plain text: a line per bookmark, location and text. */
JNIEXPORT jboolean DOC(exportBookmarks0)(JNIEnv *env, jclass c, jlong p, jstring request) {
    doc_t *d = D(p);
    char *req = jstr(env, request), *k = req ? strstr(req, "\"file\"") : NULL, path[4096] = "";
    if (k && (k = strchr(k + 6, '"'))) {
        size_t i = 0;
        for (k++; *k && *k != '"' && i + 1 < sizeof path; k++) path[i++] = *k == '\\' && k[1] ? *++k : *k;
        path[i] = 0;
    }
    free(req);
    sqlite3_stmt *st = *path ? q(d, "SELECT start, stop, anchor FROM reader_bookmarks WHERE path=? AND deleted=0 ORDER BY id") : NULL;
    FILE *f = st ? fopen(path, "w") : NULL;
    if (!f) { sqlite3_finalize(st); return JNI_FALSE; }
    sqlite3_bind_text(st, 1, d->path, -1, SQLITE_STATIC);
    while (sqlite3_step(st) == SQLITE_ROW) {
        const char *s = (const char *)sqlite3_column_text(st, 0), *e = (const char *)sqlite3_column_text(st, 1);
        const char *an = (const char *)sqlite3_column_text(st, 2);
        int a = loc_abs(d, s), b = loc_abs(d, e);
        fprintf(f, "%s\t%.*s\n", s ? s : an ? an : "", a >= 0 && b > a ? b - a : 0, a >= 0 ? d->text + a : "");
    }
    sqlite3_finalize(st);
    return fclose(f) == 0;
}
