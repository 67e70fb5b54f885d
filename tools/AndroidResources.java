// Android resource step of the Maven build (no Gradle, no Android SDK). Run by exec-maven-plugin
// in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<scope>/:
//
//   java tools/AndroidResources.java <basedir> <buildDir> <framework-res.apk> <android-all.jar> [extraRPackages] [fixedRFiles]
//
//  1. unzips each AAR to target/aar/<scope>/<name>/ (and deletes the copied .aar)
//  2. rewrites AAPT2-only syntax in the AARs' res/ so Debian's aapt (aapt1, Android 10) accepts it
//  3. builds target/aapt/framework-supplement.apk: package "android" holding the framework resources
//     the AARs reference that API 29's framework-res.apk lacks (android:lStar, @android:color/system_*),
//     with their real ids read from android-all's android.R
//  3b. writes target/aapt/fixed-ids/values/public.xml: every name that the app's res defines and that a
//     hand-written library R (fixedRFiles, ':'-separated R.java paths) holds is pinned to its value there
//  4. aapt package: app res + AAR res -> target/aapt/resources.ap_ (loaded by Robolectric) and R.java for
//     the app package and for every AAR package with symbols (--extra-packages) in
//     target/generated-sources/aapt
//  5. copies the AARs' classes.jar and libs/*.jar contents into target/classes (test-scope AARs such as
//     androidx.test:monitor into target/test-classes): Maven never puts an AAR on a class path
//  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;


/**
 * All members are static. pinFixedIds fills fixedTypes and typeSwap, and main reads typeSwap after
 * aapt package, so pinFixedIds has to run before that check; nothing resets either field between
 * calls.
 */
public class AndroidResources {
    /**
     * The aapt binary comes from the AAPT environment variable, else whatever "aapt" the PATH
     * finds; the dump and both package calls use it.
     */
    static final String AAPT = System.getenv().getOrDefault("AAPT", "aapt");

