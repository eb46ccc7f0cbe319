import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven at generate-sources (java build/AarPrep.java BASEDIR AARS TARGET):
 * puts the classes of every AAR on the class path (target/classes), runs Debian's aapt over the
 * app's resources and the AARs' resources, writes the app's R classes (one per package whose R the
 * code uses) and one small R class per library package from its R.txt names with the ids aapt
 * assigned, and writes Robolectric's test_config.properties.
 */
public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), aars = Paths.get(args[1]), target = Paths.get(args[2]);
        Path unpacked = target.resolve("aar"), classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("rtxt");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new TreeMap<>();
        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(aars)) {
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            Path done = dir.resolve(".done");
            if (!Files.exists(done)) {
                unzip(aar, dir, null);
                Path jar = dir.resolve("classes.jar");
                if (Files.exists(jar)) unzip(jar, classes, "META-INF/MANIFEST.MF");
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unzip(j, classes, "META-INF/MANIFEST.MF");
                        }
                    }
                }
                Files.write(done, new byte[0]);
            }
            Path res = dir.resolve("res");
            // the old support library's resources stand in AndroidX under the same names: its R takes AndroidX's ids
            boolean supportLibrary = manifestPackage(dir.resolve("AndroidManifest.xml")).startsWith("android.support.");
            if (!supportLibrary && Files.isDirectory(res) && hasFiles(res)) resDirs.add(res);
            Path rtxt = dir.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                libraryRTxt.put(manifestPackage(dir.resolve("AndroidManifest.xml")), rtxt);
            }
        }

        Set<String> appPackages = new TreeSet<>();
        for (String src : new String[]{"src/main/java", "stubs"}) {
            Path root = base.resolve(src);
            if (Files.isDirectory(root)) collectRPackages(root, appPackages);
        }
        appPackages.removeAll(libraryRTxt.keySet());
        String manifest = base.resolve("src/main/AndroidManifest.xml").toString();
        String appPackage = manifestPackage(Paths.get(manifest));
        appPackages.remove(appPackage);

        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest, "-I", FRAMEWORK, "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (!appPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", appPackages));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.add("-S");
        cmd.add(base.resolve("src/main/res").toString());
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            writeLibraryR(lib.getKey(), lib.getValue(), ids, gen);
        }

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest);
        props.setProperty("android_merged_assets", assets.toString());
        props.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        props.setProperty("android_custom_package", appPackage);
        try (Writer w = Files.newBufferedWriter(config)) {
            props.store(w, null);
        }
    }

    static final Pattern IMPORT_R = Pattern.compile("^import\\s+([\\w.]+)\\.R;", Pattern.MULTILINE);
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+);", Pattern.MULTILINE);
    static final Pattern BARE_R = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.");

    static void collectRPackages(Path root, Set<String> out) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                String text = new String(Files.readAllBytes(f), "UTF-8");
                Matcher m = IMPORT_R.matcher(text);
                boolean imported = false;
                while (m.find()) {
                    out.add(m.group(1));
                    imported = true;
                }
                if (!imported && BARE_R.matcher(text).find()) {
                    Matcher pk = PACKAGE.matcher(text);
                    if (pk.find()) out.add(pk.group(1));
                }
            }
        }
    }

    static void writeLibraryR(String pkg, Path rtxt, Map<String, String> ids, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 3) continue;
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) continue;
            StringBuilder b = types.computeIfAbsent(f[1], k -> new StringBuilder());
            b.append("        public static ").append(f[0].equals("int[]") ? "int[]" : "int")
                    .append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("    public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("    }\n");
        }
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, out.toString().getBytes("UTF-8"));
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path to, String skip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(skip)) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
