package com.obvifen.x3dgame;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int AppTheme = 0x7f0c0001;
		public static final int x3dgame_permission_dialog = 0x7f0c0004;
		public static final int x3dgame_waiting_dialog = 0x7f0c0003;
	}

	public static final class string {
		/**
		 * @chs 用于请求用户打开权限的对话框的描述
		 * @eng Descriptive list body on dialog page which is used to request
		 *      user to grant permissions
		 */
		public static final int grant_privileges_desc = 0x7f0b0003;
		/**
		 * 标识系统语言
		 */
		public static final int luaguage_str = 0x7f0b0002;
		/**
		 * 下一步按钮的文本
		 */
		public static final int next_step_text = 0x7f0b0004;

		public static final int camera_permission = 0x7f0b0006;
		/**
		 * 相机权限申请对话内容
		 */
		public static final int camera_permission_desc = 0x7f0b0013;
		/**
		 * 相机权限申请对话框标题
		 */
		public static final int camera_permission_title = 0x7f0b0012;
		/**
		 * 读取外部存储的权限名字
		 */
		public static final int external_storage_permission = 0x7f0b0007;
		/**
		 * 获取外部存储权限的内容
		 */
		public static final int external_storage_permission_desc = 0x7f0b000d;
		/**
		 * 获取外部存储权限的标题
		 */
		public static final int external_storage_permission_title = 0x7f0b000c;
		/**
		 * 账号权限申请对话内容
		 */
		public static final int account_permission_desc = 0x7f0b000f;
		/**
		 * 账号权限申请对话框标题
		 */
		public static final int account_permission_title = 0x7f0b000e;
		/**
		 * 获取位置信息的权限名字
		 */
		public static final int location_permission = 0x7f0b0005;
		/**
		 * 获取位置信息权限的内容
		 */
		public static final int location_permission_desc = 0x7f0b0015;
		/**
		 * 获取位置信息权限的标题
		 */
		public static final int location_permission_title = 0x7f0b0014;
		/**
		 * 设置权限申请对话内容
		 */
		public static final int setting_permission_desc = 0x7f0b0011;
		/**
		 * 设置权限申请对话框标题
		 */
		public static final int setting_permission_title = 0x7f0b0010;
		/**
		 * 读取手机状态的权限名字
		 */
		public static final int phone_state_permission = 0x7f0b0009;
		/**
		 * 获取电话权限的内容
		 */
		public static final int phone_state_permission_desc = 0x7f0b000b;
		/**
		 * 获取电话权限的标题
		 */
		public static final int phone_state_permission_title = 0x7f0b000a;
		/**
		 * 录音权限的名字
		 */
		public static final int record_permission = 0x7f0b0008;
		/**
		 * 录音权限申请对话内容
		 */
		public static final int record_permission_desc = 0x7f0b0017;
		public static final int permissions_alert_message = 0x7f0b0018;
		/**
		 * 录音权限申请对话框标题
		 */
		public static final int record_permission_title = 0x7f0b0016;
	}

	public static final class layout {
		public static final int mysplash = 0x7f030067;

		public static final int x3dgame_choice_dialog = 0x7f03007d;
		public static final int x3dgame_confirm_dialog = 0x7f03007e;
		/**
		 * 等待响应的Dialog对应的布局文件
		 */
		public static final int x3dgame_waiting_dialog = 0x7f03007f;
		public static final int x3dgame_webview = 0x7f030080;
	}

	public static final class id {
		public static final int mysplash = 0x7f090000;
		public static final int x3d_agree_btn = 0x7f090006;
		public static final int x3d_cancel_btn = 0x7f090005;
		public static final int x3d_choice_sign = 0x7f090004;
		public static final int x3d_sign_layout = 0x7f090003;

		public static final int x3d_single_textbox = 0x7f090002;
		public static final int x3d_confirm_btn = 0x7f090009;
		public static final int x3d_textbox_title = 0x7f090007;
		public static final int x3d_textbox_content = 0x7f090008;

		public static final int x3d_single_textbox_title = 0x7f090001;
		public static final int x3d_button_title = 0x7f09000a;
		public static final int x3dgame_waiting_dialog_layout = 0x7f09000b;
		public static final int x3dgame_waiting_img = 0x7f09000c;

		public static final int r_toolbar = 0x7f090012;
		public static final int toolbar = 0x7f090013;
		public static final int webView = 0x7f090011;
		public static final int titlebar = 0x7f090010;
		public static final int toolbar_holder = 0x7f09000f;
		public static final int webview_framelayout = 0x7f09000e;
		public static final int playout = 0x7f09000d;

		public static final int back = 0x7f090014;
		public static final int forward = 0x7f090015;
		public static final int refresh = 0x7f090016;
		public static final int close = 0x7f090017;
	}

	public static final class drawable {
		public static final int x3d_dialog_white = 0x7f020163;
		public static final int app_icon;
		public static final int bg_light = 0x7f020047;
		public static final int close_web = 0x7f02008c;
		public static final int left_web = 0x7f020122;
		public static final int qd_inform_user = 0x7f020136;
		public static final int refresh_web = 0x7f020137;
		public static final int right_web = 0x7f020138;
		public static final int splash_ = 0x7f020154;

		public static final int titlebar_bkg = 0x7f020155;
		public static final int toolbar_back_bkg = 0x7f020156;
		public static final int toolbar_bg = 0x7f020157;
		public static final int x3d_dialog_blue = 0x7f020161;
		public static final int x3d_dialog_upper = 0x7f020162;
		public static final int x3d_inform_user = 0x7f020164;
		public static final int x3d_sign_normal = 0x7f020165;
		public static final int x3d_sign_selected = 0x7f020166;
		public static final int x3dgame_waiting_1 = 0x7f020167;

		// assigned at class init, so it is not a compile-time constant
		static {
			app_icon = 0x7f020040;
		}
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
		public static final int toolbar_height = 0x7f080002;
	}

	public static final class anim {
		/**
		 * 等待响应Dialog将要显示的动画
		 */
		public static final int x3dgame_waiting_anim = 0x7f040011;
	}
}
