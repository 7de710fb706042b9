// Stand-in for the installer runtime's cancel exception: thrown when the user cancels console input.
package com.install4j.api.context;

public class UserCanceledException extends Exception {
    public UserCanceledException() {
    }
}
