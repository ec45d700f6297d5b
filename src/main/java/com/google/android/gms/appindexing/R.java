package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int buttonSize=2130772126;
        public static final int circleCrop=2130772082;
        public static final int colorScheme=2130772127;
        public static final int imageAspectRatio=2130772081;
        public static final int imageAspectRatioAdjust=2130772080;
        public static final int scopeUris=2130772128;
    }
    public static final class color {
        public static final int common_action_bar_splitter=2131558484;
        public static final int common_google_signin_btn_text_dark=2131558734;
        public static final int common_google_signin_btn_text_dark_default=2131558489;
        public static final int common_google_signin_btn_text_dark_disabled=2131558490;
        public static final int common_google_signin_btn_text_dark_focused=2131558491;
        public static final int common_google_signin_btn_text_dark_pressed=2131558492;
        public static final int common_google_signin_btn_text_light=2131558735;
        public static final int common_google_signin_btn_text_light_default=2131558493;
        public static final int common_google_signin_btn_text_light_disabled=2131558494;
        public static final int common_google_signin_btn_text_light_focused=2131558495;
        public static final int common_google_signin_btn_text_light_pressed=2131558496;
        public static final int common_plus_signin_btn_text_dark=2131558736;
        public static final int common_plus_signin_btn_text_dark_default=2131558497;
        public static final int common_plus_signin_btn_text_dark_disabled=2131558498;
        public static final int common_plus_signin_btn_text_dark_focused=2131558499;
        public static final int common_plus_signin_btn_text_dark_pressed=2131558500;
        public static final int common_plus_signin_btn_text_light=2131558737;
        public static final int common_plus_signin_btn_text_light_default=2131558501;
        public static final int common_plus_signin_btn_text_light_disabled=2131558502;
        public static final int common_plus_signin_btn_text_light_focused=2131558503;
        public static final int common_plus_signin_btn_text_light_pressed=2131558504;
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=2130837696;
        public static final int common_google_signin_btn_icon_dark=2130837697;
        public static final int common_google_signin_btn_icon_dark_disabled=2130837698;
        public static final int common_google_signin_btn_icon_dark_focused=2130837699;
        public static final int common_google_signin_btn_icon_dark_normal=2130837700;
        public static final int common_google_signin_btn_icon_dark_pressed=2130837701;
        public static final int common_google_signin_btn_icon_light=2130837702;
        public static final int common_google_signin_btn_icon_light_disabled=2130837703;
        public static final int common_google_signin_btn_icon_light_focused=2130837704;
        public static final int common_google_signin_btn_icon_light_normal=2130837705;
        public static final int common_google_signin_btn_icon_light_pressed=2130837706;
        public static final int common_google_signin_btn_text_dark=2130837707;
        public static final int common_google_signin_btn_text_dark_disabled=2130837708;
        public static final int common_google_signin_btn_text_dark_focused=2130837709;
        public static final int common_google_signin_btn_text_dark_normal=2130837710;
        public static final int common_google_signin_btn_text_dark_pressed=2130837711;
        public static final int common_google_signin_btn_text_light=2130837712;
        public static final int common_google_signin_btn_text_light_disabled=2130837713;
        public static final int common_google_signin_btn_text_light_focused=2130837714;
        public static final int common_google_signin_btn_text_light_normal=2130837715;
        public static final int common_google_signin_btn_text_light_pressed=2130837716;
        public static final int common_ic_googleplayservices=2130837717;
        public static final int common_plus_signin_btn_icon_dark=2130837718;
        public static final int common_plus_signin_btn_icon_dark_disabled=2130837719;
        public static final int common_plus_signin_btn_icon_dark_focused=2130837720;
        public static final int common_plus_signin_btn_icon_dark_normal=2130837721;
        public static final int common_plus_signin_btn_icon_dark_pressed=2130837722;
        public static final int common_plus_signin_btn_icon_light=2130837723;
        public static final int common_plus_signin_btn_icon_light_disabled=2130837724;
        public static final int common_plus_signin_btn_icon_light_focused=2130837725;
        public static final int common_plus_signin_btn_icon_light_normal=2130837726;
        public static final int common_plus_signin_btn_icon_light_pressed=2130837727;
        public static final int common_plus_signin_btn_text_dark=2130837728;
        public static final int common_plus_signin_btn_text_dark_disabled=2130837729;
        public static final int common_plus_signin_btn_text_dark_focused=2130837730;
        public static final int common_plus_signin_btn_text_dark_normal=2130837731;
        public static final int common_plus_signin_btn_text_dark_pressed=2130837732;
        public static final int common_plus_signin_btn_text_light=2130837733;
        public static final int common_plus_signin_btn_text_light_disabled=2130837734;
        public static final int common_plus_signin_btn_text_light_focused=2130837735;
        public static final int common_plus_signin_btn_text_light_normal=2130837736;
        public static final int common_plus_signin_btn_text_light_pressed=2130837737;
    }
    public static final class id {
        public static final int adjust_height=2131623984;
        public static final int adjust_width=2131623985;
        public static final int auto=2131623997;
        public static final int dark=2131623998;
        public static final int icon_only=2131623994;
        public static final int light=2131623999;
        public static final int none=2131623952;
        public static final int normal=2131623948;
        public static final int standard=2131623995;
        public static final int wide=2131623996;
        public static final int wrap_content=2131624006;
    }
    public static final class integer {
        public static final int google_play_services_version=2131427333;
    }
    public static final class layout {
    }
    public static final class raw {
    }
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name=2131165536;
        public static final int auth_google_play_services_client_google_display_name=2131165537;
        public static final int common_google_play_services_api_unavailable_text=2131165197;
        public static final int common_google_play_services_enable_button=2131165198;
        public static final int common_google_play_services_enable_text=2131165199;
        public static final int common_google_play_services_enable_title=2131165200;
        public static final int common_google_play_services_install_button=2131165201;
        public static final int common_google_play_services_install_text_phone=2131165202;
        public static final int common_google_play_services_install_text_tablet=2131165203;
        public static final int common_google_play_services_install_title=2131165204;
        public static final int common_google_play_services_invalid_account_text=2131165205;
        public static final int common_google_play_services_invalid_account_title=2131165206;
        public static final int common_google_play_services_network_error_text=2131165207;
        public static final int common_google_play_services_network_error_title=2131165208;
        public static final int common_google_play_services_notification_ticker=2131165209;
        public static final int common_google_play_services_restricted_profile_text=2131165210;
        public static final int common_google_play_services_restricted_profile_title=2131165211;
        public static final int common_google_play_services_sign_in_failed_text=2131165212;
        public static final int common_google_play_services_sign_in_failed_title=2131165213;
        public static final int common_google_play_services_unknown_issue=2131165214;
        public static final int common_google_play_services_unsupported_text=2131165215;
        public static final int common_google_play_services_unsupported_title=2131165216;
        public static final int common_google_play_services_update_button=2131165217;
        public static final int common_google_play_services_update_text=2131165218;
        public static final int common_google_play_services_update_title=2131165219;
        public static final int common_google_play_services_updating_text=2131165220;
        public static final int common_google_play_services_updating_title=2131165221;
        public static final int common_google_play_services_wear_update_text=2131165222;
        public static final int common_open_on_phone=2131165223;
        public static final int common_signin_button_text=2131165224;
        public static final int common_signin_button_text_long=2131165225;
    }
    public static final class style {
    }
    public static final class styleable {
        public static final int[] LoadingImageView=new int[]{2130772080, 2130772081, 2130772082};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton=new int[]{2130772126, 2130772127, 2130772128};
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
}
