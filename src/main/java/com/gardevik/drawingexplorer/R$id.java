/*
 * Declares 815 named int constants and nothing else: no methods, no instance fields and no mutable
 * state, so code reads them as R$id.<name> in any order and at any time. The values form two
 * unbroken runs that climb by one. The first 408 cover every value from 0x7f09031a to 0x7f0904b1
 * once each. The other 407 cover 0x7f090796 to 0x7f09092c once each. Inside each run, numeric
 * order follows the character-code (ASCII) order of the names, so upper-case letters sort before
 * '_', and '_' sorts before lower-case letters. No two constants share a value.
 */
package com.gardevik.drawingexplorer;

/**
 * The class is final, so it cannot be subclassed. It has no explicit constructor, so Java supplies
 * a public no-argument one, but an instance carries nothing because every member is static. Each
 * field is a static final int set from a literal, which makes it a constant variable: javac copies
 * the number into every class that reads it. If a value changes here, classes compiled earlier
 * keep the old number until they are compiled again.
 */
public final class R$id {
    /**
     * home is declared first but is not the smallest value. At 0x7f09035e it sits numerically
     * between hintLayout (0x7f09035d) and homeAsUp (0x7f09035f), because "hint" sorts before
     * "home" and "home" is a prefix of "homeAsUp". In decimal it is 0x7f090000 + 0x35e =
     * 2130706432 + 589824 + 862 = 2131297118. Every value here has 0x7f as its top byte, which is
     * below 0x80, so every constant is a positive int.
     */
    public static final int home=0x7f09035e;
    /**
     * homeAsUp gets 0x7f09035f and home_custom_top_relative gets 0x7f090360. The names share
     * "home", and the next character decides the order: 'A' (65) sorts before '_' (95). A new name
     * starting with "home" would land in this stretch by the same rule.
     */
    public static final int homeAsUp=0x7f09035f;
    public static final int home_custom_top_relative=0x7f090360;
    public static final int horizontal=0x7f090361;
    /**
     * hs_watercolorview takes 0x7f090362, the last of the five values declared before the hiad_
     * group. The next number, 0x7f090363, belongs to iVersionName further down. So declaration
     * order and numeric order part ways here: the following hiad_ group drops back to 0x7f09031a.
     */
    public static final int hs_watercolorview=0x7f090362;
    /**
     * hiad_choices_icon holds 0x7f09031a, the smallest value among all the constants, so every
     * other constant compares greater than it. The 66 hiad_ names that start here take 0x7f09031a
     * through 0x7f09035b in steps of one: 0x31a + 65 = 0x35b, the value of hiad_whythisad_wrapper.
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
    /**
     * hiad_feedback_horizional_ll_wrapper (0x7f090324) and hiad_feedback_horizontal_List
     * (0x7f090325) differ by one letter in the same position. 'i' sorts before 'o', so this one
     * comes first. They are separate constants with separate values, and a reference must use the
     * exact spelling to get the intended number.
     */
    public static final int hiad_feedback_horizional_ll_wrapper=0x7f090324;
    public static final int hiad_feedback_horizontal_List=0x7f090325;
    public static final int hiad_feedback_rl=0x7f090326;
    /**
     * hiad_feedback_vertical_feedback_List is 0x7f090327, one below
     * hiad_feedback_vertical_ll_wrapper at 0x7f090328. After the shared "hiad_feedback_vertical_",
     * 'f' sorts before 'l'. Both sort after every horizontal name because 'v' comes after 'h' and
     * 'r'.
     */
    public static final int hiad_feedback_vertical_feedback_List=0x7f090327;
    public static final int hiad_feedback_vertical_ll_wrapper=0x7f090328;
    public static final int hiad_feedback_wrapper=0x7f090329;
    public static final int hiad_full_logo_region=0x7f09032a;
    public static final int hiad_full_mode_logo=0x7f09032b;
    /**
     * The three hiad_id_video_ names take consecutive values: surface_view 0x7f09032c,
     * texture_view 0x7f09032d, view 0x7f09032e. After the common prefix, "s" < "t" < "v" decides
     * the order, so the shortest name comes last here.
     */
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
    public static final int hiad_native_video_control_panel=0x7f090336;
    public static final int hiad_native_video_ctrl_panel=0x7f090337;
    /**
     * hiad_non_wifi_alert_msg (0x7f090338) and hiad_rl_non_wifi_alert (0x7f090345) share most of
     * their words in a different order. They are thirteen values apart because the letter after
     * "hiad_" decides their positions: 'n' against 'r'.
     */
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
    /**
     * The hiad_splash_ names run from pro_view 0x7f090348 through twist_view 0x7f09034c. Within
     * them, swipe_click_view (0x7f090349) comes before swipe_view (0x7f09034a) because 'c' sorts
     * before 'v'.
     */
    public static final int hiad_splash_pro_view=0x7f090348;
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
    /**
     * hiad_whythisad_horizional_ll_wrapper (0x7f090357) and hiad_whythisad_horizontal_List
     * (0x7f090358) follow the same one-letter ordering as the hiad_feedback_ pair. They are
     * distinct values, and the spelling picks which one a caller receives.
     */
    public static final int hiad_whythisad_horizional_ll_wrapper=0x7f090357;
    public static final int hiad_whythisad_horizontal_List=0x7f090358;
    public static final int hiad_whythisad_vertical_feedback_List=0x7f090359;
    public static final int hiad_whythisad_vertical_ll_wrapper=0x7f09035a;
    /**
     * hiad_whythisad_wrapper at 0x7f09035b closes the hiad_ values. The next number, 0x7f09035c,
     * goes to hideable because "hiad" sorts before "hide": at the third letter, 'a' < 'd'.
     */
    public static final int hiad_whythisad_wrapper=0x7f09035b;
    /**
     * hideable (0x7f09035c) and hintLayout (0x7f09035d) fill the gap between the hiad_ group and
     * home. "hi" sorts before "ho", so both precede the five values declared at the top. The three
     * groups together cover 0x7f09031a to 0x7f090362 with no value skipped and none repeated.
     */
    public static final int hideable=0x7f09035c;
    public static final int hintLayout=0x7f09035d;
    /**
     * iVersionName holds 0x7f090363. The upper-case 'V' (86) sorts before every lower-case letter,
     * so it precedes ibtnFullScreen at 0x7f090364. From this constant to ksad_inside_circle,
     * declaration order and numeric order agree, climbing by one per constant.
     */
    public static final int iVersionName=0x7f090363;
    public static final int ibtnFullScreen=0x7f090364;
    public static final int icon=0x7f090365;
    public static final int iconTextLayout=0x7f090366;
    public static final int icon_group=0x7f090367;
    public static final int icon_more=0x7f090368;
    /**
     * icon_qq (0x7f090369) comes directly before icon_qq_qzone (0x7f09036a), because a name that
     * is a prefix of another sorts first. icon_wx (0x7f09036d) and icon_wx_moments (0x7f09036e)
     * follow the same rule.
     */
    public static final int icon_qq=0x7f090369;
    public static final int icon_qq_qzone=0x7f09036a;
    public static final int icon_weLink=0x7f09036b;
    public static final int icon_weibo=0x7f09036c;
    public static final int icon_wx=0x7f09036d;
    public static final int icon_wx_moments=0x7f09036e;
    public static final int ifRoom=0x7f09036f;
    public static final int image=0x7f090370;
    public static final int imageLayout=0x7f090371;
    /**
     * imageView is 0x7f090372 and imageView1 is 0x7f090373. A trailing digit makes a longer name,
     * and the shorter prefix sorts first.
     */
    public static final int imageView=0x7f090372;
    public static final int imageView1=0x7f090373;
    public static final int image_close_dialog=0x7f090374;
    public static final int imgAppIcon=0x7f090375;
    /**
     * imgClose (0x7f090376), img_close (0x7f090381), ivClose (0x7f0903a2) and iv_close
     * (0x7f0903d0) are four distinct constants. Java identifiers are case-sensitive and treat '_'
     * as an ordinary character, so swapping one spelling for another compiles but yields a
     * different number.
     */
    public static final int imgClose=0x7f090376;
    public static final int imgPhotoViewBack=0x7f090377;
    public static final int imgPhotoViewDelete=0x7f090378;
    public static final int imgPhotoViewShare=0x7f090379;
    public static final int imgPhotolistAdd=0x7f09037a;
    public static final int imgPhotolistClose=0x7f09037b;
    public static final int imgPhotolistDeleteAll=0x7f09037c;
    /**
     * img_addtext starts the img_ names at 0x7f09037d, right after imgPhotolistDeleteAll at
     * 0x7f09037c. Every camel-case "img" name sorts before the underscore ones because upper-case
     * letters (65–90) come before '_' (95).
     */
    public static final int img_addtext=0x7f09037d;
    public static final int img_back_filelist=0x7f09037e;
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
    public static final int iv=0x7f09039d;
    /**
     * ivAccountTitle at 0x7f09039e starts the camel-case iv names, which run through ivWholeWord
     * at 0x7f0903cd. That is 0x3cd - 0x39e + 1 = 48 constants in one unbroken block.
     */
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
     * iv_ad_content is 0x7f0903ce, one above ivWholeWord. '_' (95) sorts after 'W' (87), so every
     * iv_ name follows every camel-case iv name. Among themselves the iv_ names run through
     * iv_voice at 0x7f0903df.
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
     * ksad_AvenirNextBold holds 0x7f0903e0. It is 125 positions after iVersionName, and 0x363 +
     * 125 = 0x363 + 0x7d = 0x3e0, which shows the step of one holds across the stretch. The seven
     * ksad_ names with upper-case initials come first, from 0x7f0903e0 to 0x7f0903e6.
     */
    public static final int ksad_AvenirNextBold=0x7f0903e0;
    public static final int ksad_AvenirNextBoldItalic=0x7f0903e1;
    public static final int ksad_DIN=0x7f0903e2;
    public static final int ksad_HYQiHei75S=0x7f0903e3;
    public static final int ksad_HYQiHei80S=0x7f0903e4;
    public static final int ksad_HYQiHei90S=0x7f0903e5;
    public static final int ksad_SIYuan=0x7f0903e6;
    /**
     * ksad_activity_apk_info_area_native at 0x7f0903e7 is the first ksad_ name with a lower-case
     * letter after the prefix. It follows ksad_SIYuan (0x7f0903e6) because every lower-case letter
     * sorts after every upper-case one.
     */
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
    /**
     * ksad_author_animator (0x7f090417) and ksad_author_animator2 (0x7f090418) follow the
     * prefix-first rule. The digit-suffixed name is the larger value.
     */
    public static final int ksad_author_animator=0x7f090417;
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
    /**
     * ksad_center is 0x7f090442, 223 positions after iVersionName: 0x363 + 0xdf = 0x442. This
     * trace checks the middle of the run against its start.
     */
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
    /**
     * ksad_common_app_card_land_stub (0x7f09044c), ksad_common_app_card_root (0x7f09044d) and
     * ksad_common_app_card_stub (0x7f09044e) sit in that order because "l" < "r" < "s" after the
     * shared prefix. The two stub names are not adjacent.
     */
    public static final int ksad_common_app_card_land_stub=0x7f09044c;
    public static final int ksad_common_app_card_root=0x7f09044d;
    public static final int ksad_common_app_card_stub=0x7f09044e;
    public static final int ksad_common_app_desc=0x7f09044f;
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
     * ksad_detail_reward_deep_task_view (0x7f09046a) precedes
     * ksad_detail_reward_deep_task_view_playend (0x7f09046b) because it is a prefix of it. Both
     * sort before ksad_detail_reward_icon since 'd' < 'i'.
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
     * ksad_inside_circle holds 0x7f0904b1, the top of the first run. That run spans 0x4b1 - 0x31a
     * + 1 = 0x198 = 408 values and has exactly 408 constants, each taking a different value. Any
     * switch over these constants therefore never hits a duplicate case label.
     */
    public static final int ksad_inside_circle=0x7f0904b1;



