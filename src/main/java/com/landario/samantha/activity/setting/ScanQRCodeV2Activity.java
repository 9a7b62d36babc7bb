/*
 * Scans QR codes with the camera and turns each decoded text into a Recipe through
 * Recipe.CREATOR.fromJson. A valid recipe is saved to RecipeRepository, and the screen then opens
 * MyRecipeBrewDevActivity with the new recipe's id. onCreate builds the CodeScanner and wires its
 * decode callback to onScanResult. The camera preview starts in onResume through restartScanner
 * and is released in onPause. A missing camera permission is requested first, and the preview then
 * starts from onRequestPermissionsResult. A failed scan or a failed parse restarts the preview, so
 * the user can scan again.
 */
package com.landario.samantha.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.landario.samantha.R;
import com.landario.samantha.ViewIds;
import com.landario.samantha.activity.brew.MyRecipeBrewDevActivity;
import com.landario.samantha.data.recipe.RecipeRepository;
import com.landario.samantha.model.Recipe;
import com.google.zxing.Result;
import com.library.android_common.util.ActivityUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import libs.core.android.i18n.Localizer;
import libs.core.android.image.PermissionHelper;
import libs.core.android.log.Logger;
import libs.core.android.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ScanQRCodeV2Activity extends AppCompatActivity {
  public static final Companion Companion = new Companion(null);
  private CodeScanner scanner;
  private final ActivityUtil router;
  /**
   * Cache for findCachedView, keyed by view id. Only views that were actually found are stored.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap();

  public ScanQRCodeV2Activity() {
    this.router = ActivityUtil.of(this);
  }

  /**
   * Requesting permission returns at once. The preview is then started by
   * onRequestPermissionsResult, not here.
   */
  private final void restartScanner() {
    if (!PermissionHelper.Companion.hasCameraPermission(this)) {
      PermissionHelper.Companion.requestCameraPermission(this);
      return;
    }
    CodeScanner codeScanner = this.scanner;
    if (codeScanner != null) {
      codeScanner.startPreview();
    }
  }

  private static final void onBackClicked(ScanQRCodeV2Activity activity, View view) {
    activity.finish();
  }

  private static final void onScanResult(ScanQRCodeV2Activity activity, Result result) {
    boolean handled = false;
    String text = result.getText();
    // Only a null text counts as a failed scan. Any non-null text, even one that is not a recipe,
    // goes to createRecipeFromQr, which does its own restart on failure.
    if (text != null) {
      Logger.info("QR code : " + text);
      activity.createRecipeFromQr(text);
      handled = true;
    }
    if (!handled) {
      Logger.warn("QR code scan failed, re-launch again.");
      activity.restartScanner();
    }
  }

  private static final void onScannerClicked(ScanQRCodeV2Activity activity, View view) {
    activity.restartScanner();
  }

  private final void createRecipeFromQr(String str) {
    Recipe recipe = Recipe.CREATOR.fromJson(str);
    if (recipe != null) {
      recipe.dump();
      // The recipe is saved before navigating, and its id, read after the save, is passed along as
      // qrscan_id.
      RecipeRepository.INSTANCE.save(recipe);
      // Returns after navigating so the scanner is not restarted. The target receives where =
      // "from_scan_qrcode" and qrscan_id.
      this.router.putStrExtra("where", "from_scan_qrcode").putLongExtra("qrscan_id", recipe.getId()).start(MyRecipeBrewDevActivity.class).retrieve();
        return;
    }
    Logger.error("Create recipe from QR code failed!");
    restartScanner();
  }

  public View findCachedView(int id) {
    Map<Integer, View> map = this.viewCache;
      View view = map.get(Integer.valueOf(id));
    // A miss is not cached, so an id absent from the layout is looked up again on every call.
    if (view == null) {
      view = findViewById(id);
      if (view != null) {
        map.put(Integer.valueOf(id), view);
      } else {
        view = null;
      }
    }
    return view;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_qrcode_v2);
    String stringExtra = getIntent().getStringExtra("EXTRA_TITLE");
    if (stringExtra != null) {
      ((TextView) findCachedView(ViewIds.TITLE)).setText(stringExtra);
    }
    ((TextView) findCachedView(ViewIds.BACK)).setOnClickListener(view -> onBackClicked(this, view));
    CodeScannerView codeScannerView = (CodeScannerView) findViewById(R.id.scanner_view);
    // The scanner is created here, before onResume first calls restartScanner. onPause and
    // onRequestPermissionsResult use it without a null check and rely on this order.
    CodeScanner codeScanner = new CodeScanner(this, codeScannerView);
    this.scanner = codeScanner;
    if (codeScanner != null) {
      codeScanner.setDecodeCallback(result -> onScanResult(this, result));
    }
    codeScannerView.setOnClickListener(view -> onScannerClicked(this, view));
  }

  /**
   * Holds no state. It exists only as the static Companion field.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  @Override
  protected void onPause() {
    Logger.lifecycle(this, "onPause");
    super.onPause();
    CodeScanner codeScanner = this.scanner;
    // Frees the camera each time the screen leaves the foreground. onResume starts the preview
    // again through restartScanner.
    codeScanner.releaseResources();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != 10069) {
      return;
    }
    // Returns when grantResults is empty, which can happen if the permission request was
    // interrupted.
    if (!(!(grantResults.length == 0))) {
      return;
    }
    // Zero is PackageManager.PERMISSION_GRANTED. On a denial the screen shows a toast and
    // finishes, since it cannot scan without the camera.
    if (grantResults[0] == 0) {
      CodeScanner codeScanner = this.scanner;
      codeScanner.startPreview();
      return;
    }
    CommonUtils.showToast(this, Localizer.translate("Please enable camera permission."));
    finish();
  }

  @Override
  protected void onResume() {
    Logger.lifecycle(this, "onResume");
    super.onResume();
    restartScanner();
  }
}
