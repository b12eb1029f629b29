package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * GL stand-in for tests (see README, stubs/): an EGL that finds one config and initialises, and
 * answers defaults otherwise, in place of the device's native EGL.
 */
public abstract class EGLContext {
    private static final EGL10 EGL_INSTANCE = new EGL10() {
        public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
            if (numConfig != null) {
                // Reports one config but never writes into configs, so its slots stay as the
                // caller left them.
                numConfig[0] = 1;
            }
            return true;
        }

        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
            return null;
        }

        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            // Every attribute query fails and leaves value untouched.
            return false;
        }

        public EGLContext eglGetCurrentContext() {
            return null;
        }

        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return null;
        }

        public int eglGetError() {
            return 0x3000;
        }

        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            return true;
        }

        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    };

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
