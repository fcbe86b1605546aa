package com.elvano.ss0game.base;

/**
 * Color resource IDs. Each value must equal the ID given to the same-named resource in the
 * packaged resources, or lookups resolve to the wrong color or fail.
 */
public final class R$color {
    public static final int h5sdk_picker_black = 2131099664;
    public static final int h5sdk_picker_dark = 2131099665;
    public static final int h5sdk_picker_oval_brown = 2131099659;
    public static final int h5sdk_picker_oval_light_blue = 2131099656;
    public static final int h5sdk_picker_oval_light_green = 2131099657;
    public static final int h5sdk_picker_oval_light_yellow = 2131099655;
    public static final int h5sdk_picker_oval_pink = 2131099654;
    public static final int h5sdk_picker_oval_purple = 2131099658;
    public static final int h5sdk_picker_tab_main_text_1 = 2131099648;
    public static final int h5sdk_picker_tab_main_text_2 = 2131099649;
    public static final int h5sdk_picker_tab_top2_text_1 = 2131099652;
    public static final int h5sdk_picker_tab_top2_text_2 = 2131099653;
    public static final int h5sdk_picker_tab_top_text_1 = 2131099650;
    public static final int h5sdk_picker_tab_top_text_2 = 2131099651;
    public static final int h5sdk_picker_text_5e = 2131099660;
    public static final int h5sdk_picker_theme_body = 2131099661;
    public static final int h5sdk_picker_theme_body_dark = 2131099662;
    public static final int h5sdk_picker_white = 2131099663;
    public static final int mst_bule = 2131099666;
    public static final int mst_gray = 2131099668;
    public static final int mst_lightgray = 2131099667;

    public R$color() {
    }
}
