// Stand-in for the device's GL, not part of the app.
package de.teltavia.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL: GLSurfaceView's render thread gets a GL10 that draws nothing and
 * names "OpenGL ES 2.0" as its version, so that libGDX sets up its GL20 (whose GLES20 calls
 * Robolectric and {@link ShadowGLES20Status} answer). Every other call returns 0, false or null.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {

    @Implementation
    protected GL createGL() {
        return (GL) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL.class, GL10.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString":
                        int name = (Integer) args[0];
                        return name == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : name == GL10.GL_EXTENSIONS ? "" : "stand-in";
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "GL stand-in";
                    default:
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return false;
                        if (type == int.class) return 0;
                        return null;
                }
            });
    }
}
