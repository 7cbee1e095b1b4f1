package com.zaltatro.android.kuqun.kuqunchat.dialog;

/**
 * Told which row of an OptionPickerDialog was picked (its position in the candidates).
 */
public interface IBitmapOptionsListener {

    void onOptionBitmapSelect(int position);
}
