/*
 * Draws a circular background from three colours and slides the button up or down to show or hide
 * it. Each colour setter rebuilds the whole background, so any colour not yet set stays 0, which
 * is fully transparent. show and hide both go through toggle, which keeps the current state in
 * shown.
 */
package com.talrovik.batterysaverdoctorpower.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * A round image button in the theme colours that slides out of sight below the screen and back.
 */
public class FloatingActionButton extends ImageButton {

    private int colorNormal;
    private int colorPressed;
    private int colorRipple;
    /**
     * Starts true because the button is laid out in place; toggle ignores a call that asks for the
     * state already held.
     */
    private boolean shown = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed circle must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
        states.addState(new int[]{}, circle(colorNormal));
        setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), states, null));
    }

    private Drawable circle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    public void show(boolean animate) {
        toggle(true, animate);
    }

    public void hide(boolean animate) {
        toggle(false, animate);
    }

    private void toggle(boolean show, boolean animate) {
        if (shown == show)
            return;
        shown = show;
        // hidden = moved down by its height and bottom margin, so it leaves the screen
        int offset = getHeight() + ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        float translationY = show ? 0 : offset;
        if (animate)
            animate().translationY(translationY).setDuration(200);
        else
            setTranslationY(translationY);
    }
}
