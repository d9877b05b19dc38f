/*
 * Student profile screen that shows the signed-in user's avatar, nickname, phone, area and exam
 * year, and lets the user edit them, log out or switch to the teacher role. onCreate and onResume
 * call refreshLoginInfo, whose handler fills the views and caches the profile in userData for the
 * year picker. Avatar changes run as a chain of activity results: gallery or camera, then a crop
 * activity, then the bitmap is saved to external storage, uploaded with UploadManager, and its
 * stored path is reported to the server. Each server reply goes to a TextHttpResponseHandler field
 * that treats code 0 as success and toasts the data text otherwise.
 */
package com.nornerel.music.activities.student;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.AppConfigs;
import com.nornerel.music.activities.LoginActivity;
import com.nornerel.music.activities.RegActivity;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.activities.teacher.TeacherMainActivity;
import com.nornerel.music.AppContext;
import com.nornerel.music.biz.Province;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.Base64Util;
import com.nornerel.music.util.FileUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.DataLoader;
import com.nornerel.music.util.StringUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Handles clicks itself through onClick, so each clickable view registered in onCreate needs a
 * matching case there.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Path of the saved avatar crop; the display, the upload and the savePath name all read it.
	 */
	String img_path = "";
	private SimpleDraweeView user_face;
	private TextView userPhone, userCenterName;
	private RelativeLayout btnToUserCenter;
	private Button btnLoginout;
	private RelativeLayout rl_user_nick_ame, rl_area, rl_year, rl_to_teacher;
	private TextView tv_nick, tv_area, tv_year;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int NONE = 0;
	/**
	 * Index 0 is the gallery and index 1 is the camera, matching the switch in showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private Dialog mDialog;

	/**
	 * Timestamp shared by a picker request and its result: showDialog sets it, and
	 * onActivityResult rebuilds the <time>_temp.jpg and <time>_small.jpg names from it, so it must
	 * not change between those calls.
	 */
	private long time;
	private String userId;
	/**
	 * Last profile parsed by requestHandler; it stays null until the first successful refresh, and
	 * showDatePicker reads its examYear.
	 */
	private ResponseEntity.LoginUser userData;

	/**
	 * Static area selection read in onResume and after the area result; this class never assigns
	 * it, so it stays null until it is set elsewhere.
	 */
	public static Province province;

	/**
	 * Server-side key of the uploaded avatar, kept in a field so the upload listener can send it
	 * to upLoadStudentHeadImg when the upload finishes.
	 */
	private String savePath;

	public static final int AREA_REQUEST_CODE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_usercenter);

		// Loads the province list only when the shared copy is missing or empty; requestHandler
		// later indexes it by areaId.
		if (AppConfigs.provinces == null || AppConfigs.provinces.size() == 0) {
			AppConfigs.provinces = DataLoader.getProvinceList(UserCenterActivity.this);
		}

		btnLoginout = (Button) this.findViewById(R.id.btnLoginout);

		rl_user_nick_ame = (RelativeLayout) findViewById(R.id.rl_user_nick_ame);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_year = (RelativeLayout) findViewById(R.id.rl_year);
		rl_to_teacher = (RelativeLayout) findViewById(R.id.rl_to_teacher);
		btnToUserCenter = (RelativeLayout) findViewById(R.id.btnToUserCenter);

		// Stays hidden until requestHandler sees a teacherId above zero.
		rl_to_teacher.setVisibility(View.GONE);

		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_year = (TextView) findViewById(R.id.tv_year);

		user_face = (SimpleDraweeView) findViewById(R.id.user_face);
		userCenterName = (TextView) findViewById(R.id.userCenterName);
		userPhone = (TextView) findViewById(R.id.userPhone);

		btnLoginout.setOnClickListener(this);
		rl_user_nick_ame.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_year.setOnClickListener(this);
		rl_to_teacher.setOnClickListener(this);
		user_face.setOnClickListener(this);
		btnToUserCenter.setOnClickListener(this);

		refreshLoginInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first show sends the profile request from both;
		// on return from other screens it reloads the profile.
		refreshLoginInfo();
		// If an area is set, shows its name and sends it to the server; the reply goes to
		// updateExamYear, which only logs or toasts.
		if (province != null) {
			tv_area.setText(province.getName());
			Request_ykb.switchArea(province.getId(), updateExamYear);
		}
	}

	public void refreshLoginInfo() {
		Request_ykb.refreshStudentData(requestHandler);
	}

	/**
	 * Handles the logout reply: on code 0 it finishes every tracked activity, opens RegActivity
	 * and finishes this one; any other code shows the data text.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler logoutHandler = new com.loopj.android.http.TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {

			// The body goes through jsonTokener before fastjson parses it; a parse failure or a
			// missing code lands in the catch and shows the db_error text.
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				json = json.getJSONObject("data");
				LogUtil.e("logout response", "" + data);
				if (code == 0) {
					AppContext.getAppManager().finishAllActivity();
					toastLong("退出成功");
					startActivity(new Intent(UserCenterActivity.this, RegActivity.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("Login.Fail:", "statusCode==" + arg0);
			Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles the profile reply: on code 0 it maps data to LoginUser, fills the header and rows,
	 * shows the teacher switch only for a positive teacherId and caches the result in userData.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler requestHandler = new com.loopj.android.http.TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				LogUtil.e("user info response", "" + data);

				if (code == 0) {
					ResponseEntity.LoginUser loginUser = JSON.parseObject(data, ResponseEntity.LoginUser.class);
					// An empty avatar keeps whatever image the view already shows.
					if (!StringUtils.isEmpty(loginUser.avatar)) {
						user_face.setImageURI(Uri.parse(loginUser.avatar));
					}
					userCenterName.setText("" + loginUser.nickname);
					tv_nick.setText("" + loginUser.nickname);
					userPhone.setText("" + loginUser.phone);
					// areaId is used as a list index, so a name is shown only when it is below the
					// list size; with 5 provinces, areaId 4 shows the fifth name and 5 leaves the
					// area text unchanged.
					if (AppConfigs.provinces != null && AppConfigs.provinces.size() > loginUser.areaId)
						tv_area.setText(AppConfigs.provinces.get(loginUser.areaId).getName());
					tv_year.setText(loginUser.examYear);
					if (loginUser.teacherId > 0) {
						rl_to_teacher.setVisibility(View.VISIBLE);
					} else {
						rl_to_teacher.setVisibility(View.GONE);
					}
					userData = loginUser;
				} else {
					Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("Login.Fail:", "statusCode==" + arg0);
			Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Created by showDatePicker, then written by the date listener and read by updateDate, so it
	 * must exist before either of them runs.
	 */
	Calendar cal;

	/**
	 * Index 0 opens the gallery with request PHOTOZOOM; index 1 opens the camera with PHOTOHRAPH
	 * and has it write the photo to <time>_temp.jpg in external storage instead of returning it.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
						// Set before launching so the later result can build its file names from
						// the same time.
						time = System.currentTimeMillis();
						intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置文件类型
						startActivityForResult(intentFromGallery, PHOTOZOOM);
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						time = System.currentTimeMillis();
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), time + "_temp.jpg")));
						startActivityForResult(intentFromCapture, PHOTOHRAPH);
						break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private View nick_view;
	private String nickname;
	/**
	 * Copies the picked date into cal, but updateDate sends only the year.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, dayOfMonth);

			updateDate();
		}
	};
	private View date_picker;

	/**
	 * Routes results by request code: the area result updates the area, camera and gallery results
	 * both lead to startPhotoZoom, and the crop result saves, shows and uploads the avatar.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled without reading data; 301 is the only result code accepted for the area request.
		if (requestCode == AREA_REQUEST_CODE && resultCode == 301) {
			tv_area.setText(province.getName());
			Request_ykb.switchArea(province.getId(), updateExamYear);
		}
		// NONE equals Activity.RESULT_CANCELED (0), so a backed-out picker, camera or crop stops
		// here.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			startPhotoZoom(
					Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/", time + "_temp.jpg")));
		}

		// The camera branch above comes before this check because its image is read from the temp
		// file, not from data; the gallery and crop branches need data.
		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Because startPhotoZoom sets return-data, the cropped bitmap arrives in the extras
			// under data; missing extras skip the save and the upload.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");

				BufferedOutputStream bufferedOutputStream = null;
				try {
					bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(
							new File(Environment.getExternalStorageDirectory() + "/", time + "_small.jpg")));

					// Quality 100 writes the full-quality JPEG that is displayed and uploaded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
					bufferedOutputStream.flush();
					bufferedOutputStream.close();

					// img_path is set only after the write succeeds; a failed write ends here in
					// the catch.
					img_path = new File(Environment.getExternalStorageDirectory() + "/", time + "_small.jpg").getPath();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UserCenterActivity.this, "照片裁剪保存失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				} finally {
					FileUtils.close(bufferedOutputStream);
				}

				// Shows the saved local file at once, so the new face appears whatever the later
				// upload outcome.
				shenApplication.display(user_face, img_path);
				ByteArrayOutputStream stream = null;
				try {
					stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
					stream.flush();
					stream.close();
					byte[] buffer = stream.toByteArray();
					Base64Util.encodeBase64(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
				File file = new File(img_path);
				// getTime gives yyyy_MM_dd, and replacing underscores yields yyyy/MM/dd, so a file
				// named 123_small.jpg is stored under /images/yyyy/MM/dd/123_small.jpg.
				String dirPath = getTime();
				if (!StringUtils.isEmpty(dirPath)) {
					dirPath = dirPath.replace("_", "/");
					LogUtil.e("dirPath = ", dirPath);
				}

				savePath = "/images/" + dirPath + "/" + file.getName();

				// save-key sets where UpYun stores the file, which is the same savePath later
				// reported to the server.
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("save-key", "" + savePath);
				paramsMap.put("bucket", "ykb-test");
				paramsMap.put("return-url", "httpbin.org/post");

				// Runs when the upload ends; only a successful upload reports savePath, and a
				// failure is just logged.
				UpCompleteListener completeListener = new UpCompleteListener() {

					@Override
					public void onComplete(boolean isSuccess, String result) {
						Log.e("upload success", isSuccess + ":" + result);
						if (isSuccess) {
							LogUtil.e("upload success", "head icon upload success");
							Request_ykb.upLoadStudentHeadImg("" + savePath, uploadHandler);
						}
					}
				};
				// blockUpload sends the file with these form parameters and calls completeListener
				// when done.
				UploadManager uploader = UploadManager.getInstance();
				uploader.blockUpload(new File(img_path), paramsMap, "YOUR_UPYUN_FORM_API_KEY", completeListener,
						null);

			}
		}

		// Reached only when no early return fired; cancelled results and results without data
		// never get here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Formats the current time as yyyy_MM_dd; used only to build the avatar's storage folder.
	 */
	private String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sdf.format(curDate);
		System.out.println("当前时间");
		return str;
	}

	/**
	 * Handles the reply to upLoadStudentHeadImg; on code 0 it stores the returned id in userId,
	 * otherwise it toasts data.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler uploadHandler = new com.loopj.android.http.TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("Login.Fail:", "statusCode==" + arg0);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				LogUtil.e("solfege response", "" + data);

				if (code == 0) {
					ResponseEntity.UploadStuHeadIconResponse network = JSON.parseObject(data,
							ResponseEntity.UploadStuHeadIconResponse.class);
					userId = network.id;
				} else {
					toastShort(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};

	/**
	 * Reply to the nickname change; the views were updated when the request was sent, so a failure
	 * here only toasts and does not restore the old name.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler modifyStudentNickHandler = new com.loopj.android.http.TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("modify nick.Fail:", "statusCode==" + arg0);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				LogUtil.e("modify nick response", "" + data);

				if (code == 0) {
					ResponseEntity.UploadStuHeadIconResponse network = JSON.parseObject(data,
							ResponseEntity.UploadStuHeadIconResponse.class);
					userId = network.id;
				} else {
					toastShort(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};

	/**
	 * Reply to the teacher switch: on code 0 it marks the app as logged in, saves the returned
	 * user and token, clears the first-run flag, stores the practice data and replaces this screen
	 * with TeacherMainActivity.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler switchHandler = new com.loopj.android.http.TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("Login.Fail:", "statusCode==" + arg0);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				// 返回数据含登录令牌，只记录返回码
				LogUtil.e("solfege response", "code=" + code);

				if (code == 0) {
					ResponseEntity.TeacherLoginData loginData = JSON.parseObject(data,
							ResponseEntity.TeacherLoginData.class);
					shenApplication.changeLogin(true);
					shenApplication.saveLoginUserInfo(loginData.user, loginData.token);
					shenApplication.saveIsFirstFlag(false);
					AppConfigs.savePractice(loginData.practice);
					Intent intent = new Intent();
					intent.setClass(UserCenterActivity.this, TeacherMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					toastShort(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};

	/**
	 * Asks a crop activity for a square 300 by 300 crop (aspect 4:4) of uri, with the bitmap
	 * returned in the result under request PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Dispatches by view id; for the avatar, login state decides between the picker and
	 * LoginActivity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnToUserCenter:
				finish();

				break;
			case R.id.btnToUserInfo:
				clickToGetPhoto();
				break;
			case R.id.user_face:
				if (shenApplication.isLogin()) {
					showDialog();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			// Visible only when the profile has a teacherId; the reply goes to switchHandler.
			case R.id.rl_to_teacher:
				Request_ykb.switchToTeacher(switchHandler);
				break;

			case R.id.rl_user_nick_ame:
				showModifyNickDialog();
				break;

			// The result comes back in onActivityResult under AREA_REQUEST_CODE.
			case R.id.rl_area:
				Intent intent = new Intent(UserCenterActivity.this, AreaChoseActivity.class);
				startActivityForResult(intent, AREA_REQUEST_CODE);
				break;

			case R.id.rl_year:
				showDatePicker();
				break;

			case R.id.btnLoginout:
				Request_ykb.logout(logoutHandler);
				break;
		}
	}

	/**
	 * Opens the avatar picker only for a logged-in user; otherwise it does nothing.
	 */
	public void clickToGetPhoto() {
		if (shenApplication.isLogin()) {
			showDialog();
		}
	}

	/**
	 * Inflates a fresh view each time and keeps it in nick_view so the OK handler can read the
	 * entered text.
	 */
	private void showModifyNickDialog() {
		nick_view = LayoutInflater.from(UserCenterActivity.this).inflate(R.layout.dialog_modify_nick, null);
		new AlertDialog.Builder(this).setTitle("输入昵称").setView(nick_view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditText nick_et = (EditText) nick_view.findViewById(R.id.et_nick_name);
						nickname = nick_et.getText().toString();
						// An empty entry sends nothing; otherwise the name is shown at once,
						// before the server replies.
						if (!StringUtils.isEmpty(nickname)) {
							Request_ykb.modifyStudentNickName(nickname, modifyStudentNickHandler);
							tv_nick.setText(nickname);
							userCenterName.setText(nickname);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Reads only the year from cal, so whatever month and day were picked, modifyExamYear receives
	 * just the year string.
	 */
	private void updateDate() {
		String info = cal.get(Calendar.YEAR) + "";
		tv_year.setText(info + "");
		Request_ykb.modifyExamYear(info, updateExamYear);
	}

	private void showDatePicker() {

		// Starts from today so month and day have values; only the year is then replaced.
		cal = Calendar.getInstance();

		try {
			// If userData is still null or examYear is not a number, the exception is swallowed
			// and the current year is kept.
			cal.set(Calendar.YEAR, Integer.valueOf(userData.examYear));
		} catch (Exception e) {
		}

		// Kept in mDialog so CustomerDatePickerDialog can retitle it.
		mDialog = new CustomerDatePickerDialog(this, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE));

		mDialog.show();

		// Searches the shown dialog's window for its DatePicker; the index path below assumes the
		// spinner layout's nesting, and if no picker is found nothing is hidden.
		DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
		if (dp != null) {
			// 隐藏月、日选择，只保留年份
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * Depth-first search that returns the first DatePicker under group, or null when group is null
	 * or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Shared reply for the exam year change and the area switch; success is only logged, and other
	 * codes toast data.
	 */
	private final com.loopj.android.http.TextHttpResponseHandler updateExamYear = new com.loopj.android.http.TextHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			LogUtil.i("Login.Fail:", "statusCode==" + arg0);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			String response = ShowHttpApi.jsonTokener("" + arg2);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				String data = json.getString("data");
				LogUtil.e("modify year response", "" + data);

				if (code == 0) {
					LogUtil.e("modify year", "success");
				} else {
					toastShort(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};

	/**
	 * Date picker dialog whose title follows the current selection.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// month is zero-based, so month 0 with day 5 gives a title starting with 1 and ending
			// in 5 plus the day sign; it retitles mDialog, the instance showDatePicker stored.
			mDialog.setTitle((month + 1) + "月" + day + "日");
		}
	}
}
