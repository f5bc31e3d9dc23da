/*
 * Holds a width and height pair in public, mutable int fields that the constructor sets.
 */
package com.torrelia.parent.kindergarten.libs.recordLib.camera;

public class RecordingSize {
  public int width;
  public int height;

    public RecordingSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
