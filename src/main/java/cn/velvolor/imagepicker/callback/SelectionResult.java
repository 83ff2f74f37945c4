/*
 * Collects selected paths and an original flag in a Serializable holder; addPaths appends to the
 * existing paths.
 */
package cn.velvolor.imagepicker.callback;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionResult implements Serializable {
    private boolean original;
    private ArrayList<String> paths = new ArrayList<>();

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void addPaths(ArrayList<String> newPaths) {
        paths.addAll(newPaths);
    }

    /**
     * Throws IndexOutOfBoundsException when no paths have been added.
     */
    public String getFirstPath() {
        return paths.get(0);
    }
}
