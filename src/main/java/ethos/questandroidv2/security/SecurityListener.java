/*
 * Callbacks the security fragments use to drive their host activity.
 */
package ethos.questandroidv2.security;

interface SecurityListener {

	void onUnlocked();
	void onBlocked();
	void onCreateNewPattern();
	void changePattern();
	void toggleActivate();
}
