package com.norromex.three;

public final class R
{

	public static final class attr
	{

		public static final int acalcheight = 0x7f010006;
		public static final int aheight = 0x7f010005;
		public static final int aspect = 0x7f010003;
		public static final int awidth = 0x7f010004;
		public static final int bg = 0x7f010000;
		public static final int centered = 0x7f01001a;
		public static final int click_remove_id = 0x7f010017;
		public static final int collapsed_height = 0x7f010007;
		public static final int drag_enabled = 0x7f010011;
		public static final int drag_handle_id = 0x7f010015;
		public static final int drag_scroll_start = 0x7f010008;
		public static final int drag_start_mode = 0x7f010014;
		public static final int drop_animation_duration = 0x7f010010;
		public static final int fillColor = 0x7f01001e;
		public static final int fling_handle_id = 0x7f010016;
		public static final int float_alpha = 0x7f01000d;
		public static final int float_background_color = 0x7f01000a;
		public static final int max_drag_scroll_speed = 0x7f010009;
		public static final int pageColor = 0x7f01001f;
		public static final int radius = 0x7f010020;
		public static final int remove_animation_duration = 0x7f01000f;
		public static final int remove_enabled = 0x7f010013;
		public static final int remove_mode = 0x7f01000b;
		public static final int rotate = 0x7f010001;
		public static final int selectedColor = 0x7f01001b;
		public static final int slide_shuffle_speed = 0x7f01000e;
		public static final int snap = 0x7f010021;
		public static final int sort_enabled = 0x7f010012;
		public static final int src = 0x7f010002;
		public static final int strokeColor = 0x7f010022;
		public static final int strokeWidth = 0x7f01001c;
		public static final int track_drag_sort = 0x7f01000c;
		public static final int unselectedColor = 0x7f01001d;
		public static final int use_default_controller = 0x7f010018;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010019;
	}

	public static final class integer
	{

		public static final int default_circle_indicator_orientation = 0x7f0a0000;
	}

	public static final class anim
	{

		public static final int fade_out = 0x7f040000;
		public static final int pop_in = 0x7f040001;
		public static final int pop_out = 0x7f040002;
		public static final int push_up_in = 0x7f040003;
		public static final int tile_in = 0x7f040004;
		public static final int tile_out = 0x7f040005;
	}

	public static final class dimen
	{

		public static final int BasicTextSize = 0x7f0b0003;
		public static final int ChattingContentMinHeight = 0x7f0b0009;
		public static final int ChattingTextSize = 0x7f0b0008;
		public static final int ConversationItemHeight = 0x7f0b000b;
		public static final int LargeAvatarSize = 0x7f0b000c;
		public static final int LargeTextSize = 0x7f0b0002;
		public static final int LargestTextSize = 0x7f0b0007;
		public static final int PreferenceItemHeight = 0x7f0b000a;
		public static final int SmallTextSize = 0x7f0b0005;
		public static final int SmallerTextSize = 0x7f0b0006;
		public static final int TitleTextSize = 0x7f0b0004;
		public static final int default_circle_indicator_radius = 0x7f0b0000;
		public static final int default_circle_indicator_stroke_width = 0x7f0b0001;
	}

	public static final class color
	{

		public static final int TextColor = 0x7f050020;
		public static final int TextColorBlack = 0x7f050000;
		public static final int TextColorGray = 0x7f050002;
		public static final int TextColorWhite = 0x7f050001;
		public static final int ToastBgColor = 0x7f050003;
		public static final int bgColor = 0x7f050008;
		public static final int black = 0x7f050015;
		public static final int blue = 0x7f050016;
		public static final int btnColor = 0x7f050004;
		public static final int content_color = 0x7f050023;
		public static final int darkgrey = 0x7f050018;
		public static final int default_circle_indicator_fill_color = 0x7f05000f;
		public static final int default_circle_indicator_page_color = 0x7f050010;
		public static final int default_circle_indicator_stroke_color = 0x7f050011;
		public static final int dialog_tiltle_blue = 0x7f05000e;
		public static final int downLoadBackFocus = 0x7f05000c;
		public static final int downLoadBackNomal = 0x7f05000b;
		public static final int downLoadBackPressed = 0x7f05000d;
		public static final int downLoadTextNomal = 0x7f050009;
		public static final int downLoadTextPressed = 0x7f05000a;
		public static final int grey = 0x7f050017;
		public static final int half_transparent = 0x7f05001f;
		public static final int lightgrey = 0x7f05001a;
		public static final int lightransparent = 0x7f05001c;
		public static final int mm_btn_text = 0x7f050024;
		public static final int mm_style_one_btn_text = 0x7f050025;
		public static final int mm_style_two_btn_text = 0x7f050026;
		public static final int navpage = 0x7f05001e;
		public static final int ranklist_divider_color = 0x7f050012;
		public static final int royalblue = 0x7f050022;
		public static final int secondbtntextColor = 0x7f050006;
		public static final int semitransparent = 0x7f05001b;
		public static final int shoplist_divider_color = 0x7f050013;
		public static final int steelblue = 0x7f050021;
		public static final int textColorforCheckBox = 0x7f050007;
		public static final int textColorforItemTitle = 0x7f050005;
		public static final int toasterro = 0x7f050019;
		public static final int transparent = 0x7f05001d;
		public static final int white = 0x7f050014;
	}

