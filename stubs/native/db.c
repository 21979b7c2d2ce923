/* Stand-in for the app's native book database and scanner (JniDbServer, DBStoragesJNI,
 * ScannerJNI): books with their tags, files and sub-items (bookmarks, positions), user
 * collections, held in SQLite. Books travel as core.proto.ProtoItem bytes. The cloud sync
 * (booksSync0) is a plain stand-in that reaches no cloud and reports nothing updated. */
#include "common.h"
#include <sqlite3.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <time.h>
#include <dirent.h>
#include <sys/stat.h>
#include <zlib.h>

#define DBS(name) J(com_cyvevo_books_dataholder_JniDbServer, name)
#define LOCAL_STORAGE 10

typedef struct {
    sqlite3 *db;
    int64_t storages[16]; int nstorages;
    int64_t collection;
    char *search;
    int sort_desc, sort_type;
    struct flt { int type, op; char *value; } filters[8]; int nfilters;
} dbs_t;

static const char *SCHEMA =
    "CREATE TABLE IF NOT EXISTS books(id INTEGER PRIMARY KEY, storage INTEGER, dir TEXT, name TEXT,"
    " size INTEGER, type INTEGER, hash TEXT, state INTEGER, added INTEGER, edited INTEGER);"
    "CREATE TABLE IF NOT EXISTS tags(book INTEGER, tag INTEGER, sval TEXT, ival INTEGER, data BLOB,"
    " PRIMARY KEY(book, tag));"
    "CREATE TABLE IF NOT EXISTS subitems(id INTEGER PRIMARY KEY, book INTEGER, hash TEXT, data BLOB);"
    "CREATE TABLE IF NOT EXISTS stors(book INTEGER, storage INTEGER, hash TEXT, PRIMARY KEY(book, storage));"
    "CREATE TABLE IF NOT EXISTS collections(id INTEGER PRIMARY KEY, name TEXT, created INTEGER);"
    "CREATE TABLE IF NOT EXISTS coll_items(coll INTEGER, book INTEGER, PRIMARY KEY(coll, book));";

static sqlite3 *db_open(const char *path) {
    sqlite3 *db = NULL;
    if (!path || sqlite3_open(path, &db) != SQLITE_OK) { if (db) sqlite3_close(db); return NULL; }
    sqlite3_busy_timeout(db, 5000);
    if (sqlite3_exec(db, SCHEMA, NULL, NULL, NULL) != SQLITE_OK) { sqlite3_close(db); return NULL; }
    return db;
}

static sqlite3_stmt *prep(sqlite3 *db, const char *sql) {
    sqlite3_stmt *st = NULL;
    sqlite3_prepare_v2(db, sql, -1, &st, NULL);
    return st;
}

static int exec1(sqlite3 *db, const char *sql, int64_t a, int64_t b) {
    sqlite3_stmt *st = prep(db, sql);
    if (!st) return 0;
    sqlite3_bind_int64(st, 1, a);
    sqlite3_bind_int64(st, 2, b);
    int rc = sqlite3_step(st);
    sqlite3_finalize(st);
    return rc == SQLITE_DONE && sqlite3_changes(db) > 0;
}

static jlongArray ids_query(JNIEnv *env, sqlite3_stmt *st) {
    int64_t *v = NULL; int n = 0, cap = 0;
    while (st && sqlite3_step(st) == SQLITE_ROW) {
        if (n == cap) v = realloc(v, (cap = cap * 2 + 16) * sizeof *v);
        v[n++] = sqlite3_column_int64(st, 0);
    }
    if (st) sqlite3_finalize(st);
    jlongArray a = mklongs(env, v, n);
    free(v);
    return a;
}

/* Adds a book file to the database unless it is there already; returns its id. */
static int64_t add_book(sqlite3 *db, int64_t storage, const char *dir, const char *name, int64_t size) {
    sqlite3_stmt *st = prep(db, "SELECT id FROM books WHERE storage=? AND dir=? AND name=?");
    sqlite3_bind_int64(st, 1, storage);
    sqlite3_bind_text(st, 2, dir, -1, SQLITE_TRANSIENT);
    sqlite3_bind_text(st, 3, name, -1, SQLITE_TRANSIENT);
    int64_t id = sqlite3_step(st) == SQLITE_ROW ? sqlite3_column_int64(st, 0) : 0;
    sqlite3_finalize(st);
    if (id) return id;
    st = prep(db, "INSERT INTO books(storage, dir, name, size, added, edited) VALUES(?,?,?,?,?,?)");
    sqlite3_bind_int64(st, 1, storage);
    sqlite3_bind_text(st, 2, dir, -1, SQLITE_TRANSIENT);
    sqlite3_bind_text(st, 3, name, -1, SQLITE_TRANSIENT);
    sqlite3_bind_int64(st, 4, size);
    sqlite3_bind_int64(st, 5, (int64_t)time(NULL));
    sqlite3_bind_int64(st, 6, (int64_t)time(NULL));
    if (sqlite3_step(st) == SQLITE_DONE) id = sqlite3_last_insert_rowid(db);
    sqlite3_finalize(st);
    return id;
}

/* Stores one ProtoTag message (1 tag id, 2 edit time, 3 integer, 5 text); the text or the
 * integer is kept for filtering. */
static void put_tag(sqlite3 *db, int64_t book, const unsigned char *p, size_t n) {
    const unsigned char *q = p, *end = p + n;
    pb_field f;
    int64_t tag = -1, ival = 0;
    char *sval = NULL;
    while (pb_next(&q, end, &f)) {
        if (f.field == 1 && f.wire == 0) tag = (int64_t)f.v;
        else if (f.wire == 2 && !sval) { sval = malloc(f.n + 1); memcpy(sval, f.p, f.n); sval[f.n] = 0; }
        else if (f.field == 3 && f.wire == 0) ival = (int64_t)f.v;
    }
    if (tag >= 0) {
        sqlite3_stmt *st = prep(db, "INSERT OR REPLACE INTO tags(book, tag, sval, ival, data) VALUES(?,?,?,?,?)");
        sqlite3_bind_int64(st, 1, book);
        sqlite3_bind_int64(st, 2, tag);
        if (sval) sqlite3_bind_text(st, 3, sval, -1, SQLITE_TRANSIENT); else sqlite3_bind_null(st, 3);
        sqlite3_bind_int64(st, 4, ival);
        sqlite3_bind_blob(st, 5, p, (int)n, SQLITE_TRANSIENT);
        sqlite3_step(st);
        sqlite3_finalize(st);
    }
    free(sval);
}

/* A sub-item whose type is a cloud storage id (above the device's 10) is the book's entry in
 * that storage, its hash the book's id there: kept beside the file's own storage. */
