/*
 * Places tag items on a sphere, rotates them in 3D, projects them onto a flat plane with
 * perspective, and colors each item by its weight index. layout() is the full rebuild: it sets
 * fresh sphere positions, caches the sines and cosines of the three rotation angles, projects,
 * then finds the index range and colors every item. refresh() re-projects with the cached
 * rotation. projectItems() writes the rotated coordinates back into each item, so each call turns
 * the cloud a further step. After every projection the list is re-sorted from far to near.
 * minIndex and maxIndex come only from layout(), and addItem() colors with whatever range the last
 * layout left.
 */
package com.torlavio.youxitang.home.game.tagcloudlib.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public class TagCloud {

    /**
     * Only components 0 to 2 of the start and end colors are blended by interpolateColor; the
     * fourth is never read.
     */
    private static final float[] DEFAULT_START_COLOR = new float[]{0.886f, 0.725f, 0.188f, 1};
    private static final float[] DEFAULT_END_COLOR = new float[]{0.3f, 0.3f, 0.3f, 1};

    private List<TagItem> items;

    private float rotationZ = 0f;
    private float rotationX = 0f;
    private float rotationY = 0f;

    private float sinX , cosX , sinY , cosY , sinZ , cosZ;
    private int radius; // default diameter=6

    private float[] startColor , endColor;

    /**
     * Weight-index range of the items, set only by layout(). Before the first layout both are 0,
     * so normalizedDepth returns 1.0 and items get the end color.
     */
    private int minIndex , maxIndex;

    /**
     * Recorded by layout() and passed on by addItem(). randomizePosition does not read its flag
     * argument.
     */
    private boolean evenDistribution = true;

    public TagCloud(){
        this(3);
    }


    public TagCloud(int radius) {
        this(new ArrayList<TagItem>(),radius);
    }

    public TagCloud(List<TagItem> items, int radius) {
        this(items,radius,DEFAULT_START_COLOR,DEFAULT_END_COLOR);
    }

    public TagCloud(List<TagItem> items, int radius, float[] startColor, float[] endColor){
        this.items = items;
        this.radius = radius;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * Converts the degree angles to radians once and caches their sine and cosine, so projectItems
     * can reuse them for every item.
     */
    private void computeSinCos(float rotX, float rotY, float rotZ){
        final double DEGREES_TO_RADIANS = Math.PI / 180;
        sinX = (float) Math.sin(rotX * DEGREES_TO_RADIANS); cosX = (float) Math.cos(rotX * DEGREES_TO_RADIANS);
        sinY = (float) Math.sin(rotY * DEGREES_TO_RADIANS); cosY = (float) Math.cos(rotY * DEGREES_TO_RADIANS);
        sinZ = (float) Math.sin(rotZ * DEGREES_TO_RADIANS);	cosZ = (float) Math.cos(rotZ * DEGREES_TO_RADIANS);
    }

    /**
     * Picks phi in [0, π) and theta in [0, 2π) and sets the spherical point at the current radius.
     * Each coordinate is truncated toward zero, so with radius 3 every axis lands in -3..3.
     */
    private void randomizePosition(boolean randomize,TagItem item){
        double phi=Math.random()*Math.PI;
        double theta=Math.random()*2*Math.PI;
        item.setX((int) (radius * Math.cos(theta) * Math.sin(phi)));
        item.setY((int) (radius * Math.sin(theta) * Math.sin(phi)));
        item.setZ((int) (radius * Math.cos(phi)));
    }

    /**
     * The color depends on where the item's index falls in the last computed minIndex..maxIndex
     * range.
     */
    private void applyColor(TagItem item){
        float fillFactor = normalizedDepth(item);
        item.setColor(interpolateColor(fillFactor));
    }

    /**
     * Overwrites every item's position with a fresh point on the sphere, which undoes the rotation
     * that earlier projections wrote back. An empty list does nothing.
     */
    private void distribute(boolean evenly) {
        int len = items.size(), i = 0;
        double phi, theta;
        // Runs 1-based, so (2i-1)/len lies strictly between 0 and 2 and acos always gets an
        // argument in (-1, 1).
        for (i = 1; i < len+1; i++) {
            if(evenly) {
                // Spaces the cosine of phi evenly along the axis. For len=2: i=1 gives
                // acos(-0.5)≈2.094 and i=2 gives acos(0.5)≈1.047. With radius 3 the first z is
                // (int)(3·-0.5) = -1.
                phi = Math.acos(-1.0 + ( 2.0 * i - 1.0 ) / len);
                // Theta grows with phi, so the evenly spaced layers wind around the sphere as a
                // spiral instead of lining up on one meridian.
                theta = Math.sqrt(len * Math.PI) * phi;
            }else {
                //随机数中的点
                phi=Math.random()*Math.PI;
                theta=Math.random()*2*Math.PI;
            }
            items.get(i-1).setX((int) (radius * Math.cos(theta) * Math.sin(phi)));
            items.get(i-1).setY((int) (radius * Math.sin(theta) * Math.sin(phi)));
            items.get(i-1).setZ((int) (radius * Math.cos(phi)));
        }
    }

    /**
     * Maps an index linearly onto 0..1. With min 1 and max 5, index 3 gives (3-1)/(5-1) = 0.5.
     * When all indices are equal it returns 1.0, which also avoids dividing by zero.
     */
    private float normalizedDepth(TagItem item){
        int index = item.getIndex();
        if(minIndex == maxIndex){
            return 1.0f;
        }
        return (index*1.0f - minIndex) / ((float) maxIndex-minIndex);
    }

    /**
     * A factor of 0 gives startColor and 1 gives endColor. The result is laid out as {1.0, c0, c1,
     * c2}, with the leading slot matching the alpha position that TagItem.setAlpha writes.
     */
    private float[] interpolateColor(float factor){
        return new float[]{1.0f,endColor[0] * factor + startColor[0]*(1-factor),
                endColor[1] * factor + startColor[1]*(1-factor),
                endColor[2] * factor + startColor[2]*(1-factor)};
    }

    /**
     * Rotates each point about X, then Y, then Z using the cached sines and cosines. It stores the
     * rotated point back in the item, derives a perspective scale from depth, sets the screen
     * offset and alpha from that scale, and finally sorts the list by depth.
     */
    private void projectItems(){
        int len = items.size() , i;
        for(i = 0 ; i < len ; i++){
            float x1 = items.get(i).getX(),y1;

            //计算x/y坐标经过坐标系变换后的值，
            y1 =   items.get(i).getY() * cosX + items.get(i).getZ() * -sinX;
            // Rotation about X changes only y and z. x passes through unchanged as x1.
            final float z1 =  items.get(i).getY()* sinX + items.get(i).getZ() * cosX;
            // Rotation about Y mixes x with the already rotated z1. The resulting z2 is the final
            // depth.
            final float x2 = x1 * cosY +   z1 * sinY;
            final float z2 = x1 * -sinY + z1 * cosY;
            // Rotation about Z mixes the X-rotated y1 with the Y-rotated x2.
            final float y2 = y1 * cosZ +   x2 * sinZ;
            final float x3 = y1 * -sinZ +   x2 * cosZ;

            // radius*2 is an int. Dividing by 1.0f turns it into the float viewing distance d.
            float d = radius * 2 / 1.0f;
            // The perspective factor is d/(d+z). With radius 3 (d=6), z=3 gives 6/9≈0.67 and z=-3
            // gives 6/3=2, so smaller z draws larger.
            float scale =  d / (d + z2);	// to add distance effect
            // Because the rotated coordinates replace the old ones, the next projection starts
            // from here and the rotation accumulates.
            items.get(i).setX(x3);
            items.get(i).setY(y2);
            items.get(i).setZ(z2);
            items.get(i).setOffsetX((int)(x3 * scale));
            items.get(i).setOffsetY((int)(y2 * scale));
            items.get(i).setScale(scale);
            // Alpha is half the scale. It overwrites slot 0 of the item's color array, including
            // the 1.0 that interpolateColor put there.
            items.get(i).setAlpha(scale / 2);
        }

        // Ascending by scale, so the farthest item comes first and the nearest last. List
        // positions change after every projection.
        sortByDepth();
    }

    /**
     * The index is a position in the current depth-sorted order, not insertion order.
     */
    public TagItem getItem(int index){
        return items.get(index);
    }

    public void clear(){
        items.clear();
    }

    public void setRotationX(float r){
        rotationX = r;
    }

    /**
     * Colors the item with the existing index range, gives it a random sphere point, then
     * re-projects every item. The other items are therefore turned one more rotation step, and
     * minIndex and maxIndex are not updated.
     */
    public void addItem(TagItem item){
        applyColor(item);
        randomizePosition(evenDistribution,item);
        items.add(item);
        // Uses the sines and cosines cached by the last layout() or refresh(). Before either call
        // they are all 0.
        projectItems();
    }

    /**
     * The order matters: distribute must reset positions before projecting, because projection
     * writes rotated coordinates back into the items.
     */
    public void layout(boolean evenDistribution){
        this.evenDistribution = evenDistribution;
        distribute(this.evenDistribution);
        computeSinCos(rotationX,rotationY,rotationZ);
        projectItems();

        // Starting max at 0 and min at 9999 lets the scan below narrow both. An empty list leaves
        // them at 0 and 9999 and colors nothing.
        maxIndex = 0;
        minIndex = 9999;



        for(int i = 0 ; i < items.size() ; i++){
            int itemIndex = items.get(i).getIndex();
            maxIndex = Math.max(maxIndex,itemIndex);
            minIndex = Math.min(minIndex,itemIndex);
        }

        // Coloring runs after projectItems, so slot 0 of each color keeps interpolateColor's 1.0
        // until the next projection replaces it with scale/2.
        for(int i = 0 ; i < items.size() ; i++){
            applyColor(items.get(i));
        }
    }

    public void setStartColor(float[] startColor) {
        this.startColor = startColor;
    }

    public List<TagItem> getItems() {
        return items;
    }

    public void setRotationY(float ry){
        this.rotationY = ry;
    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setEndColor(float[] endColor) {
        this.endColor = endColor;
    }

    /**
     * Re-projects only when the X or Y angle exceeds 0.1 degrees; a Z angle alone triggers
     * nothing. Since positions are rotated in place, these angles act as a step applied on every
     * call.
     */
    public void refresh(){
        if(Math.abs(rotationX) > 0.1 || Math.abs(rotationY) > 0.1){
            computeSinCos(rotationX,rotationY,rotationZ);
            projectItems();
        }
    }


    public void sortByDepth(){
        Collections.sort(items,new DepthComparator());
    }

    /**
     * Raw Comparator: compare casts both arguments to TagItem, so any other element type throws
     * ClassCastException.
     */
    private static class DepthComparator implements Comparator{



        public  int compareDepth(TagItem item1,TagItem item2){
            return Double.compare(item1.getScale(), item2.getScale());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareDepth((TagItem)o1,(TagItem)o2);
        }
    }
}
