/*
 * Models one picker entry by path, name and dateAdded, with equality by path ignoring case.
 */
package cn.velvolor.imagepicker.model;

/**
 * Image模型
 */
public class Image {

    public String path;
    public String name;
    public long dateAdded;

    public boolean camera = false;

    /**
     * The no-argument form marks the entry as camera and leaves path null; the three-argument form
     * leaves camera false.
     */
    public Image() {
        this.camera = true;
    }

    public Image(String path, String name, long dateAdded) {
        this.path = path;
        this.name = name;
        this.dateAdded = dateAdded;
    }

    /**
     * A non-Image argument prints the cast failure and falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }


}
