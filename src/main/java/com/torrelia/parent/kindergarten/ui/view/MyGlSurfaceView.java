/*
 * GLSurfaceView that uses the OpenGL ES 1.x fixed pipeline to draw one red triangle on a white
 * background. Its renderer fills a direct vertex buffer when the surface is created, sets the
 * viewport and projection whenever the size changes, and draws the three vertices each frame.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGlSurfaceView extends GLSurfaceView {

	public MyGlSurfaceView(Context context) {
		super(context);
		setRenderer(new Render());
	}

	public class Render implements Renderer {

		/**
		 * Three vertices given as x, y, z, all on the z = 0 plane.
		 */
		public float[] triangle = new float[] { 0.0f, .5f, 0.0f,
				-.5f, -.5f, 0.0f, .5f, -.5f, 0.0f };
		public FloatBuffer buf;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glClearColor(1, 1, 1, 1);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_BUFFER_BIT);
			buf = BuffUtils.floatToBuffer(triangle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			float ratio = (float) width / height;
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The projection bounds are fixed, so the viewport aspect ratio does not affect the
			// picture.
			gl.glFrustumf(-10, 10, -10, 10, 0.1f, 20);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glLoadIdentity();
			// The translation moves the triangle before drawing and is reapplied after the
			// identity reset on every frame.
			gl.glTranslatef(0.8f, 0.7f, -0.5f);
			gl.glColor4f(1, 0, 0, 1);
			// Three floats per vertex with stride 0, meaning the vertices are packed back to back
			// in buf.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buf);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		}

	}

	public static class BuffUtils {
		/**
		 * Shared static field that each call to floatToBuffer overwrites with the new buffer.
		 */
		public static FloatBuffer mBuffer;

		public static FloatBuffer floatToBuffer(float[] data) {
			// Four bytes per float, so the nine triangle floats need 36 bytes. The buffer is
			// direct and in native byte order so GL can read it, and its position is reset so
			// reading starts at the first vertex.
			ByteBuffer mbb = ByteBuffer.allocateDirect(data.length * 4);
			mbb.order(ByteOrder.nativeOrder());
			mBuffer = mbb.asFloatBuffer();
			mBuffer.put(data);
			((Buffer) mBuffer).position(0);
			return mBuffer;
		}
	}

}