static void put_subitem(sqlite3 *db, int64_t book, const unsigned char *p, size_t n) {
    const unsigned char *q = p, *end = p + n;
    pb_field f;
    char hash[256] = "";
    int64_t type = 0;
    while (pb_next(&q, end, &f)) {
        if (f.field == 5 && f.wire == 2 && f.n < sizeof hash) { memcpy(hash, f.p, f.n); hash[f.n] = 0; }
        else if (f.field == 3 && f.wire == 0) type = (int64_t)f.v;
    }
    if (type > LOCAL_STORAGE) {
        sqlite3_stmt *st = prep(db, "INSERT OR REPLACE INTO stors(book, storage, hash) VALUES(?,?,?)");
        sqlite3_bind_int64(st, 1, book);
        sqlite3_bind_int64(st, 2, type);
        sqlite3_bind_text(st, 3, hash, -1, SQLITE_TRANSIENT);
        sqlite3_step(st);
        sqlite3_finalize(st);
        return;
    }
    if (*hash) {
        sqlite3_stmt *st = prep(db, "DELETE FROM subitems WHERE book=? AND hash=?");
        sqlite3_bind_int64(st, 1, book);
        sqlite3_bind_text(st, 2, hash, -1, SQLITE_TRANSIENT);
        sqlite3_step(st);
        sqlite3_finalize(st);
    }
    sqlite3_stmt *st = prep(db, "INSERT INTO subitems(book, hash, data) VALUES(?,?,?)");
    sqlite3_bind_int64(st, 1, book);
    sqlite3_bind_text(st, 2, hash, -1, SQLITE_TRANSIENT);
    sqlite3_bind_blob(st, 3, p, (int)n, SQLITE_TRANSIENT);
    sqlite3_step(st);
    sqlite3_finalize(st);
}

/* Merges a ProtoItem into the database: tags replace tags of the same id, files add the book,
 * sub-items replace those with the same hash. Returns the book id (0 on failure). */
static int64_t set_book(sqlite3 *db, const unsigned char *p, size_t n) {
    const unsigned char *q = p, *end = p + n;
    pb_field f;
    int64_t id = 0, type = 0, state = 0, parent = 0;
    char *hash = NULL;
    while (pb_next(&q, end, &f)) {
        if (f.field == 1 && f.wire == 0) id = (int64_t)f.v;
        else if (f.field == 2 && f.wire == 0) parent = (int64_t)f.v;
        else if (f.field == 3 && f.wire == 0) type = (int64_t)f.v;
        else if (f.field == 4 && f.wire == 0) state = (int64_t)f.v;
        else if (f.field == 5 && f.wire == 2 && !hash) { hash = malloc(f.n + 1); memcpy(hash, f.p, f.n); hash[f.n] = 0; }
        else if (f.field == 8 && f.wire == 2 && !id) {
            /* ProtoFile: 1 storage, 2 path, 3 name, 4 size */
            const unsigned char *r = f.p, *re = f.p + f.n; pb_field g;
            int64_t stor = LOCAL_STORAGE, size = 0; char dir[4096] = "", name[1024] = "";
            while (pb_next(&r, re, &g)) {
                if (g.field == 1 && g.wire == 0) stor = (int64_t)g.v;
                else if (g.field == 2 && g.wire == 2 && g.n < sizeof dir) { memcpy(dir, g.p, g.n); dir[g.n] = 0; }
                else if (g.field == 3 && g.wire == 2 && g.n < sizeof name) { memcpy(name, g.p, g.n); name[g.n] = 0; }
                else if (g.field == 4 && g.wire == 0) size = (int64_t)g.v;
            }
            if (*name) id = add_book(db, stor, dir, name, size);
        }
    }
    if (!id && parent) id = parent;
    if (!id && hash) {
        sqlite3_stmt *st = prep(db, "SELECT id FROM books WHERE hash=?");
        sqlite3_bind_text(st, 1, hash, -1, SQLITE_TRANSIENT);
        if (sqlite3_step(st) == SQLITE_ROW) id = sqlite3_column_int64(st, 0);
        sqlite3_finalize(st);
    }
    if (id) {
        sqlite3_stmt *st = prep(db, "SELECT 1 FROM books WHERE id=?");
        sqlite3_bind_int64(st, 1, id);
        int found = sqlite3_step(st) == SQLITE_ROW;
        sqlite3_finalize(st);
        if (!found) id = 0;
    }
    if (id) {
        sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
        sqlite3_stmt *st = prep(db, "UPDATE books SET type=CASE WHEN ?1 THEN ?1 ELSE type END,"
            " state=CASE WHEN ?2 THEN ?2 ELSE state END, hash=COALESCE(?3, hash), edited=?4 WHERE id=?5");
        sqlite3_bind_int64(st, 1, type);
        sqlite3_bind_int64(st, 2, state);
        if (hash) sqlite3_bind_text(st, 3, hash, -1, SQLITE_TRANSIENT); else sqlite3_bind_null(st, 3);
        sqlite3_bind_int64(st, 4, (int64_t)time(NULL));
        sqlite3_bind_int64(st, 5, id);
        sqlite3_step(st);
        sqlite3_finalize(st);
        for (q = p; pb_next(&q, end, &f);) {
            if (f.field == 7 && f.wire == 2) put_tag(db, id, f.p, f.n);
            else if (f.field == 9 && f.wire == 2) put_subitem(db, id, f.p, f.n);
        }
        sqlite3_exec(db, "COMMIT", NULL, NULL, NULL);
    }
    free(hash);
    return id;
}

/* The reader engine's open of a book file (and its updateBookOpenTime) records the time the book
 * was opened, in seconds (tag 42). */
int db_book_opened(sqlite3 *db, const char *path) {
    sqlite3_stmt *st = prep(db, "SELECT id FROM books WHERE dir || '/' || name = ?");
    buf_t t = {0};
    pb_uint(&t, 1, 42);
    pb_uint(&t, 3, (uint64_t)time(NULL));
    sqlite3_bind_text(st, 1, path, -1, SQLITE_TRANSIENT);
    while (sqlite3_step(st) == SQLITE_ROW) put_tag(db, sqlite3_column_int64(st, 0), t.p, t.n);
    sqlite3_finalize(st);
    free(t.p);
    return 1;
}

