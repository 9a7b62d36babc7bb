/*
 * A manual test screen whose button handlers create, read, update and delete recipes in
 * RecipeRepository and print the results with dump or DebugLog. It also lets the user take a
 * picture or pick one from the gallery. The choice dialog calls openImageSource, which starts one
 * of two activity-result launchers. Each launcher's result handler decodes a Bitmap and asks for
 * confirmation in a dialog. Once confirmed, the image is shown in img_recipe and saved through
 * ImageUtils. The update, read and delete handlers work on fixed recipe ids 3 and 4, so they only
 * report results when rows with those ids exist.
 */
package com.landario.samantha.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.landario.samantha.R;
import com.landario.samantha.data.recipe.RecipeRepository;
import com.landario.samantha.model.Process;
import com.landario.samantha.model.Recipe;
import com.landario.samantha.model.RecipeNotes;
import com.landario.samantha.model.RecipeStep;
import com.landario.samantha.model.RoastLevel;

import libs.core.android.dialog.ChoiceDialog;
import libs.core.android.dialog.DialogHelper;
import libs.core.android.image.ImageUtils;
import libs.core.android.image.PermissionHelper;
import libs.core.android.log.Logger;
import libs.core.android.util.CommonUtils;
import libs.core.jvm.log.DebugLog;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
  /**
   * Registered as a field initializer so the launcher exists before the activity is started, which
   * registerForActivityResult requires. Its result goes to handleCameraResult.
   */
  private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> handleCameraResult(result)
  );

  /**
   * Handles results from the ACTION_GET_CONTENT picker started in openImageSource, passing them to
   * handleGalleryResult.
   */
  private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> handleGalleryResult(result)
  );

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
  }

  public void onSetPicture(View view) {
    // The option order fixes the index passed to openImageSource: 0 is camera, 1 is album, 2 is
    // cancel.
    ChoiceDialog.show(
            this,
            getString(R.string.SELECT),
            2,
            new String[]{
                    getString(R.string.CAMERA),
                    getString(R.string.ALBUM),
                    getString(R.string.CANCEL)
            },
            this::openImageSource
    );
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    Logger.lifecycle(this, "onResume");
    super.onResume();
  }

  public void onCreateRecipe(View view) {
    // The random id only makes the recipe name unique. The Recipe itself is built with id 0.
    int id = CommonUtils.randomInt(1, 999999);
    RecipeStep step1 = new RecipeStep(1, 2, 3);
    RecipeStep step2 = new RecipeStep(4, 5, 6);

    ArrayList<RecipeStep> steps = new ArrayList<>();
    steps.add(step1);
    steps.add(step2);

    // The grinder string holds a literal backslash and quotes, as do the recipe name and the last
    // Recipe string, so insert and dump both receive characters that need escaping.
    RecipeNotes notes = new RecipeNotes("Hario dripper",
            "Hario \\\"grinder\"",
            Process.NATURAL,
            RoastLevel.LIGHT_ROAST,
            "Hawai",
            "Bean desc.",
            1,
            2,
            3,
            4,
            5,
            "good taste!",
            "");


    Recipe recipe = new Recipe(0,
            "Orange \"Test\" " + id,
            CommonUtils.randomInt(85, 96),
            CommonUtils.randomInt(10, 20),
            CommonUtils.randomInt(1, 10),
            "Oran\\ge",
            steps,
            notes,
            System.currentTimeMillis());


    // dump runs on the in-memory object after insert, not on a row read back from the repository.
    RecipeRepository.INSTANCE.insert(recipe);
    recipe.dump();
  }

  public void onUpdateRecipe(View view) {
    // Works only if a recipe with id 3 exists. Reading it back after update shows what was
    // actually stored.
    Recipe recipe = RecipeRepository.INSTANCE.findById(3);
    if (recipe != null) {
      recipe.setName("Lich");
      recipe.setTemperature(78);

      RecipeRepository.INSTANCE.update(recipe);
      Recipe recipe2 = RecipeRepository.INSTANCE.findById(3);
      if (recipe2 != null) {
        recipe2.dump();
      }
    }
    else {
      DebugLog.print("Recipe not found for id : " + 3);
    }
  }

  public void onUpdateStep(View view) {
    Recipe recipe = RecipeRepository.INSTANCE.findById(4);
    if (recipe != null) {
      ArrayList<RecipeStep> steps = recipe.getSteps();
      // An empty step list skips the edits, but the recipe is still written back unchanged.
      if (steps.size() > 0) {
        RecipeStep step0 = steps.get(0);
        step0.setWater(100);
        step0.setPourTime(10);
        step0.setInterval(11);
      }

      // Setting the list back makes the recipe carry the edited steps whether getSteps returned
      // the stored list or a copy.
      recipe.setSteps(steps);
      RecipeRepository.INSTANCE.update(recipe);
      Recipe recipe2 = RecipeRepository.INSTANCE.findById(4);
      if (recipe2 != null) {
        recipe2.dump();
      }
    }
    else {
      DebugLog.print("Recipe not found for id : " + 4);
    }
  }

  public void onUpdateNote(View view) {
    Recipe recipe = RecipeRepository.INSTANCE.findById(4);
    if (recipe != null) {
      RecipeNotes notes = recipe.getNotes();
      notes.setAroma(1);
      notes.setBody(2);
      notes.setFlavor(3);
      notes.setComment("Orange Test Afternoon " + CommonUtils.randomInt(1, 100));

      // Notes are stored on the recipe through their string form, so the edited RecipeNotes object
      // is serialized with toString before update.
      recipe.setNotes(notes.toString());
      RecipeRepository.INSTANCE.update(recipe);

      Recipe recipe2 = RecipeRepository.INSTANCE.findById(4);
      if (recipe2 != null) {
        recipe2.dump();
      }
    }
    else {
      DebugLog.print("Recipe not found for id : " + 4);
    }
  }

  public void onReadRecipe(View view) {
    Recipe recipe = RecipeRepository.INSTANCE.findById(3);
    if (recipe != null) {
      recipe.dump();
    }
    else {
      DebugLog.print("Recipe not found for id : " + 3);
    }
  }

  public void onDeleteRecipe(View view) {
    int id = 3;
    RecipeRepository.INSTANCE.delete(id);
    // Success is judged by reading back: a null from findById after delete counts as removed.
    Recipe recipe = RecipeRepository.INSTANCE.findById(id);
    if (recipe != null) {
      DebugLog.print("Delete recipe failed for id : " + id);
    }
    else {
      DebugLog.print("Delete recipe success for id : " + id);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only results for request code 10069 are handled, and only the first grant result is checked.
    // After a grant, the camera capture that openImageSource could not start is launched here.
    if (requestCode == 10069 && grantResults.length > 0) {
      boolean hasAllGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
      if (hasAllGranted) {
        cameraLauncher.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
      }
      else {
        CommonUtils.showToast(this, "Request permission failed");
      }
    }
  }

  public void clickTestModule1(View view) {

    DialogHelper.showLinkDialog(
            this,
            "Do you want to play?Do you want to play?Do you want to play?Do you want to play?",
            "I am ready.I am ready.I am ready.I am ready.I am ready.I am ready.",
            "Review PrivacyReview PrivacyReview PrivacyReview PrivacyReview Privacy",
            "OK",
            "Cancel",
        new DialogHelper.LinkDialogListener() {
          @Override
          public void onClickLink() {
            Logger.verbose("onClickLink");
          }

          @Override
          public void onClickCancel() {
            Logger.verbose("onClickCancel");
          }

          @Override
          public void onClickOk() {
            Logger.verbose("onClickOK");
          }
        }
    );


  }

  public void clickTestModule2(View view) {

  }

  /**
   * Runs only when the user confirms in the dialog, and it overwrites test.png on each
   * confirmation. If the layout has no img_recipe view, the image is neither shown nor saved.
   */
  private void displayCameraBitmap(boolean ok, Bitmap bitmap) {
    if (ok) {
      ImageUtils.inspectBitmap(bitmap, this);
      ImageView imageView = findViewById(R.id.img_recipe);
      if (imageView != null) {
        imageView.setImageBitmap(bitmap);
        ImageUtils.saveBitmap(bitmap, "test.png");
      }
    }
  }

  private void confirmCameraBitmap(Bitmap bitmap) {
    DialogHelper.showImageConfirm(
            this,
            getString(R.string.SELECT),
            bitmap,
            getString(R.string.OK),
            getString(R.string.CANCEL),
            (isOk, bitmap1) -> displayCameraBitmap(isOk, bitmap1)
    );
  }

  private void handleCameraResult(ActivityResult result) {
    // The capture intent is sent without an output URI, so the image comes back as a Bitmap in the
    // "data" extra of the result. A cancelled capture or a missing extra leaves the screen
    // unchanged.
    if (result.getResultCode() == Activity.RESULT_OK) {
      // There are no request codes
      Intent data = result.getData();
      if (null != data) {
        Bundle extras = data.getExtras();
        Bitmap bitmap = null != extras ? (Bitmap) extras.get("data") : null;
        if (bitmap == null) {
          Logger.error("bitmap null");
        } else {
          ImageUtils.inspectBitmap(bitmap, this);
          runOnUiThread(() -> {
            confirmCameraBitmap(bitmap);
          });
        }
      }
    }
  }

  /**
   * Same flow as displayCameraBitmap, but it writes test2.png so gallery picks do not overwrite
   * camera captures.
   */
  private void displayGalleryBitmap(boolean ok, Bitmap bitmap) {
    if (ok) {
      ImageUtils.inspectBitmap(bitmap, this);
      ImageView imageView = findViewById(R.id.img_recipe);
      if (imageView != null) {
        imageView.setImageBitmap(bitmap);
        ImageUtils.saveBitmap(bitmap, "test2.png");
      }
    }
  }

  private void confirmGalleryBitmap(Bitmap bitmap) {
    DialogHelper.showImageConfirm(
            this,
            getString(R.string.SELECT),
            bitmap,
            getString(R.string.OK),
            getString(R.string.CANCEL),
            (isOk, bitmap1) -> displayGalleryBitmap(isOk, bitmap1)
    );
  }

  private void handleGalleryResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      // There are no request codes
      Intent data = result.getData();
      if (null != data) {
        // The picker returns a content Uri, not a bitmap. ImageUtils.loadBitmap decodes it, and a
        // null result ends the flow without a dialog.
        Uri imgUri = data.getData();
        Bitmap bitmap = ImageUtils.loadBitmap(imgUri, this);
        Logger.debug("image uri : " + imgUri);

        if (null != bitmap) {
          ImageUtils.inspectBitmap(bitmap, this);
          runOnUiThread(() -> {
            confirmGalleryBitmap(bitmap);
          });
        }
      }
    }
  }

  private void openImageSource(int selectIndex) {
    switch (selectIndex) {
      case 0:
        // Check camera permission
        if (!PermissionHelper.Companion.hasCameraPermission(this)) {
          PermissionHelper.Companion.requestCameraPermission(this);
          break;
        }

        cameraLauncher.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        break;
      case 1:
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        galleryLauncher.launch(intent);
        break;
    }

    // Reached for every index, including cancel (2), which launches nothing.
    Logger.debug("Select " + selectIndex);
  }
}
