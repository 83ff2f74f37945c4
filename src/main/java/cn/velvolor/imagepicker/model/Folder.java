/*
 * Models an image folder whose equality rests on its path, compared ignoring case.
 */
package cn.velvolor.imagepicker.model;

import java.util.List;

/**
 * Folder模型
 */
public class Folder {

    public String name;
    public String path;
    public Image cover;
    public List<Image> images;
    public boolean selected = false;

    /**
     * A non-Folder argument prints the cast failure and falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