/* ProtoItem bytes of one book, NULL when it is not there. */
static unsigned char *book_msg(sqlite3 *db, int64_t id, size_t *len) {
    sqlite3_stmt *st = prep(db, "SELECT type, state, hash, edited, storage, dir, name, size FROM books WHERE id=?");
    sqlite3_bind_int64(st, 1, id);
    if (sqlite3_step(st) != SQLITE_ROW) { sqlite3_finalize(st); return NULL; }
    buf_t b = {0}, fb = {0};
    pb_uint(&b, 1, id);
    if (sqlite3_column_int64(st, 0)) pb_uint(&b, 3, sqlite3_column_int64(st, 0));
    if (sqlite3_column_int64(st, 1)) pb_uint(&b, 4, sqlite3_column_int64(st, 1));
    pb_str(&b, 5, (const char *)sqlite3_column_text(st, 2));
    if (sqlite3_column_int64(st, 3)) pb_uint(&b, 6, sqlite3_column_int64(st, 3));
    pb_uint(&fb, 1, sqlite3_column_int64(st, 4));
    pb_str(&fb, 2, (const char *)sqlite3_column_text(st, 5));
    pb_str(&fb, 3, (const char *)sqlite3_column_text(st, 6));
    if (sqlite3_column_int64(st, 7)) pb_uint(&fb, 4, sqlite3_column_int64(st, 7));
    sqlite3_finalize(st);
    st = prep(db, "SELECT data FROM tags WHERE book=? ORDER BY tag");
    sqlite3_bind_int64(st, 1, id);
    while (sqlite3_step(st) == SQLITE_ROW)
        pb_bytes(&b, 7, sqlite3_column_blob(st, 0), sqlite3_column_bytes(st, 0));
    sqlite3_finalize(st);
    pb_bytes(&b, 8, fb.p, fb.n);
    free(fb.p);
    /* each cloud storage entry as a ProtoFile: 1 storage, 2 path (the hash there) */
    st = prep(db, "SELECT storage, hash FROM stors WHERE book=? ORDER BY storage");
    sqlite3_bind_int64(st, 1, id);
    while (sqlite3_step(st) == SQLITE_ROW) {
        buf_t sb = {0};
        pb_uint(&sb, 1, sqlite3_column_int64(st, 0));
        pb_str(&sb, 2, (const char *)sqlite3_column_text(st, 1));
        pb_bytes(&b, 8, sb.p, sb.n);
        free(sb.p);
    }
    sqlite3_finalize(st);
    st = prep(db, "SELECT data FROM subitems WHERE book=? ORDER BY id");
    sqlite3_bind_int64(st, 1, id);
    while (sqlite3_step(st) == SQLITE_ROW)
        pb_bytes(&b, 9, sqlite3_column_blob(st, 0), sqlite3_column_bytes(st, 0));
    sqlite3_finalize(st);
    *len = b.n;
    if (!b.p) b.p = malloc(1);
    return b.p;
}

static void delete_book(sqlite3 *db, int64_t id) {
    exec1(db, "DELETE FROM tags WHERE book=?", id, 0);
    exec1(db, "DELETE FROM subitems WHERE book=?", id, 0);
    exec1(db, "DELETE FROM stors WHERE book=?", id, 0);
    exec1(db, "DELETE FROM coll_items WHERE book=?", id, 0);
    exec1(db, "DELETE FROM books WHERE id=?", id, 0);
}

static void sel_reset(dbs_t *s) {
    s->nstorages = 0; s->collection = 0; s->sort_type = -1; s->sort_desc = 0;
    free(s->search); s->search = NULL;
    for (int i = 0; i < s->nfilters; i++) free(s->filters[i].value);
    s->nfilters = 0;
}

JNIEXPORT jlong DBS(openDb0)(JNIEnv *env, jobject o, jstring path) {
    char *p = jstr(env, path);
    sqlite3 *db = db_open(p);
    free(p);
    if (!db) return 0;
    dbs_t *s = calloc(1, sizeof *s);
    s->db = db;
    sel_reset(s);
    return (jlong)(intptr_t)s;
}

JNIEXPORT void DBS(closeDb0)(JNIEnv *env, jobject o, jlong ptr) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return;
    sel_reset(s);
    sqlite3_close(s->db);
    free(s);
}

/* Known tag names are not held by this stand-in: an empty ProtoTable. */
JNIEXPORT jbyteArray DBS(loadDbTags0)(JNIEnv *env, jobject o, jlong ptr) {
    return ptr ? mkbytes(env, "", 0) : NULL;
}

JNIEXPORT jboolean DBS(startSelectionState0)(JNIEnv *env, jobject o, jlong ptr, jlong storage) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return JNI_FALSE;
    sel_reset(s);
    if (storage) s->storages[s->nstorages++] = storage;
    return JNI_TRUE;
}

JNIEXPORT jboolean DBS(addStorage0)(JNIEnv *env, jobject o, jlong ptr, jlong storage) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || s->nstorages >= 16) return JNI_FALSE;
    s->storages[s->nstorages++] = storage;
    return JNI_TRUE;
}

JNIEXPORT jboolean DBS(setCollectionId0)(JNIEnv *env, jobject o, jlong ptr, jlong coll) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return JNI_FALSE;
    s->collection = coll;
    return JNI_TRUE;
}

/* A filter keeps the books that have a tag with this value (text, or the number it spells). */
JNIEXPORT jboolean DBS(addFilter0)(JNIEnv *env, jobject o, jlong ptr, jint type, jint op, jstring value) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || !value || s->nfilters >= 8) return JNI_FALSE;
    s->filters[s->nfilters].type = type;
    s->filters[s->nfilters].op = op;
    s->filters[s->nfilters++].value = jstr(env, value);
    return JNI_TRUE;
}

JNIEXPORT jboolean DBS(addSorting0)(JNIEnv *env, jobject o, jlong ptr, jint type, jint dir) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return JNI_FALSE;
    s->sort_type = type;
    s->sort_desc = dir != 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean DBS(setSearchCreteria0)(JNIEnv *env, jobject o, jlong ptr, jstring crit) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return JNI_FALSE;
    free(s->search);
    s->search = jstr(env, crit);
    return JNI_TRUE;
}

