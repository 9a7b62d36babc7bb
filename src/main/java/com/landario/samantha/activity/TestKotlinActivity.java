/*
 * A test screen whose second button parses a hard-coded JSON recipe through
 * Recipe.CREATOR.fromJson and dumps it, without saving it. In that JSON, "steps" and "notes" are
 * themselves JSON strings with escaped quotes nested inside the outer object, which is the form
 * createRecipeFromJson passes to the parser.
 */
package com.landario.samantha.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.landario.samantha.R;
import com.landario.samantha.model.Recipe;

import libs.core.android.log.Logger;

public final class TestKotlinActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_kotlin);
  }

  public final void clickTestModule1(View view) {

  }

  public final void clickTestModule2(View view) {

    createRecipeFromJson("{\"name\":\"orange test - 1926\",\"temperature\":84,\"bean_gram\":25,\"bean_degree\":5," +
            "\"steps\":\"[{\\\"W\\\":68,\\\"S\\\":3,\\\"I\\\":7},{\\\"W\\\":64,\\\"S\\\":10,\\\"I\\\":7}," +
            "{\\\"W\\\":65,\\\"S\\\":7,\\\"I\\\":8},{\\\"W\\\":57,\\\"S\\\":6,\\\"I\\\":5}," +
            "{\\\"W\\\":55,\\\"S\\\":6,\\\"I\\\":8},{\\\"W\\\":52,\\\"S\\\":9,\\\"I\\\":14}," +
            "{\\\"W\\\":57,\\\"S\\\":6,\\\"I\\\":7},{\\\"W\\\":51,\\\"S\\\":1,\\\"I\\\":7}," +
            "{\\\"W\\\":67,\\\"S\\\":6,\\\"I\\\":14},{\\\"W\\\":58,\\\"S\\\":7,\\\"I\\\":15}]\"," +
            "\"notes\":\"{\\\"dripper\\\":\\\"hh\\\"," +
            "\\\"grinder\\\":\\\"aa\\\"," +
            "\\\"process\\\":7," +
            "\\\"roast\\\":9," +
            "\\\"origin\\\":\\\"古巴\\\"," +
            "\\\"sweet\\\":4," +
            "\\\"aroma\\\":2," +
            "\\\"body\\\":3," +
            "\\\"flavor\\\":\\\"榛果,花香\\\"}\"}");
  }

  /**
   * fromJson yields null when parsing fails. Only then is the error logged, and nothing is stored
   * either way.
   */
  private void createRecipeFromJson(String json) {
    Recipe recipe = Recipe.CREATOR.fromJson(json);
    if (recipe != null) {
      recipe.dump();

    } else {
      Logger.error("Create recipe from QR code failed!");
    }
  }

}
