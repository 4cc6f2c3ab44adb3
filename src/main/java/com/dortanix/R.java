package com.dortanix;

public final class R {

	private R() {}

	public static final class drawable {

		private drawable() {}

		public static int app_public_images_add = 0x7f070077;

		public static int app_public_images_add_photo_alternate = 0x7f070078;

		public static int app_public_images_appointment_edit = 0x7f070079;

		public static int app_public_images_appointment_status_canceled = 0x7f07007a;

		public static int app_public_images_appointment_status_complete = 0x7f07007b;

		public static int app_public_images_appointment_status_noshow = 0x7f07007c;

		public static int app_public_images_appointment_status_pending = 0x7f07007d;

		public static int app_public_images_appointment_status_rescheduled = 0x7f07007e;

		public static int app_public_images_appointment_status_scheduled = 0x7f07007f;

		public static int app_public_images_appointment_type_google = 0x7f070080;

		public static int app_public_images_appointment_type_inperson = 0x7f070081;

		public static int app_public_images_appointment_type_other = 0x7f070082;

		public static int app_public_images_appointment_type_valera = 0x7f070083;

		public static int app_public_images_appt_icon = 0x7f070084;

		public static int app_public_images_arrow_body_dark = 0x7f070085;

		public static int app_public_images_arrow_body_left = 0x7f070086;

		public static int app_public_images_arrow_bottom = 0x7f070087;

		public static int app_public_images_arrow_left = 0x7f070088;

		public static int app_public_images_arrow_right = 0x7f070089;

		public static int app_public_images_arrow_right_dark = 0x7f07008a;

		public static int app_public_images_assignment = 0x7f07008b;

		public static int app_public_images_assignment_black = 0x7f07008c;

		public static int app_public_images_bell = 0x7f07008d;

		public static int app_public_images_billing_menu = 0x7f07008e;

		public static int app_public_images_btn_x = 0x7f07008f;

		public static int app_public_images_caledar_blue = 0x7f070090;

		public static int app_public_images_calenda_logo = 0x7f070091;

		public static int app_public_images_calendar_add_on = 0x7f070092;

		public static int app_public_images_calendar_blue = 0x7f070093;

		public static int app_public_images_camera = 0x7f070094;

		public static int app_public_images_cancelation = 0x7f070095;

		public static int app_public_images_checkgray = 0x7f070096;

		public static int app_public_images_circle_notifications_black = 0x7f070097;

		public static int app_public_images_copy = 0x7f070098;

		public static int app_public_images_credit_card = 0x7f070099;

		public static int app_public_images_ctmdefault = 0x7f07009a;

		public static int app_public_images_delete = 0x7f07009b;

		public static int app_public_images_edit = 0x7f07009c;

		public static int app_public_images_event_black = 0x7f07009d;

		public static int app_public_images_eye = 0x7f07009e;

		public static int app_public_images_feedback = 0x7f07009f;

		public static int app_public_images_feedback1 = 0x7f0700a0;

		public static int app_public_images_feedback2 = 0x7f0700a1;

		public static int app_public_images_feedback3 = 0x7f0700a2;

		public static int app_public_images_feedback4 = 0x7f0700a3;

		public static int app_public_images_feedback5 = 0x7f0700a4;

		public static int app_public_images_geography = 0x7f0700a5;

		public static int app_public_images_goal_reminder = 0x7f0700a6;

		public static int app_public_images_group_therapy = 0x7f0700a7;

		public static int app_public_images_icon_asterisk = 0x7f0700a8;

		public static int app_public_images_icon_asterisk_black = 0x7f0700a9;

		public static int app_public_images_icon_crisis_call = 0x7f0700aa;

		public static int app_public_images_icon_crisis_text = 0x7f0700ab;

		public static int app_public_images_icon_feedback = 0x7f0700ac;

		public static int app_public_images_icon_home = 0x7f0700ad;

		public static int app_public_images_icon_inbox = 0x7f0700ae;

		public static int app_public_images_icon_inbox_black = 0x7f0700af;

		public static int app_public_images_icon_insurance = 0x7f0700b0;

