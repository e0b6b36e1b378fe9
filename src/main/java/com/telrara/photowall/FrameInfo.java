/*
 * Holds the layout of one photo frame, which cannot change after construction: the rectangle x, y,
 * width, height, a rotation angle, the overlay drawable id, a display name and an id string.
 */
package com.telrara.photowall;

/** 相对于图片左上角的范围值.
 *
 * 如果换相机比例的话,这里需要修改XY?
 */
public class FrameInfo {

    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final float angle;
    public final int resId;
    public final String name;
    public final String id;

    public FrameInfo(float x, float y, float width, float height, float angle, int resId,String name,String id) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.resId = resId;
        this.name = name;
        this.id = id;
    }

    /**
     * The built-in frames, shared as one static array; entries 0 to 2 use drawables frame0 to
     * frame2 in the same order.
     */
    public static final FrameInfo[] frames = {
        new FrameInfo(105, 203, 206, 317, 12, R.drawable.frame0,"圣诞老公公","50c1ca0338f761227e10ff34"),
        new FrameInfo(115, 350, 275, 250, -5.5f, R.drawable.frame1,"自在自得","50c1d14538f761223bcd78e2"),
        new FrameInfo(79, 279, 319, 173, 0, R.drawable.frame2,"在我脑海里","50c1a1db38f76160b70e0eec"),
    };

}
