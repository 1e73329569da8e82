#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (called by pom.xml through exec-maven-plugin).

prepare ANDROID_ALL_JAR "SOURCES" "EXCLUDES"
    1. stages the source folders the build compiles into target/selected-src (one link a file);
    2. unpacks the classes of every AAR dependency into target/classes (test-only AARs into target/test-classes);
    3. compiles src/main/res and the AARs' res with aapt2, links them into target/resources.ap_ with the ids
       of the shipped R.java files pinned (--stable-ids), and writes the R classes of the AAR packages;
    4. writes com/android/tools/test_config.properties for Robolectric.
after-kapt
    drops generated sources that the tree already ships (Room's UserMediaDao_Impl).
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.soldalio.tablelampandroid'
SHIPPED_R = ['com/soldalio/baselibrary/R.java', 'com/soldalio/cloudspace/R.java', 'com/soldalio/devices/R.java',
             'com/soldalio/tablelampandroid/R.java', 'ru/noties/jlatexmath/android/R.java']


def run(cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return result.stdout


def stage_sources(sources, excludes):
    """Links the listed folders' files into target/selected-src, but the Room sources (files that name
    androidx.room, not the shipped Room *_Impl files) into target/kapt-src, the one root kapt reads:
    Room's processor writes the *_Impl files again, and after-kapt drops its copies."""
    staged = os.path.join(TARGET, 'selected-src')
    kapt_src = os.path.join(TARGET, 'kapt-src')
    shutil.rmtree(staged, ignore_errors=True)
    shutil.rmtree(kapt_src, ignore_errors=True)
    excluded = set(excludes.split())
    for folder in sources.split():
        for dirpath, _, files in os.walk(os.path.join(SRC, folder)):
            for name in files:
                if not name.endswith(('.kt', '.java')):
                    continue
                rel = os.path.relpath(os.path.join(dirpath, name), SRC)
                if rel in excluded:
                    continue
                room = not name.endswith('_Impl.java') and 'androidx.room' in open(
                    os.path.join(SRC, rel), encoding='utf-8').read()
                link = os.path.join(kapt_src if room else staged, rel)
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.symlink(os.path.join(SRC, rel), link)


def unpack_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            # Kotlin needs the *.kotlin_module files to find top-level functions; the rest of META-INF goes.
            if entry.is_dir() or (entry.filename.startswith('META-INF/') and not entry.filename.endswith('.kotlin_module')):
                continue
            jar.extract(entry, out)


def extract_aars(folder, out, skip=()):
    """Unpacks each AAR's classes into out; returns {name: unpacked dir} of the AARs."""
    unpacked = {}
    if not os.path.isdir(folder):
        return unpacked
    os.makedirs(out, exist_ok=True)
    for name in sorted(os.listdir(folder)):
        if not name.endswith('.aar') or name in skip:
            continue
        dest = os.path.join(TARGET, 'aar-x', name[:-4])
        unpacked[name] = dest
        marker = os.path.join(out, '.aar-' + name)
        if os.path.exists(marker):
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            for entry in aar.infolist():
                if entry.filename == 'classes.jar' or (entry.filename.startswith('libs/') and entry.filename.endswith('.jar')):
                    unpack_jar(aar.read(entry), out)
                elif entry.filename.startswith('res/') or entry.filename in ('AndroidManifest.xml', 'R.txt'):
                    aar.extract(entry, dest)
        open(marker, 'w').close()
    return unpacked


def android_all_ids(android_all):
    """The public ids of android-all's android.R, per type: {type: {name: id}}."""
    classes = run(['jar', 'tf', android_all])
    types = sorted(set(re.findall(r'^android/R\$(\w+)\.class$', classes, re.M)))
    out = run(['javap', '-classpath', android_all, '-constants'] + ['android.R$' + t for t in types])
    ids, current = {}, None
    for line in out.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            current = ids.setdefault(m.group(1), {})
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and current is not None:
            current[m.group(1)] = int(m.group(2)) & 0xffffffff
    return ids


def framework_stub(android_all):
    """A small apk, package android, with the framework resources newer than framework-res (API 29)."""
    stub_apk = os.path.join(TARGET, 'android-stub', 'stub.apk')
    if os.path.exists(stub_apk):
        return stub_apk
    known = {}
    for m in re.finditer(r'resource 0x(\w+) (\w+)/(\S+)', run(['aapt2', 'dump', 'resources', FRAMEWORK_RES])):
        known.setdefault(m.group(2), set()).add(m.group(3))
    values = []
    for rtype, entries in android_all_ids(android_all).items():
        if rtype == 'styleable':
            continue
        for name, rid in sorted(entries.items(), key=lambda e: e[1]):
            if name in known.get(rtype, ()):
                continue
            body = {'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
                    'color': '<color name="%s">#000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
                    'string': '<string name="%s"></string>', 'style': '<style name="%s"/>',
                    'integer': '<integer name="%s">0</integer>', 'bool': '<bool name="%s">false</bool>',
                    'id': '<item type="id" name="%s"/>', 'drawable': '<drawable name="%s">#00000000</drawable>'}.get(rtype)
            if body is None:
                continue
            values.append(body % name)
            values.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, rid))
    stub = os.path.dirname(stub_apk)
    os.makedirs(os.path.join(stub, 'res', 'values'), exist_ok=True)
    with open(os.path.join(stub, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(values))
    with open(os.path.join(stub, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt2', 'compile', '--dir', os.path.join(stub, 'res'), '-o', os.path.join(stub, 'res.zip')])
    run(['aapt2', 'link', '-o', stub_apk, '-I', FRAMEWORK_RES, '--manifest',
         os.path.join(stub, 'AndroidManifest.xml'), os.path.join(stub, 'res.zip')])
    return stub_apk


def shipped_fields():
    """{(type, field): id} of the shipped R.java files."""
    fields = {}
    for rel in SHIPPED_R:
        rtype = None
        for line in open(os.path.join(SRC, rel), encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                rtype = m.group(1)
            m = re.search(r'public static int (\w+)\s*=\s*(\w+);', line)
            if m and rtype != 'styleable':
                fields[(rtype, m.group(1))] = int(m.group(2), 0)
    return fields


def style_names():
    """The app's style names by their R field name (a dot becomes _)."""
    names = {}
    for dirpath, _, files in os.walk(RES):
        for name in files:
            if name.endswith('.xml') and os.path.basename(dirpath).startswith('values'):
                text = open(os.path.join(dirpath, name), encoding='utf-8').read()
                for style in re.findall(r'<style\s+name="([^"]+)"', text):
                    names[style.replace('.', '_')] = style
    return names


def expand_macros(res_dir):
    """Replaces <macro> resources (newer than this aapt2) by their values where they are used."""
    files = [os.path.join(d, n) for d, _, names in os.walk(res_dir) for n in names if n.endswith('.xml')]
    macros = {}
    for path in files:
        text = open(path, encoding='utf-8').read()
        if '<macro' in text:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
            with open(path, 'w', encoding='utf-8') as f:
                f.write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text))
    if not macros:
        return
    for name, value in macros.items():
        while value.startswith('@macro/'):
            value = macros[value[len('@macro/'):]]
        macros[name] = value
    for path in files:
        text = open(path, encoding='utf-8').read()
        if '@macro/' in text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text))


