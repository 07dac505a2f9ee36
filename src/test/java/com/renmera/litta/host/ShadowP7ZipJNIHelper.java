// Host shadow (Robolectric), not app code: stands in for the native library p7zip behind
// com.renmera.p7zip.P7ZipJNIHelper. executeCommand runs the same 7z command line with Debian's 7z (p7zip-full)
// and answers its exit code, as the native p7zip does.
package com.renmera.litta.host;

import com.renmera.p7zip.P7ZipJNIHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(P7ZipJNIHelper.class)
public class ShadowP7ZipJNIHelper {

    @Implementation
    protected int executeCommand(String command) throws Exception {
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return process.waitFor();
    }
}
