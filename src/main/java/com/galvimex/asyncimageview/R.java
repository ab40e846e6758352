package com.galvimex.asyncimageview;

public final class R {
    public static final class attr {
        public static final int defaultSrc = 2130772020;
        public static final int loaderLayout = 2130772022;
        public static final int url = 2130772021;
    }
    public static final class id {
        public static final int asyncimageprogress = 2131624123;
        public static final int asyncimageview = 2131624124;
        public static final int asyncimageview_switcher = 2131624122;
    }
    public static final class layout {
        public static final int asyncimageviewwithloader = 2130903089;
    }
    public static final class styleable {
        public static final int[] AsyncImageView = { 2130772020, 2130772021 };
        public static final int AsyncImageViewWithLoader_loaderLayout = 0;
        public static final int[] AsyncImageViewWithLoader = { 2130772022 };
        public static final int AsyncImageView_defaultSrc = 0;
        public static final int AsyncImageView_url = 1;
    }
}
