/*
 * Builds the agreement card and supplies the static text, button and row helpers that
 * PACheckLayout reuses, so both cards share one look. The constructor adds title, page and buttons
 * top to bottom. The buttons get their actions only through the two setters.
 */
package com.mellerel.framework.userAgreement;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

/**
 * The agreement card: a title, the privacy page (UserAgreementCenterLayout), and two buttons:
 * left to disagree, right to agree.
 */
public class UserAgreementLayout extends LinearLayout {
    private final Button leftButton;
    private final Button rightButton;

    public UserAgreementLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(0, LayoutUtils.dip2px(context, 16), 0, LayoutUtils.dip2px(context, 16));
        addView(createText(context, "用户协议与隐私政策", 18));
        // The privacy page sits between the title and the buttons and takes its own height.
        addView(new UserAgreementCenterLayout(context));
        leftButton = createButton(context, "不同意");
        rightButton = createButton(context, "同意");
        // Both buttons are created before they are added, so the fields are set whenever a setter
        // is called.
        addView(createButtonRow(context, leftButton, rightButton));
    }

    public void setOnLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /** A centred line of text, padded 16 dp left and right and 8 dp below. */
    static TextView createText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        // setTextSize with a single argument takes the value in sp.
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        int pad = LayoutUtils.dip2px(context, 16);
        // No top padding: spacing between stacked texts comes only from the 8 dp below each one.
        view.setPadding(pad, 0, pad, LayoutUtils.dip2px(context, 8));
        return view;
    }

    /**
     * The size is not set here. The row's layout params decide it when the button is added.
     */
    static Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // A plain opaque ARGB colour with an alpha byte of ff; setting it replaces the button's
        // default background.
        button.setBackgroundColor(0xffff680f);
        return button;
    }

    /** The two buttons side by side, equally wide, 16 dp from the edges and each other. */
    static LinearLayout createButtonRow(Context context, Button left, Button right) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int gap = LayoutUtils.dip2px(context, 16);
        row.setPadding(gap, LayoutUtils.dip2px(context, 8), gap, 0);
        // A width of 0 with weight 1 on both buttons splits the row's free width equally; the
        // height is a fixed 40 dp.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutUtils.dip2px(context, 40), 1);
        // Half the gap on each inner side gives a full gap between the buttons. With an odd pixel
        // gap, integer halving loses a pixel: a gap of 33 gives 16 + 16 = 32.
        leftParams.rightMargin = gap / 2;
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LayoutUtils.dip2px(context, 40), 1);
        rightParams.leftMargin = gap / 2;
        row.addView(left, leftParams);
        row.addView(right, rightParams);
        return row;
    }
}