def compile_res(res_dir, out_zip):
    digest = hashlib.sha1()
    for dirpath, _, files in sorted(os.walk(res_dir)):
        for name in sorted(files):
            path = os.path.join(dirpath, name)
            digest.update(path.encode())
            digest.update(open(path, 'rb').read())
    stamp = out_zip + '.sha1'
    if os.path.exists(out_zip) and os.path.exists(stamp) and open(stamp).read() == digest.hexdigest():
        return
    run(['aapt2', 'compile', '--dir', res_dir, '-o', out_zip])
    with open(stamp, 'w') as f:
        f.write(digest.hexdigest())


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def write_r(package, r_txt_lines, final, out_dir):
    """Writes package.R with the AAR's own symbols and the linked ids."""
    classes = {}
    for line in r_txt_lines:
        parts = line.split()
        if len(parts) < 3:
            continue
        key = (parts[1], parts[2])
        if key in final:
            classes.setdefault(parts[1], []).append((parts[0], parts[2], final[key]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(classes):
        lines.append('  public static final class %s {' % rtype)
        for kind, name, value in classes[rtype]:
            lines.append('    public static %s %s = %s;' % (kind, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def link_resources(android_all, aars):
    compiled = os.path.join(TARGET, 'res-compiled')
    os.makedirs(compiled, exist_ok=True)
    inputs, packages = [], {}
    for name, dest in sorted(aars.items()):
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(compiled, name[:-4] + '.zip')
            expand_macros(res)
            compile_res(res, out)
            inputs.append(out)
        r_txt = os.path.join(dest, 'R.txt')
        package = manifest_package(os.path.join(dest, 'AndroidManifest.xml'))
        if package and os.path.exists(r_txt) and os.path.getsize(r_txt):
            packages.setdefault(package, []).extend(open(r_txt, encoding='utf-8').read().splitlines())
    if os.path.isdir(RES):
        compile_res(RES, os.path.join(compiled, 'app.zip'))
        inputs.append(os.path.join(compiled, 'app.zip'))

    fields = shipped_fields()
    styles = style_names()
    stable = os.path.join(TARGET, 'stable-ids.txt')
    with open(stable, 'w') as f:
        for (rtype, field), rid in sorted(fields.items(), key=lambda e: e[1]):
            name = styles.get(field, field) if rtype == 'style' else field
            f.write('%s:%s/%s = 0x%08x\n' % (APP_PACKAGE, rtype, name, rid))

    r_txt = os.path.join(TARGET, 'R.txt')
    cmd = ['aapt2', 'link', '-o', os.path.join(TARGET, 'resources.ap_'), '-I', FRAMEWORK_RES,
           '-I', framework_stub(android_all), '--manifest', MANIFEST, '--auto-add-overlay',
           '--stable-ids', stable, '--output-text-symbols', r_txt, '--min-sdk-version', '23',
           '--target-sdk-version', '34', '--no-version-vectors']
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    for path in inputs:
        cmd += ['-R', path]
    run(cmd)

    final = {}
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            final[(parts[1], parts[2])] = parts[3].strip()
    out_dir = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(out_dir, ignore_errors=True)
    shipped_packages = {rel[:-len('/R.java')].replace('/', '.') for rel in SHIPPED_R}
    for package, lines in packages.items():
        if package not in shipped_packages:
            write_r(package, lines, final, out_dir)

    wrong = [(t, f, rid) for (t, f), rid in fields.items()
             if int(final.get((t, f), '-1'), 0) != rid]
    if wrong:
        print('shipped R fields without their resource: %d, e.g. %s' % (
            len(wrong), ', '.join('%s/%s' % (t, f) for t, f, _ in sorted(wrong)[:30])))


def write_test_config():
    path = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def after_kapt():
    generated = os.path.join(TARGET, 'generated-sources', 'kapt', 'compile')
    for dirpath, _, files in os.walk(generated):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), generated)
            if os.path.exists(os.path.join(SRC, rel)):
                os.remove(os.path.join(dirpath, name))


def main():
    if sys.argv[1] == 'after-kapt':
        after_kapt()
        return
    android_all, sources, excludes = sys.argv[2:5]
    stage_sources(sources, excludes)
    aars = extract_aars(os.path.join(TARGET, 'aars'), os.path.join(TARGET, 'classes'))
    extract_aars(os.path.join(TARGET, 'test-aars'), os.path.join(TARGET, 'test-classes'), skip=set(aars))
    link_resources(android_all, aars)
    write_test_config()


if __name__ == '__main__':
    main()
