"""Prepares the Android parts Maven can't: unpacks each AAR's classes into target/classes, rewrites the
libraries' resources for Debian's aapt (v1), links them with the app's own and its assets into
target/resources.ap_ and R.java (package com.belvetec.ang), and writes Robolectric's test_config.properties."""
import glob, io, os, re, shutil, subprocess, zipfile

base = os.path.dirname(os.path.abspath(__file__))
t = os.path.join(base, "target")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")

# aapt can't read API 35 resource tables but reads API 34's: a framework apk from android-all 14.
fw = os.path.join(t, "framework", "android-api34.apk")
if not os.path.exists(fw):
    src = glob.glob(os.path.join(t, "framework", "android-all-14-*.jar"))[0]
    with zipfile.ZipFile(src) as z, zipfile.ZipFile(fw, "w", zipfile.ZIP_STORED) as out:
        for n in z.namelist():
            if n in ("AndroidManifest.xml", "resources.arsc") or n.startswith("res/"):
                out.writestr(n, z.read(n))

aars = sorted(glob.glob(os.path.join(t, "aars", "*.aar")))
stamp = os.path.join(t, "aar-res", ".stamp")
if not os.path.exists(stamp) or os.path.getmtime(stamp) < max(map(os.path.getmtime, aars)):
    shutil.rmtree(os.path.join(t, "aar"), ignore_errors=True)
    shutil.rmtree(os.path.join(t, "aar-res"), ignore_errors=True)
    for f in aars:
        name = os.path.basename(f)[:-4]
        with zipfile.ZipFile(f) as z:
            for n in z.namelist():
                if n.startswith("res/") or n == "AndroidManifest.xml":
                    z.extract(n, os.path.join(t, "aar", name))
            if "classes.jar" in z.namelist():
                zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(os.path.join(t, "classes"))

    # Library resources use aapt2-only syntax: <macro>, <id> items, % dimens, forward @id references.
    macros = {}
    for root, _, fs in os.walk(os.path.join(t, "aar")):
        for f in fs:
            if f.endswith(".xml") and "/values" in root:
                text = open(os.path.join(root, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()

    def fix(text, values):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        if values:
            text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        else:
            text = re.sub(r'"@id/', '"@+id/', text)
        return text

    src = os.path.join(t, "aar")
    for lib in sorted(os.listdir(src)):
        res = os.path.join(src, lib, "res")
        for root, _, fs in os.walk(res):
            out = os.path.join(t, "aar-res", lib, "res", os.path.relpath(root, res))
            os.makedirs(out, exist_ok=True)
            for f in fs:
                p = os.path.join(root, f)
                if f.endswith(".xml"):
                    open(os.path.join(out, f), "w", encoding="utf-8").write(
                        fix(open(p, encoding="utf-8").read(), "/values" in root))
                else:
                    shutil.copy(p, out)
    open(stamp, "w").close()

S, pk = [], []
for d in sorted(glob.glob(os.path.join(t, "aar-res", "*", "res"))):
    S += ["-S", d]
    m = open(os.path.join(t, "aar", d.split(os.sep)[-2], "AndroidManifest.xml")).read()
    pk.append(re.search(r'package="([^"]+)"', m).group(1))
os.makedirs(os.path.join(t, "generated-sources", "r"), exist_ok=True)
os.makedirs(os.path.join(t, "test-config", "com", "android", "tools"), exist_ok=True)
ap = os.path.join(t, "resources.ap_")
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--custom-package", "com.belvetec.ang",
                "-J", os.path.join(t, "generated-sources", "r"), "-M", manifest,
                "-S", os.path.join(base, "src", "main", "res"), *S, "-A", os.path.join(base, "src", "main", "assets"),
                "-I", fw, "--extra-packages", ":".join(pk), "-F", ap], check=True)
open(os.path.join(t, "test-config", "com", "android", "tools", "test_config.properties"), "w").write(
    f"android_resource_apk={ap}\nandroid_merged_manifest={manifest}\nandroid_custom_package=com.belvetec.ang\n")
