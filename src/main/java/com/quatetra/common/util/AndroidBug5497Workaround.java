package com.quatetra.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏窗口中软键盘不会让布局缩小（Android issue 5497）。这里在每次布局后按可见区域调整 view 的高度，
 * so the focused field of a web page stays above the keyboard.
 */
public final class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mView;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(View view) {
        mView = view;
    }

    public static void assistView(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new AndroidBug5497Workaround(view));
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mView.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (usableHeight == mUsableHeightPrevious || params == null) {
            return;
        }
        int fullHeight = mView.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        // A difference of more than a quarter of the window is taken to be the keyboard.
        params.height = keyboardHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mView.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}
