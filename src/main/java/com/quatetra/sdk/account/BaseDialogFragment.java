/*
 * Base for full-screen dialog fragments built from a layout that each subclass names. onCreateView
 * sets up the dialog window and inflates the layout into a centered, full-size container; onStart
 * then stretches the window to its parent and makes it transparent. The fragment listens for keys
 * itself and turns Back into onBackPressed, and getComponent fetches a collaborator by class from
 * the flow controller's listener map.
 */
package com.quatetra.sdk.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    public float dimAmount = 0.3f;
    /**
     * When true, onCreateView sets the soft input mode to ADJUST_PAN, so the window pans when the
     * keyboard opens.
     */
    public boolean softInputResize = true;

    public abstract String getLayoutName();

    /**
     * Resolves an id from its resource name and searches the fragment's root view. getView must be
     * non-null, so call this from onViewCreated or later. A missing view is logged and returned as
     * null.
     */
    public <T extends View> T findViewByName(String name) {
        View container = getView();
        Context context = container.getContext();
        int id = ResourceUtils.getId(context, name);
        T view = container.findViewById(id);
        if (view == null) {
            Log.e("GameSdk", "findViewById: Failed to find view, id=" + name);
        }
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the normal show throws, for example after state has been saved, the fragment is added
        // again with a commit that allows state loss.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.addFlags(flags);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (dimAmount >= 0 && dimAmount <= 1) {
            window.setDimAmount(dimAmount);
        }
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(background);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (softInputResize) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // requestWindowFeature must come before the dialog's content is set, and here it runs
        // before the inflated view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);
        Context context = inflater.getContext();
        LinearLayout group = new LinearLayout(context);
        group.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        group.setLayoutParams(params);
        // Because attachToRoot is true, the LinearLayout wrapper is returned, and it centers the
        // layout's root inside the full-screen area.
        return inflater.inflate(ResourceUtils.getLayout(context, getLayoutName()), group, true);
    }

    /**
     * Hook for subclasses that does nothing by default; onKey still consumes Back.
     */
    public void onBackPressed() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed while visible even if onBackPressed does nothing; hidden fragments let
        // it pass. A press sends down and up: onBackPressed runs once, on the down.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isHidden()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> clazz) {
        FlowController controller = FlowController.getInstance();
        Object obj = controller.listeners.get(clazz);
        return clazz.isInstance(obj) ? (T) obj : null;
    }
}
