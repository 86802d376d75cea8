// Android build step for a plain Maven 'jar' module. Run by gmavenplus in generate-sources
// (bound: project, log). Reads pom properties android.*.
//  1. AAR deps: unpack to target/aar/, swap each resolved .aar for its classes.jar (+ libs/*.jar) on
//     the compile/test classpath (in-memory; later mojos of this same Maven run see the jars)
//  2. manifest: app manifest + <uses-sdk> -> target/AndroidManifest.xml
//  3. aapt (Debian, API 29 framework-res): app res + AAR res (fixed for aapt 1) -> target/resources.ap_, R.txt
//  4. R.java: app package = all symbols; each AAR package = symbols of its own R.txt (ids from the apk)
//  5. com/android/tools/test_config.properties on the test classpath for Robolectric (binary resources)
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def P = project.properties
File base = project.basedir
File target = new File(project.build.directory)
String appPkg = P['android.package']
String aapt = P['android.aapt'], frameworkRes = P['android.frameworkRes']
File genR = new File(target, 'generated-sources/r')
File apk = new File(target, 'resources.ap_')
File mergedManifest = new File(target, 'AndroidManifest.xml')
File work = new File(target, 'android'); work.mkdirs()

// ---------- 0. source selection: src/main/java minus excluded-sources.txt -> target/selected-src ----------
// excluded-sources.txt: one path relative to src/main/java per line; a trailing '/' names a folder;
// a line starting with '#' is a comment, and so is whatever follows whitespace + '#' on a line.
// kotlinc and javac both compile target/selected-src (hard links) instead of src/main/java.
File srcDir = new File(base, 'src/main/java'), selDir = new File(target, 'selected-src')
String exclName = System.getenv('EXCLUDED') ?: 'excluded-sources.txt'   // the same variable as shared/tools/exclude-failing
File exclFile = new File(exclName).absolute ? new File(exclName) : new File(base, exclName)
Set<String> exFiles = new HashSet<>(); List<String> exDirs = []
if (exclFile.file) exclFile.eachLine('UTF-8') { String l ->
    l = l.trim(); if (l.startsWith('#')) return
    l = l.replaceFirst(/\s+#.*$/, '').trim(); if (!l) return
    if (l.endsWith('/')) exDirs << l else exFiles << l
}
def used = new HashSet<String>(), selected = new ArrayList<String>()
def srcPath = srcDir.toPath()
if (srcDir.directory) srcDir.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    String rel = srcPath.relativize(f.toPath()).toString().replace(File.separatorChar, (char) '/')
    String hit = rel in exFiles ? rel : exDirs.find { rel.startsWith(it) }
    if (hit) used << hit else selected << rel
}
selected.sort()
selDir.deleteDir(); selDir.mkdirs()
selected.each { String rel ->
    File of = new File(selDir, rel); of.parentFile.mkdirs()
    def from = new File(srcDir, rel).toPath()
    try { Files.createLink(of.toPath(), from) } catch (IOException | UnsupportedOperationException e) { Files.copy(from, of.toPath()) }
}
// a changed selection leaves classes of files now left out in target/classes, where they would still
// satisfy references: start the output from empty whenever the selection changes
File selList = new File(target, 'selected-src.txt')
String selText = selected.join('\n')
if (!selList.file || selList.getText('UTF-8') != selText) {
    new File(project.build.outputDirectory).deleteDir()
    selList.setText(selText, 'UTF-8')
}
project.compileSourceRoots.remove(srcDir.path)
project.compileSourceRoots.remove(srcDir.absolutePath)
project.addCompileSourceRoot(selDir.path)
File stubsDir = new File(base, 'stubs')   // stand-ins for outside code that no registry serves (README)
if (stubsDir.directory) project.addCompileSourceRoot(stubsDir.path)
def unused = (exFiles + exDirs) - used
log.info("source selection: ${selected.size()} files into target/selected-src, ${used.size()} exclusions used" +
         (unused ? ", ${unused.size()} match no file: ${unused.take(5)}" : ''))

// ---------- 1. AARs -> classpath ----------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true; jarHandler.extension = 'jar'; jarHandler.language = 'java'
def unzip = { File zip, File dest ->
    dest.deleteDir(); dest.mkdirs()
    new ZipFile(zip).withCloseable { zf -> zf.entries().each { e ->
        File out = new File(dest, e.name)
        if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
        if (e.directory) { out.mkdirs(); return }
        out.parentFile.mkdirs()
        zf.getInputStream(e).withCloseable { is -> Files.copy(is, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
    } }
}
def libs = []
def artifacts = new LinkedHashSet(project.artifacts)
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aar/${a.groupId}/${a.artifactId}")
    File stamp = new File(dir, '.stamp')
    String key = "${a.file.name}:${a.file.length()}"
    if (!stamp.file || stamp.text != key) { unzip(a.file, dir); stamp.text = key }
    def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    libs << [dir: dir, pkg: m.find() ? m.group(1) : null, key: "${a}"]
    File classes = new File(dir, 'classes.jar')
    if (classes.file) { a.file = classes; a.artifactHandler = jarHandler }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        x.file = j; artifacts << x
    }
}
project.setResolvedArtifacts(artifacts)
log.info("AARs unpacked and put on the classpath: ${libs.size()}")

