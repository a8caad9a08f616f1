// Stand-in for the d_stack Flutter plugin (a page-stack router; its Android code is not in the tree).
// init creates the stack's FlutterEngine (which registers the plugins) and runs its default Dart
// entrypoint; the first Flutter page of the stack (DFlutterActivity) caches it as "d_stack_engine",
// so until then the app can still set its native router. Dart opens a native page by calling
// "pushNativePage" {url, params} on the channel "d_stack"; the app's IRouterListener opens it.
package tal.com.d_stack;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import tal.com.d_stack.router.IRouterListener;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DStack {
    public static final String ENGINE_ID = "d_stack_engine";
    private static final DStack instance = new DStack();

    private FlutterEngine engine;
    private IRouterListener routerListener;
    private final Set<String> activityNames = new LinkedHashSet<>();

    public static DStack getInstance() {
        return instance;
    }

    /** Starts the stack's engine; a later init (a new Application) replaces the engine and its cache entry. */
    public void init(Application application) {
        if (engine != null) {
            FlutterEngineCache.getInstance().remove(ENGINE_ID);
            engine.destroy();
        }
        engine = new FlutterEngine(application);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        new MethodChannel(engine.getDartExecutor(), "d_stack").setMethodCallHandler((call, result) -> {
            if (!"pushNativePage".equals(call.method)) {
                result.notImplemented();
                return;
            }
            if (routerListener == null) {
                result.error("no_router", "No native router is set", null);
                return;
            }
            Map<String, Object> params = call.argument("params");
            routerListener.routerListener(call.argument("url"), params);
            result.success(null);
        });
    }

    /** Called by the stack's Flutter pages: the engine joins the cache when the first of them opens. */
    public FlutterEngine cacheEngine() {
        if (engine != null && !FlutterEngineCache.getInstance().contains(ENGINE_ID)) {
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        return engine;
    }

    public void setNativeRouter(Activity activity, IRouterListener listener) {
        routerListener = listener;
    }

    /** Names of native activities that belong to the stack (such as a picture-in-picture page). */
    public void addActivityName(String name) {
        activityNames.add(name);
    }
}
