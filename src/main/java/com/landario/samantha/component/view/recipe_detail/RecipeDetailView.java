package com.landario.samantha.component.view.recipe_detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelRecipeDetail;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

/**
 * Builds the rows of a recipe's detail panels: DataView one label/value row per filled detail
 * field, ProcessView one row per pour step. The rows are built once; getItems returns them.
 */
public class RecipeDetailView {

    private static final String LABEL_COLOR = "#93abb1";
    private static final String VALUE_COLOR = "#535353";
    private static final String POUR = "Pour";
    private static final String ML = "ml";
    private static final String SECOND = "s";

    public RecipeDetailView() {
    }

    /**
     * Rows in ModelRecipeDetail.getpAll order, with localized labels and names from getPureData;
     * fields left empty get no row.
     */
    public class DataView {
        private final ArrayList<View> m_items = new ArrayList<>();

        public DataView(Context ctx, ModelRecipeDetail detail) {
            int pad = (int) (4 * ctx.getResources().getDisplayMetrics().density);
            for (Pair<String, String> p : ModelRecipeDetail.getPureData(detail).getpAllWithoutEmpty()) {
                LinearLayout row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(pad * 2, pad, pad * 2, pad);

                TextView label = new TextView(ctx);
                label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                label.setText(p.k());
                label.setTextColor(Color.parseColor(LABEL_COLOR));
                row.addView(label);

                TextView value = new TextView(ctx);
                value.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                value.setText(p.v());
                value.setTextColor(Color.parseColor(VALUE_COLOR));
                row.addView(value);

                m_items.add(row);
            }
        }

        public ArrayList<View> getItems() {
            return m_items;
        }
    }

    /**
     * One layout_formula_step_item row per step, labelled as in the recipe editor: the first step
     * is the bloom, then "Pour1", "Pour2", ...
     */
    public class ProcessView {
        private final ArrayList<View> m_items = new ArrayList<>();

        public ProcessView(Context ctx, ArrayList<FormulaStepModel> steps) {
            if (steps == null) return;
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (int i = 0; i < steps.size(); i++) {
                FormulaStepModel step = steps.get(i);
                View row = inflater.inflate(R.layout.layout_formula_step_item, null, false);
                ((TextView) row.findViewById(R.id.formula_step_label))
                        .setText(i == 0 ? ctx.getString(R.string.BLOOM) : POUR + i);
                ((TextView) row.findViewById(R.id.formula_step_water)).setText(step.getWaterUsed() + ML);
                ((TextView) row.findViewById(R.id.formula_step_speed)).setText(String.valueOf(step.getPourSpeed()));
                ((TextView) row.findViewById(R.id.formula_step_interval)).setText(step.getInterval() + SECOND);
                m_items.add(row);
            }
        }

        public ArrayList<View> getItems() {
            return m_items;
        }
    }
}
