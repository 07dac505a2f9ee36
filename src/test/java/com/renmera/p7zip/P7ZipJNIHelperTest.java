/*
 * Round-trips one file through compress and extract of P7ZipJNIHelper on temporary paths and
 * checks that the bytes come back unchanged. The file name contains a space and the content mixes
 * Chinese and ASCII as UTF-8. Both calls are expected to return 0, and extraction into out must
 * recreate the file under its own name.
 */
package com.renmera.p7zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P7ZipJNIHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compressThenExtractGivesTheSameFile() throws Exception {
        File source = tmp.newFile("offline page.html");
        byte[] content = "<html>离线包 offline</html>".getBytes("UTF-8");
        Files.write(source.toPath(), content);
        // Only a path: the archive file is not created here, and compress is expected to write it.
        File archive = new File(tmp.getRoot(), "pkg.7z");
        File out = tmp.newFolder("out");

        assertEquals(0, P7ZipJNIHelper.INSTANCE.compress(source.getPath(), archive.getPath()));
        assertEquals(0, P7ZipJNIHelper.INSTANCE.extract(archive.getPath(), out.getPath()));

        assertArrayEquals(content, Files.readAllBytes(new File(out, source.getName()).toPath()));
    }
}
