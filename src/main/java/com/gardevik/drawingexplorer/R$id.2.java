package com.gardevik.drawingexplorer;

/**
 * Holds the view id constants of this package, one int per id name. Each field is a static final
 * int with a constant initializer, so Java copies its value into every class that reads it when
 * that class is built. A changed value here reaches a caller only once the caller is rebuilt too.
 * The Android build assigns these values from the app's resources, so editing a number by hand
 * does not change the id a layout carries. Values rise by exactly one per field, from 0x7f090796
 * at the first field to 0x7f09092c at the last. 0x92c minus 0x796 is 0x196, or 406 steps, so the
 * class holds 407 distinct ids with no gaps.
 */
public final class R$id {

    /**
     * Lowest value in this class. An id name is a single field however many layouts declare it, so
     * two screens that both use the same name share one number. A lookup by id therefore tells
     * views apart only within the view tree it is called on.
     */
    public static final int ms_item_list_desc = 0x7f090796;

    public static final int ms_item_list_name = 0x7f090797;

    public static final int ms_item_pre_render_large_iamge_close = 0x7f090798;

    public static final int ms_item_pre_render_large_iamge_container = 0x7f090799;

    public static final int ms_item_pre_render_large_iamge_content = 0x7f09079a;

    public static final int ms_item_pre_render_large_iamge_fromtext = 0x7f09079b;

    public static final int ms_item_pre_render_large_iamge_imagebg = 0x7f09079c;

    public static final int ms_item_pre_render_large_iamge_imageview = 0x7f09079d;

    public static final int ms_item_pre_render_large_iamge_logo = 0x7f09079e;

    public static final int ms_item_pre_render_large_iamge_logo_layout = 0x7f09079f;

    public static final int ms_item_pre_render_large_iamge_rootview = 0x7f0907a0;

    public static final int ms_item_pre_render_large_iamge_shake_text = 0x7f0907a1;

    public static final int ms_item_pre_render_large_iamge_title = 0x7f0907a2;

    public static final int ms_item_pre_render_large_iamge_videocontainer = 0x7f0907a3;

    public static final int ms_item_pre_render_large_shake_image = 0x7f0907a4;

    public static final int ms_item_pre_render_large_shake_layout = 0x7f0907a5;

    public static final int ms_item_pre_render_small_iamge_imagebg = 0x7f0907a6;

    public static final int ms_item_pre_render_smallimage_app_logo_name = 0x7f0907a7;

    public static final int ms_item_pre_render_smallimage_close = 0x7f0907a8;

    public static final int ms_item_pre_render_smallimage_content = 0x7f0907a9;

    public static final int ms_item_pre_render_smallimage_fromtext = 0x7f0907aa;

    public static final int ms_item_pre_render_smallimage_imageview = 0x7f0907ab;

    public static final int ms_item_pre_render_smallimage_logo = 0x7f0907ac;

    public static final int ms_item_pre_render_smallimage_logo_layout = 0x7f0907ad;

    public static final int ms_item_pre_render_smallimage_rootView = 0x7f0907ae;

    public static final int ms_item_pre_render_smallimage_shake_image = 0x7f0907af;

    public static final int ms_item_pre_render_smallimage_shake_layout = 0x7f0907b0;

    public static final int ms_item_pre_render_smallimage_shake_text = 0x7f0907b1;

    public static final int ms_item_pre_render_smallimage_title = 0x7f0907b2;

    public static final int ms_item_pre_render_smallimage_videoContainer = 0x7f0907b3;

    public static final int ms_item_pre_render_three_img_action_layout = 0x7f0907b4;

    public static final int ms_item_pre_render_three_img_close = 0x7f0907b5;

    public static final int ms_item_pre_render_three_img_container = 0x7f0907b6;

    public static final int ms_item_pre_render_three_img_containerll = 0x7f0907b7;

    public static final int ms_item_pre_render_three_img_fromtext = 0x7f0907b8;

    public static final int ms_item_pre_render_three_img_logo = 0x7f0907b9;

    public static final int ms_item_pre_render_three_img_title = 0x7f0907ba;

    public static final int ms_item_pre_render_three_img_type = 0x7f0907bb;

