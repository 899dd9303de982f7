// Stand-in for ShareSDK's Platform (share service, not rebuilt here): a share target by name; the share
// params the app builds are accepted only.
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {

        /**
         * The type is ignored here, unlike ShareSDK, which keeps it in the share params.
         */
        public void setShareType(int shareType) {
        }
    }
}
