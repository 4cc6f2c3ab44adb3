package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern-lock library's PatternLockUtils (com.andrognito.patternlockview), which
 * no repository serves. Only patternToString, which PatternLockFragment uses.
 */
public class PatternLockUtils {

    /** One digit a dot, row * dotCount + column, in drawing order: the top row drawn left to right is "012". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
