package com.gardevik.drawingexplorer;

/**
 * Every field is a static final int set to a constant, so Java treats each one as a compile-time
 * constant. Any class that reads one copies the number into its own bytecode. Changing a value
 * here leaves classes already built against this one holding the old number until they are
 * rebuilt. Every value has top byte 0x7f, which is below 0x80, so the sign bit is clear and each
 * value is a positive int. Comparing them as signed ints therefore keeps the same order as
 * comparing the hex.
 */
public final class R$id {
    /**
     * These five come first in the file but are not first in value. home is 0x7f09035e, one past
     * hintLayout at 0x7f09035d further down. Only the value matters, so position in the file
     * carries no meaning. Lookups by value will not notice if entries are reordered, as long as
     * each value stays the same.
     */
    public static final int home=0x7f09035e;
    public static final int homeAsUp=0x7f09035f;
    public static final int home_custom_top_relative=0x7f090360;
    public static final int horizontal=0x7f090361;
    public static final int hs_watercolorview=0x7f090362;
    /**
     * This block holds 66 consecutive values, from 0x7f09031a to 0x7f09035b (0x35b - 0x31a + 1 =
     * 66). Within it the numbers follow byte-wise order of the names. For example,
     * hiad_feedback_horizional_ll_wrapper (0x324) precedes hiad_feedback_horizontal_List (0x325)
     * because 'i' sorts before 't'.
     */
    public static final int hiad_choices_icon=0x7f09031a;
    public static final int hiad_click_arrow=0x7f09031b;
    public static final int hiad_click_arrow_layout=0x7f09031c;
    public static final int hiad_click_phone_jpg=0x7f09031d;
    public static final int hiad_click_swipe_desc=0x7f09031e;
    public static final int hiad_click_swipe_string=0x7f09031f;
    public static final int hiad_click_twist_desc=0x7f090320;
    public static final int hiad_click_twist_string=0x7f090321;
    public static final int hiad_closed_hint=0x7f090322;
    public static final int hiad_count_progress=0x7f090323;
    public static final int hiad_feedback_horizional_ll_wrapper=0x7f090324;
    /**
     * The capital 'L' in this name does not change the order it takes from its prefix. It still
     * follows hiad_feedback_horizional_ll_wrapper because the two names already differ at "horizi"
     * versus "horizo".
     */
    public static final int hiad_feedback_horizontal_List=0x7f090325;
    public static final int hiad_feedback_rl=0x7f090326;
    public static final int hiad_feedback_vertical_feedback_List=0x7f090327;
    public static final int hiad_feedback_vertical_ll_wrapper=0x7f090328;
    public static final int hiad_feedback_wrapper=0x7f090329;
    public static final int hiad_full_logo_region=0x7f09032a;
    public static final int hiad_full_mode_logo=0x7f09032b;
    public static final int hiad_id_video_surface_view=0x7f09032c;
    public static final int hiad_id_video_texture_view=0x7f09032d;
    public static final int hiad_id_video_view=0x7f09032e;
    public static final int hiad_iv_preview_video=0x7f09032f;
    public static final int hiad_linked_video_view=0x7f090330;
    public static final int hiad_loading_dialog_content_tv=0x7f090331;
    public static final int hiad_logo_container=0x7f090332;
    public static final int hiad_logo_stub=0x7f090333;
    public static final int hiad_media_name=0x7f090334;
    public static final int hiad_mute_icon=0x7f090335;
    /**
     * hiad_native_video_control_panel (0x336) and hiad_native_video_ctrl_panel (0x337) are
     * separate ids with separate values. A lookup by one will never match the other.
     */
    public static final int hiad_native_video_control_panel=0x7f090336;
    public static final int hiad_native_video_ctrl_panel=0x7f090337;
    public static final int hiad_non_wifi_alert_msg=0x7f090338;
    public static final int hiad_open_app_nomore_remind=0x7f090339;
    public static final int hiad_open_app_tips=0x7f09033a;
    public static final int hiad_pb_buffering=0x7f09033b;
    public static final int hiad_permissions_dialog_child_tv=0x7f09033c;
    public static final int hiad_permissions_dialog_content_lv=0x7f09033d;
    public static final int hiad_permissions_dialog_content_title_tv=0x7f09033e;
    public static final int hiad_permissions_dialog_parent_tv=0x7f09033f;
    public static final int hiad_phone_jpg=0x7f090340;
    public static final int hiad_pro_arrow=0x7f090341;
    public static final int hiad_pro_desc=0x7f090342;
    public static final int hiad_pro_desc_layout=0x7f090343;
    public static final int hiad_pro_layout=0x7f090344;
    public static final int hiad_rl_non_wifi_alert=0x7f090345;
    public static final int hiad_scanning_view=0x7f090346;
    public static final int hiad_skip_text=0x7f090347;
    public static final int hiad_splash_pro_view=0x7f090348;
    /**
     * hiad_splash_swipe_click_view, hiad_swipe_click_layout and hiad_click_swipe_string are three
     * distinct constants. Their values differ even though their names share words.
     */
    public static final int hiad_splash_swipe_click_view=0x7f090349;
    public static final int hiad_splash_swipe_view=0x7f09034a;
    public static final int hiad_splash_twist_click_view=0x7f09034b;
    public static final int hiad_splash_twist_view=0x7f09034c;
    public static final int hiad_swipe_click_layout=0x7f09034d;
    public static final int hiad_swipe_desc=0x7f09034e;
    public static final int hiad_swipe_layout=0x7f09034f;
    public static final int hiad_swipe_string=0x7f090350;
    public static final int hiad_twist_click_layout=0x7f090351;
    public static final int hiad_twist_desc=0x7f090352;
    public static final int hiad_twist_layout=0x7f090353;
    public static final int hiad_twist_string=0x7f090354;
    public static final int hiad_view_adchoice=0x7f090355;
    public static final int hiad_view_adchoice_wrapper=0x7f090356;
    public static final int hiad_whythisad_horizional_ll_wrapper=0x7f090357;
    public static final int hiad_whythisad_horizontal_List=0x7f090358;
    public static final int hiad_whythisad_vertical_feedback_List=0x7f090359;
    public static final int hiad_whythisad_vertical_ll_wrapper=0x7f09035a;
    public static final int hiad_whythisad_wrapper=0x7f09035b;
    /**
     * hideable takes 0x7f09035c, directly after hiad_whythisad_wrapper at 0x7f09035b, because
     * "hid" sorts after every "hia" name.
     */
    public static final int hideable=0x7f09035c;
    public static final int hintLayout=0x7f09035d;
    /**
     * iVersionName gets 0x7f090363, ahead of ibtnFullScreen at 0x7f090364. The order is
     * case-sensitive by character code: 'V' is 0x56 and 'b' is 0x62, so uppercase sorts before
     * lowercase.
     */
    public static final int iVersionName=0x7f090363;
    public static final int ibtnFullScreen=0x7f090364;
    /**
     * icon is numbered ahead of iconTextLayout, which is ahead of icon_group. A name that is a
     * prefix of another sorts first, and 'T' (0x54) sorts before '_' (0x5F).
     */
    public static final int icon=0x7f090365;
    public static final int iconTextLayout=0x7f090366;
    public static final int icon_group=0x7f090367;
    public static final int icon_more=0x7f090368;
    public static final int icon_qq=0x7f090369;
    public static final int icon_qq_qzone=0x7f09036a;
    public static final int icon_weLink=0x7f09036b;
    public static final int icon_weibo=0x7f09036c;
    public static final int icon_wx=0x7f09036d;
    public static final int icon_wx_moments=0x7f09036e;
    public static final int ifRoom=0x7f09036f;
    public static final int image=0x7f090370;
    public static final int imageLayout=0x7f090371;
    public static final int imageView=0x7f090372;
    public static final int imageView1=0x7f090373;
    public static final int image_close_dialog=0x7f090374;
    public static final int imgAppIcon=0x7f090375;
    public static final int imgClose=0x7f090376;
    public static final int imgPhotoViewBack=0x7f090377;
    public static final int imgPhotoViewDelete=0x7f090378;
    public static final int imgPhotoViewShare=0x7f090379;
    public static final int imgPhotolistAdd=0x7f09037a;
    public static final int imgPhotolistClose=0x7f09037b;
    public static final int imgPhotolistDeleteAll=0x7f09037c;
    public static final int img_addtext=0x7f09037d;
    public static final int img_back_filelist=0x7f09037e;
    /**
     * img_camera2 (0x37f) precedes img_camerachange (0x380) because '2' (0x32) sorts before 'c'
     * (0x63).
     */
    public static final int img_camera2=0x7f09037f;
    public static final int img_camerachange=0x7f090380;
    public static final int img_close=0x7f090381;
    public static final int img_coupons_close=0x7f090382;
    public static final int img_delete=0x7f090383;
    public static final int img_displaycoupons_close=0x7f090384;
    public static final int img_drawPen=0x7f090385;
    public static final int img_enterprise=0x7f090386;
    public static final int img_go=0x7f090387;
    public static final int img_hide=0x7f090388;
    public static final int img_logo=0x7f090389;
    public static final int img_message=0x7f09038a;
    public static final int img_moudles=0x7f09038b;
    public static final int img_numberchoose=0x7f09038c;
    public static final int img_overtime=0x7f09038d;
    public static final int img_paychoose=0x7f09038e;
    public static final int img_photoview=0x7f09038f;
    public static final int img_pop_close=0x7f090390;
    public static final int img_recommend=0x7f090391;
    public static final int img_sure=0x7f090392;
    public static final int img_text_clear=0x7f090393;
    public static final int info=0x7f090394;
    public static final int insight_webview=0x7f090395;
    public static final int invite_name=0x7f090396;
    public static final int italic=0x7f090397;
    public static final int item_image=0x7f090398;
    public static final int item_open=0x7f090399;
    public static final int item_share=0x7f09039a;
    public static final int item_text=0x7f09039b;
    public static final int item_touch_helper_previous_elevation=0x7f09039c;
    /**
     * iv is the shortest name of its group and takes 0x7f09039d first. The iv-plus-uppercase names
     * follow, ending at ivWholeWord with 0x7f0903cd. The iv_ names start at 0x7f0903ce because 'W'
     * (0x57) sorts before '_' (0x5F).
     */
    public static final int iv=0x7f09039d;
    public static final int ivAccountTitle=0x7f09039e;
    public static final int ivBack=0x7f09039f;
    public static final int ivBottomViewMenu=0x7f0903a0;
    public static final int ivChangeShared=0x7f0903a1;
    public static final int ivClose=0x7f0903a2;
    public static final int ivClosePrompt=0x7f0903a3;
    public static final int ivCloseView=0x7f0903a4;
    public static final int ivCommentSelected=0x7f0903a5;
    public static final int ivCurrentScale=0x7f0903a6;
    public static final int ivCursor=0x7f0903a7;
    public static final int ivDelete=0x7f0903a8;
    public static final int ivDownload=0x7f0903a9;
    public static final int ivDrawing=0x7f0903aa;
    public static final int ivDrawingList=0x7f0903ab;
    public static final int ivDrawingSelected=0x7f0903ac;
    public static final int ivEdit=0x7f0903ad;
    public static final int ivEditSelect=0x7f0903ae;
    public static final int ivFile=0x7f0903af;
    public static final int ivFileList=0x7f0903b0;
    public static final int ivFileRecycleBin=0x7f0903b1;
    public static final int ivFinger=0x7f0903b2;
    public static final int ivFold=0x7f0903b3;
    public static final int ivHelp=0x7f0903b4;
    public static final int ivIcon=0x7f0903b5;
    public static final int ivInputPrompt=0x7f0903b6;
    public static final int ivIntroduction=0x7f0903b7;
    public static final int ivLineWidth=0x7f0903b8;
    public static final int ivMember=0x7f0903b9;
    public static final int ivMore=0x7f0903ba;
    public static final int ivMultiDrawing=0x7f0903bb;
    public static final int ivNameInProject=0x7f0903bc;
    public static final int ivNewFolder=0x7f0903bd;
    public static final int ivProject=0x7f0903be;
    public static final int ivProjectRecycleBin=0x7f0903bf;
    public static final int ivPrompt=0x7f0903c0;
    public static final int ivRedPoint=0x7f0903c1;
    public static final int ivRefresh=0x7f0903c2;
    public static final int ivRefreshAll=0x7f0903c3;
    public static final int ivRefreshing=0x7f0903c4;
    public static final int ivRename=0x7f0903c5;
    public static final int ivSearch=0x7f0903c6;
    public static final int ivSelect=0x7f0903c7;
    public static final int ivSelectAll=0x7f0903c8;
    public static final int ivShareSelected=0x7f0903c9;
    public static final int ivStarSelect=0x7f0903ca;
    public static final int ivTag=0x7f0903cb;
    public static final int ivTopViewMenu=0x7f0903cc;
    public static final int ivWholeWord=0x7f0903cd;
    /**
     * iv_ad_content opens the underscore group at 0x3ce, one past ivWholeWord. Its neighbours
     * iv_one, iv_three and iv_two keep alphabetical order, not numeric meaning: iv_three (0x3dc)
     * precedes iv_two (0x3dd).
     */
    public static final int iv_ad_content=0x7f0903ce;
    public static final int iv_back=0x7f0903cf;
    public static final int iv_close=0x7f0903d0;
    public static final int iv_constellatory=0x7f0903d1;
    public static final int iv_icon=0x7f0903d2;
    public static final int iv_imageview=0x7f0903d3;
    public static final int iv_img=0x7f0903d4;
    public static final int iv_loading=0x7f0903d5;
    public static final int iv_ly_jt_con=0x7f0903d6;
    public static final int iv_one=0x7f0903d7;
    public static final int iv_pull=0x7f0903d8;
    public static final int iv_refresh=0x7f0903d9;
    public static final int iv_slide_down_arrow=0x7f0903da;
    public static final int iv_start=0x7f0903db;
    public static final int iv_three=0x7f0903dc;
    public static final int iv_two=0x7f0903dd;
    public static final int iv_video=0x7f0903de;
    public static final int iv_voice=0x7f0903df;
    /**
     * This block holds 210 consecutive values, from 0x7f0903e0 to 0x7f0904b1 (0x4b1 - 0x3e0 + 1 =
     * 210). Names whose first letter after the prefix is uppercase come before all lowercase ones,
     * by the same character-code ordering.
     */
    public static final int ksad_AvenirNextBold=0x7f0903e0;
    public static final int ksad_AvenirNextBoldItalic=0x7f0903e1;
    public static final int ksad_DIN=0x7f0903e2;
    public static final int ksad_HYQiHei75S=0x7f0903e3;
    public static final int ksad_HYQiHei80S=0x7f0903e4;
    public static final int ksad_HYQiHei90S=0x7f0903e5;
    public static final int ksad_SIYuan=0x7f0903e6;
    public static final int ksad_activity_apk_info_area_native=0x7f0903e7;
    public static final int ksad_ad_biserial_info_container=0x7f0903e8;
    public static final int ksad_ad_btn_sub_title=0x7f0903e9;
    public static final int ksad_ad_btn_title=0x7f0903ea;
    public static final int ksad_ad_cover=0x7f0903eb;
    public static final int ksad_ad_desc=0x7f0903ec;
    public static final int ksad_ad_desc_layout=0x7f0903ed;
    public static final int ksad_ad_developer_text=0x7f0903ee;
    public static final int ksad_ad_dislike=0x7f0903ef;
    public static final int ksad_ad_dislike_logo=0x7f0903f0;
    public static final int ksad_ad_download_container=0x7f0903f1;
    public static final int ksad_ad_endcard_appdesc=0x7f0903f2;
    public static final int ksad_ad_endcard_appname=0x7f0903f3;
    public static final int ksad_ad_endcard_appversion=0x7f0903f4;
    public static final int ksad_ad_endcard_close_root=0x7f0903f5;
    public static final int ksad_ad_endcard_icon=0x7f0903f6;
    public static final int ksad_ad_endcard_line=0x7f0903f7;
    public static final int ksad_ad_endcard_logo=0x7f0903f8;
    public static final int ksad_ad_endcard_second=0x7f0903f9;
    public static final int ksad_ad_endcard_title_view=0x7f0903fa;
    public static final int ksad_ad_h5_container=0x7f0903fb;
    public static final int ksad_ad_image=0x7f0903fc;
    public static final int ksad_ad_image_left=0x7f0903fd;
    public static final int ksad_ad_image_mid=0x7f0903fe;
    public static final int ksad_ad_image_right=0x7f0903ff;
    public static final int ksad_ad_info=0x7f090400;
    public static final int ksad_ad_interstitial_logo=0x7f090401;
    public static final int ksad_ad_label_play_bar=0x7f090402;
    public static final int ksad_ad_land_page_native=0x7f090403;
    public static final int ksad_ad_light_convert_btn=0x7f090404;
    public static final int ksad_ad_normal_container=0x7f090405;
    public static final int ksad_ad_normal_convert_btn=0x7f090406;
    public static final int ksad_ad_normal_des=0x7f090407;
    public static final int ksad_ad_normal_logo=0x7f090408;
    public static final int ksad_ad_normal_title=0x7f090409;
    public static final int ksad_ad_novel_container=0x7f09040a;
    public static final int ksad_ad_title=0x7f09040b;
    public static final int ksad_app_ad_desc=0x7f09040c;
    public static final int ksad_app_container=0x7f09040d;
    public static final int ksad_app_desc=0x7f09040e;
    public static final int ksad_app_download=0x7f09040f;
    public static final int ksad_app_download_btn=0x7f090410;
    public static final int ksad_app_download_count=0x7f090411;
    public static final int ksad_app_icon=0x7f090412;
    public static final int ksad_app_introduce=0x7f090413;
    public static final int ksad_app_name=0x7f090414;
    public static final int ksad_app_score=0x7f090415;
    public static final int ksad_app_title=0x7f090416;
    public static final int ksad_author_animator=0x7f090417;
    /**
     * ksad_author_animator2 sits right after ksad_author_animator (0x417, 0x418) because the
     * shorter name is a prefix of the longer one.
     */
    public static final int ksad_author_animator2=0x7f090418;
    public static final int ksad_author_arrow_down=0x7f090419;
    public static final int ksad_author_btn_follow=0x7f09041a;
    public static final int ksad_author_icon=0x7f09041b;
    public static final int ksad_author_icon_frame=0x7f09041c;
    public static final int ksad_author_icon_layout=0x7f09041d;
    public static final int ksad_author_icon_outer=0x7f09041e;
    public static final int ksad_author_name_txt=0x7f09041f;
    public static final int ksad_author_name_txt_landscape=0x7f090420;
    public static final int ksad_auto_close_btn=0x7f090421;
    public static final int ksad_auto_close_text=0x7f090422;
    public static final int ksad_back_icon=0x7f090423;
    public static final int ksad_banner_base_content=0x7f090424;
    public static final int ksad_banner_button_base=0x7f090425;
    public static final int ksad_banner_item_button=0x7f090426;
    public static final int ksad_banner_item_close=0x7f090427;
    public static final int ksad_banner_item_content=0x7f090428;
    public static final int ksad_banner_item_des=0x7f090429;
    public static final int ksad_banner_item_image=0x7f09042a;
    public static final int ksad_banner_item_image_bg=0x7f09042b;
    public static final int ksad_banner_item_info=0x7f09042c;
    public static final int ksad_banner_item_title=0x7f09042d;
    public static final int ksad_banner_logo=0x7f09042e;
    public static final int ksad_blur_end_cover=0x7f09042f;
    public static final int ksad_blur_video_cover=0x7f090430;
    public static final int ksad_card_ad_desc=0x7f090431;
    public static final int ksad_card_app_close=0x7f090432;
    public static final int ksad_card_app_container=0x7f090433;
    public static final int ksad_card_app_desc=0x7f090434;
    public static final int ksad_card_app_download_btn=0x7f090435;
    public static final int ksad_card_app_download_count=0x7f090436;
    public static final int ksad_card_app_icon=0x7f090437;
    public static final int ksad_card_app_name=0x7f090438;
    public static final int ksad_card_app_score=0x7f090439;
    public static final int ksad_card_app_score_container=0x7f09043a;
    public static final int ksad_card_close=0x7f09043b;
    public static final int ksad_card_h5_container=0x7f09043c;
    public static final int ksad_card_h5_open_btn=0x7f09043d;
    public static final int ksad_card_logo=0x7f09043e;
    public static final int ksad_card_tips_root=0x7f09043f;
    public static final int ksad_card_tips_title=0x7f090440;
    public static final int ksad_card_tips_view=0x7f090441;
    public static final int ksad_center=0x7f090442;
    public static final int ksad_click_mask=0x7f090443;
    public static final int ksad_close_btn=0x7f090444;
    public static final int ksad_comment_edit=0x7f090445;
    public static final int ksad_comment_edit_bg=0x7f090446;
    public static final int ksad_comment_edit_count=0x7f090447;
    public static final int ksad_comment_edit_layout=0x7f090448;
    public static final int ksad_comment_send=0x7f090449;
    public static final int ksad_comment_send_tv=0x7f09044a;
    public static final int ksad_common_app_action=0x7f09044b;
    public static final int ksad_common_app_card_land_stub=0x7f09044c;
    public static final int ksad_common_app_card_root=0x7f09044d;
    public static final int ksad_common_app_card_stub=0x7f09044e;
    public static final int ksad_common_app_desc=0x7f09044f;
    /**
     * ksad_common_app_desc2 follows ksad_common_app_desc by one value for the same prefix reason.
     * The two are distinct ids.
     */
    public static final int ksad_common_app_desc2=0x7f090450;
    public static final int ksad_common_app_icon=0x7f090451;
    public static final int ksad_common_app_install_container=0x7f090452;
    public static final int ksad_common_app_logo=0x7f090453;
    public static final int ksad_common_app_name=0x7f090454;
    public static final int ksad_common_app_tags=0x7f090455;
    public static final int ksad_compliance_left_view=0x7f090456;
    public static final int ksad_compliance_right_view=0x7f090457;
    public static final int ksad_compliance_splash_endcard=0x7f090458;
    public static final int ksad_compliance_view=0x7f090459;
    public static final int ksad_container=0x7f09045a;
    public static final int ksad_container_coordinator_layout=0x7f09045b;
    public static final int ksad_content=0x7f09045c;
    public static final int ksad_continue_btn=0x7f09045d;
    public static final int ksad_coupon_dialog_bg=0x7f09045e;
    public static final int ksad_coupon_dialog_btn_action=0x7f09045f;
    public static final int ksad_coupon_dialog_card=0x7f090460;
    public static final int ksad_coupon_dialog_content=0x7f090461;
    public static final int ksad_coupon_dialog_desc=0x7f090462;
    public static final int ksad_coupon_dialog_title=0x7f090463;
    public static final int ksad_data_flow_container=0x7f090464;
    public static final int ksad_data_flow_play_btn=0x7f090465;
    public static final int ksad_data_flow_play_tip=0x7f090466;
    public static final int ksad_demo_webview=0x7f090467;
    public static final int ksad_detail_call_btn=0x7f090468;
    public static final int ksad_detail_close_btn=0x7f090469;
    public static final int ksad_detail_reward_deep_task_view=0x7f09046a;
    /**
     * ksad_detail_reward_deep_task_view_playend is one value past
     * ksad_detail_reward_deep_task_view. Code holding one number does not refer to the other view.
     */
    public static final int ksad_detail_reward_deep_task_view_playend=0x7f09046b;
    public static final int ksad_detail_reward_icon=0x7f09046c;
    public static final int ksad_download_bar=0x7f09046d;
    public static final int ksad_download_bar_cover=0x7f09046e;
    public static final int ksad_download_container=0x7f09046f;
    public static final int ksad_download_control_bg_image=0x7f090470;
    public static final int ksad_download_control_btn=0x7f090471;
    public static final int ksad_download_control_view=0x7f090472;
    public static final int ksad_download_icon=0x7f090473;
    public static final int ksad_download_install=0x7f090474;
    public static final int ksad_download_name=0x7f090475;
    public static final int ksad_download_percent_num=0x7f090476;
    public static final int ksad_download_progress=0x7f090477;
    public static final int ksad_download_progress_cover=0x7f090478;
    public static final int ksad_download_size=0x7f090479;
    public static final int ksad_download_status=0x7f09047a;
    public static final int ksad_download_tips_web_card_webView=0x7f09047b;
    public static final int ksad_download_title_view=0x7f09047c;
    public static final int ksad_draw_author_icon=0x7f09047d;
    public static final int ksad_draw_h5_logo=0x7f09047e;
    public static final int ksad_draw_live_base_stub=0x7f09047f;
    public static final int ksad_draw_live_card_bg=0x7f090480;
    public static final int ksad_draw_live_end=0x7f090481;
    public static final int ksad_draw_live_end_app_name=0x7f090482;
    public static final int ksad_draw_live_end_text=0x7f090483;
    public static final int ksad_draw_live_frame_bg=0x7f090484;
    public static final int ksad_draw_live_kwai_logo=0x7f090485;
    public static final int ksad_draw_live_shop_stub=0x7f090486;
    public static final int ksad_draw_origin_live_base1=0x7f090487;
    public static final int ksad_draw_origin_live_relative=0x7f090488;
    public static final int ksad_draw_origin_live_root=0x7f090489;
    public static final int ksad_draw_tailframe_logo=0x7f09048a;
    public static final int ksad_draw_tk_container=0x7f09048b;
    public static final int ksad_draw_video_container=0x7f09048c;
    public static final int ksad_end_close_btn=0x7f09048d;
    public static final int ksad_end_left_call_btn=0x7f09048e;
    public static final int ksad_end_reward_icon=0x7f09048f;
    public static final int ksad_end_reward_icon_layout=0x7f090490;
    public static final int ksad_end_right_call_btn=0x7f090491;
    public static final int ksad_exit_intercept_content=0x7f090492;
    public static final int ksad_exit_intercept_content_layout=0x7f090493;
    public static final int ksad_exit_intercept_dialog_layout=0x7f090494;
    public static final int ksad_fans_count=0x7f090495;
    public static final int ksad_fans_hot_icon=0x7f090496;
    public static final int ksad_feed_ad_label=0x7f090497;
    public static final int ksad_feed_ad_video_container=0x7f090498;
    public static final int ksad_feed_biserial_image=0x7f090499;
    public static final int ksad_feed_biserial_video=0x7f09049a;
    public static final int ksad_feed_bottombar_container=0x7f09049b;
    public static final int ksad_feed_logo=0x7f09049c;
    public static final int ksad_feed_novel_image=0x7f09049d;
    public static final int ksad_feed_novel_video=0x7f09049e;
    public static final int ksad_feed_shake_bg=0x7f09049f;
    public static final int ksad_feed_shake_icon=0x7f0904a0;
    public static final int ksad_feed_video_container=0x7f0904a1;
    public static final int ksad_foreground_cover=0x7f0904a2;
    public static final int ksad_fragment_container=0x7f0904a3;
    public static final int ksad_h5_ad_desc=0x7f0904a4;
    public static final int ksad_h5_container=0x7f0904a5;
    public static final int ksad_h5_desc=0x7f0904a6;
    public static final int ksad_h5_open=0x7f0904a7;
    public static final int ksad_h5_open_btn=0x7f0904a8;
    public static final int ksad_h5_open_cover=0x7f0904a9;
    public static final int ksad_half_bottom_container=0x7f0904aa;
    public static final int ksad_half_container_content_fragment=0x7f0904ab;
    public static final int ksad_hand=0x7f0904ac;
    public static final int ksad_hand_slide_hand=0x7f0904ad;
    public static final int ksad_hand_slide_tail=0x7f0904ae;
    public static final int ksad_image_container=0x7f0904af;
    public static final int ksad_info_container=0x7f0904b0;
    /**
     * This is the last and highest value in the file. Across the whole file there are 408 values,
     * from 0x7f09031a to 0x7f0904b1 (0x4b1 - 0x31a + 1 = 0x198 = 408), with no gaps and no
     * repeats. A constant that reused any of them would be indistinguishable from the original
     * when compared by value.
     */
    public static final int ksad_inside_circle=0x7f0904b1;
}
