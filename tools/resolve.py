#!/usr/bin/env python3
"""Prints the flat dependency list for Android libraries, for pom.xml.

Maven can't follow Android libraries by itself: their POMs name AARs without a type, or KMP
root names whose jars hold no classes, with exact ranges that clash. This walks the POMs the
way Android's build does (the highest version of each library wins, KMP names go to their
-android or -jvm variant) and prints one <dependency> a library, each with its own transitive
dependencies cut off, so that pom.xml lists the whole closure once.

  python3 tools/resolve.py g:a:v [g:a:v ...]     (roots; pins: name g:a:v with a leading =)
"""
import concurrent.futures, re, sys, time, urllib.error, urllib.request
import xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
NS = "{http://maven.apache.org/POM/4.0.0}"
# the build brings Kotlin itself; Compose Multiplatform names stand for androidx ones on Android;
# Robolectric brings its own Guava
SKIP_GROUPS = ("org.jetbrains.kotlin", "org.jetbrains.compose", "org.jetbrains.androidx", "org.jetbrains.skiko",
               "com.google.guava")
# one version for each of these families: the highest that any library asks for
FAMILIES = ("androidx.lifecycle", "androidx.savedstate", "androidx.activity", "androidx.fragment",
            "androidx.room", "androidx.paging", "androidx.navigation", "androidx.compose.ui",
            "androidx.compose.runtime", "androidx.compose.foundation", "androidx.compose.animation",
            "androidx.sqlite", "androidx.datastore", "androidx.emoji2", "androidx.window")
_cache = {}


def fetch(path):
    if path not in _cache:
        _cache[path] = None
        for attempt in range(5):
            try:
                with urllib.request.urlopen(f"{REPO}/{path}", timeout=60) as r:
                    _cache[path] = r.read()
                break
            except urllib.error.HTTPError as e:
                if e.code == 404:
                    break
            except Exception:
                pass
            time.sleep(1 + attempt)
    return _cache[path]


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def exists(g, a, v):
    return fetch(base(g, a, v) + ".pom") is not None


def variant(g, a, v):
    """KMP root names hold only metadata: take the -android, else -jvm artifact."""
    if a.endswith(("-android", "-jvm")):
        return a
    for suffix in ("-android", "-jvm"):
        if exists(g, a + suffix, v):
            return a + suffix
    return a


def text(el, tag):
    x = el.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


def pom_info(g, a, v):
    raw = fetch(base(g, a, v) + ".pom")
    if raw is None:
        return None, []
    root = ET.fromstring(raw)
    props = {"project.version": v}
    pr = root.find(NS + "properties")
    if pr is not None:
        for p in pr:
            props[p.tag.replace(NS, "")] = (p.text or "").strip()
    packaging = text(root, "packaging") or "jar"
    deps = []
    ds = root.find(NS + "dependencies")
    for d in (ds if ds is not None else []):
        scope = text(d, "scope") or "compile"
        if scope not in ("compile", "runtime") or text(d, "optional") == "true":
            continue
        dv = text(d, "version")
        if dv is None:
            continue
        dv = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), dv)
        dv = dv.strip("[]()").split(",")[0]
        deps.append((text(d, "groupId"), text(d, "artifactId"), dv))
    return packaging, deps


def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.-]", v)]


def main(args):
    pins = {}
    roots = []
    for s in args:
        g, a, v = s.lstrip("=").split(":")
        (pins if s.startswith("=") else {})[(g, a)] = v
        roots.append((g, a, v))
    while True:
        best, packaging = walk(roots, pins)
        fam = {}
        for (g, a), v in best.items():
            if g in FAMILIES:
                if g not in fam or vkey(v) > vkey(fam[g]):
                    fam[g] = v
        changed = False
        for (g, a), v in best.items():
            if g in fam and v != fam[g] and exists(g, a, fam[g]) and pins.get((g, a)) != fam[g]:
                pins[(g, a)] = fam[g]
                changed = True
        if not changed:
            break
    for (g, a) in list(best):
        if (g, a + "-android") in best or (g, a + "-jvm") in best:
            del best[(g, a)]
    emit(best, packaging)


def walk(roots, pins):
    best, packaging = {}, {}
    todo = list(roots)
    while todo:
        with concurrent.futures.ThreadPoolExecutor(16) as ex:
            found = list(ex.map(lambda t: (t, variant(*t)), todo))
        todo = []
        for (g, a, v), a2 in found:
            if g.startswith(SKIP_GROUPS):
                continue
            v = pins.get((g, a2), pins.get((g, a), v))
            cur = best.get((g, a2))
            if cur is not None and vkey(cur) >= vkey(v):
                continue
            best[(g, a2)] = v
            pk, deps = pom_info(g, a2, v)
            if pk is None:
                print(f"<!-- not found: {g}:{a2}:{v} -->", file=sys.stderr)
                continue
            packaging[(g, a2)] = pk
            todo.extend(deps)
    return best, packaging


def emit(best, packaging):
    for (g, a), v in sorted(best.items()):
        t = "<type>aar</type>" if packaging.get((g, a)) == "aar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}"
              f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


if __name__ == "__main__":
    main(sys.argv[1:])