    public static final int ms_item_pre_render_three_shake_image = 0x7f0907bc;

    public static final int ms_jump_btn = 0x7f0907bd;

    public static final int ms_layout_app_detail = 0x7f0907be;

    public static final int ms_layout_app_detail_info = 0x7f0907bf;

    public static final int ms_layout_desc = 0x7f0907c0;

    public static final int ms_layout_native_interstitial_cid = 0x7f0907c1;

    public static final int ms_layout_native_interstitial_ll = 0x7f0907c2;

    public static final int ms_layout_native_splash_bg = 0x7f0907c3;

    public static final int ms_layout_native_splash_cardView = 0x7f0907c4;

    public static final int ms_layout_native_splash_cid = 0x7f0907c5;

    public static final int ms_layout_native_splash_ll = 0x7f0907c6;

    public static final int ms_layout_native_splash_logo = 0x7f0907c7;

    public static final int ms_layout_native_splash_logo_ll = 0x7f0907c8;

    public static final int ms_layout_native_splash_shake_img = 0x7f0907c9;

    public static final int ms_listView = 0x7f0907ca;

    public static final int ms_media_video = 0x7f0907cb;

    public static final int ms_native_3img = 0x7f0907cc;

    public static final int ms_native_3img_ad_container = 0x7f0907cd;

    public static final int ms_native_3img_desc = 0x7f0907ce;

    public static final int ms_native_3img_title = 0x7f0907cf;

    public static final int ms_native_ad_container = 0x7f0907d0;

    public static final int ms_native_splash_ad_container = 0x7f0907d1;

    public static final int ms_notification_cancel = 0x7f0907d2;

    public static final int ms_notification_pause = 0x7f0907d3;

    public static final int ms_notification_pregressBar = 0x7f0907d4;

    public static final int ms_notification_progressText = 0x7f0907d5;

    public static final int ms_notification_rootView = 0x7f0907d6;

    public static final int ms_notification_title = 0x7f0907d7;

    public static final int ms_oppo_media_view = 0x7f0907d8;

    public static final int ms_payment_types = 0x7f0907d9;

    public static final int ms_payment_types_ll = 0x7f0907da;

    public static final int ms_process_bar = 0x7f0907db;

    public static final int ms_progress_loading = 0x7f0907dc;

    public static final int ms_reward_ad_content = 0x7f0907dd;

    public static final int ms_reward_ad_icon = 0x7f0907de;

    public static final int ms_reward_ad_icon_end = 0x7f0907df;

    public static final int ms_reward_ad_image = 0x7f0907e0;

    public static final int ms_reward_ad_title = 0x7f0907e1;

    public static final int ms_reward_back = 0x7f0907e2;

    public static final int ms_reward_back_layout = 0x7f0907e3;

    public static final int ms_reward_close_button = 0x7f0907e4;

    public static final int ms_reward_close_button_parent = 0x7f0907e5;

    public static final int ms_reward_content_txt = 0x7f0907e6;

    public static final int ms_reward_control_layout = 0x7f0907e7;

    public static final int ms_reward_h5_bg = 0x7f0907e8;

    public static final int ms_reward_h5_container = 0x7f0907e9;

    public static final int ms_reward_skip_button = 0x7f0907ea;

    public static final int ms_reward_voice_button = 0x7f0907eb;

    public static final int ms_reward_webview_container = 0x7f0907ec;

    /**
     * Separate from ms_shake_root_view further down: this is 0x7f0907ed and that is 0x7f0907f0. A
     * lookup must use the same name the layout declares.
     */
    public static final int ms_shakeRoot = 0x7f0907ed;

    public static final int ms_shake_img = 0x7f0907ee;

    public static final int ms_shake_img_container = 0x7f0907ef;

    public static final int ms_shake_root_view = 0x7f0907f0;

    public static final int ms_shake_text = 0x7f0907f1;

    public static final int ms_shake_text_bottom = 0x7f0907f2;

    public static final int ms_skipView = 0x7f0907f3;

    public static final int ms_skipView_container = 0x7f0907f4;

    public static final int ms_splash_click_bg = 0x7f0907f5;

