package com.andrognito.patternlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

// SKELETON: filled in by issue 8/9.
public class PatternLockView extends View {
    public @interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }
    public static class Dot { }
    public PatternLockView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setViewMode(int mode) { }
    public void addPatternLockListener(PatternLockViewListener l) { }
    public void removePatternLockListener(PatternLockViewListener l) { }
    public void clearPattern() { }
    public void setInputEnabled(boolean enabled) { }
}