    public static void main(String[] args) throws Exception {
        // Arguments 0 to 3 are required: with fewer, this line or the next ends in
        // ArrayIndexOutOfBoundsException. base and build are made absolute, so the paths later
        // written into test_config.properties do not depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        Path frameworkApk = Paths.get(args[2]), androidAll = Paths.get(args[3]);
        if (!Files.isRegularFile(frameworkApk))
            throw new IllegalStateException(frameworkApk + " missing (apt-get install aapt android-framework-res)");
        // Both optional arguments default to empty; each is later split on colons, commas and
        // whitespace, so an empty one adds nothing.
        String extraRPackages = args.length > 4 ? args[4].trim() : "";
        String fixedRFiles = args.length > 5 ? args[5].trim() : "";
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res"), appAssets = base.resolve("src/main/assets");
        Path out = build.resolve("aapt"), gen = build.resolve("generated-sources/aapt");
        Files.createDirectories(out);
        // gen is emptied before aapt writes into it, so R sources for a package that is no longer
        // an extra package do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);

        // 1. unzip AARs; sorted by name so the resource overlay order is stable
        List<Path> compileLibs = new ArrayList<>(), testLibs = new ArrayList<>();
        Path aarRoot = build.resolve("aar");
        if (Files.isDirectory(aarRoot)) {
            try (Stream<Path> scopes = Files.list(aarRoot)) {
                // Scopes are the subfolders of target/aar; only the one named "test" feeds
                // testLibs, and every other scope counts as compile.
                for (Path scope : scopes.sorted().collect(Collectors.toList())) {
                    List<Path> entries;
                    try (Stream<Path> s = Files.list(scope)) { entries = s.sorted().collect(Collectors.toList()); }
                    // Every directory in the scope is removed first, so all unpacked libraries
                    // come from the .aar files present now.
                    for (Path old : entries) if (Files.isDirectory(old)) deleteTree(old);   // last build's
                    for (Path aar : entries) {
                        if (!aar.toString().endsWith(".aar")) continue;
                        // The folder takes the file name without ".aar", so x.aar unpacks to x.
                        Path dir = scope.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                        unzip(aar, dir);
                        // copy-dependencies copies it again next build; deleting it means a version
                        // bump cannot leave a stale second copy of a library behind
                        Files.delete(aar);
                        // Rewriting happens before the supplement scan and the package step, so
                        // both read the rewritten form; the app's own res is never rewritten.
                        fixAarResources(dir.resolve("res"));
                        (scope.getFileName().toString().equals("test") ? testLibs : compileLibs).add(dir);
                    }
                }
            }
        }

        // 3. framework resources newer than API 29 that the libraries reference
        Path supplement = out.resolve("framework-supplement.apk");
        // Only app res and compile-scope AAR res are scanned for framework references; test-scope
        // AARs are not packaged at all.
        List<Path> resDirs = new ArrayList<>(List.of(appRes));
        for (Path lib : compileLibs) resDirs.add(lib.resolve("res"));
        boolean hasSupplement = buildFrameworkSupplement(resDirs, frameworkApk, androidAll, out, supplement);

        // 4. aapt package
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString()));
        if (hasSupplement) cmd.addAll(List.of("-I", supplement.toString())); // must come before framework-res
        cmd.addAll(List.of("-I", frameworkApk.toString()));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));   // first -S wins
        // Besides writing public.xml, this call sets typeSwap, which is checked after the package
        // run below.
        Path pinned = pinFixedIds(base, appRes, fixedRFiles, out.resolve("fixed-ids"));
        if (pinned != null) cmd.addAll(List.of("-S", pinned.toString()));
        if (Files.isDirectory(appAssets)) cmd.addAll(List.of("-A", appAssets.toString()));
        Set<String> packages = new TreeSet<>();
        // For example "a.b:c.d, e.f" yields three packages; the TreeSet drops duplicates and sorts
        // them.
        for (String p : extraRPackages.split("[:,\\s]+")) if (!p.isEmpty()) packages.add(p);
        for (Path lib : compileLibs) {
            Path res = lib.resolve("res"), assets = lib.resolve("assets"), rTxt = lib.resolve("R.txt");
            if (isNonEmptyDir(res)) cmd.addAll(List.of("-S", res.toString()));
            if (isNonEmptyDir(assets)) cmd.addAll(List.of("-A", assets.toString()));
            // An AAR gets an R class only if it ships a non-empty R.txt; its package comes from
            // its own manifest.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(lib.resolve("AndroidManifest.xml")));
        }
        // The app package is dropped because aapt writes its R from -M already; keeping it would
        // list that package twice.
        packages.remove(manifestPackage(manifest));
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // On a non-zero exit run prints aapt's output and throws, so none of the steps below
        // execute.
        run(cmd);
        if (typeSwap != null) {                                   // see 3c
            // Both the table and the generated R sources are swapped, so the ids in R.java keep
            // matching resources.ap_.
            swapTypes(out.resolve("resources.ap_"), typeSwap[0], typeSwap[1]);
            swapTypesInSources(gen, typeSwap[0], typeSwap[1]);
        }

        // 5. library classes
        for (Path lib : compileLibs) copyClasses(lib, build.resolve("classes"));
        for (Path lib : testLibs) copyClasses(lib, build.resolve("test-classes"));

        // 6. Robolectric's build-system API (keys read by 4.18.1's DefaultManifestFactory)
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // manifest and out are absolute (see the start of main), so Robolectric finds the files
        // from any working directory.
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + manifestPackage(manifest) + "\n");
    }

    // ---- 2. AAPT2-only syntax -> aapt1 -------------------------------------------------------------
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    /**
     * Macro names may hold letters, digits, dots and underscores; the reference ends at the first
     * other character.
     */
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Matches a self-closing attr naming an android: attribute, with format before or after name,
     * e.g. <attr name="android:textColor" format="color"/>.
     */
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"(android:[A-Za-z0-9_]+)\"(?:\\s+format=\"[^\"]*\")?\\s*/>");

    /**
     * Works per unpacked AAR in two passes: the first collects every <macro> from any values
     * folder of this AAR (a later file wins a name clash), the second rewrites each XML file, so a
     * macro defined in one file can be used in another.
     */
    static void fixAarResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            if (!isValues(f)) continue;
            // A macro's body is trimmed, so whitespace around the value is dropped.
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String t = Files.readString(f), o = t;
            if (isValues(f)) {
                t = MACRO.matcher(t).replaceAll("");                                       // <macro> (AAPT2)
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>"); // <id/>
                // A dimen whose text ends in %, e.g. <dimen name="w">50%</dimen>, becomes an item
                // of type dimen with the same text.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                // Inside each declare-styleable the first android: attr keeps only its name, with
                // the format dropped, and every later attr of the same name becomes empty; seen is
                // fresh per styleable, so the attr may still appear once in each.
                t = replaceAll(STYLEABLE, t, s -> {                                       // android:x redeclared
                    Set<String> seen = new HashSet<>();
                    return replaceAll(ANDROID_ATTR_WITH_FORMAT, s.group(), a ->
                            seen.add(a.group(1)) ? "<attr name=\"" + a.group(1) + "\"/>" : "");
                });
            } else {
                // Only references written right after a double quote become "@+id/, which declares
                // the id where it is used.
                t = t.replace("\"@id/", "\"@+id/");                                      // forward id references
            }
            // Runs on every XML, values included; a reference to an unknown macro throws from
            // resolveMacro and stops the build.
            if (!macros.isEmpty()) t = replaceAll(MACRO_REF, t, m -> resolveMacro(macros, m.group(1), 0));
            // Only changed files are written back, so untouched files keep their timestamps.
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    static String resolveMacro(Map<String, String> macros, String name, int depth) {
        String v = macros.get(name);
        if (v == null || depth > 20) throw new IllegalStateException("unresolvable @macro/" + name);
        Matcher m = MACRO_REF.matcher(v);
        return m.matches() ? resolveMacro(macros, m.group(1), depth + 1) : v;
    }

    static boolean isValues(Path f) {
        // Any qualified values folder counts, such as values-v21 or values-night.
        return f.getParent().getFileName().toString().startsWith("values");
    }

    // ---- 3b. ids of the hand-written library R classes ----------------------------------------------
    static final Pattern R_CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    /**
     * The value may be hex or decimal, and Integer.decode later reads either form; only the first
     * such declaration on a line is taken.
     */
    static final Pattern R_FIELD = Pattern.compile("static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
    /**
     * Group 1 is the tag, group 3 the name, and groups 2 and 4 the text before and after the name
     * inside the tag, where an item keeps its type= attribute.
     */
    static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|array|string|color|dimen|style|bool|integer|"
            + "plurals|drawable|attr|declare-styleable|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    /**
     * Used on an item tag's other attributes to read its resource type.
     */
    static final Pattern ITEM_TYPE = Pattern.compile("\\btype=\"([a-z]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");

    /**
     * Keyed by R class name (anim, attr, id and so on), valued by bits 16 to 23 of that class's
     * ids.
     */
    static final Map<String, Integer> fixedTypes = new HashMap<>();  // type -> its type id in the fixed R
    /**
     * Null unless a fixed R puts a type other than attr at type id 1; then it holds {1, attr's
     * type id}, e.g. {1, 4}.
     */
    static int[] typeSwap;                                            // see 3c

    /**
     * Each R.java is read line by line: a "class X {" line sets the current type, and every int
     * field after it is recorded as "X/name" until the next class line. styleable fields are
     * skipped because they are not resource ids. Returns the folder holding values/public.xml, or
     * null when nothing can be pinned.
     */
    static Path pinFixedIds(Path base, Path appRes, String rFiles, Path dir) throws IOException {
        Map<String, Integer> fixed = new HashMap<>();                // "type/name" -> id
        for (String f : rFiles.split("[:,\\s]+")) {
            if (f.isEmpty()) continue;
            String type = null;
            for (String line : Files.readAllLines(base.resolve(f))) {
                Matcher c = R_CLASS.matcher(line), v = R_FIELD.matcher(line);
                if (c.find()) type = c.group(1);
                else if (v.find() && type != null && !type.equals("styleable")) {
                    // The same type and name in two R files must carry the same id; a mismatch
                    // throws, and an equal duplicate is accepted.
                    Integer id = Integer.decode(v.group(2)), old = fixed.put(type + "/" + v.group(1), id);
                    // The type id is the second byte: 0x7f040012 gives 4.
                    fixedTypes.put(type, (id >> 16) & 0xff);
                    if (old != null && !old.equals(id)) throw new IllegalStateException(f + ": " + type + "/" + v.group(1) + " differs from another R");
                }
            }
        }
        // first is non-null exactly when some recorded type has type id 1; its value is never
        // read.
        Integer first = fixedTypes.entrySet().stream().filter(e -> e.getValue() == 1).map(e -> 0).findAny().orElse(null);
        // If attr already sits at 1 nothing is swapped; otherwise attr must exist, so anim at 1
        // and attr at 4 sets typeSwap to {1, 4}.
        if (first != null && !Integer.valueOf(1).equals(fixedTypes.get("attr"))) {
            if (!fixedTypes.containsKey("attr")) throw new IllegalStateException("a fixed R puts a type other than attr at 1 and has no attr type");
            typeSwap = new int[] {1, fixedTypes.get("attr")};
        }
        // The old folder is deleted on every run, so a public.xml from an earlier build cannot
        // outlive its R files.
        deleteTree(dir);
        if (fixed.isEmpty() || !Files.isDirectory(appRes)) return null;
        Set<String> defined = new TreeSet<>();                        // "type/name" as written in res
        List<Path> files;
        try (Stream<Path> s = Files.walk(appRes)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            // Qualifiers are cut from the folder, so drawable-hdpi becomes drawable, and
            // everything from the first dot is cut from the name, so icon.9.png becomes icon.
            String folder = f.getParent().getFileName().toString().replaceFirst("-.*", ""), name = f.getFileName().toString();
            if (name.equals("public.xml")) continue;
            // A file outside values is itself a resource of its folder's type, e.g. layout/main.
            if (!folder.equals("values")) defined.add(folder + "/" + name.replaceFirst("\\..*", ""));
            if (!name.endsWith(".xml")) continue;
            String t = Files.readString(f);
            Matcher m = NEW_ID.matcher(t);
            while (m.find()) defined.add("id/" + m.group(1));
            if (!folder.equals("values")) continue;
            m = VALUE.matcher(t);
            while (m.find()) {
                // Both kinds of array tag map to type array and declare-styleable maps to
                // styleable; any other tag is its own type.
                String tag = m.group(1), type = tag.endsWith("array") ? "array" : tag.equals("declare-styleable") ? "styleable" : tag;
                if (tag.equals("item")) {
                    // Only an item with a type= attribute in its tag defines a resource here, and
                    // that attribute gives its type.
                    Matcher it = ITEM_TYPE.matcher(m.group(2) + m.group(4));
                    if (!it.find()) continue;                             // an item of a style or array
                    type = it.group(1);
                }
                // android: names, such as framework attrs listed in a styleable, belong to the
                // framework and are never pinned.
                if (!m.group(3).startsWith("android:")) defined.add(type + "/" + m.group(3));
            }
        }
        StringBuilder xml = new StringBuilder("<resources>\n");
        int n = 0;
        for (String d : defined) {
            String type = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
            // R fields replace dots with underscores, so style Theme.App is looked up as
            // style/Theme_App, while public.xml keeps the dotted name.
            Integer id = fixed.get(type + "/" + name.replace('.', '_'));
            if (id == null) continue;
            if (typeSwap != null) id = swapId(id, typeSwap[0], typeSwap[1]);  // aapt sees the swapped ids (3c)
            // An id also gets a defining item in the same file, right before its public entry.
            if (type.equals("id")) xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            // Ids print as eight hex digits, e.g. 0x7f040012.
            xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            n++;
        }
        Files.createDirectories(dir.resolve("values"));
        Files.writeString(dir.resolve("values/public.xml"), xml.append("</resources>\n"));
        // n counts only names both defined in res and found in the R files; an R field with no
        // resource in res is not pinned.
        System.out.println("[aapt] fixed-ids: " + n + " resource ids pinned to the hand-written library R classes");
        return dir;
    }

    // ---- 3c. a fixed R that puts another type (anim) at type id 1 -----------------------------------
    // aapt1 insists that attr is the first type ("First type is not attr!"), while the fixed R classes
    // come from a build that put anim at 1 and attr at 4. So aapt gets the two type ids swapped in the
    // pins, and afterwards the two ids are swapped back everywhere: in resources.arsc (type chunks,
    // type names, every reference, style parent and bag key), in each compiled XML and in the
    // generated R sources. The runtime doesn't care which type comes first.
    static int swapId(int v, int a, int b) {
        // Only app-package ids (top byte 0x7f) change, so a framework id such as 0x01010000 passes
        // untouched.
        if ((v >>> 24) != 0x7f) return v;
        int t = (v >>> 16) & 0xff;
        // The type byte is swapped both ways: with a = 1 and b = 4, 0x7f010003 becomes 0x7f040003
        // and 0x7f040003 becomes 0x7f010003, while other types stay as they are.
        return t == a ? (v & 0xff00ffff) | (b << 16) : t == b ? (v & 0xff00ffff) | (a << 16) : v;
    }

    static void swapTypesInSources(Path gen, int a, int b) throws IOException {
        // Only lowercase hex literals starting with 0x7f and six more digits are matched.
        Pattern hex = Pattern.compile("0x7f([0-9a-f]{2})([0-9a-f]{4})");
        List<Path> files;
        try (Stream<Path> s = Files.walk(gen)) { files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList()); }
        for (Path f : files) {
            String t = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            // The eight digits are parsed as a long and cast to int, then written back as eight
            // lowercase hex digits.
            String n = replaceAll(hex, t, m -> String.format("0x%08x", swapId((int) Long.parseLong("7f" + m.group(1) + m.group(2), 16), a, b)));
            if (!n.equals(t)) Files.write(f, n.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void swapTypes(Path apk, int a, int b) throws IOException {
        // The new zip is written beside the old one and moved over it only after every entry has
        // been copied.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().equals("resources.arsc")) data = swapArsc(data, a, b);
                else if (data.length > 8 && data[0] == 3 && data[1] == 0) swapXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), a, b);
                ZipEntry o = new ZipEntry(e.getName());
                // A stored entry needs its size and CRC set before putNextEntry, so both are
                // computed from the patched bytes; every other entry is written with the default
                // compression.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setMethod(ZipEntry.STORED);
                    o.setSize(data.length);
                    o.setCrc(crc.getValue());
                }
                zip.putNextEntry(o);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * A Res_value is a 2-byte size, a zero byte, a 1-byte data type and 4 bytes of data; only
     * types 1, 2, 7 and 8 (plain and dynamic references and attribute references) hold resource
     * ids.
     */
    static void swapValue(ByteBuffer bb, int at, int a, int b) {       // a Res_value at 'at'
        int type = bb.get(at + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) bb.putInt(at + 4, swapId(bb.getInt(at + 4), a, b));
    }

    static void swapXml(ByteBuffer bb, int a, int b) {
        // Chunks start after the file header, whose size is at offset 2, and run to the total size
        // at offset 4; each chunk's own size at offset 4 steps to the next chunk.
        for (int c = bb.getShort(2) & 0xffff; c < bb.getInt(4); c += bb.getInt(c + 4)) {
            int type = bb.getShort(c) & 0xffff, head = bb.getShort(c + 2) & 0xffff;
            if (type == 0x0180) {                                           // resource map
                // The resource map is a row of 4-byte attribute ids after its header; each one is
                // swapped.
                for (int i = c + head; i < c + bb.getInt(c + 4); i += 4) bb.putInt(i, swapId(bb.getInt(i), a, b));
            } else if (type == 0x0102) {                                    // start element
                // After the node header come namespace and name (4 bytes each), then attribute
                // start, size and count as 2-byte fields; each attribute's typed value sits 12
                // bytes into it, after namespace, name and raw value.
                int ext = c + head, start = bb.getShort(ext + 8) & 0xffff, size = bb.getShort(ext + 10) & 0xffff;
                int count = bb.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(bb, ext + start + i * size + 12, a, b);
            } else if (type == 0x0104) {                                    // CDATA
                // A CDATA node holds a 4-byte string index and then its typed value.
                swapValue(bb, c + head + 4, a, b);
            }
        }
    }

    /**
     * Walks the top-level chunks. For each package it swaps the two type names, renumbers type and
     * spec chunks, and patches every id inside their entries, then lays the package body out again
     * with its non-type chunks first in their old order and the type chunks sorted by new id.
     * Bytes outside packages are copied unchanged.
     */
    static byte[] swapArsc(byte[] data, int a, int b) {
        byte[] result = data.clone();                                     // chunks are patched in data, then laid out here
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int c = bb.getShort(2) & 0xffff; c < data.length; c += bb.getInt(c + 4)) {
            if ((bb.getShort(c) & 0xffff) != 0x0200) continue;              // a package
            // The package header is 8 bytes of chunk header, a 4-byte id and a 256-byte name, so
            // the offset of the type name pool sits at 268.
            int head = bb.getShort(c + 2) & 0xffff, end = c + bb.getInt(c + 4), types = c + bb.getInt(c + 268);
            // Skipping the pool header leads to its table of string offsets; name i belongs to
            // type id i + 1, so swapping entries a - 1 and b - 1 swaps the two names.
            int offsets = types + (bb.getShort(types + 2) & 0xffff);        // type names: swap entries a-1, b-1
            int ta = bb.getInt(offsets + 4 * (a - 1));
            bb.putInt(offsets + 4 * (a - 1), bb.getInt(offsets + 4 * (b - 1)));
            bb.putInt(offsets + 4 * (b - 1), ta);
            List<int[]> others = new ArrayList<>(), typeChunks = new ArrayList<>();   // {start, size, id}
            for (int s = c + head; s < end; s += bb.getInt(s + 4)) {
                int type = bb.getShort(s) & 0xffff, size = bb.getInt(s + 4);
                // Chunk 0x0202 is a type spec and 0x0201 a type; any other chunk keeps its bytes
                // and its relative order.
                if (type != 0x0201 && type != 0x0202) { others.add(new int[] {s, size, 0}); continue; }
                // The type id is the byte at offset 8 in both chunk kinds.
                int id = bb.get(s + 8) & 0xff, nid = id == a ? b : id == b ? a : id;
                bb.put(s + 8, (byte) nid);
                typeChunks.add(new int[] {s, size, nid});
                if (type == 0x0201) {                                       // entries of one configuration
                    // The table of count 4-byte entry offsets starts where the header ends, and
                    // the entries start at the offset read at 16; an offset of -1 marks an entry
                    // absent from this configuration.
                    int count = bb.getInt(s + 12), entries = s + bb.getInt(s + 16), idx = s + (bb.getShort(s + 2) & 0xffff);
                    for (int i = 0; i < count; i++) {
                        int off = bb.getInt(idx + 4 * i);
                        if (off == -1) continue;
                        int e = entries + off, esize = bb.getShort(e) & 0xffff;
                        // An entry without flag 1 is simple and its value follows the entry
                        // header. With the flag it is a map: parent at 8, count at 12, and 12-byte
                        // items after the header, each a key and a value.
                        if ((bb.getShort(e + 2) & 1) == 0) { swapValue(bb, e + esize, a, b); continue; }
                        bb.putInt(e + 8, swapId(bb.getInt(e + 8), a, b));  // style parent
                        for (int m = 0, n = bb.getInt(e + 12); m < n; m++) {
                            int map = e + esize + 12 * m;
                            bb.putInt(map, swapId(bb.getInt(map), a, b)); // bag key (an attr)
                            swapValue(bb, map + 4, a, b);
                        }
                    }
                }
            }
            // With a = 1 and b = 4, the chunks that used to carry id 4 now carry 1 and move to the
            // front.
            typeChunks.sort(Comparator.comparingInt(x -> x[2]));           // stable: a spec stays before its types
            int w = c + head;
            byte[] patched = bb.array();
            for (List<int[]> group : List.of(others, typeChunks)) {
                for (int[] ch : group) {
                    System.arraycopy(patched, ch[0], result, w, ch[1]);
                    w += ch[1];
                }
            }
            // The header bytes go back unchanged to their old place; the body copy above starts
            // right after them.
            System.arraycopy(patched, c, result, c, head);
        }
        return result;
    }

    // ---- 3. framework supplement -------------------------------------------------------------------
    static final Pattern[] FRAMEWORK_REFS = {
        Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)"),
        Pattern.compile("\\?android:(?:(attr)/)?([A-Za-z0-9_]+)"),
        Pattern.compile("()\\bandroid:([A-Za-z0-9_]+)\\s*="),                       // XML attribute
        Pattern.compile("<item name=\"android:()([A-Za-z0-9_]+)\""),                  // style item
        Pattern.compile("<attr\\b[^>]*name=\"android:()([A-Za-z0-9_]+)\""),         // styleable entry
    };
    /**
     * Only lStar gets an explicit format; any other supplemented attr is declared without one.
     */
    static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");

    /**
     * Known resources are the public ones in framework-res, since the dump's flag 0x40000000 marks
     * a public spec. Every android reference in the scanned XML that is not among them becomes a
     * supplement entry with its real id. Returns false, and builds nothing, when none is missing.
     */
    static boolean buildFrameworkSupplement(List<Path> resDirs, Path frameworkApk, Path androidAll, Path out, Path apk)
            throws Exception {
        Set<String> known = new HashSet<>();   // public names in API 29's framework-res, "type/name"
        Matcher spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]+)")
                .matcher(run(List.of(AAPT, "dump", "resources", frameworkApk.toString())));
        while (spec.find()) if ((Long.parseLong(spec.group(2), 16) & 0x40000000L) != 0) known.add(spec.group(1));
        Set<String> missing = new TreeSet<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            List<Path> xmls;
            try (Stream<Path> s = Files.walk(res)) {
                xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : xmls) {
                String t = Files.readString(f);
                for (Pattern p : FRAMEWORK_REFS) {
                    Matcher m = p.matcher(t);
                    while (m.find()) {
                        // The attribute, style item and styleable patterns capture an empty type,
                        // and ?android: may omit attr/, so all of these count as attrs.
                        String type = m.group(1) == null || m.group(1).isEmpty() ? "attr" : m.group(1);
                        String ref = type + "/" + m.group(2);
                        if (!known.contains(ref)) missing.add(ref);
                    }
                }
            }
        }
        // Deleted before the check, so a supplement folder from an earlier run is gone even when
        // none is built now.
        deleteTree(out.resolve("framework-supplement"));
        if (missing.isEmpty()) return false;
        StringBuilder values = new StringBuilder("<resources>\n");
        try (AndroidR r = new AndroidR(androidAll)) {
            for (String ref : missing) {
                String type = ref.substring(0, ref.indexOf('/')), name = ref.substring(ref.indexOf('/') + 1);
                // Looked up by reflection on android.R$<type> in the android-all jar; a type or
                // name missing there ends the build on the next line.
                Integer id = r.id(type, name);
                if (id == null) throw new IllegalStateException("android:" + ref + " is neither in framework-res.apk nor in android-all's android.R");
                // Only these types get a placeholder; any other missing type, such as a style,
                // throws at default.
                switch (type) {
                    case "attr":
                        String fmt = ATTR_FORMATS.get(name);
                        values.append("  <attr name=\"").append(name).append(fmt == null ? "\"" : "\" format=\"" + fmt + "\"").append("/>\n");
                        break;
                    // These values are placeholders; each entry exists so that the public
                    // declaration after it has a resource to name.
                    case "color": values.append("  <color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                    case "dimen": values.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "string": values.append("  <string name=\"").append(name).append("\"></string>\n"); break;
                    case "integer": values.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
                    case "bool": values.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
                    case "id": values.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                    default: throw new IllegalStateException("no stub for framework resource type " + ref);
                }
                // Pins each placeholder to the framework's real id, so references compiled against
                // the supplement carry the same ids as the real android.R.
                values.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }
        values.append("</resources>\n");
        Path dir = out.resolve("framework-supplement");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values);
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x: package id 0x01, like the real framework
        run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        System.out.println("[aapt] framework-supplement.apk: " + missing.size() + " framework resources newer than API 29, e.g. "
                + missing.stream().limit(3).collect(Collectors.joining(", ")));
        return true;
    }

    static final class AndroidR implements AutoCloseable {
        final java.net.URLClassLoader loader;
        AndroidR(Path jar) throws Exception {
            // With a null parent, classes come only from the jar and the bootstrap loader, not
            // from this tool's class path.
            loader = new java.net.URLClassLoader(new java.net.URL[] {jar.toUri().toURL()}, null);
        }
        Integer id(String type, String name) {
            try {
                // A missing class or field throws a ReflectiveOperationException, which becomes
                // null.
                return loader.loadClass("android.R$" + type).getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        public void close() throws IOException { loader.close(); }
    }

    // ---- helpers -----------------------------------------------------------------------------------
    static String manifestPackage(Path manifest) throws IOException {
        // DOTALL and the lazy [^>]*? let attributes span lines while staying inside the <manifest>
        // tag; the first package= found there is returned.
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    static void copyClasses(Path lib, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
        if (Files.isDirectory(lib.resolve("libs"))) {
            try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) unzip(jar, dest);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry whose normalized path leaves dest, for example ../x, makes it throw.
                Path p = dest.resolve(e.getName()).normalize();
                if (!p.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Each jar's MANIFEST.MF and any module-info.class are left out of the shared
                // output folder.
                if (e.getName().equals("META-INF/MANIFEST.MF") || e.getName().endsWith("module-info.class")) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String run(List<String> cmd) throws Exception {
        Process p;
        try {
            // Stderr is merged into stdout, and all output is read before waitFor, so a long dump
            // cannot stall the process on a full pipe.
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + cmd.get(0) + " (apt-get install aapt android-framework-res)", e);
        }
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
        }
        return output;
    }

    static String replaceAll(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static boolean isNonEmptyDir(Path d) throws IOException {
        if (!Files.isDirectory(d)) return false;
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isPresent(); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order puts every child before its parent, so each directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
