/*
 * Takes the place of the platform EGLContext on the test class path. getEGL always returns one
 * shared proxy, and the proxy hands back the same display, surface and context constants each
 * time, so any two handles of one kind compare equal.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * The test host's EGL. The JVM has no EGL library (Robolectric serves EGL14 only), so this class
 * takes the platform's place on the test class path. Its EGL10 succeeds at everything and makes
 * nothing, as Robolectric's EGL14 does.
 */
public abstract class EGLContext {

    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };

    private static final EGLSurface SURFACE = new EGLSurface() {
    };

    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };

    /**
     * Each call is answered by its return type alone: booleans give true, ints give EGL_SUCCESS,
     * and the three handle types give the shared constants, while everything else gives null.
     * Arguments are ignored, so output arrays are left as the caller passed them.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return true;
                if (type == int.class) return EGL10.EGL_SUCCESS;
                if (type == EGLDisplay.class) return DISPLAY;
                if (type == EGLSurface.class) return SURFACE;
                if (type == EGLContext.class) return CONTEXT;
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