    /**
     * ms_item_list_desc starts the second run at 0x7f090796, which is 0x2e5 (741) above
     * ksad_inside_circle. From here each constant is exactly one above the one before it. Code
     * that relies on the two runs being adjacent would be wrong about this step.
     */
    public static final int ms_item_list_desc = 0x7f090796;

    public static final int ms_item_list_name = 0x7f090797;

    /**
     * The ms_item_pre_render_large_iamge_ names take eleven consecutive values, 0x7f090798 through
     * 0x7f0907a2. The large_shake_ names follow at 0x7f0907a4 and 0x7f0907a5, after the
     * videocontainer entry at 0x7f0907a3, because 'i' sorts before 's'.
     */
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

    /**
     * ms_item_pre_render_small_iamge_imagebg (0x7f0907a6) comes before every
     * ms_item_pre_render_smallimage_ name. At the character after "small", '_' (95) sorts before
     * 'i' (105).
     */
    public static final int ms_item_pre_render_small_iamge_imagebg = 0x7f0907a6;

    public static final int ms_item_pre_render_smallimage_app_logo_name = 0x7f0907a7;

    public static final int ms_item_pre_render_smallimage_close = 0x7f0907a8;

    public static final int ms_item_pre_render_smallimage_content = 0x7f0907a9;

