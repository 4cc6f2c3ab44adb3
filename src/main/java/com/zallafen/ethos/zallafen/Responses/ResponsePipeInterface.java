package com.zallafen.ethos.zallafen.Responses;

/**
 * Hears every Request's result, after the request's own callback.
 */
public interface ResponsePipeInterface {
    void response(Res res);
}