JNIEXPORT jlongArray DBS(getBookIdsForSelectionState0)(JNIEnv *env, jobject o, jlong ptr) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    char sql[4096] = "SELECT id FROM books b WHERE 1";
    int nb = 0;
    if (s->nstorages) {
        strcat(sql, " AND storage IN (");
        for (int i = 0; i < s->nstorages; i++) strcat(sql, i ? ",?" : "?");
        strcat(sql, ")");
    }
    if (s->collection > 0) strcat(sql, " AND id IN (SELECT book FROM coll_items WHERE coll=?)");
    if (s->search && *s->search)
        strcat(sql, " AND COALESCE((SELECT sval FROM tags WHERE book=b.id AND tag=34), '') || ' ' || name LIKE '%' || ? || '%'");
    /* FilterType ordinals: TYPE (the format, tag 3), FAVORITE (tag 31), READ_STATUS (tag 85),
     * WAS_OPEND (tag 42, the time opened: a value "0" or "false" selects books never opened).
     * FilterOp ordinals: MATCHES (the value as it is), CONTAINS (a part of it). */
    static const int FILTER_TAGS[] = { 3, 31, 85, 42 };
    for (int i = 0; i < s->nfilters; i++) {
        struct flt *f = &s->filters[i];
        int tag = f->type >= 0 && f->type < 4 ? FILTER_TAGS[f->type] : -1;
        char c[320];
        if (f->type == 3)
            snprintf(c, sizeof c, " AND %s EXISTS (SELECT 1 FROM tags t WHERE t.book=b.id AND t.tag=%d AND t.ival>0)",
                     strcmp(f->value, "0") && strcasecmp(f->value, "false") ? "" : "NOT", tag);
        else
            snprintf(c, sizeof c, " AND EXISTS (SELECT 1 FROM tags t WHERE t.book=b.id AND t.tag=%d AND (%s OR (t.sval IS NULL AND t.ival=CAST(? AS INTEGER))))",
                     tag, f->op == 1 ? "t.sval LIKE '%' || ? || '%'" : "t.sval=?");
        strcat(sql, c);
    }
    /* SortType ordinals: EMPTY (database order), TITLE, AUTHOR, SERIES (their tags 34, 16, 47; the
     * file name when a book has no title), TIME_ADDED, TIME_OPENED (tag 42); SortDirection: ASC, DES. */
    static const char *const SORT_KEYS[] = { "b.id",
        "COALESCE((SELECT sval FROM tags WHERE book=b.id AND tag=34), name) COLLATE NOCASE",
        "(SELECT sval FROM tags WHERE book=b.id AND tag=16) COLLATE NOCASE",
        "(SELECT sval FROM tags WHERE book=b.id AND tag=47) COLLATE NOCASE",
        "b.added", "(SELECT ival FROM tags WHERE book=b.id AND tag=42)" };
    char order[256];
    snprintf(order, sizeof order, " ORDER BY %s %s, id",
             SORT_KEYS[s->sort_type >= 0 && s->sort_type < 6 ? s->sort_type : 1], s->sort_desc ? "DESC" : "ASC");
    strcat(sql, order);
    sqlite3_stmt *st = prep(s->db, sql);
    if (!st) return NULL;
    for (int i = 0; i < s->nstorages; i++) sqlite3_bind_int64(st, ++nb, s->storages[i]);
    if (s->collection > 0) sqlite3_bind_int64(st, ++nb, s->collection);
    if (s->search && *s->search) sqlite3_bind_text(st, ++nb, s->search, -1, SQLITE_TRANSIENT);
    for (int i = 0; i < s->nfilters; i++) {
        if (s->filters[i].type == 3) continue;
        sqlite3_bind_text(st, ++nb, s->filters[i].value, -1, SQLITE_TRANSIENT);
        sqlite3_bind_text(st, ++nb, s->filters[i].value, -1, SQLITE_TRANSIENT);
    }
    return ids_query(env, st);
}

JNIEXPORT jlong DBS(setCollectionName0)(JNIEnv *env, jobject o, jlong ptr, jlong id, jstring name) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || !name) return 0;
    char *n = jstr(env, name);
    sqlite3_stmt *st;
    if (id > 0) {
        st = prep(s->db, "UPDATE collections SET name=? WHERE id=?");
        sqlite3_bind_text(st, 1, n, -1, SQLITE_TRANSIENT);
        sqlite3_bind_int64(st, 2, id);
    } else {
        st = prep(s->db, "INSERT INTO collections(name, created) VALUES(?, ?)");
        sqlite3_bind_text(st, 1, n, -1, SQLITE_TRANSIENT);
        sqlite3_bind_int64(st, 2, (int64_t)time(NULL));
    }
    int ok = sqlite3_step(st) == SQLITE_DONE;
    sqlite3_finalize(st);
    free(n);
    if (!ok) return 0;
    return id > 0 ? id : sqlite3_last_insert_rowid(s->db);
}

JNIEXPORT jboolean DBS(removeFromCollection0)(JNIEnv *env, jobject o, jlong ptr, jlong coll, jlong item) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    return s && exec1(s->db, "DELETE FROM coll_items WHERE coll=? AND book=?", coll, item);
}

JNIEXPORT jboolean DBS(appendIntoCollection0)(JNIEnv *env, jobject o, jlong ptr, jlong coll, jlong item) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    return s && exec1(s->db, "INSERT OR IGNORE INTO coll_items(coll, book)"
        " SELECT c.id, b.id FROM collections c, books b WHERE c.id=? AND b.id=?", coll, item);
}

JNIEXPORT jlongArray DBS(getCollections0)(JNIEnv *env, jobject o, jlong ptr) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    return s ? ids_query(env, prep(s->db, "SELECT id FROM collections ORDER BY id")) : NULL;
}

JNIEXPORT jstring DBS(getCollectionInfo0)(JNIEnv *env, jobject o, jlong ptr, jlong coll) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    sqlite3_stmt *st = prep(s->db, "SELECT name FROM collections WHERE id=?");
    sqlite3_bind_int64(st, 1, coll);
    jstring r = sqlite3_step(st) == SQLITE_ROW ? mkstr(env, (const char *)sqlite3_column_text(st, 0)) : NULL;
    sqlite3_finalize(st);
    return r;
}

JNIEXPORT jlong DBS(getCollectionTime0)(JNIEnv *env, jobject o, jlong ptr, jlong coll) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return 0;
    sqlite3_stmt *st = prep(s->db, "SELECT created FROM collections WHERE id=?");
    sqlite3_bind_int64(st, 1, coll);
    jlong r = sqlite3_step(st) == SQLITE_ROW ? sqlite3_column_int64(st, 0) : 0;
    sqlite3_finalize(st);
    return r;
}

JNIEXPORT jlongArray DBS(getBookCollectionsIds0)(JNIEnv *env, jobject o, jlong ptr, jlong item) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    sqlite3_stmt *st = prep(s->db, "SELECT coll FROM coll_items WHERE book=? ORDER BY coll");
    sqlite3_bind_int64(st, 1, item);
    return ids_query(env, st);
}