    public static final int ms_splash_image = 0x7f0907f6;

    public static final int ms_splash_image_bg = 0x7f0907f7;

    public static final int ms_splash_video = 0x7f0907f8;

    public static final int ms_text_comments = 0x7f0907f9;

    public static final int ms_text_content = 0x7f0907fa;

    public static final int ms_text_desc = 0x7f0907fb;

    public static final int ms_text_download_count = 0x7f0907fc;

    public static final int ms_text_rank = 0x7f0907fd;

    public static final int ms_text_title = 0x7f0907fe;

    public static final int ms_texture_view = 0x7f0907ff;

    public static final int ms_up_move_container = 0x7f090800;

    public static final int ms_up_move_iv = 0x7f090801;

    public static final int ms_video_cover = 0x7f090802;

    public static final int ms_video_currentTime = 0x7f090803;

    public static final int ms_video_endTime = 0x7f090804;

    public static final int ms_video_playing_ad_info_container = 0x7f090805;

    public static final int ms_video_playing_download_button = 0x7f090806;

    public static final int ms_video_playing_reward_ad_content = 0x7f090807;

    public static final int ms_video_playing_reward_ad_title = 0x7f090808;

    public static final int ms_video_seekBar = 0x7f090809;

    public static final int ms_video_view = 0x7f09080a;

    public static final int ms_video_volume = 0x7f09080b;

    public static final int ms_video_volume_mute = 0x7f09080c;

    /**
     * This field and ms_web_view differ only in spelling and carry different values, 0x7f09080d
     * here and 0x7f09080e below. A view tagged with one is not found by a lookup that passes the
     * other. The two sort in this order because uppercase letters come before the underscore in
     * character order.
     */
    public static final int ms_webView = 0x7f09080d;

    public static final int ms_web_view = 0x7f09080e;

    public static final int ms_webivew_loading = 0x7f09080f;

    public static final int ms_webview_container = 0x7f090810;

    /**
     * The value run continues without a break across name prefixes. 0x7f090810 above is followed
     * by 0x7f090811 here, so the prefixes do not reserve separate ranges.
     */
    public static final int mtrl_calendar_day_selector_frame = 0x7f090811;

    public static final int mtrl_calendar_days_of_week = 0x7f090812;

    public static final int mtrl_calendar_frame = 0x7f090813;

    public static final int mtrl_calendar_main_pane = 0x7f090814;

    public static final int mtrl_calendar_months = 0x7f090815;

    public static final int mtrl_calendar_selection_frame = 0x7f090816;

    public static final int mtrl_calendar_text_input_frame = 0x7f090817;

    public static final int mtrl_calendar_year_selector_frame = 0x7f090818;

    public static final int mtrl_card_checked_layer_id = 0x7f090819;

    public static final int mtrl_child_content_container = 0x7f09081a;

    public static final int mtrl_internal_children_alpha_tag = 0x7f09081b;

    public static final int mtrl_motion_snapshot_view = 0x7f09081c;

    public static final int mtrl_picker_fullscreen = 0x7f09081d;

    public static final int mtrl_picker_header = 0x7f09081e;

    public static final int mtrl_picker_header_selection_text = 0x7f09081f;

    public static final int mtrl_picker_header_title_and_selection = 0x7f090820;

    public static final int mtrl_picker_header_toggle = 0x7f090821;

    public static final int mtrl_picker_text_input_date = 0x7f090822;

    public static final int mtrl_picker_text_input_range_end = 0x7f090823;

    public static final int mtrl_picker_text_input_range_start = 0x7f090824;

    public static final int mtrl_picker_title_text = 0x7f090825;

    public static final int multi_ads_scroll_view = 0x7f090826;

    public static final int multi_ads_title = 0x7f090827;

    public static final int multiply = 0x7f090828;

    public static final int myvideo = 0x7f090829;

    public static final int native_ad_ltrg_ad_text_iv = 0x7f09082a;

    public static final int native_ad_ltrg_container_rl = 0x7f09082b;

    public static final int native_ad_ltrg_content_rl = 0x7f09082c;

    public static final int native_ad_ltrg_go_iv = 0x7f09082d;

