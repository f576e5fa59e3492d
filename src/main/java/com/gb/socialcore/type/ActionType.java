package com.gb.socialcore.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention this annotation is not kept in class files, but the string constants
 * remain usable at run time. Handlers such as PlatformALi.onActivityReady match these exact values in a
 * switch, so changing a value breaks that match.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    String LOGIN_WX = "login_wx";
    String LOGIN_QQ = "login_qq";
    String LOGIN_WB = "login_wb";
    String LOGIN_KUAISHOU = "login_kuaishou";
    String LOGIN_DOUYIN = "login_douyin";
    String LOGIN_FB = "login_fb";

    String SHARE_WX_FRIEND = "share_wx_friend";
    String SHARE_WX_TIMELINE = "share_wx_timeline";
    String SHARE_WX_FAVORITE = "share_wx_favorite";
    String SHARE_QQ_FRIEND = "share_qq_friend";
    String SHARE_QQ_ZONE = "share_qq_zone";
    String SHARE_WB = "share_wb";
    String SHARE_FB = "share_fb";
    String SHARE_DOUYIN = "share_douyin";
    String SHARE_KUAISHOU = "share_kuaishou";
    String SHARE_WHATSAPP = "share_whatsapp";
    String SHARE_LINE = "share_line";
    String SHARE_MESSENGER = "share_messenger";//Facebook messenger
    String SHARE_INSTAGRAM = "share_instagram";
    String SHARE_YOUTUBE = "share_youtube";

    String SHARE_SYSTEM = "share_system";

    String PAY_WX = "pay_wx";
    String PAY_ALI = "pay_ali";
    String MINI_PROGRAM_WX = "mini_program_wx";

}