/* Forgets the books of the storage whose files are no longer under stor_dir_path. */
JNIEXPORT jboolean DBS(filesWereDeleted0)(JNIEnv *env, jobject o, jlong ptr, jlong storage, jstring dirpath) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return JNI_FALSE;
    char *root = jstr(env, dirpath);
    sqlite3_stmt *st = prep(s->db, "SELECT id, dir, name FROM books WHERE storage=?");
    sqlite3_bind_int64(st, 1, storage);
    int64_t gone[256]; int n = 0;
    while (sqlite3_step(st) == SQLITE_ROW && n < 256) {
        const char *dir = (const char *)sqlite3_column_text(st, 1);
        char path[4608];
        struct stat sb;
        snprintf(path, sizeof path, "%s/%s", dir ? dir : "", sqlite3_column_text(st, 2));
        if ((!root || !strncmp(path, root, strlen(root))) && stat(path, &sb) != 0)
            gone[n++] = sqlite3_column_int64(st, 0);
    }
    sqlite3_finalize(st);
    for (int i = 0; i < n; i++) delete_book(s->db, gone[i]);
    free(root);
    return JNI_TRUE;
}

static char *book_path(sqlite3 *db, int64_t storage, int64_t id) {
    sqlite3_stmt *st = prep(db, "SELECT dir, name FROM books WHERE id=? AND storage=?");
    sqlite3_bind_int64(st, 1, id);
    sqlite3_bind_int64(st, 2, storage);
    char *r = NULL;
    if (sqlite3_step(st) == SQLITE_ROW) {
        const char *d = (const char *)sqlite3_column_text(st, 0), *n = (const char *)sqlite3_column_text(st, 1);
        r = malloc(strlen(d ? d : "") + strlen(n ? n : "") + 2);
        sprintf(r, "%s/%s", d ? d : "", n ? n : "");
    }
    sqlite3_finalize(st);
    return r;
}

/* Deletes the book's file and its record; returns the path deleted ("" when none). */
JNIEXPORT jstring DBS(filesWereDeletedByID0)(JNIEnv *env, jobject o, jlong ptr, jlong storage, jlong id) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return mkstr(env, "");
    char *p = book_path(s->db, storage, id);
    if (!p) return mkstr(env, "");
    remove(p);
    delete_book(s->db, id);
    jstring r = mkstr(env, p);
    free(p);
    return r;
}

JNIEXPORT jstring DBS(getFilePathByID0)(JNIEnv *env, jobject o, jlong ptr, jlong storage, jlong id) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    char *p = s ? book_path(s->db, storage, id) : NULL;
    jstring r = mkstr(env, p ? p : "");
    free(p);
    return r;
}

JNIEXPORT jboolean DBS(setBook0)(JNIEnv *env, jobject o, jlong ptr, jbyteArray data) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || !data) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, data);
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    int64_t id = set_book(s->db, (const unsigned char *)p, (size_t)n);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    return id != 0;
}

/* Preinstalled books are full paths; each is added to the local storage. */
JNIEXPORT jboolean DBS(booksWasPreinstalled0)(JNIEnv *env, jobject o, jlong ptr, jobjectArray books) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || !books) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, books);
    for (jsize i = 0; i < n; i++) {
        char *p = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, books, i));
        char *slash = p ? strrchr(p, '/') : NULL;
        struct stat sb;
        if (slash && stat(p, &sb) == 0) { *slash = 0; add_book(s->db, LOCAL_STORAGE, p, slash + 1, sb.st_size); }
        free(p);
    }
    return JNI_TRUE;
}

JNIEXPORT jlongArray DBS(getBookIdsForDir0)(JNIEnv *env, jobject o, jlong ptr, jstring dir, jlong cloud) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    char *d = jstr(env, dir);
    size_t l = d ? strlen(d) : 0;
    while (l > 1 && d[l - 1] == '/') d[--l] = 0;
    sqlite3_stmt *st = prep(s->db, "SELECT id FROM books WHERE dir=? AND (?=0 OR storage=?) ORDER BY name");
    sqlite3_bind_text(st, 1, d ? d : "", -1, SQLITE_TRANSIENT);
    sqlite3_bind_int64(st, 2, cloud);
    sqlite3_bind_int64(st, 3, cloud);
    free(d);
    return ids_query(env, st);
}

JNIEXPORT jlongArray DBS(getBookIdsForMeta0)(JNIEnv *env, jobject o, jlong ptr, jlong meta) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    sqlite3_stmt *st = prep(s->db, "SELECT id FROM books WHERE id=?");
    sqlite3_bind_int64(st, 1, meta);
    return ids_query(env, st);
}

JNIEXPORT jlongArray DBS(getBookIdsForCloud0)(JNIEnv *env, jobject o, jlong ptr, jlong cloud) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s) return NULL;
    sqlite3_stmt *st = prep(s->db, "SELECT id FROM books WHERE storage=?1"
        " OR id IN (SELECT book FROM stors WHERE storage=?1) ORDER BY name");
    sqlite3_bind_int64(st, 1, cloud);
    return ids_query(env, st);
}

JNIEXPORT jbyteArray DBS(getBookMsg0)(JNIEnv *env, jobject o, jlong ptr, jlong id) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    size_t n;
    unsigned char *m = s ? book_msg(s->db, id, &n) : NULL;
    if (!m) return NULL;
    jbyteArray r = mkbytes(env, m, n);
    free(m);
    return r;
}

JNIEXPORT jlong DBS(getBookIdForHash0)(JNIEnv *env, jobject o, jlong ptr, jint type, jstring hash) {
    dbs_t *s = (dbs_t *)(intptr_t)ptr;
    if (!s || !hash) return 0;
    char *h = jstr(env, hash);
    sqlite3_stmt *st = prep(s->db, "SELECT id FROM books WHERE hash=?");
    sqlite3_bind_text(st, 1, h, -1, SQLITE_TRANSIENT);
    jlong r = sqlite3_step(st) == SQLITE_ROW ? sqlite3_column_int64(st, 0) : 0;
    sqlite3_finalize(st);
    free(h);
    return r;
}

/* Export: every book as a ProtoItem (field 1), then every collection (field 2: 1 name, 2 created,
 * 3 the id of each of its books), each written length-prefixed (varint) to the file. */
