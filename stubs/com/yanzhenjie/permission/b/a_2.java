// Stand-in for an AndPermission event under its obfuscated name `com.yanzhenjie.permission.b.a_2`: no class of the
// served AndPermission 2.0.2 matches it. It carries the Throwable of a failed permission request, which the main
// page reports to Bugly; nothing in this build posts it.
package com.yanzhenjie.permission.b;

public class a_2 {

    public Throwable e;
}