    public static final int native_ad_ltrg_go_rl = 0x7f09082e;

    public static final int native_ad_ltrg_go_tv = 0x7f09082f;

    public static final int native_ad_ltrg_image_iv = 0x7f090830;

    public static final int native_ad_ltrg_image_rl = 0x7f090831;

    public static final int native_ad_ltrg_subtitle_rl = 0x7f090832;

    public static final int native_ad_ltrg_subtitle_tv = 0x7f090833;

    public static final int native_ad_ltrg_title_ll = 0x7f090834;

    public static final int native_ad_ltrg_title_tv = 0x7f090835;

    public static final int native_ad_ltrg_video_iv = 0x7f090836;

    public static final int native_ad_tpbt_container_ll = 0x7f090837;

    public static final int native_ad_tpbt_content_ll = 0x7f090838;

    public static final int native_ad_tpbt_go_iv = 0x7f090839;

    public static final int native_ad_tpbt_go_rl = 0x7f09083a;

    public static final int native_ad_tpbt_go_tv = 0x7f09083b;

    public static final int native_ad_tpbt_image_iv = 0x7f09083c;

    public static final int native_ad_tpbt_img_container_fl = 0x7f09083d;

    public static final int native_ad_tpbt_subtitle_tv = 0x7f09083e;

    public static final int native_ad_tpbt_title_ll = 0x7f09083f;

    public static final int native_ad_tpbt_title_tv = 0x7f090840;

    public static final int native_ad_tpbt_video_iv = 0x7f090841;

    public static final int navigation_header_container = 0x7f090842;

    public static final int network_invalid_cover = 0x7f090843;

    public static final int never = 0x7f090844;

    public static final int newImg = 0x7f090845;

    public static final int newImgapp = 0x7f090846;

    public static final int newerGuide = 0x7f090847;

    public static final int news = 0x7f090848;

    public static final int newtest = 0x7f090849;

    public static final int noScroll = 0x7f09084a;

    public static final int none = 0x7f09084b;

    public static final int normal = 0x7f09084c;

    public static final int normalAppDownload = 0x7f09084d;

    public static final int notification_background = 0x7f09084e;

    public static final int notification_container = 0x7f09084f;

    public static final int notification_icon = 0x7f090850;

    public static final int notification_main_column = 0x7f090851;

    public static final int notification_main_column_container = 0x7f090852;

    public static final int notification_text = 0x7f090853;

    public static final int notification_time = 0x7f090854;

    public static final int notification_title = 0x7f090855;

    public static final int oauth_title = 0x7f090856;

    public static final int oauth_title_back = 0x7f090857;

    public static final int oauth_webview_container = 0x7f090858;

    public static final int off = 0x7f090859;

    public static final int oks = 0x7f09085a;

    public static final int oleItem = 0x7f09085b;

    public static final int on = 0x7f09085c;

    public static final int order_id = 0x7f09085d;

    public static final int order_money = 0x7f09085e;

    public static final int order_time = 0x7f09085f;

    /**
     * A distinct id from original_price on the next field, 0x7f090860 against 0x7f090861. Code
     * that finds the view with one name will not match a layout that declares the other.
     */
    public static final int originalPrice = 0x7f090860;

    public static final int original_price = 0x7f090861;

    public static final int oset_iv_back = 0x7f090862;

    public static final int outline = 0x7f090863;

    public static final int p1 = 0x7f090864;

    public static final int p2 = 0x7f090865;

    public static final int pageOrientationGroup = 0x7f090866;

    public static final int parallax = 0x7f090867;

    public static final int parentPanel = 0x7f090868;

    public static final int parent_matrix = 0x7f090869;

    public static final int password = 0x7f09086a;

    public static final int password_toggle = 0x7f09086b;

    public static final int pause = 0x7f09086c;

    public static final int pay_check = 0x7f09086d;

    public static final int pay_desc = 0x7f09086e;

    public static final int pay_icon = 0x7f09086f;

    public static final int pay_name = 0x7f090870;

    public static final int payment_order = 0x7f090871;

    public static final int pbUpload = 0x7f090872;

    public static final int pb_listview_header = 0x7f090873;

