/*
 * Collects a driver's certification details: text fields, sex, two dates, spoken languages and a
 * licence photo. onCreate reads the "role" extra, routes every click to onClick, and init locks
 * fields for some roles. The photo travels through onActivityResult: a gallery or camera result is
 * sent to a crop screen, and the crop result is saved as a small JPEG, shown, and Base64-encoded
 * into encode. The field time ties each launched request to the file names read back later.
 * btnNext checks every field and ChenApplication.state before calling submit.
 */
package com.nornerel.music.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.biz.Language;
import com.nornerel.music.util.Base64Util;
import com.nornerel.music.util.FileUtils;
import com.nornerel.music.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class UserSettingAcitivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Birth date with a zero-based month, as Calendar and DatePicker use; seeded with today in
	 * onCreate and updated by setDateCallBack.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * End date with the same zero-based month, seeded with today and updated by
	 * setEndDateCallBack.
	 */
	private int endYear, endMonth, endDay;

	private TextView txtBorn, txtEnd, txtIamage, txtCity, laguageName;
	private TextView edtSettingSex;
	private RelativeLayout btnToCity, btnToBorn, btnToLaunguage, btnToImage,
			btnToEndTime;
	private TextView setting_name;

	private String[] languageString;

	/**
	 * Matches languageString by index; the multi-choice dialog stores each item's checked state
	 * here and the positive button reads it.
	 */
	private boolean[] selected;
	/**
	 * Entry i matches languageString[i], so the id of each checked entry goes into languageId.
	 */
	private List<Language> languageList;
	private String languageId;
	private String reportLanguage = "";
	/**
	 * Also the index of the gallery item in items, and equal to Activity.RESULT_CANCELED (0),
	 * which onActivityResult tests.
	 */
	public static final int NONE = 0;
	/**
	 * PHOTOHRAPH is both the camera item's index in items and its request code; PHOTOZOOM is the
	 * gallery request code; PHOTORESOULT is the crop request code.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Set to the path of the saved small JPEG after a crop result arrives.
	 */
	private String img_path = "";

	/**
	 * Ids passed to the Activity's showDialog(int) and matched in onCreateDialog.
	 */
	private static final int DIALOG_DATE_ID = 0;
	private static final int DIALOG_DATE_NEDID = 1;

	/**
	 * Milliseconds taken when an image source is launched; it names the temp and small files, so
	 * onActivityResult must see the same value.
	 */
	private long time;
	/**
	 * Read from the "role" extra; init handles 1 to 4, and any other value leaves every field
	 * editable and the title unchanged.
	 */
	private int userRole;

	private EditText edtSettingName, edtSettingTel, edtSettingWechat,
			edtSettingEmail, edtSettingLicenseNum;
	private Button btnNext;
	private ImageView imgLicense;
	/**
	 * Order matters: onClick of the source menu handles index 0 as NONE (gallery) and index 1 as
	 * PHOTOHRAPH (camera).
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Base64 of the cropped bitmap as a quality-50 JPEG; null until a crop result is handled.
	 */
	private byte[] encode;
	/**
	 * 0 for 男 and 1 for 女, set just before submit.
	 */
	private int sexId;
	private String[] sexs = new String[] { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_setting);
		
		// getExtras() must not be null, so the launching intent has to carry extras.
		userRole = getIntent().getExtras().getInt("role");
		txtBorn = (TextView) findViewById(R.id.txtBorn);
		txtEnd = (TextView) findViewById(R.id.txtEnd);
		txtIamage = (TextView) findViewById(R.id.txtIamage);
		txtCity = (TextView) findViewById(R.id.txtCity);
		laguageName = (TextView) findViewById(R.id.laguageName);
		setting_name = (TextView) findViewById(R.id.setting_name);
		edtSettingSex = (TextView) findViewById(R.id.edtSettingSex);
		imgLicense = (ImageView) findViewById(R.id.imgLicense);
		btnNext = (Button) findViewById(R.id.btnNext);
		edtSettingName = (EditText) findViewById(R.id.edtSettingName);
		edtSettingTel = (EditText) findViewById(R.id.edtSettingTel);
		edtSettingWechat = (EditText) findViewById(R.id.edtSettingWechat);
		edtSettingEmail = (EditText) findViewById(R.id.edtSettingEmail);
		edtSettingLicenseNum = (EditText) findViewById(R.id.edtSettingLicenseNum);

		btnToBorn = (RelativeLayout) findViewById(R.id.btnToBorn);
		btnToEndTime = (RelativeLayout) findViewById(R.id.btnToEndTime);
		btnToLaunguage = (RelativeLayout) findViewById(R.id.btnToLaunguage);
		btnToImage = (RelativeLayout) findViewById(R.id.btnToImage);
		btnToCity = (RelativeLayout) findViewById(R.id.btnToCity);

		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);

		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		endYear = cal.get(Calendar.YEAR);

		endMonth = cal.get(Calendar.MONTH);
		endDay = cal.get(Calendar.DAY_OF_MONTH);

		btnToBorn.setOnClickListener(this);
		btnToEndTime.setOnClickListener(this);
		btnToLaunguage.setOnClickListener(this);
		btnToImage.setOnClickListener(this);
		btnToCity.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		edtSettingSex.setOnClickListener(this);
		// init runs after every view is found because it changes those views' states.
		init();
		loadDataList();

	}

	/**
	 * Roles 1 and 3 only set the title. Role 2 locks the name, sex, birth date, photo and licence
	 * number. Role 4 also locks the city, end date, languages, phone, WeChat and email.
	 */
	public void init() {
		switch (userRole) {
		case 1:
			setting_name.setText("司机认证申请");
			break;
		case 2:
			setting_name.setText("司机认证修改");
			setUnEditable(edtSettingName);
			edtSettingSex.setClickable(false);
			txtBorn.setClickable(false);
			btnToImage.setClickable(false);
			setUnEditable(edtSettingName);
			setUnEditable(edtSettingLicenseNum);
			break;
		case 3:
			setting_name.setText("司机认证申请");
			break;
		case 4:
			setting_name.setText("司机认证申请");
			setUnEditable(edtSettingName);
			edtSettingSex.setClickable(false);
			txtCity.setClickable(false);
			txtBorn.setClickable(false);
			btnToImage.setClickable(false);
			txtEnd.setClickable(false);
			btnToLaunguage.setClickable(false);
			setUnEditable(edtSettingName);
			setUnEditable(edtSettingTel);
			setUnEditable(edtSettingWechat);
			setUnEditable(edtSettingEmail);
			setUnEditable(edtSettingLicenseNum);
			break;
		}
	}

	/**
	 * Turning off focus in both modes and disabling the view stops both typing and clicking.
	 */
	public void setUnEditable(EditText editText) {
		editText.setFocusable(false); // 不可编辑
		editText.setFocusableInTouchMode(false); // 不可编辑
		editText.setEnabled(false); // 不可点击及编辑
	}

	/**
	 * The Activity's managed showDialog(int) calls onCreateDialog only the first time for an id
	 * and shows the cached dialog after that.
	 */
	private void setDate() {
		showDialog(DIALOG_DATE_ID);
	}

	private void setEndDate() {
		showDialog(DIALOG_DATE_NEDID);
	}

	/**
	 * Month is shown plus one because it is stored zero-based, and there is no zero padding: month
	 * index 0 with day 7 ends in "-1-7".
	 */
	private void updateDiaplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay);
		txtBorn.setText(sb);
	}

	private void updateEndDiaplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(endYear).append("-").append(endMonth + 1).append("-")
				.append(endDay);
		txtEnd.setText(sb);
	}

	private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			mYear = year;
			mMonth = month;
			mDay = dayOfMonth;
			updateDiaplay();

		}
	};

	private DatePickerDialog.OnDateSetListener setEndDateCallBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			endYear = year;
			endMonth = month;
			endDay = dayOfMonth;
			updateEndDiaplay();

		}
	};

	/**
	 * Each id builds a picker seeded with its own date fields; any other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DATE_ID:
			return new DatePickerDialog(this, setDateCallBack, mYear, mMonth,
					mDay);
		case DIALOG_DATE_NEDID:
			return new DatePickerDialog(this, setEndDateCallBack, endYear,
					endMonth, endDay);
		}
		return super.onCreateDialog(id);
	}

	public void loadDataList() {

	}

	/**
	 * The listener is empty because the AlertDialog itself writes each toggle into the selected
	 * array passed in.
	 */
	public void clickSelecteTypeDialog() {
		new AlertDialog.Builder(this)
				.setTitle("请选择语言")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMultiChoiceItems(languageString, selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
								// Appends the name and id of each checked entry with trailing
								// commas, then shows the names without the last comma: with
								// entries 0 and 2 checked as A and C, reportLanguage is "A,C," and
								// the label reads "A,C".
								for (int i = 0; i < selected.length; i++) {
									if (selected[i] == true) {
										reportLanguage = reportLanguage
												+ languageString[i] + ",";
										languageId = languageId
												+ languageList.get(i).getId()
												+ ",";

									}
									// 去掉末尾的逗号
									if (reportLanguage.length() > 0) {
										laguageName.setText(reportLanguage.substring(0,
												reportLanguage.length() - 1));
									}

								}

							}
						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Index 0 is pre-checked, but only a click sets the text, so cancelling leaves edtSettingSex
	 * unchanged.
	 */
	public void clickSelecteSexDialog() {
		new AlertDialog.Builder(this)
				.setTitle("请选择语言类型")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(sexs, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								edtSettingSex.setText(sexs[which]);

							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * This no-argument private overload differs from the Activity's showDialog(int), which the
	 * date pickers use.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("上传驾驶证")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case NONE:
							// Gallery pick; the chosen image URI comes back in data under request
							// code PHOTOZOOM.
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							time = System.currentTimeMillis();
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, PHOTOZOOM);
							break;
						case PHOTOHRAPH:
							// The camera writes the full image to <external
							// storage>/<time>_temp.jpg, named by EXTRA_OUTPUT, and returns under
							// PHOTOHRAPH.
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							time = System.currentTimeMillis();
							intent2.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory()
											+ "/", time + "_temp.jpg")));
							startActivityForResult(intent2, PHOTOHRAPH);
							break;
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop returns 0 and stops here.
		if (resultCode == NONE) {
			return;
		}

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在根目录下
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + time + "_temp.jpg");
			// Placed before the null check on data because, with EXTRA_OUTPUT set, the camera may
			// return no data intent; the image is read from the temp file.
			startPhotoZoom(Uri.fromFile(file));
		}

		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {

				// The crop intent set "return-data", so the bitmap comes back in the extras under
				// "data".
				Bitmap photo = extras.getParcelable("data");
				BufferedOutputStream os = null;
				try {
					os = new BufferedOutputStream(
							new FileOutputStream(new File(
									Environment.getExternalStorageDirectory()
											+ "/" + time + "_small.jpg")));
					// Quality 20 keeps the saved file small; this file is what imgLicense shows.
					photo.compress(Bitmap.CompressFormat.JPEG, 20, os);// 可以调整清晰度压缩
					os.flush();
					os.close();
					File file1 = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ time + "_small.jpg");
					img_path = file1.getPath();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "照片裁剪保存失败" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					// Returning here skips showing, hiding and encoding, so txtIamage stays
					// visible and the btnNext check keeps failing.
					return;
				} finally {
					FileUtils.close(os);
				}

				shenApplication.display(imgLicense, img_path);

				// Hiding txtIamage marks the photo as present; btnNext treats a visible txtIamage
				// as a missing photo.
				setViewGoneBySynchronization(txtIamage);

				ByteArrayOutputStream baos = null;
				try {
					// 将Bitmap压缩成JPEG编码，质量为50%，再做Base64编码
					baos = new ByteArrayOutputStream();
					// A separate quality-50 encoding feeds encode, independent of the quality-20
					// file on disk.
					photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					baos.flush();
					baos.close();
					encode = Base64Util.encodeBase64(baos.toByteArray());

				} catch (IOException e) {
					e.printStackTrace();

				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the crop screen for a 3:2 crop at 420x280 (420/3 = 280/2 = 140) and for the bitmap
	 * inline, with the result under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 420);
		intent.putExtra("outputY", 280);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	public void submit() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edtSettingSex:
			clickSelecteSexDialog();
			break;
		case R.id.btnToBorn:
			setDate();
			break;
		case R.id.btnToImage:
			showDialog();
			break;
		case R.id.btnToEndTime:
			setEndDate();
			break;
		case R.id.btnToLaunguage:
			clickSelecteTypeDialog();
			break;
		case R.id.btnNext:
			// Any empty field, ChenApplication.state of 0, no language ids, or a still visible
			// txtIamage shows the same toast.
			if (StringUtils.isEmpty(edtSettingName.getText().toString())
					|| StringUtils.isEmpty(edtSettingEmail.getText()
							.toString())
					|| StringUtils.isEmpty(edtSettingWechat.getText()
							.toString())
					|| StringUtils.isEmpty(edtSettingSex.getText().toString())
					|| StringUtils.isEmpty(edtSettingLicenseNum.getText()
							.toString())
					|| StringUtils.isEmpty(edtSettingTel.getText()
							.toString())
					|| ChenApplication.state == 0
					|| StringUtils.isEmpty(txtBorn.getText().toString())
					|| StringUtils.isEmpty(txtEnd.getText().toString())
					|| StringUtils.isEmpty(languageId)
					|| (txtIamage.getVisibility()) == View.VISIBLE) {
				toastShort("请填写完整的信息");
			} else if (edtSettingSex.getText().toString().length() == 1) {
				if (edtSettingSex.getText().toString().contains("男")) {
					sexId = 0;
				} else if (edtSettingSex.getText().toString().contains("女")){
					sexId = 1;
				}
				submit();

			} else {
				toastShort("请选择性别");
			}
			break;
		default:
			break;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refills the city label from ChenApplication.cachedDeviceId on every resume while state
		// is not 0.
		if (ChenApplication.state != 0) {
			txtCity.setText(ChenApplication.cachedDeviceId);
		}
	}

}
