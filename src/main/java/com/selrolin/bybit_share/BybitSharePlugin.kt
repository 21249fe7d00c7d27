/*
 * Connects a Flutter method channel named "bybit_share" to Android share flows. Each call either
 * passes text or files to a ShareDispatcher, optionally aimed at one installed app package, or
 * builds a Facebook SDK ShareDialog for a link or photo. Engine attach creates the channel and the
 * CallbackManager, while activity attach supplies the Activity, registers this object for activity
 * results and builds the dispatcher, so sharing works only while an activity is attached. Targeted
 * shares first check installation with getPackageInfo; any exception opens that package's store
 * listing and replies false. Activity results carrying either dispatcher request code go back over
 * the channel as "onSuccess" or "onCancel".
 */
package com.selrolin.bybit_share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.NonNull
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** BybitSharePlugin */
class BybitSharePlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private var channel: MethodChannel? = null
    /**
     * Set on activity attach or reattach and cleared on detach; the install checks in onMethodCall
     * treat a null activity as a failure.
     */
    private var activity: Activity? = null
    /**
     * Created once per engine attach and handed to every ShareDialog callback registration.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Rebuilt on each attach or reattach and nulled on detach; "shareText" and "shareFiles" turn a
     * null dispatcher into a thrown exception and reply false.
     */
    private var dispatcher: ShareDispatcher? = null
    /**
     * Kept so onDetachedFromActivity can remove this listener from the same binding it was added
     * to.
     */
    private var activityBinding: ActivityPluginBinding? = null

    /**
     * Each package id serves twice: as the getPackageInfo install check and as the store listing
     * id opened when that check or the share fails.
     */
    private val instagramPackage = "com.instagram.android"
    private val facebookPackage = "com.facebook.katana"
    private val messengerPackage = "com.facebook.orca"
    private val twitterPackage = "com.twitter.android"
    private val whatsappPackage = "com.whatsapp"
    private val telegramPackage = "org.telegram.messenger"
    private val kakaoPackage = "com.kakao.talk"
    private val linePackage = "jp.naver.line.android"
    private val vkPackage = "com.vkontakte.android"
    private val linkedInPackage = "com.linkedin.android"



    /**
     * Files win over text: when "paths" is non-empty the files are shared with "content"
     * alongside, and a missing "mimeTypes" becomes an empty list; otherwise a non-empty "content"
     * is shared as text. For example paths=["/a.png"] with no mimeTypes calls shareFiles with an
     * empty list. With neither input nothing happens, yet the caller still replies true.
     */
    private fun shareToPackage(packageName: String, call: MethodCall) {
        val content: String? = call.argument("content")
        val paths: List<String>? = call.argument("paths")
        val mimeTypes: List<String>? = call.argument("mimeTypes")
        if (paths != null && paths.isNotEmpty()) {
            dispatcher!!.shareFiles(paths, mimeTypes ?: ArrayList(), content, null, packageName,)
        } else if (content != null && content.isNotEmpty()) {
            dispatcher!!.shareText(content, null, packageName)
        }

    }

    private fun shareFacebookPhoto(
        content: String?,
        path: String?
    ) {
        // A null or empty path returns silently, and onMethodCall still replies true.
        if (path == null || path.isEmpty())
            return

        // The decoded Bitmap becomes the only photo in the share content, with content as its
        // caption.
        val image = BitmapFactory.decodeFile(path)
        val photo =
            SharePhoto.Builder().setBitmap(image).setCaption(content).build()
        val sharePhotoContent =
            SharePhotoContent.Builder().addPhoto(photo)
                .build()
        val dialog = ShareDialog(activity!!)
        // The callbacks do nothing, so the dialog's outcome never reaches Flutter; the only signal
        // is the true reply sent after this method returns.
        dialog.registerCallback(
            callbackManager!!, object : FacebookCallback<Any> {
                override fun onSuccess(result: Any): Unit {

                }

                override fun onCancel() {

                }

                override fun onError(error: FacebookException) {
                }
            })
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            dialog.show(sharePhotoContent)
        }
    }


    /**
     * url must be non-null because the caller applies !!, while quote may be null; Uri.parse does
     * not validate the string.
     */
    private fun shareFacebookLink(
        quote: String?,
        url: String
    ) {
        val uri = Uri.parse(url)
        val linkContent = ShareLinkContent.Builder()
            .setContentUrl(uri)
            .setQuote(quote)
            .build()
        // Same empty callbacks as the photo dialog, so Flutter learns nothing about how the user
        // finished.
        val dialog = ShareDialog(activity!!)
        dialog.registerCallback(
            callbackManager!!, object : FacebookCallback<Any> {
                override fun onSuccess(result: Any): Unit {

                }

                override fun onCancel() {

                }

                override fun onError(error: FacebookException) {
                }
            })
        // When the SDK says link sharing cannot be shown, the method returns without any signal
        // and the caller still replies true.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            dialog.show(linkContent)
        }
    }


    /**
     * Tries the market: scheme first so an installed store app opens; if no activity handles it,
     * ActivityNotFoundException falls back to the https listing page, which any web handler can
     * open.
     */
    private fun openPlayStore(packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity?.startActivity(intent)
            ?: throw  NullPointerException()

        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity!!.startActivity(intent)

        }
    }

    /**
     * Both request codes map the same way: RESULT_OK sends "onSuccess" and any other code, cancel
     * included, sends "onCancel" with no arguments.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        if (requestCode == ShareDispatcher.CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                channel!!.invokeMethod("onSuccess", null)
            } else {
                channel!!.invokeMethod("onCancel", null)
            }
        } else if (requestCode == ShareDispatcher.PACKAGE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                channel!!.invokeMethod("onSuccess", null)
            } else {
                channel!!.invokeMethod("onCancel", null)
            }
        }
        // Returning false leaves the result unconsumed so other registered listeners still receive
        // it.
        return false
    }

    /**
     * The listener is registered so that results from activities the dispatcher starts reach
     * onActivityResult; the dispatcher gets the same activity for both constructor arguments.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addActivityResultListener(this)
        activityBinding = binding
        activity = binding.activity
        dispatcher = ShareDispatcher(activity!!, binding.activity)
    }

    /**
     * Nothing is cleared here; the old activity, listener and dispatcher stay until
     * onReattachedToActivityForConfigChanges replaces them.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Removing before adding keeps the listener from being registered twice on the new
        // binding.
        binding.removeActivityResultListener(this)
        binding.addActivityResultListener(this)
        // The activity was recreated: shares go through the new one.
        activityBinding = binding
        activity = binding.activity
        dispatcher = ShareDispatcher(binding.activity, binding.activity)
    }

    /**
     * After this, every share branch fails its null check and replies false.
     */
    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
        activity = null
        dispatcher = null
    }

    /**
     * The channel name must match the Dart side; the CallbackManager is created here, before any
     * activity exists.
     */
    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
        MethodChannel(flutterPluginBinding.binaryMessenger, "bybit_share")
        channel!!.setMethodCallHandler(this)
        callbackManager = CallbackManager.Factory.create()

    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Only stops dispatching calls to this handler; channel and callbackManager stay set.
        channel!!.setMethodCallHandler(null)
    }

    /**
     * Each branch replies exactly once: true once the share was started, false on any exception,
     * and notImplemented for unknown names. The reply does not wait for the user, whose outcome
     * arrives later through onActivityResult.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {

        when (call.method) {
            "shareText" -> {
                try {
                    val content: String? = call.argument("content")
                    // A null dispatcher makes the safe call yield null, which the elvis turns into
                    // an exception so the catch replies false.
                    dispatcher?.shareText(content, null, null)
                        ?: throw  NullPointerException()

                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)

                }
            }
            "shareFiles" -> {
                try {
                    val content: String? = call.argument("content")
                    val paths: List<String>? = call.argument("paths")
                    val mimeTypes: List<String>? = call.argument("mimeTypes")

                    // Unlike shareToPackage, null paths or mimeTypes pass through unchanged and no
                    // target package is set.
                    dispatcher?.shareFiles(paths, mimeTypes, content, null, null, )
                        ?: throw  NullPointerException()

                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)

                }

            }
            "shareLinkToFacebook" -> {
                try {
                    // getPackageInfo throws NameNotFoundException when the app is missing; that, a
                    // null activity, or any failure in the share itself lands in the catch, which
                    // opens the store listing and replies false.
                    activity?.packageManager?.getPackageInfo(facebookPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareFacebookLink(
                        call.argument("quote"),
                        call.argument("url")!!
                    )
                    result.success(true)
                } catch (e: Exception) {
                    // open app on playstore
                    openPlayStore(facebookPackage)
                    result.success(false)
                }
            }
            "shareFeedToFacebook" -> {
                try {
                    activity?.packageManager?.getPackageInfo(facebookPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    // Only "content" and a single "path" are read here, unlike the list-based
                    // arguments of the other share branches.
                    shareFacebookPhoto(call.argument("content"), call.argument("path"))
                    result.success(true)
                } catch (e: Exception) {
                    // open app on playstore
                    openPlayStore(facebookPackage)
                    result.success(false)
                }
            }
            "shareToInstagram" -> {
                try {
                    // The same check-then-share pattern repeats below for each app, with only the
                    // package constant changing.
                    activity?.packageManager?.getPackageInfo(instagramPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(instagramPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    // open app on playstore

                    openPlayStore(instagramPackage)
                    result.success(false)
                }
            }
            "shareToTwitter" -> {
                try {
                    activity?.packageManager?.getPackageInfo(twitterPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(twitterPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    // open app on playstore

                    openPlayStore(twitterPackage)
                    result.success(false)
                }
            }
            "shareToMessager" -> {
                try {
                    activity?.packageManager?.getPackageInfo(messengerPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(messengerPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    // open app on playstore

                    openPlayStore(messengerPackage)
                    result.success(false)
                }
            }
            "shareToWhatsApp" -> {
                try {
                    activity?.packageManager?.getPackageInfo(whatsappPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(whatsappPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(whatsappPackage)
                    result.success(false)
                }
            }

            "shareToTelegram" -> {
                try {
                    activity?.packageManager?.getPackageInfo(telegramPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(telegramPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(telegramPackage)
                    result.success(false)
                }
            }
            "shareToKakao" -> {
                try {
                    activity?.packageManager?.getPackageInfo(kakaoPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(kakaoPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(kakaoPackage)
                    result.success(false)
                }
            }
            "shareToLine" -> {
                try {
                    activity?.packageManager?.getPackageInfo(linePackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(linePackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(linePackage)
                    result.success(false)
                }
            }
            "shareToVk" -> {
                try {
                    activity?.packageManager?.getPackageInfo(vkPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(vkPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(vkPackage)
                    result.success(false)
                }
            }
            "shareToLinkedIn" -> {
                try {
                    activity?.packageManager?.getPackageInfo(linkedInPackage, PackageManager.GET_ACTIVITIES)
                        ?: throw  NullPointerException()
                    shareToPackage(linkedInPackage, call)
                    result.success(true)
                } catch (e: Exception) {
                    openPlayStore(linkedInPackage)
                    result.success(false)
                }
            }
            else -> result.notImplemented()

        }
    }

}
