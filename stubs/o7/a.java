// Stand-in for the remote-config client library: the app-wide instance holding its components,
// bound to the running application.
package o7;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import d8.o_2;

public class a {
    private static a instance;
    private final Application application;
    public final Components d;

    private a(Application application) {
        this.application = application;
        this.d = new Components(new o_2(application));
    }

    /** The instance of the running application: a new application gets a new instance. */
    public static synchronized a b() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new a(current);
        }
        return instance;
    }

    /** Checks that the instance is alive: nothing here deletes it, so it always is. */
    public void a() {
    }

    public static class Components {
        private final Map<Class<?>, Object> components = new HashMap<>();

        Components(Object... registered) {
            for (Object component : registered) {
                components.put(component.getClass(), component);
            }
        }

        public <T> T a(Class<T> type) {
            return type.cast(components.get(type));
        }
    }
}
