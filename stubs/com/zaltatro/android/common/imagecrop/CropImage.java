// Stand-in for the host app's CropImage: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.imagecrop;

public class CropImage {
    public CropImage() {
    }
}