		public static int app_public_images_icon_medication = 0x7f0700b1;

		public static int app_public_images_icon_message = 0x7f0700b2;

		public static int app_public_images_icon_notifications = 0x7f0700b3;

		public static int app_public_images_icon_phone = 0x7f0700b4;

		public static int app_public_images_icon_plus = 0x7f0700b5;

		public static int app_public_images_icon_schedule = 0x7f0700b6;

		public static int app_public_images_icon_settings = 0x7f0700b7;

		public static int app_public_images_img_media = 0x7f0700b8;

		public static int app_public_images_img_tutorial_1 = 0x7f0700b9;

		public static int app_public_images_info_outlined = 0x7f0700ba;

		public static int app_public_images_information = 0x7f0700bb;

		public static int app_public_images_logo_name = 0x7f0700bc;

		public static int app_public_images_mail = 0x7f0700bd;

		public static int app_public_images_mark = 0x7f0700be;

		public static int app_public_images_mask = 0x7f0700bf;

		public static int app_public_images_media = 0x7f0700c0;

		public static int app_public_images_medical_information = 0x7f0700c1;

		public static int app_public_images_medication = 0x7f0700c2;

		public static int app_public_images_menu = 0x7f0700c3;

		public static int app_public_images_menu_white = 0x7f0700c4;

		public static int app_public_images_message = 0x7f0700c5;

		public static int app_public_images_minimize_icon = 0x7f0700c6;

		public static int app_public_images_not_availability = 0x7f0700c7;

		public static int app_public_images_notification = 0x7f0700c8;

		public static int app_public_images_phone = 0x7f0700c9;

		public static int app_public_images_phone_red = 0x7f0700ca;

		public static int app_public_images_play_circle_filled_black = 0x7f0700cb;

		public static int app_public_images_plus_grey = 0x7f0700cc;

		public static int app_public_images_questionnaireblue = 0x7f0700cd;

		public static int app_public_images_quiz = 0x7f0700ce;

		public static int app_public_images_quiz_black = 0x7f0700cf;

		public static int app_public_images_quiz_transparent = 0x7f0700d0;

		public static int app_public_images_refill = 0x7f0700d1;

		public static int app_public_images_reload = 0x7f0700d2;

		public static int app_public_images_reminder = 0x7f0700d3;

		public static int app_public_images_rescheduled = 0x7f0700d4;

		public static int app_public_images_send_enable = 0x7f0700d5;

		public static int app_public_images_send_msg_retry = 0x7f0700d6;

		public static int app_public_images_send_msg_wait = 0x7f0700d7;

		public static int app_public_images_session_chat = 0x7f0700d8;

		public static int app_public_images_session_hangup = 0x7f0700d9;

		public static int app_public_images_session_microphone_off = 0x7f0700da;

		public static int app_public_images_session_microphone_on = 0x7f0700db;

		public static int app_public_images_session_speaker_off = 0x7f0700dc;

		public static int app_public_images_session_speaker_on = 0x7f0700dd;

		public static int app_public_images_session_video_off = 0x7f0700de;

		public static int app_public_images_session_video_on = 0x7f0700df;

		public static int app_public_images_share = 0x7f0700e0;

		public static int app_public_images_signout = 0x7f0700e1;

		public static int app_public_images_sun = 0x7f0700e2;

		public static int app_public_images_text = 0x7f0700e3;

		public static int app_public_images_vector = 0x7f0700e4;

		public static int app_public_images_vector_white = 0x7f0700e5;

		public static int app_public_images_video_session = 0x7f0700e6;

		public static int app_public_images_video_session_missed = 0x7f0700e7;

		public static int app_public_images_warning = 0x7f0700e8;

		public static int app_public_images_x_dark = 0x7f0700e9;

		public static int app_public_images_x_white = 0x7f0700ea;

		public static int node_modules_reactnativecalendars_src_calendar_img_next = 0x7f07015f;

		public static int node_modules_reactnativecalendars_src_calendar_img_previous = 0x7f070160;

		public static int node_modules_reactnativecalendars_src_img_down = 0x7f070161;

