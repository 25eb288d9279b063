/*
 * Keeps the login/registration panels of the UserActivity as a stack inside its container. The top
 * panel is the visible one; the others stay in the stack, hidden. Panels are shown with
 * setVisibility(VISIBLE) because HuoFastLoginView starts its login there, and that call may come back
 * into addView/removeView, so every method finishes its own bookkeeping before showing a panel.
 */
package com.zenrotor.sdkcore.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewStackManager {

    private static final ViewStackManager INSTANCE = new ViewStackManager();

    private Activity activity;
    private FrameLayout container;
    private final List<View> stack = new ArrayList<>();

    private ViewStackManager() {
    }

    public static ViewStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the host activity and the container its panels go in; any earlier stack is dropped.
     */
    public void setActivity(Activity activity, FrameLayout container) {
        stack.clear();
        this.activity = activity;
        this.container = container;
    }

    /**
     * Drops the panels and container of a host that is going away (a newer host keeps its
     * binding). The activity itself stays reachable, so a server answer arriving after the screen
     * closed can still report its login through it.
     */
    public void release(Activity activity) {
        if (this.activity == activity) {
            stack.clear();
            this.container = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Puts the panel on top of the stack and shows it.
     */
    public void addView(View view) {
        showView(view);
    }

    /**
     * Brings the panel to the top (adding it when it is not in the stack yet), hides the panel
     * below it and shows it.
     */
    public void showView(View view) {
        if (view == null || container == null) {
            return;
        }
        stack.remove(view);
        stack.add(view);
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (View other : new ArrayList<>(stack)) {
            if (other != view && other.getVisibility() != View.GONE) {
                other.setVisibility(View.GONE);
            }
        }
        // Last, because the panel may push or remove panels from inside setVisibility.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the panel out of the stack and the container; when it was on top, the panel below
     * becomes visible.
     */
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        boolean wasTop = !stack.isEmpty() && stack.get(stack.size() - 1) == view;
        stack.remove(view);
        if (container != null && view.getParent() == container) {
            container.removeView(view);
        }
        if (wasTop && !stack.isEmpty()) {
            View top = stack.get(stack.size() - 1);
            if (top.getVisibility() != View.VISIBLE) {
                top.setVisibility(View.VISIBLE);
            }
        }
    }
}
