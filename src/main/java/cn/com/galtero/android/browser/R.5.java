package cn.com.galtero.android.browser;

/**
 * Holds the resource identifier constants for layouts, integers and view ids.
 */
public final class R {

    public static final class layout {
        public static final int layout_reply_photo_indicator=0x7f03020e;
        public static final int leave_word_list_item=0x7f03020f;
        public static final int leave_word_reply_list_item=0x7f030210;
        public static final int list_item_favorate_forum=0x7f030211;
        public static final int list_item_favorate_forum_night=0x7f030212;
        public static final int list_item_favorate_post=0x7f030213;
        public static final int list_item_favorate_post_night=0x7f030214;
        public static final int list_item_message_home=0x7f030215;
        public static final int local_city_discount_list_item=0x7f030216;
        public static final int location_area_head=0x7f030217;
        public static final int main_post_list_item=0x7f030218;
        public static final int message_list_item=0x7f030219;
        /**
         * 
         用户修改个人资料中的地址选择界面
         
         */
        public static final int modify_address_activity=0x7f03021a;
        /**
         * 
         用户修改个人资料中的详情编辑界面
         
         */
        public static final int modify_details_activity=0x7f03021b;
        /**
         * 
         用户修改个人资料中的性别选择界面
         
         */
        public static final int modify_gender_activity=0x7f03021c;
        public static final int my_attention_item=0x7f03021d;
        public static final int my_friends_list_item=0x7f03021e;
        public static final int my_message_activity=0x7f03021f;
        public static final int my_message_activity_night=0x7f030220;
        public static final int news_reply_list_item=0x7f030221;
        public static final int number_picker_with_selector_wheel=0x7f030222;
        public static final int officialactive_listview_fragment=0x7f030223;
        /**
         * 
         * 进入他人中心时的listview的头标题布局
         
         */
        public static final int others_home_club_header_layout=0x7f030224;
        public static final int othershome_fragment_listview_layout=0x7f030225;
        public static final int page_skipto_layout=0x7f030226;
        public static final int page_skipto_layout_night=0x7f030227;
        public static final int photo_reply_list_item=0x7f030228;
        public static final int photolist=0x7f030229;
        public static final int photolist_item=0x7f03022a;
        public static final int photolist_night=0x7f03022b;
        public static final int pinned_header_listview=0x7f03022c;
        public static final int pinnedheaderlistview_header_layout=0x7f03022d;
        public static final int pinnedheaderlistview_header_layout_new=0x7f03022e;
        public static final int pop_apply_member_tip_layout=0x7f03022f;
        public static final int pop_vote_del_tip_layout=0x7f030230;
        public static final int popwindow_exact_seek=0x7f030231;
        public static final int popwindow_select_album_layout=0x7f030232;
        public static final int popwindow_select_area_layout=0x7f030233;
        /**
         * 
         底部菜单
         
         */
        public static final int post_bottom_menu_layout=0x7f030234;
        public static final int post_bottom_menu_layout_night=0x7f030235;
        public static final int post_item_layout_new=0x7f030236;
        public static final int post_item_layout_new_night=0x7f030237;
        public static final int post_layout_new=0x7f030238;
        public static final int post_list_item=0x7f030239;
        public static final int post_list_item_night=0x7f03023a;
        public static final int post_reply_activity=0x7f03023b;
        /**
         * 
         * 图片轮播控件
         
         */
        public static final int post_reply_photo_sliderview=0x7f03023c;
        public static final int post_top_banner=0x7f03023d;
        public static final int private_msg_talking_item=0x7f03023e;
        public static final int privilege_item_layout=0x7f03023f;
        /**
         * 
         * indicator类的布局
         
         */
        public static final int public_activity_tabpage_indicator_layout=0x7f030240;
        /**
         * 
         * 页面title栏展示地图信息的时候使用
         
         */
        public static final int public_baidumap_title_layout=0x7f030241;
        public static final int public_dialog_layout=0x7f030242;
        public static final int public_favour_comment_count_layout=0x7f030243;
        public static final int public_favour_comment_empty_layout=0x7f030244;
        public static final int public_favour_headerview_layout=0x7f030245;
        public static final int public_fresh_listview_layout=0x7f030246;
        public static final int public_headview_clubinfo_chat_group_item=0x7f030247;
        public static final int public_headview_clubinfo_indicator_item=0x7f030248;
        public static final int public_headview_clubinfo_new_apply_item=0x7f030249;
        public static final int public_headview_clubinfo_signed_item=0x7f03024a;
        public static final int public_headview_clubinfo_sticky_post_item=0x7f03024b;
        public static final int public_list_item=0x7f03024c;
        public static final int public_news_images_layout=0x7f03024d;
        public static final int public_news_images_new_layout=0x7f03024e;
        /**
         * 
         * 投票内容
         
         */
        public static final int public_news_vote_items_layout=0x7f03024f;
        public static final int public_pinnedheader_slidinglayer_alphabet_layout=0x7f030250;
        public static final int public_serach_edit_layout=0x7f030251;
        /**
         * 
         * 成员管理控件
         
         */
        public static final int public_signed_member_headerview_layout=0x7f030252;
        public static final int public_title_layout=0x7f030253;
        public static final int pull_listview_header=0x7f030254;
        public static final int pullscreen_webview_layout=0x7f030255;
        public static final int pullscreen_webview_layout_night=0x7f030256;
        public static final int quick_search_footer=0x7f030257;
        public static final int quick_search_footer_night=0x7f030258;
        public static final int rank_num_item=0x7f030259;
        public static final int ranking_list_item=0x7f03025a;
        public static final int rc_action_bar=0x7f03025b;
        public static final int rc_action_bar_conversation_list_select=0x7f03025c;
        public static final int rc_action_bar_conversation_settings=0x7f03025d;
        public static final int rc_action_bar_save_image=0x7f03025e;
        public static final int rc_activity=0x7f03025f;
        public static final int rc_calledside_layout=0x7f030260;
        public static final int rc_callside_layout=0x7f030261;
        public static final int rc_conversation_message_bar=0x7f030262;
        public static final int rc_dialog=0x7f030263;
        public static final int rc_dialog_loading=0x7f030264;
        public static final int rc_dialog_select_item=0x7f030265;
        public static final int rc_edit_dialog=0x7f030266;
        public static final int rc_emotion=0x7f030267;
        public static final int rc_fragment_conversation=0x7f030268;
        public static final int rc_fragment_conversation_list=0x7f030269;
        public static final int rc_fragment_conversation_setting=0x7f03026a;
        public static final int rc_fragment_friend_list=0x7f03026b;
        public static final int rc_fragment_show_dowload_image=0x7f03026c;
        public static final int rc_fragment_show_image=0x7f03026d;
        public static final int rc_image_text_left=0x7f03026e;
        public static final int rc_image_text_right=0x7f03026f;
        public static final int rc_item_conversation=0x7f030270;
        public static final int rc_item_conversation_member=0x7f030271;
        public static final int rc_item_conversationlist=0x7f030272;
        public static final int rc_item_emotion=0x7f030273;
        public static final int rc_item_friend=0x7f030274;
        public static final int rc_item_friend_index=0x7f030275;
        public static final int rc_item_group_list=0x7f030276;
        public static final int rc_item_image_conversation=0x7f030277;
        public static final int rc_item_image_text_conversation=0x7f030278;
        public static final int rc_item_location_conversation=0x7f030279;
        public static final int rc_item_notification_message_conversation=0x7f03027a;
        public static final int rc_item_text_conversation=0x7f03027b;
        public static final int rc_item_unknown_message_conversation=0x7f03027c;
        public static final int rc_item_voice_conversation=0x7f03027d;
        public static final int rc_location_layout=0x7f03027e;
        public static final int rc_notification_layout=0x7f03027f;
        public static final int rc_pinned_item=0x7f030280;
        public static final int rc_pull_head=0x7f030281;
        public static final int rc_toast=0x7f030282;
        public static final int rc_view_emotion=0x7f030283;
        public static final int rc_view_headerview_search=0x7f030284;
        public static final int rc_view_message_bar=0x7f030285;
        public static final int rc_view_rich_text=0x7f030286;
        public static final int rc_voice_cover=0x7f030287;
        public static final int rc_wi_btn_selector=0x7f030288;
        public static final int recently_trends_list_item=0x7f030289;
        /**
         * 
         推荐俱乐部  gridview
         
         */
        public static final int recom_club_gridview_item=0x7f03028a;
        public static final int recom_club_list_item=0x7f03028b;
        /**
         * 
         * 顶部轮播
         
         */
        public static final int recommend_forums_slider_view=0x7f03028c;
        public static final int reply_post_exception_layout=0x7f03028d;
        public static final int reply_post_list_item=0x7f03028e;
        public static final int setting_feedback_item=0x7f03028f;
        public static final int setting_feedback_item_night=0x7f030290;
        public static final int setting_update_activity=0x7f030291;
        public static final int single_circle_tab=0x7f030292;
        public static final int step_item=0x7f030293;
        public static final int suggest_address_item=0x7f030294;
        public static final int switch_btn=0x7f030295;
        public static final int switch_btn_night=0x7f030296;
        public static final int sys_album_detail_item=0x7f030297;
        public static final int tab_indicator=0x7f030298;
        public static final int theme_list_item=0x7f030299;
        public static final int toast_center_layout=0x7f03029a;
        public static final int toast_center_text_layout=0x7f03029b;
        public static final int toast_sign_layout=0x7f03029c;
        public static final int toast_signup_petrol=0x7f03029d;
        public static final int toast_single_text=0x7f03029e;
        /**
         * 
         * 主题详情的headerview
         
         */
        public static final int topic_detail_headerview_layout=0x7f03029f;
        /**
         * 
         * 主题详情的headerview的顶部标签
         
         */
        public static final int topic_detail_headerview_top_layout=0x7f0302a0;
        /**
         * 
         * 主题详情没有关联数据时候的headerview
         
         */
        public static final int topic_detail_nodata_headerview_layout=0x7f0302a1;
        /**
         * 
        行为按钮
         
         */
        public static final int ui_action_btn=0x7f0302a2;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0d0000;
        public static final int default_fiv_duration=0x7f0d0001;
        public static final int default_fiv_rotations=0x7f0d0002;
        public static final int default_title_indicator_footer_indicator_style=0x7f0d0003;
        public static final int default_title_indicator_line_position=0x7f0d0004;
        public static final int default_underline_indicator_fade_delay=0x7f0d0005;
        public static final int default_underline_indicator_fade_length=0x7f0d0006;
        /**
         * 
         * 创建讨论组的最大好友数量
         
         */
        public static final int discussion_member_max_count=0x7f0d0007;
    }

