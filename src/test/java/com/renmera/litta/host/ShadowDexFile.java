// Host shadow (Robolectric), not app code: on a device Android's dalvik.system.DexFile lists the classes of the APK,
// which is how ARouter finds its generated route tables. A JVM has no dex files, so this lists the generated
// com.alibaba.android.arouter.routes classes from the class path instead.
package com.renmera.litta.host;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        try {
            URL u = getClass().getClassLoader().getResource("com/alibaba/android/arouter/routes");
            if (u != null) {
                for (File f : new File(u.toURI()).listFiles()) {
                    names.add("com.alibaba.android.arouter.routes." + f.getName().replace(".class", ""));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
