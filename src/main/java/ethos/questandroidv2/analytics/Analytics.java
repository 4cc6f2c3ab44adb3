package ethos.questandroidv2.analytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * Event names for logEvent. The string values, not the constant names, are what gets recorded, so
 * changing a value changes the event name seen in reports.
 */
public interface Analytics {
    /**
     * The values use capitalised words joined by underscores; new names should follow the same
     * form so events group consistently.
     */
    String START_ONBOARDING = "Start_Onboarding";
    String COMPLETE_ONBOARDING = "Complete_Onboarding";
    String START_QUESTIONNAIRE = "Start_Questionnaire";
    String COMPLETE_QUESTIONNAIRE = "Complete_Questionnaire";
    String CONTINUE_QUESTIONNAIRE = "Continue_Questionnaire";
    String OPEN_NOTIFICATIONS = "Open_Notifications";
    String NOTIFICATION_ITEM_SELECTED = "Notification_Item_Selected";
    String CLOSE_NOTIFICATIONS = "Close_Notifications";
    String OPEN_WHATS_NEXT = "Open_Whats_Next";
    String CLOSE_WHATS_NEXT = "Close_Whats_Next";
    String SHOW_MORE = "Show_More";
    String SHOW_LESS = "Show_Less";
    String OPEN_MENU = "Open_Menu";
    String CLOSE_MENU = "Close_Menu";
    String MENU_ITEM_SELECTED = "Menu_Item_Selected";
    String EXIT_QUESTIONNAIRE = "Exit_Questionnaire";
    String CANCELLED_EXIT_QUESTIONNAIRE = "Cancelled_Exit_Questionnaire";
    String SEND_PHONE_NUMBER = "Send_Phone_Number";
    String RESEND_CODE = "Resend_Code";
    String SEND_CODE = "Send_Code";
    String ADD_PHOTO = "Add_Photo";

    /**
     * Set the current screen for Analytics
     *
     * @param activity The current activity
     * @param name     Screen name
     * @param clazz    Screen class
     */
    void setScreen(Activity activity, String name, String clazz);

    /**
     * Log event to Analytics
     *
     * @param name      The event's name
     * @param eventData Additional values for the event
     */
    void logEvent(String name, Bundle eventData);
}
