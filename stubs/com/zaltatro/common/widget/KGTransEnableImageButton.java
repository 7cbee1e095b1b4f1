// Stand-in for the host app's KGTransEnableImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransEnableImageButton {
    public KGTransEnableImageButton() {
    }
}
