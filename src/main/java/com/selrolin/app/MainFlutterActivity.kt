package com.selrolin.app

import io.flutter.embedding.android.h_2

class MainFlutterActivity : h_2() {
    companion object {
        fun createNewEngineBuilder(): NewEngineBuilder {
            // Gives the h_2.c builder MainFlutterActivity as its activity subclass.
            return NewEngineBuilder(MainFlutterActivity::class.java)
        }
    }


    class NewEngineBuilder(subclass: Class<out h_2>) :
        h_2.c(subclass)
}
