// Stand-in for Braze's Flutter plugin, under the names the app calls. d.c(cards) hands content
// cards to Dart as JSON strings on the plugin's channel.
package com.braze.brazeplugin;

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
    private static final List<MethodChannel> channels = new CopyOnWriteArrayList<>();
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "braze_plugin");
        channels.add(channel);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channels.remove(channel);
    }

    public static final class Companion {
        public void c(List<?> cards) {
            List<String> json = new ArrayList<>();
            for (Object card : cards) {
                json.add(((Card) card).forJsonPut().toString());
            }
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("contentCards", json);
            for (MethodChannel channel : channels) {
                channel.invokeMethod("handleBrazeContentCards", arguments);
            }
        }
    }
}
