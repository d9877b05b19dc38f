/*
 * Runs the teacher's personal page. onCreate asks the server for the teacher's profile and fills
 * the avatar, name and phone when the reply arrives. The page also offers a switch to the student
 * role, shown only when a student id is stored, and a logout; each sends an asynchronous request
 * whose handler logs in again or clears the activities and opens the next screen. Changing the
 * avatar is a chain of startActivityForResult calls: the image is picked or captured, then cropped
 * with startPhotoZoom, and the crop result is saved. The time field, set when the dialog choice is
 * made, names both the camera file and the saved crop, so it has to stay unchanged until the crop
 * returns.
 */
package com.nornerel.music.activities.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.AppConfigs;
import com.nornerel.music.AppContext;
import com.nornerel.music.R;
import com.nornerel.music.activities.RegActivity;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.activities.student.MainActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.Base64Util;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.PreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class TeacherPersonalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_home;

    /**
     * The switch row and its divider line are shown only when a non-zero studentid is stored.
     */
    private RelativeLayout rl_switch_to_stu;
    private View v_switch_to_stu_line;
    private RelativeLayout rl_modify_nickname;
    private RelativeLayout rl_message_list;
    private RelativeLayout rl_normal_issue;
    private RelativeLayout rl_about_us;

    private Button btn_logout;

    private SimpleDraweeView user_face;
    private TextView tv_user_name;
    private TextView tv_phone_num;
    //拍照或选图时的时间戳，用作图片文件名
    private long time;

    /**
     * Compared with resultCode; 0 is the value of Activity.RESULT_CANCELED, so a cancelled picker,
     * camera or crop stops onActivityResult early.
     */
    public static final int NONE = 0;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * step of the avatar flow just finished.
     */
    public static final int PHOTOHRAPH = 1;// 拍照

    public static final int PHOTOZOOM = 2; // 缩放

    public static final int PHOTORESOULT = 3;// 结果

    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * The order matters: the dialog's which index 0 opens the gallery and 1 opens the camera.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * Path of the last saved cropped avatar; it stays empty until a save succeeds.
     */
    String img_path = "";

    /**
     * Handles the reply to the role switch by storing the new login and opening the home screen
     * for the returned role.
     */
    private final TextHttpResponseHandler switchToStudentHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("switch to student fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            responseString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(responseString);
                int code = jsonObject.getInteger("code");
                responseString = jsonObject.getString("data");
                // 返回数据含登录令牌，不写入日志
                LogUtil.e("switch to student response", "code==" + code);
                if (code == 0) {
                    // 服务器返回数据成功，解析数据
                    AppConfigs.userRole = getUserRole(responseString);
                    // Role 1 is parsed as LoginData and keeps its comment data; role 2 is parsed
                    // as TeacherLoginData and keeps its practice list; any other role saves no
                    // login.
                    switch (AppConfigs.userRole) {
                        case 1:
                            ResponseEntity.LoginData loginData = JSON.parseObject(responseString, ResponseEntity.LoginData.class);
                            shenApplication.changeLogin(true);
                            shenApplication.saveLoginUserInfo(loginData.user, loginData.token);
                            shenApplication.saveIsFirstFlag(false);
                            AppConfigs.saveComment(loginData.comment);
                            break;
                        case 2:
                            ResponseEntity.TeacherLoginData teacherLoginData = JSON.parseObject(responseString, ResponseEntity.TeacherLoginData.class);
                            shenApplication.changeLogin(true);
                            shenApplication.saveLoginUserInfo(teacherLoginData.user, teacherLoginData.token);
                            shenApplication.saveIsFirstFlag(false);
                            AppConfigs.savePractice(teacherLoginData.practice);
                            break;
                        default:
                            break;
                    }


                    Intent intent = new Intent();
                    switch (AppConfigs.userRole) {
                        case 1:
                            intent.setClass(TeacherPersonalActivity.this, MainActivity.class);
                            break;
                        case 2:
                            intent.setClass(TeacherPersonalActivity.this, TeacherMainActivity.class);
                            break;
                        default:
                            break;
                    }
                    // Opens the new home screen, closes this page, and asks the app manager to
                    // close TeacherMainActivity so the teacher home screen does not stay
                    // underneath.
                    startActivity(intent);
                    finish();
                    AppContext.getAppManager().finishActivity(TeacherMainActivity.class);
                } else {
                    // 服务器返回数据错误，弹出提示
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * Handles the logout reply: on success every activity known to the app manager is finished and
     * the registration screen is opened.
     */
    private final TextHttpResponseHandler logoutHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("logout fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            responseString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(responseString);
                int code = jsonObject.getInteger("code");
                responseString = jsonObject.getString("data");
                LogUtil.e("logout response", "" + responseString);
                if (code == 0) {
                    // 服务器返回数据成功
                    AppContext.getAppManager().finishAllActivity();
                    startActivity(new Intent(TeacherPersonalActivity.this, RegActivity.class));
                    finish();
                } else {
                    // 服务器返回数据错误，弹出提示
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * Fills the header views with the avatar, name and phone from the profile reply.
     */
    private final TextHttpResponseHandler getTeacherInfoHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("logout fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            responseString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(responseString);
                int code = jsonObject.getInteger("code");
                responseString = jsonObject.getString("data");
                LogUtil.e("logout response", "" + responseString);
                if (code == 0) {
                    // 服务器返回数据成功，解析数据
                    ResponseEntity.TeacherInfo teacherInfo = JSON.parseObject(responseString, ResponseEntity.TeacherInfo.class);
                    // A null avatar makes Uri.parse throw, so the catch shows the db_error toast
                    // and the name and phone are left unset.
                    user_face.setImageURI(Uri.parse(teacherInfo.avatar));
                    tv_user_name.setText(teacherInfo.name);
                    tv_phone_num.setText(teacherInfo.phone);
                } else {
                    // 服务器返回数据错误，弹出提示
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    /**
     * On a successful reply it opens the registration screen and closes this page; on error it
     * shows the server message.
     */
    private final TextHttpResponseHandler uploadHeadImgHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("logout fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            responseString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = JSONObject.parseObject(responseString);
                int code = jsonObject.getInteger("code");
                responseString = jsonObject.getString("data");
                LogUtil.e("logout response", "" + responseString);
                if (code == 0) {
                    // 服务器返回数据成功
                    startActivity(new Intent(TeacherPersonalActivity.this, RegActivity.class));
                    finish();
                } else {
                    // 服务器返回数据错误，弹出提示
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_personal);
        // The translucent status bar flag exists from KitKat (API 19) on, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The request goes out before initUI, which works because the reply is delivered after
        // onCreate returns, by which time user_face and the text views are assigned.
        Request_ykb.getTeacherPersonalInfo(getTeacherInfoHandler);
        initUI();
    }

    private void initUI() {

        // A studentid of 0, the default when the key is absent, means no linked student account.
        long studentId = ChenApplication.preferences.getLong("studentid", 0);

        rl_switch_to_stu = (RelativeLayout) findViewById(R.id.rl_switch_to_stu);
        v_switch_to_stu_line = findViewById(R.id.v_switch_to_stu_line);

        if (studentId != 0) {
            rl_switch_to_stu.setVisibility(View.VISIBLE);
            v_switch_to_stu_line.setVisibility(View.VISIBLE);
        } else {
            rl_switch_to_stu.setVisibility(View.GONE);
            v_switch_to_stu_line.setVisibility(View.GONE);
        }

        rl_modify_nickname = (RelativeLayout) findViewById(R.id.rl_modify_nickname);

        rl_message_list = (RelativeLayout) findViewById(R.id.rl_message_list);
        // The message list, common issues and about rows start hidden.
        rl_message_list.setVisibility(View.GONE);

        rl_normal_issue = (RelativeLayout) findViewById(R.id.rl_normal_issue);
        rl_normal_issue.setVisibility(View.GONE);

        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_about_us.setVisibility(View.GONE);

        btn_logout = (Button) findViewById(R.id.btn_logout);
        user_face = (SimpleDraweeView) findViewById(R.id.user_face);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);
        rl_switch_to_stu.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rl_message_list.setOnClickListener(this);
        user_face.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                finish();
                break;
            case R.id.rl_switch_to_stu:
                Request_ykb.switchToStudent(switchToStudentHandler);
                break;
            case R.id.rl_message_list:
                startActivity(new Intent(this, MessageListActivity.class));
                break;
            case R.id.user_face:
                showDialog();
                break;
            case R.id.btn_logout:
                // Logout sends the nickname stored with the teacher's saved user info.
                Request_ykb.logout(PreferenceUtil.getTeachUserInfo().nickname, logoutHandler);
                break;
            default:
                break;
        }
    }

    //获取用户类型
    public int getUserRole(String teacherInfo) {
        String roleStr = teacherInfo.substring(teacherInfo.indexOf("roleId"));
        roleStr = roleStr.substring(0, roleStr.indexOf(","));

        roleStr = roleStr.substring(roleStr.indexOf(":") + 1);
        return Integer.parseInt(roleStr);
    }

    /**
     * 显示选择对话框
     */
    private void showDialog() {

        // The chosen item starts either the gallery or the camera. Both set time first, because
        // onActivityResult rebuilds the file names from it.
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:

                                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
                                //设置文件类型
                                time = System.currentTimeMillis();
                                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent1, PHOTOZOOM);
                                break;
                            case 1:

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                time = System.currentTimeMillis();

                                // The camera writes the full image to <external
                                // storage>/<time>_temp.jpg, and the PHOTOHRAPH branch rebuilds
                                // that same path to send it to the crop step.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/", time + "_temp.jpg")));
                                // 指定调用相机拍照后照片的储存路径
                                startActivityForResult(intent, PHOTOHRAPH);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results end here without cropping or saving.
        if (resultCode == NONE)
            return;

        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下
            startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + time + "_temp.jpg")));

        }

        // This check comes after the camera branch because the camera result's Intent can be null
        // when EXTRA_OUTPUT is set, while the photo file exists anyway.
        if (data == null)
            return;
        // A gallery pick returns the chosen image's Uri, which goes straight to the crop step.
        if (requestCode == PHOTOZOOM) {

            startPhotoZoom(data.getData());
        }

        // 读取相册缩放图片
        if (requestCode == PHOTORESOULT) {

            // The crop was started with return-data true, so the cropped bitmap comes back in the
            // extras under "data"; null extras skip the save.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");

                BufferedOutputStream out = null;
                try {
                    // Saved at JPEG quality 100 as <time>_small.jpg. If saving fails, the catch
                    // ends here and img_path keeps its old value.
                    out = new BufferedOutputStream(new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/" + time + "_small.jpg")));
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    img_path = new File(Environment.getExternalStorageDirectory() + "/" + time + "_small.jpg").getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片裁剪保存失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Shows the saved file as the new avatar; this line runs only after a successful
                // save.
                shenApplication.display(user_face, img_path);

                //获取byte[]
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // A smaller quality-20 JPEG copy of the same bitmap is built in memory and
                    // passed to Base64Util.encodeBase64.
                    photo.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                    baos.flush();
                    baos.close();

                    byte[] bitmapBytes = baos.toByteArray();

                    Base64Util.encodeBase64(bitmapBytes);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法
     */
    public void startPhotoZoom(Uri uri) {

        // Starts the crop with a 4:4 (square) aspect and a 300×300 output, and asks for the bitmap
        // to be returned in the result Intent, which the PHOTORESOULT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 4);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
}