		public static int node_modules_reactnativecalendars_src_img_up = 0x7f070162;

		public static int node_modules_reactnativepaper_src_assets_backchevron = 0x7f070163;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_check = 0x7f070164;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_checkmarksmall = 0x7f070165;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_checksmall = 0x7f070166;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_chevrondown = 0x7f070167;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_exclamationsmall = 0x7f070168;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_minusoutline = 0x7f070169;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_minusoutlinesmall = 0x7f07016a;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_minussmall = 0x7f07016b;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_plusoutline = 0x7f07016c;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_plusoutlinesmall = 0x7f07016d;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_plussmall = 0x7f07016e;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_search = 0x7f07016f;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_x = 0x7f070170;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_xflat = 0x7f070171;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_xmedium = 0x7f070172;

		public static int node_modules_reactnativeuilib_src_assets_internal_icons_xsmall = 0x7f070173;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_gradient = 0x7f070174;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_gradientoverlay = 0x7f070175;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_gradientoverlayhigh = 0x7f070176;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_gradientoverlaylow = 0x7f070177;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_gradientoverlaymedium = 0x7f070178;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_hinttipmiddle = 0x7f070179;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_hinttipside = 0x7f07017a;

		public static int node_modules_reactnativeuilib_src_assets_internal_images_transparentswatch = 0x7f07017b;

		public static int node_modules_reactnativeuilib_src_components_fader_gradientbottom = 0x7f07017c;

		public static int node_modules_reactnativeuilib_src_components_fader_gradientleft = 0x7f07017d;

		public static int node_modules_reactnativeuilib_src_components_fader_gradientright = 0x7f07017e;

		public static int node_modules_reactnativeuilib_src_components_fader_gradienttop = 0x7f07017f;

		public static int node_modules_reactnativeuilib_src_components_floatingbutton_gradient = 0x7f070180;

		public static int node_modules_reactnativeuilib_src_components_stackaggregator_assets_arrowdown = 0x7f070181;

		public static int node_modules_reactnativeuilib_src_incubator_calendar_assets_arrowback = 0x7f070182;

		public static int node_modules_reactnativeuilib_src_incubator_calendar_assets_arrownext = 0x7f070183;

		public static int node_modules_reactnativeuilib_src_incubator_calendar_assets_up = 0x7f070184;

		public static int node_modules_reactnativeuilib_src_incubator_toast_assets_checkmarkflat = 0x7f070185;

		public static int node_modules_reactnativeuilib_src_incubator_toast_assets_exclamationfill = 0x7f070186;

		public static int node_modules_reactnativeuilib_src_incubator_toast_assets_info = 0x7f070187;

		public static int node_modules_reactnativeuilib_src_incubator_toast_assets_redcloud = 0x7f070188;

		public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon = 0x7f070189;

		public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f07018a;

		public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f07018b;

		public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f07018c;

		public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f07018d;

		public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f07018e;

		public static int notification_icon = 0x7f070196;

		public static int rn_edit_text_material = 0x7f0701a1;

	}

	public static final class integer {

		private integer() {}

		public static int react_native_dev_server_port = 0x7f090043;

	}

	public static final class mipmap {

		private mipmap() {}

		public static int ic_launcher = 0x7f0d0000;

	}

	public static final class raw {

		private raw() {}

		public static int keep = 0x7f0f0001;

	}

	public static final class string {

		private string() {}

		public static int app_name = 0x7f10001d;

		public static int build_config_package = 0x7f100025;

		public static int default_web_client_id = 0x7f100063;

		public static int expo_runtime_version = 0x7f100066;

		public static int firebase_database_url = 0x7f10006b;

		public static int gcm_defaultSenderId = 0x7f10006c;

		public static int google_api_key = 0x7f10006d;

		public static int google_app_id = 0x7f10006e;

		public static int google_crash_reporting_api_key = 0x7f10006f;

		public static int google_storage_bucket = 0x7f100070;

		public static int project_id = 0x7f1000e5;

		public static int react_native_dev_server_ip = 0x7f1000e7;

	}

	public static final class style {

		private style() {}

		public static int AppTheme = 0x7f11000d;

	}

}
