// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry.
package io.flutter.embedding.engine.plugins;

/**
 * The real registry can also get, check and remove plugins.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
