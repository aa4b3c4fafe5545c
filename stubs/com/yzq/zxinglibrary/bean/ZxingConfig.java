/*
 * Stand-in for the ZXing scanner library (com.yzq.zxinglibrary): the camera is a device. The
 * scanner's settings, handed to CaptureActivity under "zxingConfig".
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private boolean showAlbum = true;

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }
}
