#!/usr/bin/env python3
"""The Android part of the build, run by Maven in generate-sources (see pom.xml).

1. sources: src/main/java less the exclusion list (exclusions/*.txt) -> target/app-sources
2. AARs: the classes of every AAR that Maven copied into target/aar-files go to target/classes
3. resources: Debian's aapt compiles src/main/res with the AARs' resources (attributes newer than
   the API 29 framework dropped) into target/resources.ap_ and an R class for every package that
   the code or an AAR reads R from; the R classes are compiled into target/classes
4. Robolectric's test_config.properties; the native stand-in (stubs/native) when it is there
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
JAVA = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs/java")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CLASSES = os.path.join(TARGET, "classes")


def excluded():
    out = []
    for f in sorted(glob.glob(os.path.join(ROOT, "exclusions/*.txt"))):
        for line in open(f, encoding="utf-8"):
            path = line.split("#", 1)[0].strip()
            if path:
                out.append(path.rstrip("/"))
    return out


def sources():
    dest = os.path.join(TARGET, "app-sources")
    shutil.rmtree(dest, ignore_errors=True)
    skip = excluded()
    for d, _, files in os.walk(JAVA):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), JAVA)
            if any(rel == s or rel.startswith(s + "/") for s in skip):
                continue
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            os.link(os.path.join(JAVA, rel), os.path.join(dest, rel))
    return dest


def aars():
    """Unpacks the AARs that Maven copied into target/aar-files, one folder each."""
    out = []
    for f in sorted(glob.glob(os.path.join(TARGET, "aar-files/*.aar"))):
        d = os.path.join(TARGET, "aars", os.path.basename(f)[:-4])
        if not os.path.isdir(d):
            with zipfile.ZipFile(f) as z:
                z.extractall(d)
        out.append(d)
    return out


def stamp_ok(name, key):
    path = os.path.join(TARGET, name + ".stamp")
    if os.path.exists(path) and open(path).read() == key:
        return True, path
    return False, path


def aar_classes():
    """Copies each AAR's classes.jar (and libs/*.jar) into target/classes."""
    jars = [j for d in aars() for j in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs/*.jar"))
            if os.path.exists(j)]
    key = hashlib.sha1("\n".join(jars).encode()).hexdigest()
    ok, path = stamp_ok("aar-classes", key)
    if ok:
        return
    written = []
    for j in jars:
        tag = os.path.basename(os.path.dirname(j) if j.endswith("classes.jar") else j)
        with zipfile.ZipFile(j) as z:
            for n in z.namelist():
                if n.endswith("/") or n.endswith("module-info.class") or n.startswith("META-INF/versions/"):
                    continue
                out = n
                if n.startswith("META-INF/") and n.endswith(".kotlin_module"):
                    out = f"META-INF/{tag}-{os.path.basename(n)}"  # module files of two AARs may share a name
                elif n.startswith("META-INF/"):
                    continue
                dest = os.path.join(CLASSES, out)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, "wb") as fh:
                    fh.write(z.read(n))
                written.append(out)
    open(os.path.join(TARGET, "aar-classes.list"), "w").write("\n".join(written))
    open(path, "w").write(key)


def clean_app_classes():
    """Drops the app's classes of the last build, so that none of an excluded file stays behind."""
    # javac's incremental state would delete, as its own stale output, a class that Kotlin now makes
    shutil.rmtree(os.path.join(TARGET, "maven-status"), ignore_errors=True)
    listed = os.path.join(TARGET, "aar-classes.list")
    keep = set(open(listed).read().split("\n")) if os.path.exists(listed) else set()
    for d, _, files in os.walk(CLASSES):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), CLASSES)
            if rel not in keep and not re.match(r"R(\$\w+)?\.class$", f):
                os.remove(os.path.join(d, f))


def framework_names():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x01[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)", out))


def macros(libs):
    """aapt knows no <macro>: their uses get the macro's value."""
    found = {}
    for d in libs:
        for f in glob.glob(os.path.join(d, "res/values*/*.xml")):
            for name, value in re.findall(r'<macro name="(\w+)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
                found[name] = value.strip()
    return found


def filter_res(src, dest, known, macro):
    """Copies an AAR's res folder, dropping what the API 29 framework does not know."""
    unknown = lambda kind, name: f"{kind}/{name}" not in known
    expand = lambda m: macro.get(m.group(1), "@null")
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            out = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(os.path.join(d, f), out)
                continue
            text = open(os.path.join(d, f), encoding="utf-8").read()
            for _ in range(5):
                text = re.sub(r"@macro/(\w+)", expand, text)
            text = re.sub(r'<attr\b[^>]*\bname="android:(\w+)"[^>]*/>',
                          lambda m: "" if unknown("attr", m.group(1)) else f'<attr name="android:{m.group(1)}"/>', text)
            text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                          lambda m: "" if unknown("attr", m.group(1)) else m.group(0), text, flags=re.S)
            text = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                          lambda m: "" if unknown("attr", m.group(1)) else m.group(0), text)
            text = re.sub(r'\s(?:android):(\w+)="[^"]*"',
                          lambda m: "" if unknown("attr", m.group(1)) else m.group(0), text)
            text = re.sub(r'@android:(\w+)/([\w.]+)',
                          lambda m: m.group(0) if not unknown(m.group(1), m.group(2))
                          else ("@null" if m.group(1) != "style" else "@android:style/Theme"), text)
            text = re.sub(r'\?android:(?:attr/)?(\w+)',
                          lambda m: m.group(0) if not unknown("attr", m.group(1)) else "@null", text)
            text = re.sub(r'<dimen name="(\w+)">([\d.]+)%</dimen>', r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)
            if not rel.startswith("values"):
                text = text.replace('"@id/', '"@+id/')  # this aapt wants ids made before their use
            for tag in ("macro", "overlayable", "staging-public-group", "staging-public-group-final"):
                text = re.sub(rf"<{tag}\b.*?(/>|</{tag}>)", "", text, flags=re.S)
            open(out, "w", encoding="utf-8").write(text)


