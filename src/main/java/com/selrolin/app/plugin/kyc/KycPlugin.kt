package com.selrolin.app.plugin.kyc

import android.os.Build
import j.b.d.a.i_2
import j.b.d.a.j_2

/** KycPlugin */
class KycPlugin: io.flutter.embedding.engine.i.a, j_2.c {
  private lateinit var channel : j_2

  override fun onAttachedToEngine(binding: io.flutter.embedding.engine.i.a.b) {
    // "kyc" must match the channel name used on the Dart side.
    channel = j_2(binding.b(), "kyc")
    channel.e(this)
  }

  override fun onDetachedFromEngine(binding: io.flutter.embedding.engine.i.a.b) {
    // Clears the handler so calls stop once detached.
    channel.e(null)
  }

  override fun onMethodCall(call: i_2, result: j_2.d) {
    if (call.a == "getPlatformVersion") {
      result.b("Android ${Build.VERSION.RELEASE}")
    } else {
      // Any method other than getPlatformVersion is answered with result.c().
      result.c()
    }
  }
}
