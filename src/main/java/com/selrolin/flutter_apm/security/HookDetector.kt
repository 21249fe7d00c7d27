/*
 * Looks for signs of two code-hooking frameworks in the running process, each by cheap checks that
 * answer true on the first hit; one shared instance serves every caller.
 */
package com.selrolin.flutter_apm.security

import android.content.Context
import java.io.File

class HookDetector private constructor() {
    /**
     * True when Frida's agent is mapped into this process or its server sits in the usual place.
     */
    fun detectFrida(context: Context): Boolean {
        val maps = FileTextReader.readTextFromPath("/proc/self/maps") ?: ""
        // An unreadable maps file has become "", so then only the file check below can answer
        // true.
        if (maps.contains("frida") || maps.contains("gum-js-loop")) return true
        return File("/data/local/tmp/frida-server").exists()
    }

    /**
     * True when the Xposed bridge is loaded or appears in the current call stack.
     */
    fun detectXposed(context: Context): Boolean {
        try {
            // Passing false loads the class without running its static initialiser; a
            // ClassNotFoundException means the bridge is absent, and the stack check runs next.
            Class.forName("de.robv.android.xposed.XposedBridge", false, context.classLoader)
            return true
        } catch (e: ClassNotFoundException) {
            // not loaded
        }
        return Throwable().stackTrace.any { it.className.startsWith("de.robv.android.xposed") }
    }

    companion object {
        val instance = HookDetector()
    }
}
