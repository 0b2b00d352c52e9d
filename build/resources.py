#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources).

Unzips the AARs that maven-dependency-plugin copied to target/aars, puts their classes in
target/classes, makes their res/ readable for aapt 1, generates values/public.xml so that every
resource the committed R.java files name keeps its id, merges the libraries' manifests into the
app's, packages everything with Debian's aapt into target/resources.ap_, compiles the libraries'
R classes and writes Robolectric's test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(ROOT, "src", "main")
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
A = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
R_FILES = [os.path.join(MAIN, "java", "com", "ft", p, "R.java") for p in ("mike", "net")]
FILE_TYPES = ("drawable", "layout", "anim", "animator", "xml", "mipmap", "raw", "menu", "font",
              "interpolator", "color", "transition")


def newest(paths):
    m = 0
    for p in paths:
        if os.path.isdir(p):
            for d, _, fs in os.walk(p):
                for f in fs:
                    m = max(m, os.path.getmtime(os.path.join(d, f)))
        elif os.path.exists(p):
            m = max(m, os.path.getmtime(p))
    return m


def unzip_aars():
    libs = []
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(os.listdir(os.path.join(T, "aars"))):
        out = os.path.join(T, "aar", aar[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(T, "aars", aar)) as z:
                z.extractall(out)
            fix_res(os.path.join(out, "res"))
        jars = [os.path.join(out, "classes.jar")]
        libdir = os.path.join(out, "libs")
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith(".class") and not n.startswith("META-INF") and "module-info" not in n:
                            z.extract(n, classes)
        pkg = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        libs.append((out, pkg))
    return libs


def fix_res(res):
    """The four rewrites aapt 1 needs in libraries' resources."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            s = open(p, encoding="utf-8").read()
            t = s
            if d.startswith("values"):
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<attr([^>]*?) format="[^"]*"([^>]*?name="android:)', r'<attr\1\2', t)
                t = re.sub(r'(<attr[^>]*?name="android:[^"]*")([^>]*?) format="[^"]*"', r'\1\2', t)
                t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_styleable, t, flags=re.S)
            elif d.startswith("layout"):
                t = t.replace('"@id/', '"@+id/')
            if t != s:
                open(p, "w", encoding="utf-8").write(t)


def dedupe_styleable(m):
    seen = set()

    def one(a):
        name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if name in seen:
            return ""
        seen.add(name)
        return a.group(0)
    return re.sub(r'<attr\b[^>]*?/>', one, m.group(0))


def defined(res_dirs):
    """Names each res dir defines, by R type, and the ids only layouts declare."""
    names = {}
    layout_ids = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in os.listdir(os.path.join(res, d)):
                p = os.path.join(res, d, f)
                if kind == "values":
                    for el in ET.parse(p).getroot().iter():
                        n = el.get("name")
                        tag = el.tag
                        if not n or n.startswith("android:"):
                            continue
                        if tag in ("string-array", "integer-array"):
                            tag = "array"
                        elif tag == "item":
                            tag = el.get("type") or ""
                        elif tag not in ("string", "color", "dimen", "style", "array", "attr", "bool",
                                         "integer", "plurals", "fraction"):
                            continue
                        names.setdefault(tag, {})[n.replace(".", "_")] = n
                elif kind in FILE_TYPES:
                    n = f.split(".")[0]
                    names.setdefault(kind, {})[n] = n
                    if f.endswith(".xml"):
                        layout_ids.update(re.findall(r'@\+id/(\w+)', open(p, encoding="utf-8").read()))
    return names, layout_ids


def committed_ids():
    ids = {}
    for r in R_FILES:
        kind = None
        for line in open(r, encoding="utf-8"):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'public static int (\w+) = (\d+);', line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def app_res(lib_res):
    res = os.path.join(T, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(MAIN, "res"), res)
    names, layout_ids = defined([res] + lib_res)
    values = os.path.join(res, "values")
    os.makedirs(values, exist_ok=True)
    declared = names.get("id", {})
    with open(os.path.join(values, "gen_ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in sorted(layout_ids - set(declared)):
            f.write('    <item type="id" name="%s"/>\n' % n)
            declared[n] = n
        f.write("</resources>\n")
    with open(os.path.join(values, "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, n), v in sorted(committed_ids().items(), key=lambda e: e[1]):
            real = names.get(kind, {}).get(n)
            # aapt 1 insists that attr is type 1 (0x7f01....), so neither attr nor whatever R.java put
            # at type 1 can keep its committed id.
            if real and kind != "attr" and (v >> 16) & 0xff != 1:
                f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, real, v))
        f.write("</resources>\n")
    return res


def merge_manifest(libs):
    ET.register_namespace("android", A[1:-1])
    ET.register_namespace("tools", TOOLS[1:-1])
    tree = ET.parse(os.path.join(MAIN, "AndroidManifest.xml"))
    app = tree.getroot().find("application")
    have = {e.get(A + "name") for e in tree.getroot().iter()}
    for out, pkg in libs:
        lib = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot()
        parts = [(tree.getroot(), e) for e in lib.findall("uses-permission")]
        if lib.find("application") is not None:
            parts += [(app, e) for e in lib.find("application")
                      if e.tag in ("activity", "provider", "service", "receiver")]
        for parent, e in parts:
            name = e.get(A + "name")
            if name.startswith("."):
                name = pkg + name
            if name in have:
                continue
            have.add(name)
            e.set(A + "name", name)
            for el in e.iter():
                for k in list(el.attrib):
                    if k.startswith(TOOLS):
                        del el.attrib[k]
                    else:
                        el.set(k, el.get(k).replace("${applicationId}", "com.ft.mike"))
            parent.append(e)
    path = os.path.join(T, "AndroidManifest.xml")
    tree.write(path, encoding="utf-8", xml_declaration=True)
    return path


def main():
    ap = os.path.join(T, "resources.ap_")
    inputs = [os.path.join(MAIN, "res"), os.path.join(MAIN, "assets"), os.path.join(MAIN, "AndroidManifest.xml"),
              os.path.abspath(__file__), os.path.join(T, "aars")] + R_FILES
    libs = unzip_aars()
    if os.path.exists(ap) and os.path.getmtime(ap) > newest(inputs):
        return
    lib_res = [os.path.join(out, "res") for out, _ in libs if os.path.isdir(os.path.join(out, "res"))]
    res = app_res(lib_res)
    manifest = merge_manifest(libs)
    gen = os.path.join(T, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", manifest, "-S", res]
    for r in lib_res:
        cmd += ["-S", r]
    assets = os.path.join(MAIN, "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    pkgs = sorted({p for _, p in libs})
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(pkgs), "-F", ap + ".tmp"]
    subprocess.run(cmd, check=True)
    sources = []
    for d, _, fs in os.walk(gen):
        if not d.startswith(os.path.join(gen, "com", "ft")):
            sources += [os.path.join(d, f) for f in fs if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes")] + sources, check=True)
    conf = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=com.ft.mike\n" % (ap, manifest, assets))
    os.replace(ap + ".tmp", ap)


if __name__ == "__main__":
    try:
        main()
    except subprocess.CalledProcessError as e:
        sys.exit(e.returncode)
