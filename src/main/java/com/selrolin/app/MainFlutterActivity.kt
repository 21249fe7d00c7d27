package com.selrolin.app

import io.flutter.embedding.android.FlutterFragment

class MainFlutterActivity : FlutterFragment() {
    companion object {
        fun createNewEngineBuilder(): NewEngineBuilder {
            // Gives the builder MainFlutterActivity as the fragment subclass to create.
            return NewEngineBuilder(MainFlutterActivity::class.java)
        }
    }


    class NewEngineBuilder(subclass: Class<out FlutterFragment>) :
        FlutterFragment.NewEngineFragmentBuilder(subclass)
}
