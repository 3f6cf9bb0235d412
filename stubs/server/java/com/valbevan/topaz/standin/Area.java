package com.valbevan.topaz.standin;

import java.io.IOException;

/**
 * The endpoints of one part of the app. An area answers the requests it knows and leaves the
 * others unanswered.
 */
public interface Area {
    void answer(Exchange exchange) throws IOException;
}