// ---------- up-to-date check for steps 2-5 (mvn test without clean) ----------
def fp = new StringBuilder(new File(base, 'src/build/android.groovy').text).append(P.findAll { it.key.startsWith('android.') })
libs.each { fp << it.key }
[new File(base, 'src/main/res'), new File(base, 'src/main/AndroidManifest.xml')].each { f ->
    if (f.directory) f.eachFileRecurse { fp << "${it}:${it.length()}:${it.lastModified()}\n" } else fp << "${f}:${f.lastModified()}"
}
File fpFile = new File(work, 'fingerprint')
String fpHash = fp.toString().md5()
boolean upToDate = fpFile.file && fpFile.text == fpHash && apk.file && genR.directory
if (upToDate) log.info('Android resources up to date')
else {
    fpFile.delete()

    // ---------- 2. manifest: add <uses-sdk> from the pom (AGP would take it from build.gradle) ----------
    String mf = new File(base, 'src/main/AndroidManifest.xml').getText('UTF-8')
    if (!mf.contains('<uses-sdk')) mf = mf.replaceFirst(/(?s)(<manifest\b.*?>)/,
        "\$1\n    <uses-sdk android:minSdkVersion=\"${P['android.minSdk']}\" android:targetSdkVersion=\"${P['android.targetSdk']}\"/>")
    mergedManifest.setText(mf, 'UTF-8')

    // ---------- 3. resources: aapt 10 cannot read everything that newer (aapt2-built) AARs contain ----------
    List<File> rawDirs = [new File(base, 'src/main/res')]            // first -S wins: app overrides libraries
    libs.each { l -> File r = new File(l.dir, 'res'); if (r.directory && r.list().length) rawDirs << r }
    def fwAttrs = new HashSet<String>()                                // public attrs of API 29 framework-res.apk
    def dump = new ProcessBuilder(aapt, 'dump', 'resources', frameworkRes).redirectErrorStream(true).start()
    dump.inputStream.eachLine { l -> def m = l =~ /spec resource 0x\w+ android:attr\/(\w+): flags=0x40000000/; if (m.find()) fwAttrs << m.group(1) }
    dump.waitFor()
    def macros = [:]                                                   // aapt2 <macro>s (material): inlined
    rawDirs.each { d -> d.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values'))
        (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { all, n, v -> macros[n] = v.trim() } } }
    def dropped = new TreeMap<String, Set<String>>()                   // styleable -> framework attrs unknown to API 29
    def stats = [:].withDefault { 0 }
    def fixXml = { String dir, String t ->
        String o = t
        if (dir.startsWith('values')) {
            t = t.replaceAll(/(?s)\s*<macro name="[^"]+">.*?<\/macro>/, '')
            t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%p?)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
            t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+)<\/dimen>/, '<item name="$1" type="dimen" format="float">$2</item>')  // unitless
            t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')  // would redefine android:x
            t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
            t = t.replaceAll(/(?s)<declare-styleable name="([^"]+)">.*?<\/declare-styleable>/) { all, s ->
                all.replaceAll(/<attr name="android:(\w+)"\s*\/>/) { a, n -> if (n in fwAttrs) return a; dropped[s] = (dropped[s] ?: [] as Set) + n; '' } }
        } else t = t.replaceAll(/"@id\//, '"@+id/')                       // forward @id refs in layouts
        if (t.contains('@macro/')) t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
        if (t != o) stats['xml files rewritten']++
        t
    }
    File resOut = new File(work, 'res'); resOut.deleteDir()
    List<File> resDirs = []
    rawDirs.eachWithIndex { File d, int i ->
        File od = new File(resOut, "${i}")
        d.eachDir { File q ->
            def v = q.name =~ /-v(\d+)$/
            if (v.find() && (v.group(1) as int) >= 31) { stats['-v31+ dirs skipped']++; return }
            File oq = new File(od, q.name); oq.mkdirs()
            q.eachFile { File f ->
                File of = new File(oq, f.name)
                if (f.name.endsWith('.xml')) of.setText(fixXml(q.name, f.getText('UTF-8')), 'UTF-8')
                else try { Files.createLink(of.toPath(), f.toPath()) } catch (IOException e) { Files.copy(f.toPath(), of.toPath()) }
            }
        }
        resDirs << od
    }
    log.info("aapt input fixes: ${stats}, macros inlined: ${macros.size()}, styleable framework attrs dropped: ${dropped}")
    File rTxtDir = new File(work, 'r'); rTxtDir.deleteDir(); rTxtDir.mkdirs()
    def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '-M', mergedManifest.path, '-I', frameworkRes,
               '-F', apk.path, '-J', rTxtDir.path, '--output-text-symbols', rTxtDir.path]
    File assets = new File(base, 'src/main/assets'); if (assets.directory) cmd += ['-A', assets.path]
    resDirs.each { cmd += ['-S', it.path] }
    new File(work, 'aapt-cmd.txt').text = cmd.join(' ')
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = proc.inputStream.text
    new File(work, 'aapt.log').text = out
    if (proc.waitFor() != 0) { log.error(out.readLines().take(60).join('\n')); throw new RuntimeException('aapt failed, see target/android/aapt.log') }

    // ---------- 4. R classes ----------
    def sym = new LinkedHashMap<String, String>()    // "type name" -> "0x7f..." | "{ ... }"
    new File(rTxtDir, 'R.txt').eachLine { l -> def p = l.split(' ', 4); sym["${p[1]} ${p[2]}".toString()] = p[3] }
    if (dropped) {   // put e.g. android:lStar back into its styleables, with its id in the runtime (SDK 35) framework
        def allJar = project.artifacts.find { it.artifactId == 'android-all' }.file
        def fwAttr = new URLClassLoader([allJar.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
        dropped.each { s, names ->
            String key = "styleable ${s}"
            if (!sym.containsKey(key)) return
            def old = sym[key].replaceAll(/[{} ]/, '').split(',').findAll { it }.collect { Long.decode(it) }
            def idOf = sym.findAll { k, v -> k.startsWith("styleable ${s}_") && !v.startsWith('{') }.collectEntries { k, v -> [k, old[v as int]] }
            names.each { n -> idOf["styleable ${s}_android_${n}".toString()] = (long) fwAttr.getField(n).getInt(null) }
            def ids = new ArrayList<Long>(idOf.values()).unique().sort()
            sym[key] = '{ ' + ids.collect { String.format('0x%08x', it) }.join(', ') + ' }'
            idOf.each { k, id -> sym[k] = ids.indexOf(id) as String }
        }
    }
    genR.deleteDir()
    def missing = []
    def writeR = { String pkg, Map<String, String> keys ->      // "type name" -> "int" | "int[]"
        def byType = new TreeMap<String, StringBuilder>()
        keys.each { k, kind ->
            def (type, name) = k.split(' ')
            String v = sym[k]
            if (v == null) { missing << "${pkg} ${k}"; v = kind == 'int[]' ? '{ }' : '0' }   // e.g. only in -v31 dirs
            (byType[type] = byType[type] ?: new StringBuilder()) << "    public static final ${kind} ${name} = ${v};\n"
        }
        File f = new File(genR, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
        f.withWriter('UTF-8') { w ->
            w << "package ${pkg};\n\npublic final class R {\n"
            byType.each { t, body -> w << "  public static final class ${t} {\n" << body << '  }\n' }
            w << '}\n'
        }
    }
    writeR(appPkg, sym.collectEntries { k, v -> [k, v.startsWith('{') ? 'int[]' : 'int'] })
    def libKeys = [:].withDefault { new LinkedHashMap<String, String>() }
    libs.findAll { it.pkg && it.pkg != appPkg }.each { l ->
        File rt = new File(l.dir, 'R.txt')
        if (rt.file) rt.eachLine { line -> def p = line.split(' ', 4); if (p.length >= 3) libKeys[l.pkg]["${p[1]} ${p[2]}".toString()] = p[0] }
    }
    libKeys.each { pkg, ks -> writeR(pkg, ks) }
    new File(work, 'r-missing.txt').text = missing.join('\n')
    log.info("R classes: ${libKeys.size() + 1} packages, ${sym.size()} symbols; ${missing.size()} library symbols not in the apk (=0, see target/android/r-missing.txt)")
    fpFile.text = fpHash
}
project.addCompileSourceRoot(genR.path)

// ---------- 5. Robolectric: com/android/tools/test_config.properties ----------
File cfgDir = new File(target, 'generated-test-resources/robolectric')
File cfg = new File(cfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=${apk.absolutePath}\nandroid_merged_manifest=${mergedManifest.absolutePath}\nandroid_custom_package=${appPkg}\n"
project.addTestResource(new Resource(directory: cfgDir.path))
