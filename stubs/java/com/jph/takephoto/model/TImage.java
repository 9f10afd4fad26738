/* Stand-in for TakePhoto 4.0.x's TImage (com.jph.takephoto, not served): a picked picture's compressed copy. */
package com.jph.takephoto.model;

public class TImage {
    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
