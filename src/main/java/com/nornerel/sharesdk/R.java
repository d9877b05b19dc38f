package com.nornerel.sharesdk;

public final class R {
	public static final class style {
		public static final int Theme_NoBorder_Dialog = 2131689752;
		public static final int Theme_UMDefault = 2131689753;
		public static final int Theme_UMDialog = 2131689754;
		public static final int umeng_socialize_action_bar_item_im = 2131689842;
		public static final int umeng_socialize_action_bar_item_tv = 2131689843;
		public static final int umeng_socialize_action_bar_itemlayout = 2131689844;
		public static final int umeng_socialize_dialog_anim_fade = 2131689845;
		public static final int umeng_socialize_dialog_animations = 2131689846;
		public static final int umeng_socialize_divider = 2131689847;
		public static final int umeng_socialize_edit_padding = 2131689848;
		public static final int umeng_socialize_list_item = 2131689849;
		public static final int umeng_socialize_popup_dialog = 2131689850;
		public static final int umeng_socialize_popup_dialog_anim = 2131689851;
		public static final int umeng_socialize_shareboard_animation = 2131689852;
	}

	public static final class string {
		public static final int pull_to_refresh_pull_label = 2131624046;
		public static final int pull_to_refresh_refreshing_label = 2131624047;
		public static final int pull_to_refresh_release_label = 2131624048;
		public static final int pull_to_refresh_tap_label = 2131624049;
		public static final int umeng_example_home_btn_plus = 2131624149;
		public static final int umeng_socialize_back = 2131624150;
		public static final int umeng_socialize_cancel_btn_str = 2131624151;
		public static final int umeng_socialize_comment = 2131624152;
		public static final int umeng_socialize_comment_detail = 2131624153;
		public static final int umeng_socialize_content_hint = 2131624154;
		public static final int umeng_socialize_friends = 2131624155;
		public static final int umeng_socialize_img_des = 2131624156;
		public static final int umeng_socialize_login = 2131624157;
		public static final int umeng_socialize_login_qq = 2131624158;
		public static final int umeng_socialize_msg_hor = 2131624159;
		public static final int umeng_socialize_msg_min = 2131624160;
		public static final int umeng_socialize_msg_sec = 2131624161;
		public static final int umeng_socialize_near_At = 2131624162;
		public static final int umeng_socialize_network_break_alert = 2131624163;
		public static final int umeng_socialize_send = 2131624164;
		public static final int umeng_socialize_send_btn_str = 2131624165;
		public static final int umeng_socialize_share = 2131624166;
		public static final int umeng_socialize_share_content = 2131624167;
		public static final int umeng_socialize_text_add_custom_platform = 2131624168;
		public static final int umeng_socialize_text_authorize = 2131624169;
		public static final int umeng_socialize_text_choose_account = 2131624170;
		public static final int umeng_socialize_text_comment_hint = 2131624171;
		public static final int umeng_socialize_text_douban_key = 2131624172;
		public static final int umeng_socialize_text_friend_list = 2131624173;
		public static final int umeng_socialize_text_loading_message = 2131624174;
		public static final int umeng_socialize_text_login_fail = 2131624175;
		public static final int umeng_socialize_text_qq_key = 2131624176;
		public static final int umeng_socialize_text_qq_zone_key = 2131624177;
		public static final int umeng_socialize_text_renren_key = 2131624178;
		public static final int umeng_socialize_text_sina_key = 2131624179;
		public static final int umeng_socialize_text_tencent_key = 2131624180;
		public static final int umeng_socialize_text_tencent_no_connection = 2131624181;
		public static final int umeng_socialize_text_tencent_no_install = 2131624182;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131624183;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131624184;
		public static final int umeng_socialize_text_ucenter = 2131624185;
		public static final int umeng_socialize_text_unauthorize = 2131624186;
		public static final int umeng_socialize_text_visitor = 2131624187;
		public static final int umeng_socialize_text_waitting = 2131624188;
		public static final int umeng_socialize_text_waitting_message = 2131624189;
		public static final int umeng_socialize_text_waitting_qq = 2131624190;
		public static final int umeng_socialize_text_waitting_qzone = 2131624191;
		public static final int umeng_socialize_text_waitting_redirect = 2131624192;
		public static final int umeng_socialize_text_waitting_share = 2131624193;
		public static final int umeng_socialize_text_waitting_weixin = 2131624194;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131624195;
		public static final int umeng_socialize_text_waitting_yixin = 2131624196;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131624197;
		public static final int umeng_socialize_text_weixin_circle_key = 2131624198;
		public static final int umeng_socialize_text_weixin_key = 2131624199;
		public static final int umeng_socialize_tip_blacklist = 2131624200;
		public static final int umeng_socialize_tip_loginfailed = 2131624201;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131624202;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131624203;
	}

	public static final class layout {
		public static final int share_item;

		static {
			share_item = 2131427746;
		}
	}

	public static final class id {
		public static final int pltform_name;
		public static final int share_image;

		static {
			pltform_name = 2131296537;
			share_image = 2131296616;
		}
	}

	public static final class drawable {
		public static final int es_icon_default;
		public static final int qq_off = 2131230967;
		public static final int qq_on = 2131230968;
		public static final int qzone_off = 2131230969;
		public static final int qzone_on = 2131230970;
		public static final int share_item_background = 2131231025;
		public static final int wechat = 2131231085;
		public static final int wechat_gray = 2131231086;
		public static final int wxcircle = 2131231096;
		public static final int wxcircle_gray = 2131231097;

		static {
			es_icon_default = 2131230844;
		}
	}

	public static final class dimen {
		public static final int alphabet_size = 2131165251;
		public static final int umeng_socialize_pad_window_height = 2131165290;
		public static final int umeng_socialize_pad_window_width = 2131165291;
	}

	public static final class color {
		public static final int umeng_socialize_color_group = 2131099765;
		public static final int umeng_socialize_comments_bg = 2131099766;
		public static final int umeng_socialize_divider = 2131099767;
		public static final int umeng_socialize_edit_bg = 2131099768;
		public static final int umeng_socialize_grid_divider_line = 2131099769;
		public static final int umeng_socialize_list_item_bgcolor = 2131099770;
		public static final int umeng_socialize_list_item_textcolor = 2131099771;
		public static final int umeng_socialize_text_friends_list = 2131099772;
		public static final int umeng_socialize_text_share_content = 2131099773;
		public static final int umeng_socialize_text_time = 2131099774;
		public static final int umeng_socialize_text_title = 2131099775;
		public static final int umeng_socialize_text_ucenter = 2131099776;
		public static final int umeng_socialize_ucenter_bg = 2131099777;
	}

	public static final class anim {
		public static final int umeng_socialize_fade_in = 2130772012;
		public static final int umeng_socialize_fade_out = 2130772013;
		public static final int umeng_socialize_shareboard_animation_in = 2130772014;
		public static final int umeng_socialize_shareboard_animation_out = 2130772015;
		public static final int umeng_socialize_slide_in_from_bottom = 2130772016;
		public static final int umeng_socialize_slide_out_from_bottom = 2130772017;
	}
}
