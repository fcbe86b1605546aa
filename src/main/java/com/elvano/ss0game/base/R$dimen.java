package com.elvano.ss0game.base;

/**
 * Dimension resource IDs. Values must match the packaged resource table, just like the other R
 * classes.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131165187;
    public static final int activity_vertical_margin = 2131165188;
    public static final int h5sdk_picker_image_cover_size = 2131165186;
    public static final int h5sdk_player_jc_start_button_w_h_fullscreen = 2131165185;
    public static final int h5sdk_player_jc_start_button_w_h_normal = 2131165184;

    public R$dimen() {
    }
}
