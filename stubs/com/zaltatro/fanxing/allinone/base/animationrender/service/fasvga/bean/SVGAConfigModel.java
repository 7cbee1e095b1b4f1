// Stand-in for the host app's SVGAConfigModel: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean;

public class SVGAConfigModel {
    public SVGAConfigModel() {
    }
}
