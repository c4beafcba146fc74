// Stand-in for the device's GL driver, not part of the app.
package de.teltavia.stub;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * Stand-in for the device's GL driver: it names itself, every shader compiles and every program
 * links. libGDX asks with an IntBuffer, which Robolectric's own ShadowGLES20 does not answer.
 */
@Implements(GLES20.class)
public class ShadowGLES20Status extends ShadowGLES20 {

    /** The same names as the render thread's GL (ShadowEglHelper), with no extensions. */
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : name == GLES20.GL_EXTENSIONS ? "" : "stand-in";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
