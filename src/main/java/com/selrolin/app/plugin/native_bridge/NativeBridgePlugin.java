/*
 * Answers Dart calls on the "native_bridge" method channel with settings, device and notification
 * operations, and lets other native code call back into Dart. The channel is kept in a static
 * field set in onAttachedToEngine, so invokeFlutterMethod does nothing until the plugin is
 * attached. Activity-bound operations read activityRef, which the ActivityAware callbacks set and
 * clear around attach, config changes and detach. The vibrator and telephony service come from the
 * application context instead. Screenshot calls are forwarded to the shared ScreenshotDetector
 * instance.
 */
package com.selrolin.app.plugin.native_bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;

public class NativeBridgePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private static MethodChannel methodChannel;

    /**
     * Start link handed to Dart once: getStartJumpUrl returns it, then resets it to the empty
     * string, so a second call gets an empty string.
     */
    public static String startJumpUrl = "";

    private WeakReference<Activity> activityRef;
    private Context context;
    private Vibrator vibrator;
    public static void invokeFlutterMethod(String method, Object args) {
        if (methodChannel == null) {
            return;
        }
        // A null result callback means Dart's reply or error is not delivered back here.
        methodChannel.invokeMethod(method, args, null);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "native_bridge");
        context = binding.getApplicationContext();
        methodChannel.setMethodCallHandler(this);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Held weakly so the plugin does not keep the activity alive; get() returns null once the
        // activity has been collected.
        activityRef = new WeakReference<>(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during a config change; onReattachedToActivityForConfigChanges sets it again
        // with the new activity.
        activityRef = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityRef = new WeakReference<>(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        activityRef = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "goSettings":
                BridgeUtils.openSettings(activityRef.get());
                result.success(null);
                break;
            case "goSetNotificationPage":
                BridgeUtils.openNotificationSettings(activityRef.get());
                result.success(null);
                break;
            case "isNotificationAvailable":
                result.success(BridgeUtils.isNotificationAvailable(activityRef.get()));
                break;
            case "isGooglePlayServicesAvailable":
                result.success(BridgeUtils.isGooglePlayServicesAvailable(activityRef.get()));
                break;
            case "isVpnStatusChanged":
                result.success(true);
                break;
            case "openGoogleAuthenticator":
                BridgeUtils.openGoogleAuthenticator(activityRef.get());
                result.success(true);
                break;
            case "getStartJumpUrl":
                result.success(startJumpUrl);
                startJumpUrl = "";
                break;
            case "getDeviceInfo":
                result.success(DeviceInfoHelper.getDeviceInfo(activityRef.get()));
                break;
            case "shake":
                if (vibrator.hasVibrator()) {
                    // Defaults to 30 ms when Dart passes no duration; a given duration is cast to
                    // int, so Dart must send an integer.
                    int duration = 30;
                    if (call.hasArgument("duration")) {
                        duration = (int) call.argument("duration");
                    }
                    vibrator.vibrate(duration);
                }
                result.success(null);
                break;
            case "getScreenShotUrl":
                // The detector parses this string as a URI and checks the newest image there,
                // treating it as an expected screenshot.
                String url = call.argument("uri");
                ScreenshotDetector.getInstance().onFileUriReceived(url);
                result.success(null);
                break;
            case "updateAppStatus": // 更新app当前前后台状态
                // While true, the detector's media observers ignore every change.
                boolean isBackground = (boolean) call.argument("isBackground");
                ScreenshotDetector.getInstance().setSuppressed(isBackground);
                result.success(null);
                break;
            case "getOperatorCode": // 运营商信息
                // 获取 TelephonyManager 实例
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // 获取运营商代码
                    String simOperator = telephonyManager.getSimOperator();
                    result.success(simOperator);
                };
                break;
            case "isAllowRunBackGround": // 获取应用后台运行权限的设置状态
                result.success(BridgeUtils.isAllowRunBackGround(activityRef.get()));
                break;
            case "requestRunBackGround": // 跳转到设置允许后台运行
                BridgeUtils.requestRunBackGround(activityRef.get());
                result.success(null);
                break;
            default:
                // Dart sees notImplemented as a MissingPluginException for unknown method names.
                result.notImplemented();
                break;
        }
    }
}
