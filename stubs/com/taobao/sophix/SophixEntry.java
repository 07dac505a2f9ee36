// Stand-in for Sophix's @SophixEntry (com.taobao.sophix hot-fix SDK, not served): names the real Application
// that SophixApplication creates and hands the application lifecycle to.
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}