    public static final int ms_item_pre_render_smallimage_fromtext = 0x7f0907aa;

    public static final int ms_item_pre_render_smallimage_imageview = 0x7f0907ab;

    public static final int ms_item_pre_render_smallimage_logo = 0x7f0907ac;

    public static final int ms_item_pre_render_smallimage_logo_layout = 0x7f0907ad;

    /**
     * ms_item_pre_render_smallimage_rootView (0x7f0907ae) comes before
     * ms_item_pre_render_smallimage_shake_image (0x7f0907af) because 'r' < 's'. The three shake
     * names then run in order: image, layout, text, through 0x7f0907b1.
     */
    public static final int ms_item_pre_render_smallimage_rootView = 0x7f0907ae;

    public static final int ms_item_pre_render_smallimage_shake_image = 0x7f0907af;

    public static final int ms_item_pre_render_smallimage_shake_layout = 0x7f0907b0;

    public static final int ms_item_pre_render_smallimage_shake_text = 0x7f0907b1;

    public static final int ms_item_pre_render_smallimage_title = 0x7f0907b2;

    public static final int ms_item_pre_render_smallimage_videoContainer = 0x7f0907b3;

    /**
     * The ms_item_pre_render_three_img_ names cover 0x7f0907b4 to 0x7f0907bb in order.
     * ms_item_pre_render_three_shake_image follows at 0x7f0907bc because "img" sorts before
     * "shake".
     */
    public static final int ms_item_pre_render_three_img_action_layout = 0x7f0907b4;

