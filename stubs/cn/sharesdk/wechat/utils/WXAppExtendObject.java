// Stand-in for ShareSDK's WXAppExtendObject (share service, not rebuilt here): app-defined info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
