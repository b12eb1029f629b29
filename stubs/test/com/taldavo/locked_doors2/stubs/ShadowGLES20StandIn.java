package com.taldavo.locked_doors2.stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * GL stand-in for tests (see README, stubs/): the buffer forms of the status queries and the
 * version string that libGDX asks for, answered as a GLES 2.0 device whose shaders compile and link.
 */
@Implements(GLES20.class)
public class ShadowGLES20StandIn extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Any query other than compile status writes 0, so info-log lengths and similar counts
        // read as zero.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }
}