    public static final int pdfView = 0x7f090874;

    public static final int peekHeight = 0x7f090875;

    public static final int permissionDetail = 0x7f090876;

    public static final int person_relogn_btn = 0x7f090877;

    public static final int phonenum = 0x7f090878;

    public static final int photoRecyclerView = 0x7f090879;

    public static final int photo_view = 0x7f09087a;

    public static final int photolist = 0x7f09087b;

    public static final int pin = 0x7f09087c;

    public static final int playButton = 0x7f09087d;

    public static final int pop_layout = 0x7f09087e;

    public static final int precisionSpinner = 0x7f09087f;

    public static final int price_permonth = 0x7f090880;

    public static final int privacyDetail = 0x7f090881;

    public static final int privacyDetail_separator = 0x7f090882;

    public static final int product_intro = 0x7f090883;

    public static final int product_name = 0x7f090884;

    public static final int products = 0x7f090885;

    /**
     * progress, progressBar1 and progress_bar are three separate ids: 0x7f090886, 0x7f090887 and
     * 0x7f090888. Swapping one for another compiles fine but finds a different view, or none.
     */
    public static final int progress = 0x7f090886;

    public static final int progressBar1 = 0x7f090887;

    public static final int progress_bar = 0x7f090888;

    public static final int progress_circular = 0x7f090889;

    public static final int progress_horizontal = 0x7f09088a;

    public static final int ptgAdvertLayout = 0x7f09088b;

    public static final int ptgCoverLayout = 0x7f09088c;

    public static final int ptgCoverLayout1 = 0x7f09088d;

    public static final int ptgCoverLayout2 = 0x7f09088e;

    public static final int ptgCoverLayout3 = 0x7f09088f;

    public static final int ptgImgBack = 0x7f090890;

    public static final int ptgImgClose = 0x7f090891;

    public static final int ptgImgCover = 0x7f090892;

    public static final int ptgImgCover1 = 0x7f090893;

    public static final int ptgImgCover2 = 0x7f090894;

    public static final int ptgImgCover3 = 0x7f090895;

    public static final int ptgImgSource = 0x7f090896;

    public static final int ptgNotifyTextContent = 0x7f090897;

    public static final int ptgProgressBar = 0x7f090898;

    public static final int ptgRootAdvertLayout = 0x7f090899;

    public static final int ptgRootView = 0x7f09089a;

    public static final int ptgShakeIv = 0x7f09089b;

    public static final int ptgShakeLayout = 0x7f09089c;

    public static final int ptgSkipLayout = 0x7f09089d;

    public static final int ptgSplashHotArea = 0x7f09089e;

    public static final int ptgSplashIv = 0x7f09089f;

    public static final int ptgSplashSec = 0x7f0908a0;

    public static final int ptgSplashShakeIv = 0x7f0908a1;

    public static final int ptgSplashShakeLayout = 0x7f0908a2;

    public static final int ptgSplashSkipFl = 0x7f0908a3;

    public static final int ptgTitleBar = 0x7f0908a4;

    public static final int ptgTvSource = 0x7f0908a5;

    public static final int ptgTvTitle = 0x7f0908a6;

    public static final int ptgVideoCenterStart = 0x7f0908a7;

    public static final int ptgVideoChangePositionProgress = 0x7f0908a8;

    public static final int ptgVideoError = 0x7f0908a9;

    public static final int ptgVideoImage = 0x7f0908aa;

    public static final int ptgVideoLoadText = 0x7f0908ab;

    public static final int ptgVideoLoading = 0x7f0908ac;

    public static final int ptgVideoNiceVideoPlayer = 0x7f0908ad;

    public static final int ptgVideoRetry = 0x7f0908ae;

    public static final int ptgVideoView = 0x7f0908af;

    public static final int ptgWebRightImg = 0x7f0908b0;

    public static final int ptgWebRightTitle = 0x7f0908b1;

    public static final int ptg_ad_logo = 0x7f0908b2;

    public static final int ptg_app_authority_tv = 0x7f0908b3;

    public static final int ptg_app_company_tv = 0x7f0908b4;

