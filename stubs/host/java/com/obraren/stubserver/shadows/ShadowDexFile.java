// Stands in for the device runtime's dex index (dalvik.system.DexFile), which ARouter scans for its route classes; under Robolectric it lists them from the class path.
package com.obraren.stubserver.shadows;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;

/**
 * Ignores the named file: entries() lists the classes directly in ARouter's routes package on the
 * class path, sorted by name, where DexFile lists the file's own classes.
 */
@Implements(className = "dalvik.system.DexFile")
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    /**
     * DexFile's constructor opens the named file; this one does nothing.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        Set<String> names = new TreeSet<>();
        Enumeration<URL> dirs = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            if ("file".equals(dir.getProtocol())) {
                for (String file : new File(dir.toURI()).list()) {
                    add(names, ROUTES + file);
                }
            } else if ("jar".equals(dir.getProtocol())) {
                Enumeration<JarEntry> jarEntries = ((JarURLConnection) dir.openConnection()).getJarFile().entries();
                while (jarEntries.hasMoreElements()) {
                    String entry = jarEntries.nextElement().getName();
                    if (entry.startsWith(ROUTES) && entry.indexOf('/', ROUTES.length()) < 0) {
                        add(names, entry);
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void add(Set<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
