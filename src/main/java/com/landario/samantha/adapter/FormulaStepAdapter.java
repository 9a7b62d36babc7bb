/*
 * Renders brew formula steps in a RecyclerView. Row 0 is labelled with the bloom string and later
 * rows with "Pour" plus the index, and each row shows water in ml, pour speed and interval in
 * seconds, with light and dark styles alternating. Tapping a row opens a PopMenu: edit forwards
 * the adapter position to the edit callback, delete removes the step through the
 * FormulaEditorPart1Fragment instance (except row 0) and redraws, and cancel dismisses the menu.
 * getItemCount caps the row count at eleven and reports to the size-full callback, each time it is
 * asked, whether that cap is reached.
 */
package com.landario.samantha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.landario.samantha.R;
import com.landario.samantha.component.view.PopMenu;
import com.landario.samantha.frag.formula.v2.FormulaEditorPart1Fragment;
import com.landario.samantha.model.FormulaStepModel;

import java.util.ArrayList;

public class FormulaStepAdapter extends RecyclerView.Adapter<FormulaStepAdapter.ViewHolder> {

    /**
     * Row cap: a list of this size or larger is reported as full and shown as exactly this many
     * rows.
     */
    private final int MAX_BREW_STEP_SIZE = 11;

    private final String POUR = "Pour";
    private final String ML = "ml";
    private final String SECOND = "s";

    private Context ctx = null;
    private ArrayList<FormulaStepModel> mData;
    private OnWaterVolReduceListener m_onWaterVolReduceListener;
    private OnStepSizeFullCallBack m_onStepSizeFullCallBack;
    private OnStepEditorCallBack m_onStepEditCallBack;

    public FormulaStepAdapter(Context ctx, ArrayList<FormulaStepModel> mData) {
        this.ctx = ctx;
        this.mData = mData;
    }

    @Override
    public FormulaStepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_formula_step_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String bloom = this.ctx.getString(R.string.BLOOM);
        final FormulaStepModel fsm = mData.get(position);

        // Even positions get the light drawable with #93abb1 text and odd positions the dark
        // drawable with white text; for example, row 0 is light and row 1 is dark.
        if (position % 2 == 0) {
            holder.layout.setBackgroundResource(R.drawable.manual_step_recipe_display_style);
            holder.mTextViewFormulaStepLabel.setTextColor(Color.parseColor("#93abb1"));
            holder.mTextViewFormulaStepWater.setTextColor(Color.parseColor("#93abb1"));
            holder.mTextViewFormulaStepSpeed.setTextColor(Color.parseColor("#93abb1"));
            holder.mTextViewFormulaStepInterval.setTextColor(Color.parseColor("#93abb1"));

        } else {
            holder.layout.setBackgroundResource(R.drawable.manual_step_recipe_display_dark_style);
            holder.mTextViewFormulaStepLabel.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mTextViewFormulaStepWater.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mTextViewFormulaStepSpeed.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mTextViewFormulaStepInterval.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // The label has no space before the number, so position 3 reads "Pour3".
        if (position == 0)
            holder.mTextViewFormulaStepLabel.setText(bloom);
        else
            holder.mTextViewFormulaStepLabel.setText(POUR + String.valueOf(position));

        // The suffix is joined before valueOf, so a step using 40 ml displays "40ml"; the interval
        // shows the same way, e.g. "30s".
        holder.mTextViewFormulaStepWater.setText(String.valueOf(fsm.getWaterUsed() + ML));
        holder.mTextViewFormulaStepSpeed.setText(String.valueOf(fsm.getPourSpeed()));
        holder.mTextViewFormulaStepInterval.setText(String.valueOf(fsm.getInterval() + SECOND));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopMenu popMenu = new PopMenu(ctx, view);
                popMenu.showMenu(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:
                                // The position is read when the item is clicked, not when the row
                                // is bound. setEditStepListener must have been called first, since
                                // the callback is invoked without a null check.
                                m_onStepEditCallBack.edit(holder.getAdapterPosition());
                                break;
                            case R.id.delete:
                                // The first step is the bloom and is never deleted; a toast
                                // explains this instead.
                                if (holder.getAdapterPosition() == 0) {
                                    Toast.makeText(
                                            ctx, ctx.getString(R.string.FORMULA_STEPS_KEEP_BLOOM),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                } else {
                                    FormulaEditorPart1Fragment.getInstance().removeBrewSteps(holder.getPosition());
                                    FormulaEditorPart1Fragment.getInstance().updateTotalWaterText();
                                    // Redraws every row so the remaining Pour labels renumber and
                                    // the light and dark styles realign after the removal.
                                    notifyDataSetChanged();
                                }
                                break;
                            case R.id.cancel:
                                // Falls through to default, which only breaks; the menu is
                                // dismissed.
                                popMenu.dismiss();
                            default:
                                break;
                        }
                        // Returning true marks the menu click as handled, whatever the item was.
                        return true;
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {

        // With 12 steps the list is full and 11 rows are shown; with 5 steps it is not full and 5
        // rows are shown. The callback fires on every count query, not only when the state
        // changes.
        boolean isFull = mData.size() >= MAX_BREW_STEP_SIZE ? true : false;
        if (m_onStepSizeFullCallBack != null) {
            m_onStepSizeFullCallBack.isFull(isFull);
        }
        return isFull == false ? mData.size() : MAX_BREW_STEP_SIZE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewFormulaStepLabel;
        TextView mTextViewFormulaStepWater;
        TextView mTextViewFormulaStepSpeed;
        TextView mTextViewFormulaStepInterval;
        View layout;

        public ViewHolder(View v) {
            super(v);
            mTextViewFormulaStepLabel = (TextView) v.findViewById(R.id.formula_step_label);
            mTextViewFormulaStepWater = (TextView) v.findViewById(R.id.formula_step_water);
            mTextViewFormulaStepSpeed = (TextView) v.findViewById(R.id.formula_step_speed);
            mTextViewFormulaStepInterval = (TextView) v.findViewById(R.id.formula_step_interval);
            // This is the view that receives the alternating background drawable in
            // onBindViewHolder.
            layout = (View) v.findViewById(R.id.formula_step_linear_layout);
        }
    }

    public interface OnWaterVolReduceListener {
        void onDelete(int position);
    }

    /**
     * Called from getItemCount with whether the step list has reached the cap.
     */
    public interface OnStepSizeFullCallBack {
        public void isFull(boolean bIsFull);
    }

    public void setWaterVolChangeListener(OnWaterVolReduceListener listener) {
        this.m_onWaterVolReduceListener = listener;
    }

    public void setSizeFullListener(OnStepSizeFullCallBack callBack) {
        this.m_onStepSizeFullCallBack = callBack;
    }

    public void setEditStepListener(OnStepEditorCallBack callBack) {
        this.m_onStepEditCallBack = callBack;
    }

    /**
     * Receives the adapter position of the row chosen for editing.
     */
    public interface OnStepEditorCallBack {
        void edit(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