def manifest_package(path):
    m = re.search(r'package="([\w.]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None


R_TYPES = ("id|string|layout|drawable|color|dimen|style|styleable|attr|array|integer|bool|menu|xml|raw|font|"
           "anim|mipmap|plurals|animator|interpolator|transition|navigation|fraction")


def code_r_uses(src):
    """The packages that the built code reads R from, and the names it reads."""
    pkgs, names = set(), set()
    for d, _, files in os.walk(src):
        for f in files:
            text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            imported = re.findall(r"^import\s+([\w.]+)\.R(?:;|\s*$|\.|\s+as\s)", text, re.M)
            pkgs.update(imported)
            m = re.search(r"^package\s+([\w.]+)", text, re.M)
            uses = re.findall(rf"\bR\.({R_TYPES})\.(\w+)", text)
            # import ...R as X; import ...R.type; import ...R.type.name
            for alias in re.findall(r"^import\s+[\w.]+\.R\s+as\s+(\w+)", text, re.M):
                uses += re.findall(rf"\b{alias}\.({R_TYPES})\.(\w+)", text)
            for t in re.findall(rf"^import\s+[\w.]+\.R\.({R_TYPES})\s*;?\s*$", text, re.M):
                uses += [(t, n) for n in re.findall(rf"(?<![\w.]){t}\.(\w+)", text)]
            uses += re.findall(rf"^import\s+(?:static\s+)?[\w.]+\.R\.({R_TYPES})\.(\w+)", text, re.M)
            names.update(uses)
            if m and uses and not imported:
                pkgs.add(m.group(1))
            pkgs.update(re.findall(r"\b((?:com|net|androidx|org|core)\.[\w.]+)\.R\.\w+\.", text))
    return pkgs, names


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    out = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return out


def write_r(gen, package, symbols):
    by_type = {}
    for kind, t, name, value in symbols:
        by_type.setdefault(t, []).append((kind, name, value))
    d = os.path.join(gen, *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for t in sorted(by_type):
            f.write(f"  public static final class {t} {{\n")
            for kind, name, value in by_type[t]:
                f.write(f"    public static final {kind} {name} = {'new int[]' if kind == 'int[]' else ''}{value};\n")
            f.write("  }\n")
        f.write("}\n")


def newer_framework_attrs(symbols, lib):
    """A library's styleable entries for framework attributes newer than API 29 (android:lStar):
    aapt drops them, the library's classes read them. They come back into their arrays with the
    framework ids of the library's own R.txt, which the SDK that Robolectric runs knows."""
    ints = lambda v: [int(x, 0) for x in v.strip("{} ").replace(",", " ").split()]
    arrays = {n: ints(v) for k, t, n, v in symbols if k == "int[]"}
    have = {n for _, _, n, _ in symbols}
    lib_arrays = {n: ints(v) for k, t, n, v in lib if k == "int[]"}
    added = {}
    for k, t, n, v in lib:
        array = n.rsplit("_android_", 1)[0]
        if k == "int" and t == "styleable" and "_android_" in n and n not in have and array in arrays \
                and lib_arrays.get(array) and int(v) < len(lib_arrays[array]) and lib_arrays[array][int(v)]:
            added.setdefault(array, {})[n] = lib_arrays[array][int(v)]
    if not added:
        return symbols
    out = []
    for k, t, n, v in symbols:
        array = next((a for a in added if n == a or n.startswith(a + "_")), None)
        if array is None:
            out.append((k, t, n, v))
            continue
        ids = sorted(arrays[array] + list(added[array].values()))
        if k == "int[]":
            out.append((k, t, n, "{ " + ", ".join(f"0x{i:08x}" for i in ids) + " }"))
        elif int(v) < len(arrays[array]):
            out.append((k, t, n, str(ids.index(arrays[array][int(v)]))))
    for array, entries in added.items():
        ids = sorted(arrays[array] + list(entries.values()))
        out += [("int", "styleable", n, str(ids.index(i))) for n, i in entries.items()]
    return out


def tree_ids():
    """(type, name) -> id from the decompiled R files in the tree (R.java before its pieces)."""
    ids = {}
    files = sorted(glob.glob(os.path.join(JAVA, "**/R.java"), recursive=True)) + \
        sorted(glob.glob(os.path.join(JAVA, "**/R$*.java"), recursive=True))
    for f in files:
        kind = None
        m = re.search(r"R\$(\w+)\.java$", f)
        for line in open(f, encoding="utf-8"):
            c = re.search(r"class (\w+)", line)
            if c and not m:
                kind = c.group(1)
            v = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            t = m.group(1) if m else kind
            if v and t:
                ids.setdefault((t, v.group(1)), int(v.group(2), 0))
    return ids


def public_xml(dest, defined):
    """The tree's ids for the names that the resources define (aapt keeps public ids)."""
    ids, seen, types = tree_ids(), set(), {}
    lines = []
    for (t, name), i in sorted(ids.items(), key=lambda x: x[1]):
        # Debian's aapt makes attr the first type (0x7f01): attr ids can't keep their values;
        # styleable entries are indices into an attr array, not resource ids
        if t in ("attr", "styleable") or (t, name) not in defined or i in seen or types.setdefault(t, i >> 16) != i >> 16:
            continue
        seen.add(i)
        lines.append(f'    <public type="{t}" name="{name}" id="0x{i:08x}" />')
        if t == "id":  # an id that only a layout's @+id makes is unknown to aapt's public check
            lines.append(f'    <item type="id" name="{name}" />')
    os.makedirs(os.path.join(dest, "values"), exist_ok=True)
    with open(os.path.join(dest, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit(f"{cmd[0]} failed")


def resources(src):
    if not os.path.exists(MANIFEST):
        return
    known = framework_names() if shutil.which("aapt") else set()
    libs = [d for d in aars() if os.path.isdir(os.path.join(d, "res"))]
    code_packages, code_names = code_r_uses(src)
    code_names |= code_r_uses(os.path.join(ROOT, "src/test/java"))[1]
    app = manifest_package(MANIFEST)
    code_packages.add(app)
    inputs = [RES, ASSETS] + libs
    h = hashlib.sha1(" ".join(sorted(code_packages) + sorted(map(str, code_names))).encode())
    h.update(open(MANIFEST, "rb").read())
    for top in inputs:
        for d, _, files in os.walk(top):
            for f in sorted(files):
                p = os.path.join(d, f)
                h.update(p.encode() + str(os.path.getmtime(p)).encode())
    key = h.hexdigest()
    ok, path = stamp_ok("resources", key)
    gen = os.path.join(TARGET, "generated-sources/r")
    if ok:
        return
    filtered, macro = [], macros(libs)
    for d in libs:
        dest = os.path.join(TARGET, "aar-res", os.path.basename(d))
        shutil.rmtree(dest, ignore_errors=True)
        filter_res(os.path.join(d, "res"), dest, known, macro)
        if os.path.isdir(dest):
            filtered.append(dest)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--output-text-symbols", gen, "-m", "-J", gen,
           "-M", MANIFEST, "-I", FRAMEWORK, "-F", os.path.join(TARGET, "resources.ap_"), "-S", RES]
    for d in filtered:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    # a first pass tells which names the resources define; the second gives them the tree's ids
    run(cmd)
    public = os.path.join(TARGET, "public-res")
    public_xml(public, {(t, n) for _, t, n, _ in read_symbols(os.path.join(gen, "R.txt"))})
    run(cmd[:cmd.index("-S")] + ["-S", public] + cmd[cmd.index("-S"):])
    # R classes as an Android build makes them: a library's R has the names of its own R.txt, the
    # app's packages the names that the code reads; all with the ids of the one resource table
    table = read_symbols(os.path.join(gen, "R.txt"))
    styleables = {n for t, n in code_names if t == "styleable"}
    app_symbols = [s for s in table if (s[1], s[2]) in code_names or
                   (s[1] == "styleable" and any(s[2].startswith(x + "_") for x in styleables))]
    libraries = set()
    for d in aars():
        txt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if os.path.exists(txt) and os.path.exists(man):
            lib = read_symbols(txt)
            mine = {(t, n) for _, t, n, _ in lib}
            if manifest_package(man) in code_packages:
                # a library whose R the code reads too keeps all its own names (its classes read them)
                mine |= {(s[1], s[2]) for s in app_symbols}
            write_r(gen, manifest_package(man), newer_framework_attrs([s for s in table if (s[1], s[2]) in mine], lib))
            libraries.add(manifest_package(man))
    for p in code_packages - libraries:
        write_r(gen, p, app_symbols)
    rfiles = glob.glob(os.path.join(gen, "**/*.java"), recursive=True)
    run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", CLASSES, "-J-Xmx2g"] + rfiles)
    open(path, "w").write(key)


def test_config():
    d = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n")
        f.write(f"android_merged_assets={ASSETS}\n")
        f.write(f"android_custom_package=com.cyvevo.reader\n")


def native():
    if os.path.exists(os.path.join(ROOT, "stubs/native/Makefile")):
        subprocess.run(["make", "-s", "-C", os.path.join(ROOT, "stubs/native"),
                        f"OUT={os.path.join(TARGET, 'native')}"], check=True)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    src = sources()
    aar_classes()
    clean_app_classes()
    resources(src)
    test_config()
    native()


if __name__ == "__main__":
    main()
