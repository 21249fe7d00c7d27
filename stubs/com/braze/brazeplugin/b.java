// Stand-in for Braze's Flutter plugin, under the names the app calls. d.c(cards) hands content
// cards to Dart as JSON strings on the channels of the engines of the current Application.
package com.braze.brazeplugin;

import android.content.Context;

import com.appboy.models.cards.Card;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class b implements FlutterPlugin {
    public static final Companion d = new Companion();
    private static final List<b> attached = new CopyOnWriteArrayList<>();
    private MethodChannel channel;
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        applicationContext = binding.getApplicationContext();
        // No method call handler is set, so calls from Dart on this channel get no answer, unlike
        // the real plugin.
        channel = new MethodChannel(binding.getBinaryMessenger(), "braze_plugin");
        // Engines of an earlier Application (an earlier process) are gone.
        attached.removeIf(plugin -> plugin.applicationContext != applicationContext);
        attached.add(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        attached.remove(this);
    }

    public static final class Companion {
        public void c(List<?> cards) {
            List<String> json = new ArrayList<>();
            for (Object card : cards) {
                json.add(((Card) card).forJsonPut().toString());
            }
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("contentCards", json);
            for (b plugin : attached) {
                plugin.channel.invokeMethod("handleBrazeContentCards", arguments);
            }
        }
    }
}