JNIEXPORT jboolean DBS(exportBooks0)(JNIEnv *env, jclass c, jstring dbp, jstring outp) {
    char *d = jstr(env, dbp), *o = jstr(env, outp);
    sqlite3 *db = db_open(d);
    FILE *f = db && o ? fopen(o, "wb") : NULL;
    int ok = f != NULL;
    if (f) {
        sqlite3_stmt *st = prep(db, "SELECT id FROM books ORDER BY id");
        while (sqlite3_step(st) == SQLITE_ROW) {
            size_t n; unsigned char *m = book_msg(db, sqlite3_column_int64(st, 0), &n);
            buf_t b = {0};
            pb_bytes(&b, 1, m, n);
            ok &= fwrite(b.p, 1, b.n, f) == b.n;
            free(b.p); free(m);
        }
        sqlite3_finalize(st);
        st = prep(db, "SELECT id, name, created FROM collections ORDER BY id");
        while (sqlite3_step(st) == SQLITE_ROW) {
            buf_t cb = {0}, b = {0};
            pb_str(&cb, 1, (const char *)sqlite3_column_text(st, 1));
            pb_uint(&cb, 2, sqlite3_column_int64(st, 2));
            sqlite3_stmt *mt = prep(db, "SELECT book FROM coll_items WHERE coll=? ORDER BY book");
            sqlite3_bind_int64(mt, 1, sqlite3_column_int64(st, 0));
            while (sqlite3_step(mt) == SQLITE_ROW) pb_uint(&cb, 3, sqlite3_column_int64(mt, 0));
            sqlite3_finalize(mt);
            pb_bytes(&b, 2, cb.p, cb.n);
            ok &= fwrite(b.p, 1, b.n, f) == b.n;
            free(cb.p); free(b.p);
        }
        sqlite3_finalize(st);
        ok &= fclose(f) == 0;
    }
    if (db) sqlite3_close(db);
    free(d); free(o);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* An exported collection is made again (or found by its name) with those of its books that the
 * import matched: olds[k] is the exported id of the book imported as ids[k]. */
static void import_collection(sqlite3 *db, const unsigned char *p, size_t len, const int64_t *olds, const int64_t *ids, int n) {
    const unsigned char *q = p, *end = p + len; pb_field f;
    char *name = NULL; int64_t created = 0, coll = 0;
    while (pb_next(&q, end, &f))
        if (f.field == 1 && f.wire == 2 && !name) { name = malloc(f.n + 1); memcpy(name, f.p, f.n); name[f.n] = 0; }
        else if (f.field == 2 && f.wire == 0) created = (int64_t)f.v;
    if (!name) return;
    sqlite3_stmt *st = prep(db, "SELECT id FROM collections WHERE name=?");
    sqlite3_bind_text(st, 1, name, -1, SQLITE_TRANSIENT);
    if (sqlite3_step(st) == SQLITE_ROW) coll = sqlite3_column_int64(st, 0);
    sqlite3_finalize(st);
    if (!coll) {
        st = prep(db, "INSERT INTO collections(name, created) VALUES(?, ?)");
        sqlite3_bind_text(st, 1, name, -1, SQLITE_TRANSIENT);
        sqlite3_bind_int64(st, 2, created);
        if (sqlite3_step(st) == SQLITE_DONE) coll = sqlite3_last_insert_rowid(db);
        sqlite3_finalize(st);
    }
    free(name);
    for (q = p; coll && pb_next(&q, end, &f);)
        for (int k = 0; f.field == 3 && f.wire == 0 && k < n; k++)
            if (olds[k] == (int64_t)f.v)
                exec1(db, "INSERT OR IGNORE INTO coll_items(coll, book) VALUES(?, ?)", coll, ids[k]);
}

JNIEXPORT jlongArray DBS(importBooks0)(JNIEnv *env, jclass c, jstring dbp, jstring inp) {
    char *d = jstr(env, dbp), *i = jstr(env, inp);
    sqlite3 *db = db_open(d);
    FILE *f = db && i ? fopen(i, "rb") : NULL;
    jlongArray r = NULL;
    if (f) {
        buf_t all = {0}; char tmp[8192]; size_t k;
        while ((k = fread(tmp, 1, sizeof tmp, f)) > 0) buf_put(&all, tmp, k);
        fclose(f);
        int64_t ids[4096], olds[4096]; int n = 0;
        const unsigned char *p = all.p, *end = all.p + all.n; pb_field fl;
        while (p && pb_next(&p, end, &fl) && n < 4096) {
            if (fl.field == 2 && fl.wire == 2) import_collection(db, fl.p, fl.n, olds, ids, n);
            if (fl.field != 1 || fl.wire != 2) continue;
            /* The exported id belongs to the other database: the book is matched by its file. */
            buf_t m = {0}; const unsigned char *q = fl.p, *qe = fl.p + fl.n; pb_field g; int64_t old = 0;
            while (pb_next(&q, qe, &g))
                if (g.wire == 2) pb_bytes(&m, g.field, g.p, g.n);
                else if (g.field != 1) pb_uint(&m, g.field, g.v);
                else old = (int64_t)g.v;
            int64_t id = m.p ? set_book(db, m.p, m.n) : 0;
            if (id) { olds[n] = old; ids[n++] = id; }
            free(m.p);
        }
        free(all.p);
        r = mklongs(env, ids, n);
    }
    if (db) sqlite3_close(db);
    free(d); free(i);
    return r;
}

/* Cloud sync (JniDbServer.booksSync0): the app hands the native sync only options (the cloud's
 * tokens and keys, "db_file" the database to update), and the real library talks to the cloud
 * itself. This stand-in reaches no cloud: it checks that the options name a database that opens
 * and reports no book updated (an empty list); null when there is none. */
JNIEXPORT jlongArray DBS(booksSync0)(JNIEnv *env, jclass c, jstring cloud, jobjectArray opts) {
    int n = opts ? (*env)->GetArrayLength(env, opts) : 0;
    char *dbf = NULL;
    for (int i = 0; i + 1 < n && !dbf; i += 2) {
        char *k = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, opts, i));
        if (k && !strcmp(k, "db_file")) dbf = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, opts, i + 1));
        free(k);
    }
    sqlite3 *db = cloud ? db_open(dbf) : NULL;
    free(dbf);
    if (!db) return NULL;
    sqlite3_close(db);
    return mklongs(env, NULL, 0);
}

/* ---- scanner: walks the folders and adds the book files it finds, by extension ---- */

static int has_ext(const char *name, char **exts, int next) {
    const char *dot = strrchr(name, '.');
    if (!dot || dot == name) return 0;
    for (int i = 0; i < next; i++) if (!strcasecmp(dot + 1, exts[i])) return 1;
    return 0;
}

