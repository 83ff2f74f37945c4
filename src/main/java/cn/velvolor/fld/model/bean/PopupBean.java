/*
 * Plain Serializable holder for a popup's URL, image and id strings, with no JSON annotations, so
 * any mapping uses the property names taken from its getters and setters.
 */
package cn.velvolor.fld.model.bean;

import java.io.Serializable;

public class PopupBean implements Serializable {
    private static final long serialVersionUID = 3026278714849911754L;
    private String popupUrl;
    private String popupImage;
    private String popupId;

    /**
     * A public no-argument constructor lets bean-based mappers create an instance before they call
     * the setters.
     */
    public PopupBean() {
        super();
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public String getPopupImage() {
        return popupImage;
    }

    public void setPopupImage(String popupImage) {
        this.popupImage = popupImage;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    @Override
    public String toString() {
        // Wraps each string value in single quotes, so a null field prints as 'null' and an empty
        // one as ''.
        return "PopupBean{" +
                "popupUrl='" + popupUrl + '\'' +
                ", popupImage='" + popupImage + '\'' +
                ", popupId='" + popupId + '\'' +
                '}';
    }
}
