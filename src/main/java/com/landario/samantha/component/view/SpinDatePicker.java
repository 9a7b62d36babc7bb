/*
 * Wraps a spinner-style date dialog and delivers the picked date to a YMDListener as two strings,
 * one joined with slashes and one with dashes. Each constructor sets up one
 * SpinnerDatePickerDialogBuilder with spinner theme 2 and this object as its callback. showPicker
 * builds and shows a fresh dialog from that builder, and onDateSet pads and formats the result.
 */
package com.landario.samantha.component.view;

import android.content.Context;

import com.library.android_common.util.StrUtil;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

public class SpinDatePicker implements DatePickerDialog.OnDateSetListener{
    private YMDListener ymdListener;
    private SpinnerDatePickerDialogBuilder dateBuilder;

    public interface YMDListener{
        void ofYMD(final String ymdWithSlash,final String ymdWithDash);
    }

    public SpinDatePicker(Context mContext){
        dateBuilder = new SpinnerDatePickerDialogBuilder();
        dateBuilder.context(mContext)
                .spinnerTheme(2)
                .callback(this);
    }

    public SpinDatePicker(Context mContext,int year,int month,int day){
        dateBuilder = new SpinnerDatePickerDialogBuilder();
        // The initial date goes to the builder before the shared context, theme and callback
        // setup.
        dateBuilder.defaultDate(year, month, day);
        dateBuilder.context(mContext)
                .spinnerTheme(2)
                .callback(this);
    }

    public SpinDatePicker(Context mContext,YMDListener listener){
        // A listener given here is used by showPicker() without arguments; showPicker(listener)
        // replaces it.
        ymdListener = listener;
        dateBuilder = new SpinnerDatePickerDialogBuilder();
        dateBuilder.context(mContext)
                .spinnerTheme(2)
                .callback(this);
    }

    private String slashYMD(int year,int month,int day){
        return StrUtil.of("/",
                year,
                month,
                day
        );
    }

    private String slashYMD(String sYYYY,String sMM,String sDD){
        return StrUtil.of("/",
                sYYYY,
                sMM,
                sDD
        );
    }

    private String dashYMD(int year,int month,int day){
        return StrUtil.of("-",
                year,
                month,
                day
        );
    }

    private String dashYMD(String sYYYY,String sMM,String sDD){
        return StrUtil.of("-",
                sYYYY,
                sMM,
                sDD
        );
    }

    /**
     * Each call builds a new dialog from the same builder settings.
     */
    public void showPicker(YMDListener listener){
        ymdListener = listener;
        dateBuilder.build().show();
    }

    public void showPicker(){
        dateBuilder.build().show();
    }

    public void dissmiss(){

    }

    @Override
    public void onDateSet(com.tsongkha.spinnerdatepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String sYYYY = year + "";
        // monthOfYear counts from zero, so 1 is added: 0 becomes "1" before padding.
        String sMM = "" + (monthOfYear+1);
        String sDD = dayOfMonth+"";

        // pad single-digit month and day with a leading zero
        if( (""+(monthOfYear+1)).length()+1==2){
            sMM = "0"+sMM;
        }
        if( (""+dayOfMonth).length()+1==2){
            sDD = "0"+sDD;
        }
        // A listener must have been set by the constructor or by showPicker(listener). Both
        // strings are built from the same padded parts and differ only in their separator.
        ymdListener.ofYMD(
                slashYMD(sYYYY,sMM,sDD),
                dashYMD(sYYYY,sMM,sDD)
        );
    }
}
