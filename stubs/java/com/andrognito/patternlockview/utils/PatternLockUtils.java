package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

// SKELETON: filled in by issue 8/9.
public class PatternLockUtils {
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) { return ""; }
}
