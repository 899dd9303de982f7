// Stand-in for ShareSDK's WXMediaMessage (share service, not rebuilt here): a message and its media.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
