/* Stand-in for the app's native reader engine: the objects shared by reader.c (library,
 * documents, TOC, properties) and screen.c (screen managers, images, selections, search,
 * bookmarks). */
#ifndef PELRIRA_READER_H
#define PELRIRA_READER_H
#include "common.h"
#include <pthread.h>
#include <sqlite3.h>

typedef struct toc { char *text, *uri; float page; struct toc **kids; int nkids; } toc_t;
/* A document: text (or NULL for other formats) cut into npages pages at starts[] at the font
 * scale font; the book database (db) holds its bookmarks; crops maps a page number to "left top
 * right bottom". */
typedef struct { char *path, *text; int len, npages; int *starts; float font; toc_t toc; sqlite3 *db; kv_t *crops; } doc_t;
/* The library: its properties, and the defaults read into them (an enum's as "dflt|other|..."). */
typedef struct { kv_t *props, *dflts; doc_t *doc; int pending, pending_pos; int width, height, dpi; } lib_t;
/* A screen manager: one section (0) whose screens are the pages, in the display mode and scale it
 * was opened with (DisplayMode, DisplayScale ordinals); jw is the JniWrapper to call back;
 * announce: its first position is still to be told. */
typedef struct { lib_t *lib; int w, h, colw, mode, scale; char *loc; jobject jw;
    jlong sect, scrn; int x, y; jlong rsect, rscrn; int rx, ry; int announce; } scr_t;

typedef struct { jlong ptr; int holds; } live_t;
extern pthread_mutex_t rd_lock;
void live_add(jlong p);
void live_drop(jlong p);
live_t *live_find(jlong p);
int declared(const char *key);
char *doc_page_text(doc_t *d, int p);

/* screen.c */
sqlite3 *doc_db(const char *path);
void scr_open_at(scr_t *s);
void scr_announce(JNIEnv *env, lib_t *l);
void scr_relaid(JNIEnv *env, scr_t *s, int top);
jboolean scr_tts_command(JNIEnv *env, jlong scr, jlong tts, jint cmd, jstring a, jstring b);
#endif
