package com.elvano.ss0game.base;

/**
 * String resource IDs. Each value must match the packaged resources, or getString returns another
 * text or throws.
 */
public final class R$string {
    public static final int app_name = 2131034112;
    public static final int h5sdk_picker_all_images = 2131034118;
    public static final int h5sdk_picker_complete = 2131034121;
    public static final int h5sdk_picker_piece = 2131034122;
    public static final int h5sdk_picker_select_complete = 2131034120;
    public static final int h5sdk_picker_you_have_a_select_limit = 2131034119;
    public static final int h5sdk_player_no_url = 2131034116;
    public static final int h5sdk_player_replay = 2131034117;
    public static final int h5sdk_player_tips_not_wifi = 2131034113;
    public static final int h5sdk_player_tips_not_wifi_cancel = 2131034115;
    public static final int h5sdk_player_tips_not_wifi_confirm = 2131034114;
    public static final int mst_back = 2131034123;
    /**
     * initPercent breaks the naming pattern and holds the highest value, 2131034124. It must still
     * match the packaged ID.
     */
    public static final int initPercent = 2131034124;

    public R$string() {
    }
}
