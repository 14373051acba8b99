/*
 * Holds one tag's state: its 3D position on the sphere, its projected 2D offset and scale, a
 * four-slot color with alpha in slot 0, its View, and its weight index.
 */
package com.torlavio.youxitang.home.game.tagcloudlib.view;

import android.view.View;

public class TagItem {

    private float x;
    private float y;
    private float z;
    private float offsetX;
    private float offsetY;
    private float scale;
    /**
     * Four slots, with alpha at index 0 (written by setAlpha) followed by three color components.
     * It starts as {1.0, 0.5, 0.5, 0.5}.
     */
    private float[] color;

    private View view;
    private int index;

    /**
     * Defaults to the origin, scale 1 and index 0.
     */
    public TagItem(){
        this(0,0,0,1,0);
    }

    public TagItem(float x,float y,float z,float scale,int index){
        this.x = x;
        this.y = y;
        this.z = z;
        this.offsetX = 0;
        this.offsetY = 0;
        this.color = new float[]{1.0f,0.5f,0.5f,0.5f};
        this.scale = scale;
        this.index = index;
    }

    public TagItem(int index){
        this(0,0,0,1,index);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }


    public void setView(View view) {
        this.view = view;
    }

    public void setColor(float[] colors) {
        // Copies the given components into the end of the color array.
        if(colors != null) {
            // Right-aligned copy: a three-element array fills slots 1 to 3 and leaves alpha
            // untouched, while a four-element array replaces all of them. An array longer than
            // four gives a negative destination index, and arraycopy throws.
            System.arraycopy(colors, 0, this.color, color.length - colors.length, colors.length);
        }
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public View getView() {
        return view;
    }


    public void setAlpha(float alpha) {
        color[0] = alpha;
    }

    public int getIndex() {
        return index;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetY() {
        return offsetY;
    }

}