    public static final int ptg_app_function_tv = 0x7f0908b5;

    public static final int ptg_app_layout = 0x7f0908b6;

    public static final int ptg_app_privacy_tv = 0x7f0908b7;

    public static final int ptg_app_version_tv = 0x7f0908b8;

    public static final int ptg_bottom_bar = 0x7f0908b9;

    public static final int ptg_bottom_bar_icon = 0x7f0908ba;

    public static final int ptg_bottom_bar_subtitle = 0x7f0908bb;

    public static final int ptg_bottom_bar_title = 0x7f0908bc;

    public static final int ptg_cancel_btn = 0x7f0908bd;

    public static final int ptg_close_iv = 0x7f0908be;

    public static final int ptg_close_layout = 0x7f0908bf;

    public static final int ptg_continue_btn = 0x7f0908c0;

    public static final int ptg_controller_btn = 0x7f0908c1;

    public static final int ptg_cover = 0x7f0908c2;

    public static final int ptg_finished_ad_icon = 0x7f0908c3;

    public static final int ptg_finished_app_authority_tv = 0x7f0908c4;

    public static final int ptg_finished_app_company_tv = 0x7f0908c5;

    public static final int ptg_finished_app_function_tv = 0x7f0908c6;

    public static final int ptg_finished_app_layout = 0x7f0908c7;

    public static final int ptg_finished_app_privacy_tv = 0x7f0908c8;

    public static final int ptg_finished_app_version_tv = 0x7f0908c9;

    public static final int ptg_finished_download = 0x7f0908ca;

    public static final int ptg_finished_layout = 0x7f0908cb;

    public static final int ptg_finished_shake_layout = 0x7f0908cc;

    public static final int ptg_finished_subtitle = 0x7f0908cd;

    public static final int ptg_finished_title = 0x7f0908ce;

    public static final int ptg_img_close = 0x7f0908cf;

    public static final int ptg_progress = 0x7f0908d0;

    public static final int ptg_progress_ll = 0x7f0908d1;

    public static final int ptg_reward_ad_download = 0x7f0908d2;

    public static final int ptg_reward_icon = 0x7f0908d3;

    public static final int ptg_reward_playable_loading = 0x7f0908d4;

    public static final int ptg_reward_root = 0x7f0908d5;

    public static final int ptg_rl_bot1 = 0x7f0908d6;

    public static final int ptg_sdk_ad_logo_iv = 0x7f0908d7;

    public static final int ptg_sdk_ad_logo_tv = 0x7f0908d8;

    public static final int ptg_shake_layout = 0x7f0908d9;

    public static final int ptg_source = 0x7f0908da;

    public static final int ptg_splash_express_container = 0x7f0908db;

    public static final int ptg_text_title = 0x7f0908dc;

    public static final int ptg_title_tv = 0x7f0908dd;

    public static final int ptg_top_countdown = 0x7f0908de;

    public static final int ptg_top_mute = 0x7f0908df;

    public static final int ptg_tv_2 = 0x7f0908e0;

    public static final int ptg_tv_3 = 0x7f0908e1;

    public static final int ptg_video_reward_container = 0x7f0908e2;

    public static final int push = 0x7f0908e3;

    public static final int push_switch = 0x7f0908e4;

    /**
     * The password reset steps keep their own ids rather than sharing the register ones. For
     * example, pwd_reset2_password is 0x7f0908ea while register2_password is 0x7f09090e. Code
     * written for one flow does not find the matching view in the other's layout.
     */
    public static final int pwd_reset1_mobile = 0x7f0908e5;

    public static final int pwd_reset1_next_btn = 0x7f0908e6;

    public static final int pwd_reset1_titlebar_back_view = 0x7f0908e7;

    public static final int pwd_reset2_getcode_txt = 0x7f0908e8;

    public static final int pwd_reset2_ok_btn = 0x7f0908e9;

    public static final int pwd_reset2_password = 0x7f0908ea;

    public static final int pwd_reset2_password2 = 0x7f0908eb;

    public static final int pwd_reset2_remind_txt = 0x7f0908ec;

    public static final int pwd_reset2_titlebar_back_view = 0x7f0908ed;

