package com.renmera.litta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import server.LittaServer;

/**
 * README: starts the app as Android would, with Robolectric as the host: the manifest's Application (created and
 * attached by Instrumentation.newApplication, then onCreate), then the launcher activity. LittaApplication.onCreate
 * stops at the APK signature check, which refuses every copy not signed with the release key, so the launcher never
 * opens; the run prints where it stopped. Run it alone: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startsAsAndroidWouldAndStopsAtTheSignatureCheck() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        PackageManager pm = host.getPackageManager();
        String appClass = manifestApplication(host.getPackageName());
        ResolveInfo launcher = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.getPackageName()), 0).get(0);
        System.out.println("Application (manifest): " + appClass);
        System.out.println("Launcher (manifest):    " + launcher.activityInfo.name);
        LittaServer server = LittaServer.start(0);
        System.out.println("Server stand-in on " + server.url());

        Application app = Instrumentation.newApplication(Class.forName(appClass), host.getBaseContext());
        try {
            app.onCreate();
        } catch (RuntimeException e) {
            server.stop();
            StackTraceElement at = null;
            for (StackTraceElement frame : e.getStackTrace()) {
                if (at == null && frame.getClassName().equals(LittaApplication.class.getName())) {
                    at = frame;
                }
            }
            System.out.println("The app stopped at the APK signature check (" + at + "): " + e.getMessage());
            System.out.println("The launcher " + launcher.activityInfo.name + " is not opened: the process ends here.");
            assertTrue(e.getMessage(), e.getMessage().startsWith("APK 签名错误"));
            assertEquals("com.renmera.litta.SophixStubApplication", appClass);
            assertEquals("onCreate", at.getMethodName());
            return;
        }
        fail("the APK signature check passed");
    }

    /**
     * The Application the manifest names, read as Android's package parser reads it (Robolectric's own
     * ApplicationInfo names the host's Application instead).
     */
    private static String manifestApplication(String packageName) throws Exception {
        Properties config = new Properties();
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")))
                .getElementsByTagName("application").item(0);
        String name = application.getAttribute("android:name");
        return name.startsWith(".") ? packageName + name : name;
    }
}
