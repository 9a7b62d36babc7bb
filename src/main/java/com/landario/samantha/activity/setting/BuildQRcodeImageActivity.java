/*
 * Renders a QR code for the recipe id given in the RECIPE_ID extra and lets the user save it as an
 * image under the shared Pictures directory. onCreate requests storage write permission if it is
 * missing, binds the views, encodes a link into a 500-pixel bitmap and shows it. The save button
 * hands that bitmap to saveImage, which writes a timestamped file and asks the media scanner to
 * index it. A denied permission request leads to an offer to open the app's settings screen.
 * onActivityResult and startCropImageActivity send a returned image through a square crop request.
 */
package com.landario.samantha.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.component.PermissionChecker;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.constant.CsLog;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.ToastUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BuildQRcodeImageActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Edge length in pixels passed to the QR encoder for the generated bitmap.
     */
    private final int QRCODE_IMAGE_SIZE = 500;

    private ImageButton m_ibClose;

    private TextView m_tvSaveImage;

    private ImageView m_imgQRcode;

    private Bitmap m_bmBuildQRImage;

    /**
     * Recipe id from the RECIPE_ID extra. It is appended to the encoded link, so each recipe
     * yields its own code.
     */
    private long m_recipeId;

    private ActivityUtil m_act = ActivityUtil.of(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_qrcode_image);

        // The permission is only requested here. The QR code is still built and shown whether or
        // not the permission is granted.
        requestWritePermission();

        init();

        m_recipeId = m_act.getLongExtra("RECIPE_ID");

        // Encodes the link synchronously on the main thread. The bitmap is kept in a field so the
        // save button writes this same image later.
        m_bmBuildQRImage = QRCodeEncoder.syncEncodeQRCode("https://shop.example/recipe/qrcode/" + m_recipeId, QRCODE_IMAGE_SIZE);

        m_imgQRcode.setImageBitmap(m_bmBuildQRImage);
    }

    private void init()
    {
        m_ibClose = findViewById(R.id.activity_build_qrcode_image_imgbtn);
        m_tvSaveImage = findViewById(R.id.activity_build_qrcode_image_save_tv);
        m_imgQRcode = findViewById(R.id.activity_qrcode_img);

        final TextView tvTitle = findViewById(R.id.activity_build_qrcode_image_title_tv);
        tvTitle.setText(getString(R.string.RECIPE_QR_CODE));

        final TextView tvText = findViewById(R.id.activity_build_qrcode_image_tv);
        tvText.setText(getString(R.string.EXCLUSIVE_FORMULA_QR_CODE));

        m_tvSaveImage.setText(getString(R.string.SAVE_TO_MOBILE_ALBUM));

        m_ibClose.setOnClickListener(this);
        m_tvSaveImage.setOnClickListener(this);
    }

    /**
     * Catches the IOException from saveImage and only logs it. A failed write therefore shows no
     * success toast, because that toast comes after the stream is closed.
     */
    private void createAndSaveFile(Bitmap bitmap)
    {
        try
        {
            saveImage(bitmap, "samantha_qrcode_pic");
        }
        catch(IOException e)
        {
            e.printStackTrace();

            String exeptionMsgStr = e.getMessage();
            CsLog.d(BuildQRcodeImageActivity.class, "Show_Exception = " + exeptionMsgStr);
        }
    }

    //儲存圖片
    private void saveImage(Bitmap bitmap, String imageName) throws IOException
    {
        // Files go into a Samantha folder inside the shared Pictures directory. mkdirs creates
        // that folder and any missing parents on the first save.
        File samanthaPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) , "Samantha");

        if(!samanthaPath.exists())
        {
            samanthaPath.mkdirs();
        }

        Calendar now = new GregorianCalendar();
        // The yyyyMMddHHmmss pattern yields a 14-digit stamp, so names differ per second. Two
        // saves within the same second resolve to the same file, and the second save overwrites
        // it.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String timeStr = simpleDate.format(now.getTime());

        File imgFile = new File(samanthaPath, imageName + timeStr + ".png");

        if(!imgFile.exists())
        {
            imgFile.createNewFile();
        }

        // The bitmap is compressed at quality 80 through a buffered stream, which is flushed and
        // closed before the success toast.
        BufferedOutputStream imageOutputStream = new BufferedOutputStream(new FileOutputStream(imgFile));
        bitmap.compress(Bitmap.CompressFormat.JPEG , 80 , imageOutputStream);
        imageOutputStream.flush();
        imageOutputStream.close();

        ToastUtil.show(getString(R.string.SUCCESSFUL_STORAGE));

        // The scan broadcast carrying the file's Uri lets gallery apps pick up the new picture.
        Uri uri = Uri.fromFile(imgFile);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private void requestWritePermission()
    {
        if (!PermissionChecker.hasStroagePermission())
        {
            // Request code 1002 is the value matched in onRequestPermissionsResult.
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_build_qrcode_image_imgbtn:
                onBackPressed();
                break;

            case R.id.activity_build_qrcode_image_save_tv:
                createAndSaveFile(m_bmBuildQRImage);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        transitionAnimLeftIn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == 1002)
        {
            // A granted permission needs no further action.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
            else
            {
                // After a denial, if the system will not show a rationale, as when the user has
                // chosen not to be asked again, a new request would show no prompt. A dialog
                // therefore offers the app's settings page instead.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    final IOSAlertDialog dialog = new IOSAlertDialog();
                    dialog.setContent(this, getString(R.string.STORAGE_PERMISSION), getString(R.string.STORAGE_PERMISSION_MSG));
                    dialog.show(new IOSAlertDialog.OnClickEvent()
                    {
                        @Override
                        public void confirm()
                        {
                            // The package Uri opens this app's details page in system settings.
                            // FLAG_ACTIVITY_NEW_TASK starts that page in its own task.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel()
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Static Uri passed as EXTRA_OUTPUT in the crop request.
     */
    static private Uri tmpUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A RESULT_OK result for request code 200 passes the returned image Uri into the crop
        // request.
        if (requestCode == 200 && resultCode == RESULT_OK)
        {
            startCropImageActivity(data.getData());
        }

        // Request code 203 is the crop request started by startCropImageActivity. A non-OK result
        // is logged and ignored, and an OK result only logs its data Uri and action.
        if (requestCode == 203)
        {
            if (resultCode != RESULT_OK) {
                CsLog.e(BuildQRcodeImageActivity.class, "is not RESULT_OK request : " + requestCode);
                return;
            }
            CsLog.e(BuildQRcodeImageActivity.class, " request : " + requestCode);
            String u = String.valueOf(data.getData());
            CsLog.e(BuildQRcodeImageActivity.class, " data : " + u);
            String action = data.getAction();
            CsLog.e(BuildQRcodeImageActivity.class, " path : " + action);
        }
    }

    private void pickImage()
    {
        CropImage.startPickImageActivity(this);
    }

    private void startCropImageActivity(Uri imageUri)
    {
        // Builds an implicit crop intent that asks for a 1:1 aspect ratio, 400 by 400 output, and
        // allows scaling.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);

        // resolveActivity checks that some installed app handles the crop action. Without such an
        // app, startActivityForResult would throw ActivityNotFoundException, so a toast is shown
        // instead.
        if(intent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(intent, 203);
        }
        else
        {
            Toast.makeText(this, "No Crop App Available", Toast.LENGTH_SHORT).show();
        }
    }
}
