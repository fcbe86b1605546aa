/*
 * Builds a white vertical card from UserAgreementLayout's shared helpers: a title, an explanation
 * and a row of two equal buttons. Nothing is wired here. The caller attaches actions with the two
 * setters, and until it does, both buttons do nothing.
 */
package com.mellerel.framework.userAgreement;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

/**
 * The card shown after the user disagreed: why the agreement is needed, and two buttons: left to
 * refuse for good, right to read the agreement again.
 */
public class PACheckLayout extends LinearLayout {
    private final Button leftButton;
    private final Button rightButton;

    public PACheckLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The same 16 dp top and bottom padding as the agreement card, so both cards line up when
        // swapped.
        setPadding(0, LayoutUtils.dip2px(context, 16), 0, LayoutUtils.dip2px(context, 16));
        addView(UserAgreementLayout.createText(context, "温馨提示", 18));
        addView(UserAgreementLayout.createText(context,
                "需要您同意《用户协议》与《隐私政策》后才能继续游戏。若不同意，将无法使用本游戏的服务。", 14));
        leftButton = UserAgreementLayout.createButton(context, "不同意并退出");
        rightButton = UserAgreementLayout.createButton(context, "查看协议");
        // The labels only describe the actions; the actions themselves come from whichever
        // listeners the caller sets.
        addView(UserAgreementLayout.createButtonRow(context, leftButton, rightButton));
    }

    /**
     * Replaces any listener set before; null leaves the button with no click action.
     */
    public void setOnLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