static const char *ext_mime(const char *name) {
    static const char *const m[][2] = { { "epub", "application/epub+zip" }, { "fb2", "application/x-fictionbook+xml" },
        { "pdf", "application/pdf" }, { "djvu", "image/vnd.djvu" }, { "txt", "text/plain" }, { "rtf", "application/rtf" },
        { "mobi", "application/x-mobipocket-ebook" }, { "html", "text/html" }, { "htm", "text/html" },
        { "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
        { "doc", "application/msword" }, { "chm", "application/vnd.ms-htmlhelp" },
        { "cbz", "application/vnd.comicbook+zip" }, { "mp3", "audio/mpeg" } };
    const char *dot = strrchr(name, '.');
    for (size_t i = 0; dot && i < sizeof m / sizeof *m; i++) if (!strcasecmp(dot + 1, m[i][0])) return m[i][1];
    return NULL;
}

/* Stores a text tag (ProtoTag: 1 tag id, 5 text) unless the book has that tag already. */
static void put_text_tag_once(sqlite3 *db, int64_t id, int tag, const char *text) {
    if (!text) return;
    sqlite3_stmt *st = prep(db, "SELECT 1 FROM tags WHERE book=? AND tag=?");
    sqlite3_bind_int64(st, 1, id);
    sqlite3_bind_int64(st, 2, tag);
    int have = sqlite3_step(st) == SQLITE_ROW;
    sqlite3_finalize(st);
    if (have) return;
    buf_t t = {0};
    pb_uint(&t, 1, tag);
    pb_str(&t, 5, text);
    put_tag(db, id, t.p, t.n);
    free(t.p);
}

/* The inner text of the first element named tag in xml (its attributes skipped), trimmed; NULL
 * when there is none. *at is set past its end tag. */
static char *xml_el(const char *xml, const char *tag, const char **at) {
    char open[64], close[64];
    size_t n = (size_t)snprintf(open, sizeof open, "<%s", tag);
    snprintf(close, sizeof close, "</%s>", tag);
    for (const char *p = xml; p && (p = strstr(p, open)); p += n) {
        const char *s = strchr(p, '>'), *e = s ? strstr(s, close) : NULL;
        if (p[n] != '>' && p[n] != ' ') continue;
        if (!e) return NULL;
        if (at) *at = e + strlen(close);
        while (++s < e && strchr(" \t\r\n", *s));
        while (e > s && strchr(" \t\r\n", e[-1])) e--;
        return strndup(s, e - s);
    }
    return NULL;
}

static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static size_t rd32(const unsigned char *p) { return rd16(p) | (size_t)rd16(p + 2) << 16; }

/* One file of a zip (an epub) by its name, inflated, from the central directory; NULL if absent. */
static char *zip_entry(const unsigned char *z, size_t n, const char *name) {
    size_t e = n >= 22 ? n - 22 : 0, c;
    while (e > 0 && rd32(z + e) != 0x06054b50) e--;
    if (n < 22 || rd32(z + e) != 0x06054b50) return NULL;
    c = rd32(z + e + 16);
    for (unsigned k = rd16(z + e + 10); k-- && c + 46 <= n && rd32(z + c) == 0x02014b50;
         c += 46 + rd16(z + c + 28) + rd16(z + c + 30) + rd16(z + c + 32)) {
        size_t l = rd32(z + c + 42), csz = rd32(z + c + 20), usz = rd32(z + c + 24), d;
        if (rd16(z + c + 28) != strlen(name) || memcmp(z + c + 46, name, strlen(name))) continue;
        if (l + 30 > n || (d = l + 30 + rd16(z + l + 26) + rd16(z + l + 28)) + csz > n) return NULL;
        char *out = calloc(usz + 1, 1);
        z_stream zs = { .next_in = (Bytef *)z + d, .avail_in = csz, .next_out = (Bytef *)out, .avail_out = usz };
        if (!rd16(z + c + 10)) memcpy(out, z + d, csz < usz ? csz : usz);
        else if (inflateInit2(&zs, -MAX_WBITS) == Z_OK) { inflate(&zs, Z_FINISH); inflateEnd(&zs); }
        return out;
    }
    return NULL;
}

/* Appends a (and frees it) to a list, sep between. */
static void add_to(char **list, char *a, const char *sep) {
    if (!a || !*a) { free(a); return; }
    size_t n = *list ? strlen(*list) : 0;
    *list = realloc(*list, n + strlen(a) + strlen(sep) + 1);
    sprintf(*list + n, "%s%s", n ? sep : "", a);
    free(a);
}

/* A book's title and authors from its own metadata: an fb2's description/title-info (book-title,
 * each author's first, middle and last name), an epub's OPF (dc:title, each dc:creator); left NULL
 * where the file has none (a broken file). */
static void book_meta(const char *path, char **title, char **authors) {
    const char *dot = strrchr(path, '.'), *at = NULL, *fp;
    FILE *f = dot && (!strcasecmp(dot, ".fb2") || !strcasecmp(dot, ".epub")) ? fopen(path, "rb") : NULL;
    struct stat sb;
    if (!f || fstat(fileno(f), &sb) != 0) { if (f) fclose(f); return; }
    unsigned char *data = calloc((size_t)sb.st_size + 1, 1);
    size_t n = fread(data, 1, (size_t)sb.st_size, f);
    fclose(f);
    char *xml = NULL;
    if (!strcasecmp(dot, ".fb2")) {
        xml = xml_el((char *)data, "title-info", NULL);
        *title = xml_el(xml, "book-title", NULL);
        static const char *const parts[] = { "first-name", "middle-name", "last-name" };
        for (char *a; (a = xml_el(at ? at : xml, "author", &at)); free(a)) {
            char *name = NULL;
            for (int i = 0; i < 3; i++) add_to(&name, xml_el(a, parts[i], NULL), " ");
            add_to(authors, name, ", ");
        }
    } else {
        char *cont = zip_entry(data, n, "META-INF/container.xml"), *opf = NULL;
        if (cont && (fp = strstr(cont, "full-path=\"")) && strchr(fp + 11, '"')) {
            fp += 11;
            char *name = strndup(fp, strchr(fp, '"') - fp);
            opf = zip_entry(data, n, name);
            free(name);
        }
        *title = xml_el(opf, "dc:title", NULL);
        for (char *a; (a = xml_el(at ? at : opf, "dc:creator", &at)); ) add_to(authors, a, ", ");
        free(cont); free(opf);
    }
    free(xml); free(data);
}

/* A folder of the skip list is not walked (nor the folders below it). */
static int skipped(const char *path, char **skip, int nskip) {
    for (int i = 0; i < nskip; i++) if (skip[i] && !strcmp(path, skip[i])) return 1;
    return 0;
}

static void scan_dir(sqlite3 *db, const char *dir, char **exts, int next, char **skip, int nskip, int depth, int64_t **ids, int *n, int *cap) {
    DIR *d = depth < 32 ? opendir(dir) : NULL;
    struct dirent *e;
    while (d && (e = readdir(d))) {
        if (e->d_name[0] == '.') continue;
        char path[4096];
        struct stat sb;
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (stat(path, &sb) != 0) continue;
        if (S_ISDIR(sb.st_mode)) { if (!skipped(path, skip, nskip)) scan_dir(db, path, exts, next, skip, nskip, depth + 1, ids, n, cap); }
        else if (S_ISREG(sb.st_mode) && has_ext(e->d_name, exts, next)) {
            int64_t id = add_book(db, LOCAL_STORAGE, dir, e->d_name, sb.st_size);
            if (!id) continue;
            /* Title (tag 34) and authors (tag 16) from the book's metadata; the format (tag 3). */
            char *title = NULL, *authors = NULL;
            book_meta(path, &title, &authors);
            put_text_tag_once(db, id, 34, title);
            put_text_tag_once(db, id, 16, authors);
            put_text_tag_once(db, id, 3, ext_mime(e->d_name));
            free(title); free(authors);
            if (*n == *cap) *ids = realloc(*ids, (*cap = *cap * 2 + 16) * sizeof **ids);
            (*ids)[(*n)++] = id;
        }
    }
    if (d) closedir(d);
}

extern const char *const SUPPORTED_EXTS[];
extern const int SUPPORTED_EXTS_N;

/* libnative.data.ScannerJNI.scanFolders0(db, dirs, exts, skip): ids of the books found. A null
 * extension list means every format the library reads; the folders of skip are left out. */
JNIEXPORT jlongArray J(libnative_data_ScannerJNI, scanFolders0)(JNIEnv *env, jclass c, jstring dbp, jobjectArray dirs, jobjectArray exts, jobjectArray skips) {
    char *d = jstr(env, dbp);
    sqlite3 *db = db_open(d);
    free(d);
    if (!db || !dirs) { if (db) sqlite3_close(db); return NULL; }
    int next = exts ? (*env)->GetArrayLength(env, exts) : SUPPORTED_EXTS_N;
    char **ev = calloc(next + 1, sizeof *ev);
    for (int i = 0; i < next; i++)
        ev[i] = exts ? jstr(env, (jstring)(*env)->GetObjectArrayElement(env, exts, i)) : strdup(SUPPORTED_EXTS[i]);
    int nskip = skips ? (*env)->GetArrayLength(env, skips) : 0;
    char **skip = calloc(nskip + 1, sizeof *skip);
    for (int i = 0; i < nskip; i++) skip[i] = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, skips, i));
    int64_t *ids = NULL; int n = 0, cap = 0;
    sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
    for (jsize i = 0; i < (*env)->GetArrayLength(env, dirs); i++) {
        char *dir = jstr(env, (jstring)(*env)->GetObjectArrayElement(env, dirs, i));
        if (dir) {
            size_t l = strlen(dir);
            while (l > 1 && dir[l - 1] == '/') dir[--l] = 0;
            scan_dir(db, dir, ev, next, skip, nskip, 0, &ids, &n, &cap);
        }
        free(dir);
    }
    sqlite3_exec(db, "COMMIT", NULL, NULL, NULL);
    sqlite3_close(db);
    for (int i = 0; i < next; i++) free(ev[i]);
    free(ev);
    for (int i = 0; i < nskip; i++) free(skip[i]);
    free(skip);
    jlongArray r = mklongs(env, ids, n);
    free(ids);
    return r;
}

