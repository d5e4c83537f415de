// Build helper run by Maven (exec-maven-plugin) before javac: what the Android Gradle plugin would do here.
// It unpacks the AARs' classes onto the class paths, compiles the resources with Debian's aapt into R classes
// and a resources.ap_ for Robolectric, and makes the backend replacement's self-signed certificate.
// Usage: java tools/AndroidRes.java <basedir> <target> <app package> <framework-res.apk>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs as one pass in main. It walks every AAR in aar-files/all, unpacks each one once under
 * target/aar, patches its XML resources, and copies its jars' classes into classes or test-classes
 * depending on whether an AAR of the same file name is also in aar-files/main. Only those main
 * AARs add res folders to the aapt call and add R.txt symbols, grouped by manifest package. After
 * aapt writes the app's R.java, R.txt and resources.ap_, per-library R classes are built from the
 * app's values, a properties file is written pointing at the manifest, assets and apk, and a
 * certificate is made if none exists. Every external tool goes through run, which throws on a
 * non-zero exit, so any failure stops the build.
 */
public class AndroidRes {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String pkg = args[2];
        String frameworkRes = args[3];
        // Membership in the main folder is checked by file name alone, so an AAR present in both
        // folders counts as main.
        Path mainAars = target.resolve("aar-files/main"), allAars = target.resolve("aar-files/all");
        Set<String> mainNames = list(mainAars).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> resDirs = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        for (Path aar : list(allAars)) {
            String name = aar.getFileName().toString();
            Path dir = target.resolve("aar/" + name.replaceAll("\\.aar$", ""));
            // An existing unpacked directory is reused as it is, so deleting target/aar forces a
            // fresh unpack and rewrite.
            if (!Files.isDirectory(dir)) {
                unzip(aar, dir, null);
                rewrite(dir.resolve("res"));
            }
            Path classesOut = target.resolve(mainNames.contains(name) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            jars.addAll(list(dir.resolve("libs")));
            // META-INF entries and module descriptors are left out so they do not pile up in one
            // output tree. Because copies replace existing files, a class found in several jars
            // ends up as the last one extracted in sorted order.
            for (Path jar : jars) if (Files.isRegularFile(jar)) unzip(jar, classesOut, n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
            // AARs that are not main contribute classes only, with no resources and no symbols.
            if (!mainNames.contains(name)) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rtxt = dir.resolve("R.txt");
            // An empty or absent R.txt adds nothing. Libraries whose manifests declare the same
            // package merge into one symbol set, and a manifest with no package attribute has its
            // symbols dropped.
            if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) libSymbols.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>()).addAll(symbols(rtxt));
            }
        }
        Path gen = target.resolve("generated-sources/r"), aaptOut = target.resolve("aapt");
        // Clearing the folder first removes R classes of libraries that are no longer present.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(aaptOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // -I supplies the framework resources that android: references resolve against.
        // --output-text-symbols writes the R.txt that writeLibraryRs reads next.
        cmd.addAll(List.of("-I", frameworkRes, "-J", gen.toString(), "--output-text-symbols", aaptOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
        // This must come after run, because it reads the R.txt that aapt has just produced.
        writeLibraryRs(pkg, libSymbols, aaptOut.resolve("R.txt"), gen);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
        // certificate returns at once when the trust store already exists, so later builds reuse
        // the same key.
        certificate(target.resolve("backend"), Files.readString(base.resolve("stubs/hosts")));
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder, such as an AAR without libs/, yields an empty list. Sorting keeps the
        // extraction order the same from run to run.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void unzip(Path zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // A null filter keeps every file entry.
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path p = out.resolve(e.getName()).normalize();
                // After normalizing, an entry name such as ../x that would resolve outside out is
                // skipped.
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three rewrites aapt v1 needs in these AARs: id tags in values, format on android: attrs, forward @id refs. */
    static void rewrite(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8), out = text;
            // Folders such as values or values-v21 get the values rewrites, and every other
            // folder, layouts included, gets the id rewrite.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
                out = out.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Both attribute orders are covered. For example, <attr format="color"
                // name="android:textColor" becomes <attr name="android:textColor".
                out = out.replaceAll("<attr format=\"[^\"]+\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                out = out.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]+\"", "<attr name=\"$1\"");
            } else {
                // Writing @+id declares the id where it is used, so a reference that comes before
                // the id's own declaration still resolves.
                out = out.replace("\"@id/", "\"@+id/");
            }
            // Only files that actually changed are rewritten.
            if (!out.equals(text)) Files.writeString(f, out, StandardCharsets.UTF_8);
        }
    }

    /** "type name" keys of an R.txt. */
    static Set<String> symbols(Path rtxt) throws IOException {
        Set<String> s = new LinkedHashSet<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] w = line.trim().split("\\s+");
            // A line such as "int id foo 0x7f080001" gives the key "id foo", and an int[]
            // styleable line gives "styleable Foo".
            if (w.length >= 3) s.add(w[1] + " " + w[2]);
        }
        return s;
    }

    /** One R per library package, holding that library's symbols with the app's values, as the Gradle plugin does. */
    static void writeLibraryRs(String appPkg, Map<String, Set<String>> libs, Path appRtxt, Path gen) throws IOException {
        Map<String, String> decl = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            // The split limit of four keeps an array value with spaces whole in w[3].
            String[] w = line.trim().split("\\s+", 4);
            if (w.length < 4) continue;
            String javaType = w[0].equals("int[]") ? "int[]" : "int";
            // The braces are stripped and put back, so "{0x7f010000, 0x7f010001}" becomes "{
            // 0x7f010000, 0x7f010001 }", which is valid in a Java initializer.
            String value = w[0].equals("int[]") ? "{ " + w[3].replaceAll("^\\{|\\}$", "").trim() + " }" : w[3];
            decl.put(w[1] + " " + w[2], "public static final " + javaType + " " + w[2] + " = " + value + ";");
        }
        for (Map.Entry<String, Set<String>> lib : libs.entrySet()) {
            // The app's own package is skipped because aapt has already written its R.
            if (lib.getKey().equals(appPkg)) continue;
            Map<String, List<String>> byType = new TreeMap<>();
            for (String key : lib.getValue()) {
                String d = decl.get(key);
                // A library symbol with no match in the app's R.txt is left out. The TreeMap
                // orders the nested classes by type name.
                if (d != null) byType.computeIfAbsent(key.split(" ")[0], k -> new ArrayList<>()).add(d);
            }
            StringBuilder sb = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            // For example, package x.y.lib gives x/y/lib/R.java under generated-sources/r.
            Path file = gen.resolve(lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n").toString());
        }
    }

    /** A self-signed certificate for the placeholder hosts, and a trust store holding it, for the backend replacement. */
    static void certificate(Path dir, String hostsFile) throws Exception {
        Path keystore = dir.resolve("keystore.p12"), truststore = dir.resolve("truststore.p12"), cert = dir.resolve("backend.cer");
        if (Files.isRegularFile(truststore)) return;
        Files.createDirectories(dir);
        String san = Arrays.stream(hostsFile.split("\\s+")).filter(h -> h.matches("[a-z][a-z0-9.-]*"))
                .map(h -> "dns:" + h).collect(Collectors.joining(","));
        // keytool is taken from the running JDK, so nothing depends on PATH.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(List.of(keytool, "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend",
                "-ext", "SAN=" + san));
        // The certificate is exported and then imported, so the trust store holds only the
        // certificate and not the private key.
        run(List.of(keytool, "-exportcert", "-keystore", keystore.toString(), "-storepass", "changeit", "-alias", "backend",
                "-file", cert.toString()));
        run(List.of(keytool, "-importcert", "-noprompt", "-keystore", truststore.toString(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-alias", "backend", "-file", cert.toString()));
    }

    static void run(List<String> cmd) throws Exception {
        // Inheriting IO sends the tool's output straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their directories, which must be empty when
            // they are deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