	public static final class bool
	{

		public static final int default_circle_indicator_centered = 0x7f090000;
		public static final int default_circle_indicator_snap = 0x7f090001;
	}

	public static final class string
	{

		public static final int app_cancel = 0x7f060025;
		public static final int app_name = 0x7f06000d;
		public static final int app_ok = 0x7f060024;
		public static final int bomb = 0x7f06000f;
		public static final int cancel = 0x7f060002;
		public static final int cancel_install_alipay = 0x7f060009;
		public static final int cancel_install_msp = 0x7f060008;
		public static final int confirm = 0x7f060012;
		public static final int confirm_title = 0x7f060000;
		public static final int content_description_icon = 0x7f060003;
		public static final int download = 0x7f060006;
		public static final int download_fail = 0x7f060007;
		public static final int ensure = 0x7f060001;
		public static final int free_bomb = 0x7f060023;
		public static final int give_up = 0x7f060013;
		public static final int hint_bomb_tile = 0x7f06001e;
		public static final int hint_gameover = 0x7f06001d;
		public static final int hint_no = 0x7f060020;
		public static final int hint_theme = 0x7f060021;
		public static final int hint_yes = 0x7f06001f;
		public static final int input_hint = 0x7f060011;
		public static final int install_alipay = 0x7f06000c;
		public static final int install_msp = 0x7f06000b;
		public static final int main_count = 0x7f060028;
		public static final int main_rank = 0x7f060027;
		public static final int main_score = 0x7f060026;
		public static final int notification_catalog_downloaded = 0x7f06002b;
		public static final int notification_decompress_error = 0x7f06002d;
		public static final int notification_error = 0x7f06002c;
		public static final int notification_no_memory = 0x7f06002a;
		public static final int notification_package_damaged1 = 0x7f06002e;
		public static final int notification_package_damaged2 = 0x7f06002f;
		public static final int processing = 0x7f060005;
		public static final int rank_day = 0x7f060017;
		public static final int rank_hint_day = 0x7f06001a;
		public static final int rank_hint_jiong = 0x7f06001c;
		public static final int rank_hint_week = 0x7f06001b;
		public static final int rank_jiong = 0x7f060019;
		public static final int rank_name = 0x7f060015;
		public static final int rank_score = 0x7f060016;
		public static final int rank_sort = 0x7f060014;
		public static final int rank_week = 0x7f060018;
		public static final int red_word = 0x7f060029;
		public static final int redo = 0x7f06000a;
		public static final int refresh = 0x7f060004;
		public static final int restart = 0x7f060010;
		public static final int shop = 0x7f060022;
		public static final int title_activity_main = 0x7f06000e;
	}

	public static final class style
	{

		public static final int AlertDialog = 0x7f070002;
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
		public static final int DataSheetAnimation = 0x7f070007;
		public static final int DialogAnimation = 0x7f070003;
		public static final int MMButton = 0x7f070005;
		public static final int MMLineActionButton = 0x7f070006;
		public static final int MMLineButton = 0x7f070004;
		public static final int MMTheme_DataSheet = 0x7f070009;
		public static final int Transparent = 0x7f070008;
	}

	public static final class styleable
	{