/* Cloud store ids (a ProtoTable: 1 cstart, 2 ProtoInfo entries of 1 id, 2 name): each account's
 * store (custom, its store name) gets an id from 11 on, the first time it is named. */
JNIEXPORT jbyteArray J(libnative_data_DBStoragesJNI, loadDbStoreIDs0)(JNIEnv *env, jclass c, jstring dbp, jstring custom, jstring user) {
    char *d = jstr(env, dbp), *name = jstr(env, custom);
    sqlite3 *db = db_open(d);
    free(d);
    if (!db) { free(name); return NULL; }
    sqlite3_exec(db, "CREATE TABLE IF NOT EXISTS stores(id INTEGER PRIMARY KEY, name TEXT UNIQUE)", NULL, NULL, NULL);
    sqlite3_stmt *st;
    if (name && *name) {
        st = prep(db, "INSERT OR IGNORE INTO stores(id, name) SELECT COALESCE(MAX(id) + 1, 11), ? FROM stores");
        sqlite3_bind_text(st, 1, name, -1, SQLITE_TRANSIENT);
        sqlite3_step(st);
        sqlite3_finalize(st);
    }
    free(name);
    buf_t t = {0};
    pb_uint(&t, 1, 11);
    st = prep(db, "SELECT id, name FROM stores ORDER BY id");
    while (sqlite3_step(st) == SQLITE_ROW) {
        buf_t e = {0};
        pb_uint(&e, 1, sqlite3_column_int64(st, 0));
        pb_str(&e, 2, (const char *)sqlite3_column_text(st, 1));
        pb_bytes(&t, 2, e.p, e.n);
        free(e.p);
    }
    sqlite3_finalize(st);
    sqlite3_close(db);
    jbyteArray r = mkbytes(env, t.p ? t.p : (unsigned char *)"", t.n);
    free(t.p);
    return r;
}

/* GlobalUtils database upkeep. */
JNIEXPORT jboolean J(com_cyvevo_books_GlobalUtils, checkTimestamps0)(JNIEnv *env, jclass c, jstring dbp, jint threshold) {
    char *d = jstr(env, dbp);
    sqlite3 *db = db_open(d);
    free(d);
    if (!db) return JNI_FALSE;
    /* Timestamps in the future by more than threshold seconds are bad. */
    sqlite3_stmt *st = prep(db, "SELECT COUNT(*) FROM books WHERE edited > ? + ?");
    sqlite3_bind_int64(st, 1, (int64_t)time(NULL));
    sqlite3_bind_int64(st, 2, threshold);
    int bad = sqlite3_step(st) == SQLITE_ROW && sqlite3_column_int64(st, 0) > 0;
    sqlite3_finalize(st);
    sqlite3_close(db);
    return bad ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void J(com_cyvevo_books_GlobalUtils, fixTimestamps0)(JNIEnv *env, jclass c, jstring dbp, jboolean reset) {
    char *d = jstr(env, dbp);
    sqlite3 *db = db_open(d);
    free(d);
    if (!db) return;
    exec1(db, "UPDATE books SET edited=? WHERE edited > ?", (int64_t)time(NULL), (int64_t)time(NULL));
    if (reset) exec1(db, "UPDATE books SET state=0 WHERE state<>?", 0, 0);
    sqlite3_close(db);
}

JNIEXPORT jboolean J(com_cyvevo_books_GlobalUtils, migrateDB0)(JNIEnv *env, jclass c, jstring dbp, jstring cache, jboolean check) {
    char *d = jstr(env, dbp);
    sqlite3 *db = db_open(d);
    free(d);
    if (!db) return JNI_FALSE;
    sqlite3_close(db);
    return JNI_TRUE;
}
