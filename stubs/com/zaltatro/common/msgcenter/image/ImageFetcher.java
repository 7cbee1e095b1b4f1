// Stand-in for the host app's ImageFetcher: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.image;

public class ImageFetcher {
    public ImageFetcher() {
    }
}
