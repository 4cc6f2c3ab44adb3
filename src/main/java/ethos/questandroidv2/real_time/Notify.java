package ethos.questandroidv2.real_time;

/**
 * Updating Controller's views and data from  the real-time socket connection observer object
 */

public interface Notify {

    /**
     * Receives a connection state int, a JSONObject message, or "unSubscribe".
     */
    void update(Object obj);

}
