package com.zenrano.crossmarketing;

public final class R {
    public static final class color {
        public static final int red=0x7f060002;
        public static final int transparent_background=0x7f060000;
        public static final int white=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int addisney_margin=0x7f070002;
        public static final int addisney_text_sec_with=0x7f070004;
        public static final int addisney_text_size=0x7f070003;
    }
    public static final class drawable {
        public static final int ad_detail_btn=0x7f020000;
        public static final int addisney_error_n=0x7f020001;
        public static final int addisney_error_o=0x7f020002;
        public static final int babygate_empty=0x7f020003;
        public static final int babygate_full=0x7f020004;
        public static final int babygate_mask=0x7f020005;
        public static final int babygate_show2sec=0x7f020006;
        public static final int back=0x7f020007;
        public static final int back_frame=0x7f020008;
        public static final int back_l=0x7f020009;
        public static final int disney_freecourse_n=0x7f020013;
        public static final int disney_freecourse_o=0x7f020014;
        public static final int disney_freecourse_selector=0x7f020015;
        public static final int dissiney_error_selector=0x7f020016;
        public static final int download_all=0x7f020017;
        public static final int drm=0x7f0200bf;
        public static final int forp_bg=0x7f0200c0;
        public static final int forp_content=0x7f0200c1;
        public static final int free=0x7f0200cd;
        public static final int ic=0x7f0200d4;
        public static final int icon1=0x7f0200d6;
        public static final int icon10=0x7f0200d7;
        public static final int icon11=0x7f0200d8;
        public static final int icon12=0x7f0200d9;
        public static final int icon13=0x7f0200da;
        public static final int icon2=0x7f0200db;
        public static final int icon3=0x7f0200dc;
        public static final int icon4=0x7f0200dd;
        public static final int icon5=0x7f0200de;
        public static final int icon6=0x7f0200df;
        public static final int icon7=0x7f0200e0;
        public static final int icon8=0x7f0200e1;
        public static final int icon9=0x7f0200e2;
        public static final int limit_free=0x7f0200ed;
        public static final int long_click_download=0x7f0200ee;
        public static final int open=0x7f02012a;
        public static final int qipao=0x7f02012d;
        public static final int qipao_tf1=0x7f02012e;
        public static final int qipao_tf2=0x7f02012f;
        public static final int reg1_n=0x7f020130;
        public static final int reg1_o=0x7f020131;
        public static final int reg2_n=0x7f020132;
        public static final int reg2_o=0x7f020133;
        public static final int reg3_n=0x7f020134;
        public static final int reg3_o=0x7f020135;
        public static final int reg_age_bg=0x7f020136;
        public static final int reg_bar=0x7f020137;
        public static final int reg_camerl=0x7f020138;
        public static final int reg_name_bg=0x7f020139;
        public static final int reg_next_n=0x7f02013a;
        public static final int reg_next_o=0x7f02013b;
        public static final int regleft=0x7f02013c;
        public static final int regright=0x7f02013d;
        public static final int shine=0x7f02013f;
        public static final int skip=0x7f020140;
        public static final int smartboy=0x7f020141;
        public static final int smg=0x7f020142;
        public static final int threepages_bg=0x7f020145;
        public static final int twopages_bg=0x7f02014d;
        public static final int umeng_common_gradient_green=0x7f02014e;
        public static final int umeng_common_gradient_orange=0x7f02014f;
        public static final int umeng_common_gradient_red=0x7f020150;
    }
    public static final class id {
        public static final int Gallery01=0x7f0a001b;
        public static final int action_settings=0x7f0a006f;
        public static final int addisney_frame=0x7f0a0009;
        public static final int addisney_remain_second=0x7f0a000b;
        public static final int addisney_surface_view=0x7f0a000e;
        public static final int addisney_title_01tv=0x7f0a000a;
        public static final int addisney_title_03tv=0x7f0a000c;
        public static final int addisney_title_cancel=0x7f0a000d;
        public static final int btn_iv=0x7f0a005d;
        public static final int container=0x7f0a0059;
        public static final int content_view_image=0x7f0a0018;
        public static final int content_view_progress=0x7f0a001a;
        public static final int content_view_text1=0x7f0a0019;
        public static final int icon_iv=0x7f0a005a;
        public static final int image=0x7f0a001c;
        public static final int long_click_download=0x7f0a005b;
        public static final int name=0x7f0a001d;
        public static final int pp_iv=0x7f0a005c;
        public static final int progressbar=0x7f0a001f;
        public static final int register_already=0x7f0a0007;
        public static final int register_icon=0x7f0a0050;
        public static final int register_twoPages=0x7f0a004e;
        public static final int register_viewpager=0x7f0a0008;
        public static final int sikpBtn=0x7f0a000f;
        public static final int tv_progress=0x7f0a001e;
        public static final int twopages_ball01=0x7f0a0056;
        public static final int twopages_ball02=0x7f0a0054;
        public static final int twopages_ball03=0x7f0a0058;
        public static final int twopages_fourlevel=0x7f0a0053;
        public static final int twopages_leftbar=0x7f0a0055;
        public static final int twopages_onelevel=0x7f0a004f;
        public static final int twopages_rightbar=0x7f0a0057;
        public static final int twopages_threelevel=0x7f0a0052;
        public static final int twopages_twolevel=0x7f0a0051;
        public static final int umeng_common_app=0x7f0a0065;
        public static final int umeng_common_appIcon=0x7f0a0066;
        public static final int umeng_common_description=0x7f0a006d;
        public static final int umeng_common_notification=0x7f0a006b;
        public static final int umeng_common_notification_controller=0x7f0a0068;
        public static final int umeng_common_progress_bar=0x7f0a006e;
        public static final int umeng_common_progress_text=0x7f0a0067;
        public static final int umeng_common_rich_notification_cancel=0x7f0a006a;
        public static final int umeng_common_rich_notification_continue=0x7f0a0069;
        public static final int umeng_common_title=0x7f0a006c;
    }
    public static final class layout {
        public static final int activity_register=0x7f030000;
        public static final int addisney=0x7f030001;
        public static final int content_view=0x7f030004;
        public static final int crossmarketing_main=0x7f030005;
        public static final int download_notification_layout=0x7f030006;
        public static final int pager_one=0x7f030010;
        public static final int pager_two=0x7f030011;
        public static final int pp_icon=0x7f030012;
        public static final int umeng_common_download_notification=0x7f030015;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class raw {
        public static final int disneyeng=0x7f050000;
    }
    public static final class string {
        public static final int Event=0x7f080002;
        public static final int action_settings=0x7f080004;
        public static final int advertising_remaining_=0x7f080006;
        public static final int app_name=0x7f080003;
        public static final int checkAPIKey=0x7f080001;
        public static final int download_fail=0x7f08000d;
        public static final int download_start=0x7f08000a;
        public static final int downloading=0x7f080009;
        public static final int hello_world=0x7f080005;
        public static final int host=0x7f080000;
        public static final int ignore=0x7f080010;
        public static final int no_link=0x7f08000b;
        public static final int no_network=0x7f08000c;
        public static final int second=0x7f080007;
        public static final int umeng_common_action_cancel=0x7f080016;
        public static final int umeng_common_action_continue=0x7f080015;
        public static final int umeng_common_action_info_exist=0x7f080012;
        public static final int umeng_common_action_pause=0x7f080014;
        public static final int umeng_common_info_interrupt=0x7f080013;
        public static final int umeng_common_network_break_alert=0x7f080018;
        public static final int umeng_common_download_failed=0x7f080019;
        public static final int umeng_common_download_notification_prefix=0x7f080017;
        public static final int upgrade=0x7f080011;
        public static final int upgrade_alert_message=0x7f08000f;
        public static final int upgrade_alert_title=0x7f08000e;
        public static final int url_disney=0x7f080008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Transparent=0x7f090002;
    }
}