    public static final int ms_item_pre_render_three_img_close = 0x7f0907b5;

    public static final int ms_item_pre_render_three_img_container = 0x7f0907b6;

    public static final int ms_item_pre_render_three_img_containerll = 0x7f0907b7;

    public static final int ms_item_pre_render_three_img_fromtext = 0x7f0907b8;

    public static final int ms_item_pre_render_three_img_logo = 0x7f0907b9;

    public static final int ms_item_pre_render_three_img_title = 0x7f0907ba;

    public static final int ms_item_pre_render_three_img_type = 0x7f0907bb;

    public static final int ms_item_pre_render_three_shake_image = 0x7f0907bc;

    /**
     * ms_jump_btn at 0x7f0907bd ends the ms_i names and begins the ones sorting after 'i'. It is
     * (0x7bd - 0x796) = 39 positions into the second run.
     */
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

    /**
     * ms_listView (0x7f0907ca) and ms_media_video (0x7f0907cb) are adjacent. The camel-case 'V'
     * does not move ms_listView, because the order is already settled at the fourth character: 'l'
     * < 'm'.
     */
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

    /**
     * ms_notification_pregressBar (0x7f0907d4) sorts before ms_notification_progressText
     * (0x7f0907d5) because 'e' comes before 'o' at the third letter of that word. A reference must
     * use the spelling as declared.
     */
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
     * ms_shakeRoot is 0x7f0907ed and ms_shake_img is 0x7f0907ee. The upper-case 'R' (82) sorts
     * before '_' (95). ms_shake_img_container (0x7f0907ef) then follows its prefix.
     */
    public static final int ms_shakeRoot = 0x7f0907ed;

    public static final int ms_shake_img = 0x7f0907ee;

    public static final int ms_shake_img_container = 0x7f0907ef;

    public static final int ms_shake_root_view = 0x7f0907f0;

    public static final int ms_shake_text = 0x7f0907f1;

    public static final int ms_shake_text_bottom = 0x7f0907f2;

    /**
     * ms_skipView (0x7f0907f3) comes just before ms_skipView_container (0x7f0907f4) by the
     * prefix-first rule.
     */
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
     * ms_webView (0x7f09080d), ms_web_view (0x7f09080e), ms_webivew_loading (0x7f09080f) and
     * ms_webview_container (0x7f090810) are four separate constants. 'V' (86) < '_' (95) < 'i'
     * (105) orders the first three. "iv" against "vi" orders the last two.
     */
    public static final int ms_webView = 0x7f09080d;

    public static final int ms_web_view = 0x7f09080e;

    public static final int ms_webivew_loading = 0x7f09080f;

    public static final int ms_webview_container = 0x7f090810;

