package com.elvano.ss0game.base;

/**
 * Style and theme IDs. They must match the packaged resources for themes and animations to apply.
 */
public final class R$style {
    
	public static final int AppBaseTheme = 2131230723;
    public static final int AppTheme = 2131230724;

     public static final int h5sdk_player_jc_popup_toast_anim = 2131230721;
    public static final int h5sdk_player_jc_style_dialog_progress = 2131230720;
    public static final int popupwindow_anim_style = 2131230722;

    public R$style() {
    }
}
