// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served): the view a preview is shown in.
package im.zego.zegoexpress.entity;

public class ZegoCanvas {
    public Object view;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
