// Stand-in for the device's EGL, not part of the app.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL, not a real EGL: one display, one config (8/8/8 colour, 16 depth,
 * no alpha), one context and empty surfaces. Nothing is drawn;
 * eglSwapBuffers waits one 60 Hz frame so that the render thread runs at a phone's pace.
 * The render thread's GL comes from de.teltavia.stub.ShadowEglHelper, not from getGL().
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = new StandInEgl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    /** The one context (and EGL_NO_CONTEXT). */
    static final class StandIn extends EGLContext {
        @Override
        public GL getGL() {
            return null;
        }
    }

    static final class StandInEgl implements EGL10 {
        private final EGLDisplay display = new EGLDisplay() { };
        private final EGLConfig config = new EGLConfig() { };
        private final EGLContext context = new StandIn();
        private EGLSurface current = EGL_NO_SURFACE;

        /**
         * The attribute list is ignored and the one config is always offered, unlike EGL, which
         * returns only the configs that match it.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
            if (configs != null && configSize > 0) configs[0] = config;
            if (numConfig != null) numConfig[0] = 1;
            return true;
        }

        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int configSize, int[] numConfig) {
            return eglChooseConfig(d, null, configs, configSize, numConfig);
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
            switch (attribute) {
                case EGL_RED_SIZE:
                case EGL_GREEN_SIZE:
                case EGL_BLUE_SIZE:
                    value[0] = 8;
                    break;
                case EGL_DEPTH_SIZE:
                    value[0] = 16;
                    break;
                default:
                    value[0] = 0;
            }
            return true;
        }

        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribList) {
            return context;
        }

        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object nativeWindow, int[] attribList) {
            return new EGLSurface() { };
        }

        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribList) {
            return new EGLSurface() { };
        }

        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object nativePixmap, int[] attribList) {
            return new EGLSurface() { };
        }

        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object nativePixmap) {
            return true;
        }

        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) {
            return true;
        }

        public synchronized boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
            if (current == s) current = EGL_NO_SURFACE;
            return true;
        }

        public EGLContext eglGetCurrentContext() {
            return current == EGL_NO_SURFACE ? EGL_NO_CONTEXT : context;
        }

        public EGLDisplay eglGetCurrentDisplay() {
            return display;
        }

        public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
            return current;
        }

        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return display;
        }

        public int eglGetError() {
            return EGL_SUCCESS;
        }

        public boolean eglInitialize(EGLDisplay d, int[] majorMinor) {
            if (majorMinor != null && majorMinor.length >= 2) {
                majorMinor[0] = 1;
                majorMinor[1] = 4;
            }
            return true;
        }

        /**
         * The draw surface is kept in one field shared by all threads, and the read surface and
         * context are ignored, unlike EGL, where each thread has its own current surfaces and
         * context.
         */
        public synchronized boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
            current = draw;
            return true;
        }

        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) {
            value[0] = 0;
            return true;
        }

        public String eglQueryString(EGLDisplay d, int name) {
            return name == EGL_VERSION ? "1.4 stand-in" : name == EGL_VENDOR ? "stand-in" : "";
        }

        /**
         * Every attribute, width and height included, reads 0 here, whereas EGL reports the
         * surface's actual values.
         */
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) {
            value[0] = 0;
            return true;
        }

        public boolean eglReleaseThread() {
            return true;
        }

        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return true;
        }

        public boolean eglTerminate(EGLDisplay d) {
            return true;
        }

        public boolean eglWaitGL() {
            return true;
        }

        public boolean eglWaitNative(int engine, Object bindTarget) {
            return true;
        }
    }
}