    /**
     * The mtrl_ names start at 0x7f090811, right after the last ms_ value, because "ms" sorts
     * before "mt". There are 21 of them, ending at 0x7f090825. 0x811 - 0x796 = 0x7b = 123, so this
     * is the 124th constant of the second run.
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

    /**
     * The native_ad_ltrg_ names take 13 values, 0x7f09082a through 0x7f090836. The native_ad_tpbt_
     * names take the next 11, 0x7f090837 through 0x7f090841, because 'l' sorts before 't'.
     */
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

    /**
     * noScroll (0x7f09084a) precedes none (0x7f09084b) because 'S' (83) sorts before 'n' (110).
     * Both follow newtest because "ne" < "no".
     */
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

    /**
     * off (0x7f090859), oks (0x7f09085a), oleItem (0x7f09085b) and on (0x7f09085c) climb by one.
     * Their second letters f < k < l < n set the order.
     */
    public static final int off = 0x7f090859;

    public static final int oks = 0x7f09085a;

    public static final int oleItem = 0x7f09085b;

    public static final int on = 0x7f09085c;

    public static final int order_id = 0x7f09085d;

    public static final int order_money = 0x7f09085e;

    public static final int order_time = 0x7f09085f;

    /**
     * originalPrice (0x7f090860) and original_price (0x7f090861) are distinct constants one apart.
     * Upper-case 'P' sorts before '_', so the camel-case spelling is the smaller value.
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

    /**
     * pbUpload (0x7f090872) comes before pb_listview_header (0x7f090873) because 'U' (85) sorts
     * before '_' (95).
     */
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

    public static final int progress = 0x7f090886;

    public static final int progressBar1 = 0x7f090887;

    public static final int progress_bar = 0x7f090888;

    public static final int progress_circular = 0x7f090889;

    public static final int progress_horizontal = 0x7f09088a;

    /**
     * The camel-case ptg names run from ptgAdvertLayout 0x7f09088b to ptgWebRightTitle 0x7f0908b1,
     * that is 0x8b1 - 0x88b + 1 = 39 constants. All sort before the ptg_ names because upper-case
     * letters precede '_'.
     */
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

    /**
     * ptg_ad_logo starts the underscore ptg_ names at 0x7f0908b2, one above ptgWebRightTitle. They
     * run without a gap to ptg_video_reward_container at 0x7f0908e2.
     */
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

    /**
     * The ptg_finished_ names take 0x7f0908c3 through 0x7f0908ce in order. ptg_finished_ad_icon
     * comes first because "ad" sorts before "app".
     */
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

    /**
     * push holds 0x7f0908e3, 333 positions after ms_item_list_desc: 0x796 + 0x14d = 0x8e3.
     * push_switch follows at 0x7f0908e4 by the prefix-first rule.
     */
    public static final int push = 0x7f0908e3;

    public static final int push_switch = 0x7f0908e4;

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

    /**
     * The camel-case rb names (rbActual 0x7f0908f5 through rbWhite 0x7f090900) come first. Next
     * come rb_optionA and rb_optionB (0x7f090901, 0x7f090902), then rbn_ent_selected (0x7f090903).
     * Upper-case letters sort before '_', and '_' sorts before 'n'.
     */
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

    public static final int rbn_ent_selected = 0x7f090903;

    public static final int recordButton = 0x7f090904;

    public static final int recyclerView = 0x7f090905;

    public static final int redPoint = 0x7f090906;

    public static final int redcount = 0x7f090907;

    public static final int registe = 0x7f090908;

    /**
     * The register1_ names (0x7f090909 to 0x7f09090b) sort before the register2_ names (0x7f09090c
     * to 0x7f090912) because '1' < '2'. The same digit ordering places pwd_reset1_ before
     * pwd_reset2_.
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

    /**
     * reward_ad_count_text (0x7f09091e) comes before reward_ad_count_text_post (0x7f09091f) and
     * reward_ad_count_text_pre (0x7f090920). The prefix sorts first, and "post" precedes "pre"
     * because 'o' < 'r'.
     */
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
     * reward_download_layout holds 0x7f09092c, the largest value among the constants. The second
     * run spans 0x92c - 0x796 + 1 = 0x197 = 407 values and has 407 constants, so each value is
     * taken once. Across both runs, all 815 values are distinct and share the upper sixteen bits
     * 0x7f09.
     */
    public static final int reward_download_layout = 0x7f09092c;
}