    public static final class id {
        public static final int LinearLayout_club_member_judgeing_title=0x7f0c054c;
        public static final int LinearLayout_item_content=0x7f0c0256;
        public static final int LinearLayout_join_number_tag=0x7f0c0253;
        public static final int LinearLayout_judgeing=0x7f0c05cd;
        public static final int LinearLayout_judgeing_member=0x7f0c05e8;
        public static final int LinearLayout_member_address=0x7f0c05ca;
        public static final int LinearLayout_member_car=0x7f0c05c4;
        public static final int LinearLayout_member_content=0x7f0c05c7;
        public static final int LinearLayout_member_judgeing_nickname=0x7f0c05be;
        public static final int LinearLayout_member_name=0x7f0c05c1;
        public static final int LinearLayout_member_permission_expel=0x7f0c05df;
        public static final int LinearLayout_member_permission_repeal=0x7f0c05dc;
        public static final int LinearLayout_member_permission_set=0x7f0c05e5;
        public static final int LinearLayout_member_permission_transfer=0x7f0c05e2;
        public static final int LinearLayout_sponsor_active_center=0x7f0c06e9;
        public static final int LinearLayout_sponsor_active_center_no_data=0x7f0c004d;
        public static final int LinearLayout_sponsor_active_no_data=0x7f0c004c;
        public static final int RelativeLayout_Title=0x7f0c007e;
        public static final int RelativeLayout_active_item_content_name=0x7f0c024b;
        public static final int RelativeLayout_active_joined_avatar=0x7f0c0230;
        public static final int RelativeLayout_active_joining_avatar=0x7f0c0239;
        public static final int RelativeLayout_active_joining_content=0x7f0c0233;
        public static final int RelativeLayout_avtive_item_photo=0x7f0c02fd;
        public static final int RelativeLayout_bg_actvie_shadow=0x7f0c024a;
        public static final int RelativeLayout_item_content=0x7f0c0252;
        public static final int RelativeLayout_listitem=0x7f0c0502;
        public static final int RelativeLayout_member_permission=0x7f0c05db;
        public static final int RelativeLayout_member_title=0x7f0c05bb;
        public static final int RelativeLayout_sponsor_active=0x7f0c06e8;
        public static final int about_content=0x7f0c077d;
        public static final int about_us_logo_img=0x7f0c077b;
        public static final int action_settings=0x7f0c09c7;
        public static final int active_address_detail_title=0x7f0c0066;
        public static final int active_address_progressBar=0x7f0c006e;
        public static final int active_apply_header_line_iv=0x7f0c003b;
        public static final int active_apply_header_tv=0x7f0c003a;
        public static final int active_applyed_header_line_iv=0x7f0c003d;
        public static final int active_applyed_header_tv=0x7f0c003c;
        public static final int active_desc_limit_tv=0x7f0c0743;
        public static final int active_desc_lv=0x7f0c063b;
        public static final int active_desc_title_tv=0x7f0c0742;
        public static final int active_detail_lv=0x7f0c0079;
        public static final int active_hot_tv=0x7f0c02ff;
        public static final int active_item_content_tv=0x7f0c024d;
        public static final int active_item_image=0x7f0c0249;
        public static final int active_item_time=0x7f0c0300;
        public static final int active_item_time_tv=0x7f0c0301;
        public static final int active_joined_listview=0x7f0c0048;
        public static final int active_joined_person_avatar=0x7f0c0231;
        public static final int active_joined_person_name_tv=0x7f0c0235;
        public static final int active_joined_person_nickname_tv=0x7f0c0234;
        public static final int active_joined_person_number=0x7f0c0232;
        public static final int active_joined_phone_iv=0x7f0c0238;
        public static final int active_joined_plate_number_tv=0x7f0c0236;
        public static final int active_joining_audit_agree=0x7f0c0240;
        public static final int active_joining_audit_reject=0x7f0c023f;
        public static final int active_joining_listview=0x7f0c0049;
        public static final int active_joining_person_avatar=0x7f0c023a;
        public static final int active_joining_person_number=0x7f0c023b;
        public static final int active_joinjing_person_name_tv=0x7f0c023d;
        public static final int active_joinjing_person_nickname_tv=0x7f0c023c;
        public static final int active_joinjing_plate_number_tv=0x7f0c023e;
        public static final int active_judge_item_avatar=0x7f0c0241;
        public static final int active_judge_item_avatar_cover_tv=0x7f0c0242;
        public static final int active_judge_item_join=0x7f0c0245;
        public static final int active_judge_item_name=0x7f0c0244;
        public static final int active_judge_item_pass_btn=0x7f0c0243;
        public static final int active_judge_join_num=0x7f0c0246;
        public static final int active_judge_listview=0x7f0c0073;
        public static final int active_listview=0x7f0c004b;
        public static final int active_members_avatar_layout=0x7f0c024f;
        public static final int active_time=0x7f0c024e;
        public static final int active_type_tv=0x7f0c024c;
        public static final int active_username_tv=0x7f0c0251;
        public static final int activelsit_listview=0x7f0c007d;
        /**
         * 
        活动中心空页面
         
         */
        public static final int activity_nodata_view=0x7f0c0050;
        public static final int ad_plan_view=0x7f0c07fe;
        public static final int add_by_album=0x7f0c0475;
        public static final int add_by_camera=0x7f0c0474;
        public static final int add_photo_board_item_del=0x7f0c0262;
        public static final int add_photo_board_item_image=0x7f0c0261;
        public static final int address_button=0x7f0c0067;
        public static final int address_edit=0x7f0c006c;
        public static final int address_item_active=0x7f0c0258;
        public static final int address_listview=0x7f0c006d;
        public static final int address_name=0x7f0c09a3;
        public static final int address_select=0x7f0c006a;
        public static final int address_selected=0x7f0c09a2;
        public static final int address_street=0x7f0c09a4;
        public static final int address_street_linearlayout=0x7f0c09a1;
        public static final int adjust_content=0x7f0c002e;
        public static final int age_et=0x7f0c01e5;
        public static final int age_rl=0x7f0c01e3;
        public static final int age_tv=0x7f0c01e4;
        public static final int album_bottomlay=0x7f0c020d;
        public static final int album_list=0x7f0c020c;
        public static final int album_toplay=0x7f0c020b;
        public static final int album_viewpager=0x7f0c0082;
        public static final int all=0x7f0c00b4;
        public static final int alphabetlistview=0x7f0c08f9;
        public static final int animImg=0x7f0c04a5;
        public static final int anim_car=0x7f0c03b8;
        public static final int anim_flower=0x7f0c03bb;
        public static final int answer_id=0x7f0c0929;
        public static final int app_back_btn=0x7f0c038a;
        public static final int app_back_layout=0x7f0c0389;
        public static final int app_exception_img=0x7f0c0344;
        public static final int app_exception_layout=0x7f0c0229;
        public static final int app_exception_reload=0x7f0c0346;
        public static final int app_exception_text=0x7f0c0345;
        public static final int app_guide_activity_viewpager=0x7f0c034e;
        public static final int app_guide_end=0x7f0c0351;
        public static final int app_guide_img=0x7f0c0350;
        public static final int app_guide_page_dot_layout=0x7f0c034f;
        public static final int app_load_no_data=0x7f0c0353;
        public static final int app_main_tab_item_background=0x7f0c09a9;
        public static final int app_menu=0x7f0c080c;
        public static final int app_menu_layout=0x7f0c038b;
        public static final int app_message_mark=0x7f0c03fb;
        public static final int app_no_message=0x7f0c084b;
        public static final int app_no_message_img=0x7f0c084a;
        public static final int app_no_message_layout=0x7f0c0849;
        public static final int app_page_title=0x7f0c03fd;
        public static final int app_private_msg_tittle=0x7f0c0792;
        public static final int app_progressbar=0x7f0c0180;
        public static final int app_setting_gesture_close=0x7f0c07d5;
        public static final int app_setting_gesture_open=0x7f0c07d6;
        public static final int app_setting_night_close=0x7f0c07d0;
        public static final int app_setting_night_open=0x7f0c07d1;
        public static final int app_setting_sina_authed=0x7f0c07c2;
        public static final int app_setting_sina_default=0x7f0c07c3;
        public static final int app_setting_tencent_authed=0x7f0c07c4;
        public static final int app_setting_tencent_default=0x7f0c07c5;
        public static final int app_system_msg_tittle=0x7f0c038c;
        public static final int app_title_avatar_layout=0x7f0c03eb;
        public static final int app_title_bg_layout=0x7f0c0212;
        public static final int app_title_menu=0x7f0c052b;
        public static final int app_title_personal=0x7f0c03ec;
        public static final int app_title_root=0x7f0c03e9;
        public static final int app_title_title=0x7f0c03ea;
        public static final int app_top_banner_content=0x7f0c047d;
        public static final int app_top_banner_layout=0x7f0c03f5;
        public static final int app_top_banner_left_text=0x7f0c047e;
        public static final int app_top_banner_user_icon=0x7f0c03f9;
        public static final int area_layout=0x7f0c0094;
        public static final int area_title=0x7f0c0836;
        public static final int area_toggle_layout=0x7f0c0173;
        public static final int arrow_right_tag=0x7f0c0504;
        public static final int article_collection_iv=0x7f0c03f0;
        public static final int article_list_loadprogress=0x7f0c084c;
        public static final int article_loading_progress=0x7f0c0810;
        public static final int ask_post=0x7f0c05f0;
        public static final int attention=0x7f0c0399;
        public static final int attention_avatar_image=0x7f0c0397;
        public static final int attention_listview=0x7f0c01fa;
        public static final int attention_name=0x7f0c0398;
        public static final int attention_num=0x7f0c039a;
        public static final int attention_send_msg=0x7f0c039d;
        public static final int auto_focus=0x7f0c0000;
        public static final int galtero_left=0x7f0c01cf;
        public static final int galtero_right=0x7f0c01d0;
        public static final int avatar_layout=0x7f0c02b1;
        public static final int backBtn=0x7f0c0486;
        public static final int baidu_map_control=0x7f0c0712;
        public static final int baidumap_back=0x7f0c08a5;
        public static final int baidumap_location=0x7f0c006f;
        public static final int baidumap_refresh=0x7f0c04fd;
        public static final int baidumap_root=0x7f0c08a4;
        public static final int baidumap_title=0x7f0c08a6;
        public static final int baidumap_tools_layout=0x7f0c08a7;
        public static final int bar=0x7f0c011f;
        public static final int bargain_dialog_Btn=0x7f0c0430;
        public static final int bargain_dialog_message=0x7f0c042f;
        public static final int bargain_dialog_tip_img=0x7f0c042d;
        public static final int bargain_dialog_tip_tx=0x7f0c042e;
        public static final int bbs_carseries_brand_alphabetlistview=0x7f0c0438;
        public static final int bbs_carseries_brand_pinnedheaderlistview=0x7f0c0439;
        public static final int bbs_carseries_serial_back=0x7f0c043e;
        public static final int bbs_carseries_serial_layout_radin=0x7f0c043b;
        public static final int bbs_carseries_serial_list_layout=0x7f0c043a;
        public static final int bbs_carseries_serial_loadView=0x7f0c043d;
        public static final int bbs_carseries_serial_pinnedheaderlistview=0x7f0c043c;
        public static final int bbs_close_menu=0x7f0c0449;
        public static final int bbs_dialog_title=0x7f0c04bf;
        public static final int bbs_et_score=0x7f0c04c2;
        public static final int bbs_forum_head_layout=0x7f0c0452;
        public static final int bbs_forum_postlist=0x7f0c04a8;
        public static final int bbs_forumlist_listview=0x7f0c00ad;
        public static final int bbs_forums_item_image=0x7f0c0263;
        public static final int bbs_forums_item_new_post=0x7f0c0265;
        public static final int bbs_forums_item_summary=0x7f0c0266;
        public static final int bbs_forums_item_tag_iv=0x7f0c0267;
        public static final int bbs_forums_item_title=0x7f0c0264;
        public static final int bbs_gv_classifys=0x7f0c0480;
        public static final int bbs_gv_hot=0x7f0c04cf;
        public static final int bbs_gv_type=0x7f0c047f;
        public static final int bbs_hot=0x7f0c04cd;
        public static final int bbs_hot_brand_header_layout=0x7f0c0748;
        public static final int bbs_hot_gridview_item=0x7f0c0458;
        public static final int bbs_ib_add=0x7f0c04c3;
        public static final int bbs_ib_sub=0x7f0c04c1;
        public static final int bbs_img=0x7f0c0695;
        public static final int bbs_indicator=0x7f0c0644;
        public static final int bbs_lately=0x7f0c04c6;
        public static final int bbs_like_list=0x7f0c04d1;
        public static final int bbs_linear_menu=0x7f0c045d;
        public static final int bbs_ll_listhead=0x7f0c04c4;
        public static final int bbs_main_gridview_lastvisited=0x7f0c045a;
        public static final int bbs_main_indicator=0x7f0c0446;
        public static final int bbs_main_viewpager=0x7f0c0447;
        public static final int bbs_menu_getby=0x7f0c044c;
        public static final int bbs_menu_layout=0x7f0c0448;
        public static final int bbs_menu_ll=0x7f0c044a;
        public static final int bbs_menu_showby=0x7f0c044f;
        public static final int bbs_menu_title=0x7f0c044b;
        public static final int bbs_mine_collect_listview=0x7f0c063f;
        public static final int bbs_mine_collect_tv=0x7f0c063e;
        public static final int bbs_mine_history_listview=0x7f0c063d;
        public static final int bbs_mine_history_tv=0x7f0c063c;
        public static final int bbs_mine_recom_listview=0x7f0c0641;
        public static final int bbs_mine_recom_tv=0x7f0c0640;
        public static final int bbs_my_forum=0x7f0c04c5;
        public static final int bbs_other_totalandarea_pinneredheadlistview=0x7f0c0462;
        public static final int bbs_post_add_btn=0x7f0c0473;
        public static final int bbs_post_add_photo_item_img=0x7f0c046f;
        public static final int bbs_post_add_photo_item_tag_img=0x7f0c0470;
        public static final int bbs_post_bottom_addphoto=0x7f0c046c;
        public static final int bbs_post_bottom_addphoto_layout=0x7f0c046b;
        public static final int bbs_post_bottom_addpic=0x7f0c0869;
        public static final int bbs_post_bottom_express=0x7f0c046e;
        public static final int bbs_post_bottom_pic_num=0x7f0c046d;
        public static final int bbs_post_item_re2=0x7f0c0268;
        public static final int bbs_post_item_rel=0x7f0c027a;
        public static final int bbs_post_list_club_count_tv=0x7f0c009f;
        public static final int bbs_post_list_relateclub_layout=0x7f0c009e;
        public static final int bbs_post_root=0x7f0c0467;
        public static final int bbs_posts_bottom_addphoto=0x7f0c0493;
        public static final int bbs_posts_bottom_addphoto_layout=0x7f0c0492;
        public static final int bbs_posts_bottom_edittext=0x7f0c0498;
        public static final int bbs_posts_bottom_express=0x7f0c0497;
        public static final int bbs_posts_bottom_inputlayout=0x7f0c0495;
        public static final int bbs_posts_bottom_pen_icon=0x7f0c0496;
        public static final int bbs_posts_bottom_pic_num=0x7f0c0494;
        public static final int bbs_posts_guide_tv=0x7f0c04a6;
        public static final int bbs_posts_list=0x7f0c04b8;
        public static final int bbs_posts_top_arrow=0x7f0c048c;
        public static final int bbs_scroll=0x7f0c047c;
        public static final int bbs_send_posts_banner=0x7f0c0485;
        public static final int bbs_surplus_score=0x7f0c04c0;
        public static final int bbs_title=0x7f0c0696;
        public static final int bbs_top_post_lv=0x7f0c0453;
        public static final int bbs_viewpager=0x7f0c0645;
        public static final int beginning=0x7f0c002b;
        public static final int bmapView=0x7f0c0064;
        public static final int both=0x7f0c0031;
        public static final int bottom=0x7f0c0038;
        public static final int bottom_divider=0x7f0c0868;
        public static final int bottom_line=0x7f0c052a;
        public static final int bottom_tag=0x7f0c062a;
        public static final int brand_alphabetlistview=0x7f0c00af;
        public static final int brand_divider=0x7f0c04d5;
    }
}
