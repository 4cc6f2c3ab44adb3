/*
 * Callback contract through which chat items report a tap on an activation card, a retry of a
 * failed message, or a button chosen by its index.
 */
package ethos.questandroidv2.chat;

import android.view.View;

import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.chat.models.ChatMessage;

public interface OnActivationListener {

  void onActivationClicked(Activation activation, View card);

  void onMessageRetryClicked(ChatMessage message);

  void onButtonClicked(int index);
}