    public static final int pwd_reset2_verifycode = 0x7f0908ee;

    public static final int qqZoneshare = 0x7f0908ef;

    public static final int quick_login = 0x7f0908f0;

    public static final int quick_registe = 0x7f0908f1;

    public static final int r1 = 0x7f0908f2;

    public static final int radio = 0x7f0908f3;

    public static final int random = 0x7f0908f4;

    public static final int rbActual = 0x7f0908f5;

    public static final int rbBlack = 0x7f0908f6;

    public static final int rbColorful = 0x7f0908f7;

    public static final int rbGroupNumLocation = 0x7f0908f8;

    public static final int rbHorizontal = 0x7f0908f9;

    public static final int rbPortrait = 0x7f0908fa;

    public static final int rbPrefix = 0x7f0908fb;

    public static final int rbPrimary = 0x7f0908fc;

    public static final int rbPure = 0x7f0908fd;

    public static final int rbSuffix = 0x7f0908fe;

    public static final int rbUnitMeter = 0x7f0908ff;

    public static final int rbWhite = 0x7f090900;

    public static final int rb_optionA = 0x7f090901;

    public static final int rb_optionB = 0x7f090902;

    /**
     * rbn_ent_selected follows rb_optionB because the underscore sorts before lowercase letters.
     * The values keep this character order throughout, so a field's position in the file matches
     * its place in the sequence.
     */
    public static final int rbn_ent_selected = 0x7f090903;

    public static final int recordButton = 0x7f090904;

    public static final int recyclerView = 0x7f090905;

    public static final int redPoint = 0x7f090906;

    public static final int redcount = 0x7f090907;

    public static final int registe = 0x7f090908;

    /**
     * Same step pattern as the pwd_reset fields, with its own values. Each numbered step has its
     * own back view, mobile, code and password ids, so copying a lookup from one step to another
     * needs the prefix changed as well.
     */
    public static final int register1_mobile = 0x7f090909;

    public static final int register1_next_btn = 0x7f09090a;

    public static final int register1_titlebar_back_view = 0x7f09090b;

    public static final int register2_getcode_txt = 0x7f09090c;

    public static final int register2_ok_btn = 0x7f09090d;

    public static final int register2_password = 0x7f09090e;

    public static final int register2_password2 = 0x7f09090f;

    public static final int register2_remind_txt = 0x7f090910;

    public static final int register2_titlebar_back_view = 0x7f090911;

    public static final int register2_verifycode = 0x7f090912;

    public static final int rel = 0x7f090913;

    public static final int remember_password = 0x7f090914;

    public static final int resign_password = 0x7f090915;

    public static final int resultLayout = 0x7f090916;

    public static final int returnGSplash = 0x7f090917;

    public static final int returnId = 0x7f090918;

    public static final int reveal = 0x7f090919;

    public static final int reward_ad_btn_download = 0x7f09091a;

    public static final int reward_ad_close = 0x7f09091b;

    public static final int reward_ad_container = 0x7f09091c;

    public static final int reward_ad_count_layout = 0x7f09091d;

    public static final int reward_ad_count_text = 0x7f09091e;

    public static final int reward_ad_count_text_post = 0x7f09091f;

    public static final int reward_ad_count_text_pre = 0x7f090920;

    public static final int reward_ad_dialog_close = 0x7f090921;

    public static final int reward_ad_header_layout = 0x7f090922;

    public static final int reward_ad_image = 0x7f090923;

    public static final int reward_ad_image_logo = 0x7f090924;

    public static final int reward_ad_layout_container = 0x7f090925;

    public static final int reward_ad_mute = 0x7f090926;

    public static final int reward_ad_shake_layout = 0x7f090927;

    public static final int reward_ad_txt_subtitle = 0x7f090928;

    public static final int reward_ad_txt_title = 0x7f090929;

    public static final int reward_ad_video = 0x7f09092a;

    public static final int reward_ad_video_title = 0x7f09092b;

    /**
     * Highest value in this class. Nothing here fixes a number across builds, so anything stored
     * outside the running app should keep the field name, not the int.
     */
    public static final int reward_download_layout = 0x7f09092c;
}
