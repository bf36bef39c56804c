// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
