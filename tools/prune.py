#!/usr/bin/env python3
"""Puts on the exclusion list each file that the build can't compile yet, until it compiles.

  python3 tools/prune.py [rounds]

Each file goes to exclusions/<part>.txt with the first error it gave. A part takes its files off
its list as they compile; this only helps find what can't yet.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PARTS = [  # (folder prefix, part file), first match wins
    ("com/pelrira/core/network/", "network"), ("com/pelrira/features/node_login/", "network"),
    ("com/pelrira/features/node_store/", "store"), ("com/pelrira/features/node_settings/", "store"),
    ("com/pelrira/reader/", "reader"), ("com/pelrira/", "core"), ("com/example/", "core"),
    ("core/proto/", "core"), ("com/charleskorn/", "core"), ("net/obvizo/", "core"),
    ("net/lanlelin/", "theme"), ("com/cyvevo/bookshelf/", "bookshelf"),
    ("com/cyvevo/bookviewer/", "reader"), ("com/cyvevo/audiobooks/", "reader"), ("com/cyvevo/eink/", "reader"),
    ("com/cyvevo/pbdrm/", "reader"), ("com/cyvevo/adobeDrm/", "reader"),
    ("com/cyvevo/bookstall/", "bookstall"), ("com/cyvevo/bookutils/", "bookstall"),
    ("com/cyvevo/slidingmenu/", "bookstall"),
    ("com/cyvevo/bookland/", "bookland"), ("com/cyvevo/cloud/", "bookland"), ("com/cyvevo/opds/", "bookland"),
    ("com/cyvevo/readrate/", "bookland"), ("com/cyvevo/abstractions/", "bookland"),
    ("com/cyvevo/reader/", "app"), ("com/cyvevo/test/", "app"), ("com/cyvevo/", "legacy"), ("", "app"),
]
ERR = re.compile(r"(?:\[ERROR\]|e:)\s+(?:file://)?\S*?target/app-sources/(\S+?\.(?:kt|java))[:\[][^\]\s]*\]?\s*(.*)")


def part(rel):
    return next(p for prefix, p in PARTS if rel.startswith(prefix))


def listed():
    out = set()
    d = os.path.join(ROOT, "exclusions")
    for f in os.listdir(d):
        for line in open(os.path.join(d, f), encoding="utf-8"):
            s = line.split("#", 1)[0].strip()
            if s:
                out.add(s)
    return out


def main(rounds):
    for _ in range(rounds):
        r = subprocess.run(["mvn", "-B", "-o", "-q", "compile"], cwd=ROOT, capture_output=True, text=True)
        if r.returncode == 0:
            print("compiles")
            return
        errors = {}
        for line in r.stdout.splitlines():
            m = ERR.search(line)
            if m and m.group(1) not in errors:
                errors[m.group(1)] = m.group(2).strip()[:150]
        have = listed()
        new = {k: v for k, v in errors.items() if k not in have}
        if not new:
            print(r.stdout[-5000:])
            sys.exit("fails, but names no file that is not listed")
        for rel, msg in sorted(new.items()):
            with open(os.path.join(ROOT, "exclusions", part(rel) + ".txt"), "a", encoding="utf-8") as f:
                f.write(f"{rel}  # does not compile yet: {msg}\n")
        print(f"listed {len(new)} more files")


if __name__ == "__main__":
    main(int(sys.argv[1]) if len(sys.argv) > 1 else 30)
