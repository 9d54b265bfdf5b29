/*
 * Holder of four float edges. The constructor takes them in the order left, top, right, bottom.
 */
package au.syvedor.traintrackslite;

public class Rect {
    float left;
    float right;
    float top;
    float bottom;

    public Rect(float left, float top, float right, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