		public static final int AspectKeptContainer[] = {
			0x7f010002, 0x7f010003
		};
		public static final int AspectKeptContainer_aspect = 1;
		public static final int AspectKeptContainer_src = 0;
		public static final int CirclePageIndicator[] = {
			0x010100c4, 0x7f01001a, 0x7f01001c, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
		};
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 1;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 2;
		public static final int DragSortListView[] = {
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 
			0x7f010017, 0x7f010018
		};
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int GifView[] = {
			0x7f010000, 0x7f010001
		};
		public static final int GifView_bg = 0;
		public static final int GifView_rotate = 1;
		public static final int RatioLinearLayout[] = {
			0x7f010004, 0x7f010005, 0x7f010006
		};
		public static final int RatioLinearLayout_acalcheight = 2;
		public static final int RatioLinearLayout_aheight = 1;
		public static final int RatioLinearLayout_awidth = 0;
		public static final int ViewPagerIndicator[] = {
			0x7f010019
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;


		public styleable()
		{
		}
	}

	public static final class layout
	{

		public static final int activity_main = 0x7f030000;
		public static final int alert_dialog = 0x7f030001;
		public static final int alert_dialog_menu_layout = 0x7f030002;
		public static final int alert_dialog_menu_list_layout = 0x7f030003;
		public static final int alert_dialog_menu_list_layout_cancel = 0x7f030004;
		public static final int alert_dialog_menu_list_layout_special = 0x7f030005;
		public static final int alert_dialog_menu_list_layout_title = 0x7f030006;
		public static final int alipay = 0x7f030007;
		public static final int alipay_title = 0x7f030008;
		public static final int bomb_dialog = 0x7f030009;
		public static final int dialog_alert = 0x7f03000a;
		public static final int entry = 0x7f03000b;
		public static final int gameover_dialog = 0x7f03000c;
		public static final int input_dialog = 0x7f03000d;
		public static final int intro1_layout = 0x7f03000e;
		public static final int intro2_layout = 0x7f03000f;
		public static final int item_tile = 0x7f030010;
		public static final int level_dialog = 0x7f030011;
		public static final int menu_dialog = 0x7f030012;
		public static final int rank_dialog = 0x7f030013;
		public static final int rank_item = 0x7f030014;
		public static final int shop_dialog = 0x7f030015;
		public static final int shop_item = 0x7f030016;
		public static final int spot_dialog = 0x7f030017;
		public static final int theme_dialog = 0x7f030018;
		public static final int view_downloading_notify = 0x7f030019;
		public static final int webalert = 0x7f03001a;
	}

	public static final class id
	{

