package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern-lock library's listener interface (com.andrognito.patternlockview),
 * which no repository serves: what PatternLockView reports while a pattern is drawn.
 */
public interface PatternLockViewListener {
    void onStarted();
    void onProgress(List<PatternLockView.Dot> progressPattern);
    void onComplete(List<PatternLockView.Dot> pattern);
    void onCleared();
}
