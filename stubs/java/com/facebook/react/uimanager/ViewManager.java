// Stand-in for React Native's view manager type (this app's packages create none).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