		public static final int AlipayTitle = 0x7f080024;
		public static final int ad_image = 0x7f080055;
		public static final int banner = 0x7f080016;
		public static final int bomb_logo = 0x7f080013;
		public static final int bomb_num = 0x7f080014;
		public static final int bomb_panel = 0x7f080012;
		public static final int btn_back = 0x7f08003d;
		public static final int btn_buy = 0x7f080054;
		public static final int btn_close = 0x7f080056;
		public static final int btn_free = 0x7f080047;
		public static final int btn_level_0 = 0x7f08003e;
		public static final int btn_level_1 = 0x7f08003f;
		public static final int btn_level_2 = 0x7f080040;
		public static final int btn_level_3 = 0x7f080041;
		public static final int btn_menu = 0x7f080015;
		public static final int btn_mode = 0x7f080043;
		public static final int btn_more = 0x7f080046;
		public static final int btn_no = 0x7f08001e;
		public static final int btn_rank = 0x7f080036;
		public static final int btn_rank_switch = 0x7f08000d;
		public static final int btn_rating = 0x7f080035;
		public static final int btn_refresh = 0x7f080025;
		public static final int btn_restart = 0x7f080033;
		public static final int btn_share = 0x7f080034;
		public static final int btn_shop = 0x7f080011;
		public static final int btn_theme = 0x7f080044;
		public static final int btn_theme1 = 0x7f080058;
		public static final int btn_theme2 = 0x7f08005a;
		public static final int btn_undo = 0x7f080010;
		public static final int btn_yes = 0x7f08001d;
		public static final int clickRemove = 0x7f080000;
		public static final int content_list = 0x7f08001f;
		public static final int content_view_image = 0x7f08005d;
		public static final int content_view_progress = 0x7f08005f;
		public static final int content_view_text1 = 0x7f08005e;
		public static final int dialog_button_group = 0x7f08002a;
		public static final int dialog_content_view = 0x7f080029;
		public static final int dialog_divider = 0x7f080027;
		public static final int dialog_message = 0x7f080028;
		public static final int dialog_split_v = 0x7f08002c;
		public static final int dialog_title = 0x7f080026;
		public static final int flingRemove = 0x7f080001;
		public static final int highest = 0x7f080042;
		public static final int hint_text = 0x7f080032;
		public static final int hint_tips = 0x7f080038;
		public static final int image = 0x7f080051;
		public static final int imageView0 = 0x7f08002e;
		public static final int imageView1 = 0x7f08002f;
		public static final int imageView2 = 0x7f080030;
		public static final int imageview = 0x7f08003b;
		public static final int info_wv = 0x7f080060;
		public static final int input_title = 0x7f080039;
		public static final int intro_group = 0x7f080017;
		public static final int label = 0x7f080052;
		public static final int label2 = 0x7f080053;
		public static final int left_button = 0x7f08002b;
		public static final int listItems = 0x7f08004b;
		public static final int lock2 = 0x7f08005b;
		public static final int mainView = 0x7f080022;
		public static final int main_grid = 0x7f08000f;
		public static final int main_panel = 0x7f08000e;
		public static final int mode_name = 0x7f080006;
		public static final int more_panel = 0x7f080045;
		public static final int name = 0x7f08004e;
		public static final int name_edit = 0x7f08003a;
		public static final int onDown = 0x7f080002;
		public static final int onLongPress = 0x7f080004;
		public static final int onMove = 0x7f080003;
		public static final int pageindicator = 0x7f080019;
		public static final int pager = 0x7f080018;
		public static final int popup_layout = 0x7f080020;
		public static final int popup_text = 0x7f080021;
		public static final int rank = 0x7f08004d;
		public static final int rank_day = 0x7f080048;
		public static final int rank_hint = 0x7f08000a;
		public static final int rank_jiong = 0x7f080049;
		public static final int rank_panel = 0x7f080009;
		public static final int rank_text = 0x7f08000b;
		public static final int rank_title = 0x7f08004c;
		public static final int rank_total = 0x7f08000c;
		public static final int rank_week = 0x7f08004a;
		public static final int red = 0x7f080037;
		public static final int right_button = 0x7f08002d;
		public static final int rootView = 0x7f080005;
		public static final int score = 0x7f08004f;
		public static final int score_hint = 0x7f080007;
		public static final int score_text = 0x7f080008;
		public static final int selected_dot1 = 0x7f080059;
		public static final int selected_dot2 = 0x7f08005c;
		public static final int shop_hint = 0x7f080050;
		public static final int skip_btn = 0x7f08003c;
		public static final int textScore = 0x7f080031;
		public static final int theme_hint = 0x7f080057;
		public static final int title = 0x7f08001c;
		public static final int view_root = 0x7f08001b;
		public static final int webView = 0x7f080023;
		public static final int white = 0x7f08001a;
	}

	public static final class drawable
	{

		public static final int bomb01 = 0x7f020000;
		public static final int bomb02 = 0x7f020001;
		public static final int bomb03 = 0x7f020002;
		public static final int bomb04 = 0x7f020003;
		public static final int bomb05 = 0x7f020004;
		public static final int bomb06 = 0x7f020005;
		public static final int bomb07 = 0x7f020006;
		public static final int bomb08 = 0x7f020007;
		public static final int bomb09 = 0x7f020008;
		public static final int bomb10 = 0x7f020009;
		public static final int bomb11 = 0x7f02000a;
		public static final int bomb12 = 0x7f02000b;
		public static final int bomb13 = 0x7f02000c;
		public static final int bomb14 = 0x7f02000d;
		public static final int bomb15 = 0x7f02000e;
		public static final int bomb16 = 0x7f02000f;
		public static final int bomb17 = 0x7f020010;
		public static final int bomb18 = 0x7f020011;
		public static final int bomb19 = 0x7f020012;
		public static final int bomb20 = 0x7f020013;
		public static final int bomb_anim = 0x7f020014;
		public static final int bomb_no_normal = 0x7f020015;
		public static final int bomb_no_pressed = 0x7f020016;
		public static final int bomb_panel_normal = 0x7f020017;
		public static final int bomb_panel_pressed = 0x7f020018;
		public static final int bomb_yes_normal = 0x7f020019;
		public static final int bomb_yes_pressed = 0x7f02001a;
		public static final int btn_spot_close = 0x7f02001b;
		public static final int btn_style_alert_dialog_background = 0x7f02001c;
		public static final int btn_style_alert_dialog_button = 0x7f02001d;
		public static final int btn_style_alert_dialog_button_normal = 0x7f02001e;
		public static final int btn_style_alert_dialog_button_pressed = 0x7f02001f;
		public static final int btn_style_alert_dialog_cancel = 0x7f020020;
		public static final int btn_style_alert_dialog_cancel_normal = 0x7f020021;
		public static final int btn_style_alert_dialog_special = 0x7f020022;
		public static final int btn_style_alert_dialog_special_normal = 0x7f020023;
		public static final int btn_style_alert_dialog_special_pressed = 0x7f020024;
		public static final int btn_style_one = 0x7f020025;
		public static final int btn_style_one_disabled = 0x7f020026;
		public static final int btn_style_one_focused = 0x7f020027;
		public static final int btn_style_one_normal = 0x7f020028;
		public static final int btn_style_one_pressed = 0x7f020029;
		public static final int circle_corner = 0x7f02002a;
		public static final int close_btn = 0x7f02002b;
		public static final int cube_0 = 0x7f02002c;
		public static final int cube_1024 = 0x7f02002d;
		public static final int cube_128 = 0x7f02002e;
		public static final int cube_16 = 0x7f02002f;
		public static final int cube_16384 = 0x7f020030;
		public static final int cube_2 = 0x7f020031;
		public static final int cube_2048 = 0x7f020032;
		public static final int cube_256 = 0x7f020033;
		public static final int cube_32 = 0x7f020034;
		public static final int cube_4 = 0x7f020035;
		public static final int cube_4096 = 0x7f020036;
		public static final int cube_512 = 0x7f020037;
		public static final int cube_64 = 0x7f020038;
		public static final int cube_8 = 0x7f020039;
		public static final int cube_8192 = 0x7f02003a;
		public static final int cube_barrier = 0x7f02003b;
		public static final int dialog_bg_click = 0x7f02003c;
		public static final int dialog_bg_normal = 0x7f02003d;
		public static final int dialog_bomb = 0x7f02003e;
		public static final int dialog_button_colorlist = 0x7f02003f;
		public static final int dialog_button_submit = 0x7f020040;
		public static final int dialog_cut_line = 0x7f020041;
		public static final int dialog_split_h = 0x7f020042;
		public static final int dialog_split_v = 0x7f020043;
		public static final int grid_bg = 0x7f020044;
		public static final int grid_bg_majiang = 0x7f020045;
		public static final int help_1 = 0x7f020046;
		public static final int help_2 = 0x7f020047;
		public static final int home_bomb_majiang_normal = 0x7f020048;
		public static final int home_bomb_majiang_selected = 0x7f020049;
		public static final int home_bomb_normal = 0x7f02004a;
		public static final int home_bomb_num = 0x7f02004b;
		public static final int home_bomb_selected = 0x7f02004c;
		public static final int home_rank_majiang_normal = 0x7f02004d;
		public static final int home_rank_majiang_pressed = 0x7f02004e;
		public static final int home_rank_normal = 0x7f02004f;
		public static final int home_rank_pressed = 0x7f020050;
		public static final int home_restart_normal = 0x7f020051;
		public static final int home_restart_pressed = 0x7f020052;
		public static final int home_score_bg = 0x7f020053;
		public static final int home_score_bg_majiang = 0x7f020054;
		public static final int home_shop_majiang_normal = 0x7f020055;
		public static final int home_shop_majiang_pressed = 0x7f020056;
		public static final int home_shop_normal = 0x7f020057;
		public static final int home_shop_pressed = 0x7f020058;
		public static final int home_undo_disable = 0x7f020059;
		public static final int home_undo_majiang_normal = 0x7f02005a;
		public static final int home_undo_majiang_pressed = 0x7f02005b;
		public static final int home_undo_normal = 0x7f02005c;
		public static final int home_undo_pressed = 0x7f02005d;
		public static final int ic_dialog_alert = 0x7f02005e;
		public static final int icon = 0x7f02005f;
		public static final int level_0_normal = 0x7f020060;
		public static final int level_0_pressed = 0x7f020061;
		public static final int level_0_selected = 0x7f020062;
		public static final int level_1_locked = 0x7f020063;
		public static final int level_1_normal = 0x7f020064;
		public static final int level_1_pressed = 0x7f020065;
		public static final int level_1_selected = 0x7f020066;
		public static final int level_2_locked = 0x7f020067;
		public static final int level_2_normal = 0x7f020068;
		public static final int level_2_pressed = 0x7f020069;
		public static final int level_2_selected = 0x7f02006a;
		public static final int level_3_locked = 0x7f02006b;
		public static final int level_3_normal = 0x7f02006c;
		public static final int level_3_pressed = 0x7f02006d;
		public static final int level_3_selected = 0x7f02006e;
		public static final int level_title = 0x7f02006f;
		public static final int lock = 0x7f020070;
		public static final int majiang_baiban = 0x7f020071;
		public static final int majiang_barrier = 0x7f020072;
		public static final int majiang_bei = 0x7f020073;
		public static final int majiang_dong = 0x7f020074;
		public static final int majiang_fa = 0x7f020075;
		public static final int majiang_hu = 0x7f020076;
		public static final int majiang_nan = 0x7f020077;
		public static final int majiang_wan_1 = 0x7f020078;
		public static final int majiang_wan_2 = 0x7f020079;
		public static final int majiang_wan_3 = 0x7f02007a;
		public static final int majiang_wan_4 = 0x7f02007b;
		public static final int majiang_wan_5 = 0x7f02007c;
		public static final int majiang_wan_6 = 0x7f02007d;
		public static final int majiang_wan_7 = 0x7f02007e;
		public static final int majiang_wan_8 = 0x7f02007f;
		public static final int majiang_wan_9 = 0x7f020080;
		public static final int majiang_xi = 0x7f020081;
		public static final int menu_continue_btn_normal = 0x7f020082;
		public static final int menu_continue_btn_pressed = 0x7f020083;
		public static final int menu_free_btn_normal = 0x7f020084;
		public static final int menu_free_btn_pressed = 0x7f020085;
		public static final int menu_majiang_normal = 0x7f020086;
		public static final int menu_majiang_pressed = 0x7f020087;
		public static final int menu_mode_btn_normal = 0x7f020088;
		public static final int menu_mode_btn_pressed = 0x7f020089;
		public static final int menu_more_btn_normal = 0x7f02008a;
		public static final int menu_more_btn_pressed = 0x7f02008b;
		public static final int menu_normal = 0x7f02008c;
		public static final int menu_pressed = 0x7f02008d;
		public static final int menu_rank_btn_normal = 0x7f02008e;
		public static final int menu_rank_btn_pressed = 0x7f02008f;
		public static final int menu_restart_btn_normal = 0x7f020090;
		public static final int menu_restart_btn_pressed = 0x7f020091;
		public static final int menu_shop_btn_normal = 0x7f020092;
		public static final int menu_shop_btn_pressed = 0x7f020093;
		public static final int menu_theme_btn_normal = 0x7f020094;
		public static final int menu_theme_btn_pressed = 0x7f020095;
		public static final int mm_trans = 0x7f020096;
		public static final int msg_bg_down = 0x7f020097;
		public static final int msg_btn_no = 0x7f020098;
		public static final int msg_btn_no_press = 0x7f020099;
		public static final int msg_btn_yes = 0x7f02009a;
		public static final int msg_btn_yes_press = 0x7f02009b;
		public static final int msg_title = 0x7f02009c;
		public static final int over_best = 0x7f02009d;
		public static final int over_bg = 0x7f02009e;
		public static final int over_btn_resume = 0x7f02009f;
		public static final int over_btn_share = 0x7f0200a0;
		public static final int over_yeah = 0x7f0200a1;
		public static final int page0 = 0x7f0200a2;
		public static final int page1 = 0x7f0200a3;
		public static final int popup_bg = 0x7f0200a4;
		public static final int rank_day_normal = 0x7f0200a5;
		public static final int rank_day_selected = 0x7f0200a6;
		public static final int rank_dialog_bg = 0x7f0200a7;
		public static final int rank_head_border = 0x7f0200a8;
		public static final int rank_jiong_normal = 0x7f0200a9;
		public static final int rank_jiong_selected = 0x7f0200aa;
		public static final int rank_list_border = 0x7f0200ab;
		public static final int rank_normal = 0x7f0200ac;
		public static final int rank_pressed = 0x7f0200ad;
		public static final int rank_title = 0x7f0200ae;
		public static final int rank_title_0 = 0x7f0200af;
		public static final int rank_title_1 = 0x7f0200b0;
		public static final int rank_title_2 = 0x7f0200b1;
		public static final int rank_title_3 = 0x7f0200b2;
		public static final int rank_week_normal = 0x7f0200b3;
		public static final int rank_week_selected = 0x7f0200b4;
		public static final int rating_normal = 0x7f0200b5;
		public static final int rating_pressed = 0x7f0200b6;
		public static final int red_dot = 0x7f0200b7;
		public static final int refresh = 0x7f0200b8;
		public static final int refresh_button = 0x7f0200b9;
		public static final int refresh_push = 0x7f0200ba;
		public static final int restart_normal = 0x7f0200bb;
		public static final int restart_pressed = 0x7f0200bc;
		public static final int selected_dot = 0x7f0200bd;
		public static final int selector_bomb_btn = 0x7f0200be;
		public static final int selector_bomb_btn_no = 0x7f0200bf;
		public static final int selector_bomb_btn_yes = 0x7f0200c0;
		public static final int selector_home_rank = 0x7f0200c1;
		public static final int selector_home_rank_majiang = 0x7f0200c2;
		public static final int selector_home_restart = 0x7f0200c3;
		public static final int selector_home_shop = 0x7f0200c4;
		public static final int selector_home_shop_majiang = 0x7f0200c5;
		public static final int selector_home_undo = 0x7f0200c6;
		public static final int selector_home_undo_majiang = 0x7f0200c7;
		public static final int selector_level_0 = 0x7f0200c8;
		public static final int selector_level_1 = 0x7f0200c9;
		public static final int selector_level_2 = 0x7f0200ca;
		public static final int selector_level_3 = 0x7f0200cb;
		public static final int selector_menu_btn = 0x7f0200cc;
		public static final int selector_menu_btn_majiang = 0x7f0200cd;
		public static final int selector_menu_continue_btn = 0x7f0200ce;
		public static final int selector_menu_free_btn = 0x7f0200cf;
		public static final int selector_menu_mode_btn = 0x7f0200d0;
		public static final int selector_menu_more_btn = 0x7f0200d1;
		public static final int selector_menu_rank_btn = 0x7f0200d2;
		public static final int selector_menu_restart_btn = 0x7f0200d3;
		public static final int selector_menu_shop_btn = 0x7f0200d4;
		public static final int selector_menu_theme_btn = 0x7f0200d5;
		public static final int selector_msg_btn_no = 0x7f0200d6;
		public static final int selector_msg_btn_yes = 0x7f0200d7;
		public static final int selector_rank_btn = 0x7f0200d8;
		public static final int selector_rating_btn = 0x7f0200d9;
		public static final int selector_restart_btn = 0x7f0200da;
		public static final int selector_shop_btn_back = 0x7f0200db;
		public static final int selector_shop_btn_buy = 0x7f0200dc;
		public static final int selector_shop_free = 0x7f0200dd;
		public static final int selector_skip_btn = 0x7f0200de;
		public static final int selector_theme_number_btn = 0x7f0200df;
		public static final int selector_theme_wan_btn = 0x7f0200e0;
		public static final int shop_btn_back = 0x7f0200e1;
		public static final int shop_btn_back_press = 0x7f0200e2;
		public static final int shop_buy_normal = 0x7f0200e3;
		public static final int shop_buy_pressed = 0x7f0200e4;
		public static final int shop_cell_bg = 0x7f0200e5;
		public static final int shop_free_normal = 0x7f0200e6;
		public static final int shop_free_pressed = 0x7f0200e7;
		public static final int shop_item_bomb = 0x7f0200e8;
		public static final int shop_navbar = 0x7f0200e9;
		public static final int skip_normal = 0x7f0200ea;
		public static final int skip_pressed = 0x7f0200eb;
		public static final int spot_dialog_bg = 0x7f0200ec;
		public static final int theme_number_btn_normal = 0x7f0200ed;
		public static final int theme_number_btn_pressed = 0x7f0200ee;
		public static final int theme_wan_btn_normal = 0x7f0200ef;
		public static final int theme_wan_btn_pressed = 0x7f0200f0;
		public static final int title = 0x7f0200f1;
		public static final int title_background = 0x7f0200f2;
	}

}
